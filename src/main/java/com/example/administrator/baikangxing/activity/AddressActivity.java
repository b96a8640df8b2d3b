/*
 * Lists the watches bound to the stored user name and opens a detail screen for a tapped one.
 * getWatchList posts the user to Url.get_dev_list. On errorCode "0" it parses the message array
 * into bindDevices and builds a CallAdapter from that same list, so list positions match the
 * bindDevices indexes used by the item click. An add row, shown or hidden by the "data" extra,
 * opens AddDevnNumberActivity to bind another watch. onResume fetches the list again.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.CallAdapter;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.bean.ContactUser;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements View.OnClickListener {


    private ListView address_lv_watch;
    private ArrayList<BindDevice> bindDevices;
    /**
     * Seven icons shared by all instances; each row's icon is picked by its position, not by the
     * device.
     */
    private static int[] pics = new int[]{R.drawable.clothes, R.drawable.doctor, R.drawable.drug,
            R.drawable.food, R.drawable.health,
            R.drawable.info, R.drawable.person_info};
    private LinearLayout address_ll_add;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initView() {
        setTitles("我的设备");

        base_ib_menu.setVisibility(View.INVISIBLE);
        address_lv_watch = findView(R.id.address_lv_watch);
        address_ll_add = findView(R.id.address_ll_add);
        address_ll_add.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        address_lv_watch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Icons rotate by position; for example, row 9 gets pics[2]. Rows exist only
                // after a response has filled bindDevices and set the adapter.
                startActivity(new Intent(AddressActivity.this, MessageActivity.class).putExtra(Constants.USER_INFO, new ContactUser(pics[i % pics.length], bindDevices.get(i))));

            }
        });
    }

    @Override
    public void initData() {
        // A missing extra counts as 1, so the add row is shown unless the caller passes another
        // value.
        int data = getIntent().getIntExtra("data", 1);
        if (data == 1) {
            address_ll_add.setVisibility(View.VISIBLE);
        } else {
            address_ll_add.setVisibility(View.GONE);
        }
        getWatchList();

    }

    //根据用户名获取绑定设备列表
    private void getWatchList() {
        String[] keys = new String[]{"user", "ext"};
        // The request carries the user name saved under USER_NAME plus a fixed "ext" value.
        String[] values = {OperateData.getStringData(AddressActivity.this, Constants.USER_NAME), "ext"};
        HttpUtil.getInstance().postString(Url.get_dev_list, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {

                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        LogUtil.e("获取到的设备列表是：" + message.toString());
                        // Each successful response replaces the whole list; earlier entries are
                        // not kept.
                        bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);

                        if (bindDevices.size() > 0) {
                            CallAdapter adapter = new CallAdapter(bindDevices);
                            address_lv_watch.setAdapter(adapter);
                        } else {
                            LogUtil.e("暂无绑定设备");
                            // A null adapter empties the list view, so rows that were shown before
                            // disappear.
                            address_lv_watch.setAdapter(null);
                        }
                    } else if (successString.getString("errorCode").equals("105")) {
                        ToastUtil.showToast("暂无绑定设备");
                        address_lv_watch.setAdapter(null);
                    } else {
                        LogUtil.e("获取绑定设备" + successString.getString("errorInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(JSONObject failString) {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_ll_add:
                Intent intent = new Intent(AddressActivity.this, AddDevnNumberActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a watch bound through AddDevnNumberActivity
        // appears in the list; on first launch it runs after the call made in initData.
        getWatchList();
    }
}
