/*
 * Collects a new shipping address: receiver name, phone, a province-city-district chosen in a city
 * picker and a detail line. The header's right button, relabelled 保存, checks the fields. It then
 * returns them to the calling activity as RESULT_OK with "name", "phone" and "address" extras and
 * finishes. The chosen region is written into add_address_tv_address, and save reads it back from
 * there.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;

public class AddAdressActivity extends BaseActivity implements View.OnClickListener {

    private TextView add_address_tv_address;
    private EditText add_address_et_address;
    private EditText add_address_et_name;
    private EditText add_address_et_phone;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_add_adress;
    }

    @Override
    public void initView() {
        setTitles("新建收货地址");
        base_ib_menu.setText("保存");
        setRightIcon(R.color.transparent);

        add_address_et_address=(EditText)findView(R.id.add_address_et_address);
        add_address_et_name=(EditText)findView(R.id.add_address_et_name);
        add_address_et_phone=(EditText)findView(R.id.add_address_et_phone);
        add_address_tv_address=(TextView)findView(R.id.add_address_tv_address);
        add_address_tv_address.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order: name, phone, address. Only the first empty one is
                // reported, and nothing is returned until all pass.
                if (!"".equals(add_address_et_name.getText().toString().trim())&&add_address_et_name.getText().toString().trim()!=null){
                    if (!"".equals(add_address_et_phone.getText().toString().trim())&&add_address_et_phone.getText().toString().trim()!=null){
                        // Only the picked region text must be non-empty here.
                        if (!"".equals(add_address_tv_address.getText().toString().trim())&&add_address_et_address.getText().toString().trim()!=null){
                            Intent intent=new Intent();
                            intent.putExtra("name",add_address_et_name.getText().toString().trim());
                            intent.putExtra("phone",add_address_et_phone.getText().toString().trim());
                            // The region and the detail are joined with no separator: picker text
                            // "A-B-C" and detail "D" give "A-B-CD".
                            intent.putExtra("address",add_address_tv_address.getText().toString().trim()+add_address_et_address.getText().toString().trim());
                            AddAdressActivity.this.setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            ToastUtil.showToast("收货地址不能为空");
                        }
                    }else {
                        ToastUtil.showToast("联系电话不能为空");
                    }
                }else {
                    ToastUtil.showToast("收货人不能为空");
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_address_tv_address:
                 selectCity();
                break;
        }
    }
    /**
     * A new picker is built on each tap, starting at 江苏省/南京市/秦淮区. Only the province wheel wraps
     * around, and seven rows are visible.
     */
    private void selectCity() {

            CityPickerView cityPicker = new CityPickerView.Builder(this)
                    .textSize(20)
                    .titleTextColor("#000000")
                    .backgroundPop(0xa0000000)
                    .province("江苏省")
                    .city("南京市")
                    .district("秦淮区")
                    .textColor(Color.parseColor("#000000"))
                    .provinceCyclic(true)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(7)
                    .itemPadding(10)
                    .build();
            cityPicker.show();
            //监听选择点击事件及返回结果
            cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // Writes "province-city-district" into the TextView that save reads.
                    // Cancelling leaves the previous choice.
                    add_address_tv_address.setText(province.getName()+"-"+city.getName()+"-"+district.getName());
                }
                @Override
                public void onCancel() {

                }
            });

    }
}
