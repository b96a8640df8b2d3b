/*
 * Form for binding a watch to the account. It fills the device number, nickname, phone and
 * guardian fields from intent extras. Name and phone can be edited through AddDevInfoActivity,
 * started for a result, and the form is submitted to add_dev. BIND_STATE chooses the mode. "yes"
 * shows an existing BindDevInfo read-only. "no", or a record whose user id equals the stored user
 * name, gives an editable form with the user as guardian. A successful add calls
 * GetBaseData.saveWatchList and closes the screen.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.GetBaseData;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.BindDevInfo;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDevActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout add_dev_ll_name;
    private LinearLayout add_dev_ll_number;
    private LinearLayout add_dev_ll_phone;
    private TextView add_dev_tv_name;
    private TextView add_dev_tv_phone;
    private TextView add_dev_tv_number;
    private TextView add_dev_tv_guardian_name;
    private TextView add_dev_tv_guardian_number;
    /**
     * These are both the request codes and the ADD_DEV extra that tells AddDevInfoActivity which
     * field to edit.
     */
    private final int add_name=4;
    private final int add_phone=5;
    private Button add_dev_bt_sure;
    private final int add_number=6;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_add_dev;
    }

    @Override
    public void initView() {
        setTitles("添加手表");
        Intent intent = getIntent();
        base_ib_menu.setVisibility(View.INVISIBLE);
        add_dev_ll_name= (LinearLayout) findView(R.id.add_dev_ll_name);
        add_dev_ll_number= (LinearLayout) findView(R.id.add_dev_ll_number);
        add_dev_ll_phone= (LinearLayout) findView(R.id.add_dev_ll_phone);

        add_dev_tv_name= (TextView) findView(R.id.add_dev_tv_name);
        add_dev_tv_phone= (TextView) findView(R.id.add_dev_tv_phone);
        add_dev_tv_number= (TextView) findView(R.id.add_dev_tv_number);
        add_dev_tv_guardian_name= (TextView) findView(R.id.add_dev_tv_guardian_name);
        add_dev_tv_guardian_number= (TextView) findView(R.id.add_dev_tv_guardian_number);
        add_dev_bt_sure=(Button)findView(R.id.add_dev_bt_sure);

        String bind_state = intent.getStringExtra(Constants.BIND_STATE);
        String dev_number = intent.getStringExtra(Constants.DEVICE_NUM);
        BindDevInfo dev_info = (BindDevInfo) intent.getSerializableExtra(Constants.BIND_DEVICE);

        // bind_state must be present or this throws. In the "yes" branch no row listeners are set,
        // so the fields cannot be edited.
        if (bind_state.equals("yes")){
            add_dev_tv_phone.setText(dev_info.getPhone());
            add_dev_tv_number.setText(dev_info.getDevid());
            add_dev_tv_name.setText(dev_info.getNickname());
            add_dev_tv_guardian_name.setText(dev_info.getGuardian_name());
            add_dev_tv_guardian_number.setText(dev_info.getGuardian_phone());
        }else if (bind_state.equals("no")||dev_info.getUser_id().equals(OperateData.getStringData(MyApplication.context,Constants.USER_NAME))){
            // The guardian is shown as 您 with the user's own stored phone number.
            add_dev_tv_guardian_name.setText("您");
            add_dev_tv_number.setText(dev_number);
            add_dev_tv_guardian_number.setText(OperateData.getStringData(this,Constants.USER_PHONE));
            add_dev_ll_name.setOnClickListener(this);
            add_dev_ll_phone.setOnClickListener(this);
        }


        // The confirm button is wired in every mode.
        add_dev_bt_sure.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_dev_ll_name:
                 // The same constant is both the request code and the ADD_DEV extra, so the editor
                 // and onActivityResult agree on which field is being edited.
                 startActivityForResult(new Intent(this,AddDevInfoActivity.class).putExtra(Constants.ADD_DEV,add_name),add_name);
                break;
            case  R.id.add_dev_ll_phone:
                startActivityForResult(new Intent(this,AddDevInfoActivity.class).putExtra(Constants.ADD_DEV,add_phone),add_phone);
                break;
            case R.id.add_dev_ll_number:
                startActivityForResult(new Intent(this,AddDevInfoActivity.class).putExtra(Constants.ADD_DEV,add_number),add_number);
                break;
            case R.id.add_dev_bt_sure:
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case add_name:
                if (resultCode == RESULT_OK) {
                    String dev_info = data.getStringExtra(Constants.ADD_DEV_INFO);
                    add_dev_tv_name.setText(dev_info);
                }
                break;
            case add_phone:
                if (resultCode == RESULT_OK) {
                    String dev_info = data.getStringExtra(Constants.ADD_DEV_INFO);
                    add_dev_tv_phone.setText(dev_info);
                }
                break;
            case add_number:
                if (resultCode == RESULT_OK) {
                    String dev_info = data.getStringExtra(Constants.ADD_DEV_INFO);
                    add_dev_tv_number.setText(dev_info);
                }
                break;
        }
    }

    /**
     * Reads the displayed values and checks name, then number, then phone. Empty text and the
     * literal "null" (what OperateData returns for a missing key) are both rejected. Only the
     * first failing field shows a toast.
     */
    private void submit() {
        String name = add_dev_tv_name.getText().toString().trim();
        String number = add_dev_tv_number.getText().toString().trim();
        String phone = add_dev_tv_phone.getText().toString().trim();
        if (name!=null&&!"".equals(name)&&!"null".equals(name)){
            if (number!=null&&!"".equals(number)&&!"null".equals(number)){
                if (phone!=null&&!"".equals(phone)&&!"null".equals(phone)) {
                    // The server takes the number as devid and the name as nickname; ext is always
                    // the fixed text "ext".
                    HttpUtil.getInstance().postString(Url.add_dev, new String[]{"devid", "phone","nickname","ext"},
                            new String[]{number, phone, name,"ext"}, new HttpUtil.CallBackPostString() {
                        @Override
                        public void onSuccess(JSONObject successString) {
                            try {
                                if (successString.getString("errorCode").equals("0")) {
                                    ToastUtil.showToast("添加设备成功");
                                    // The watch list is refreshed from the shared database helper
                                    // before the screen finishes.
                                    GetBaseData.saveWatchList(MySQLiteOpenHelper.getInstance(MyApplication.context) );
                                    AddDevActivity.this.finish();
                                } else if (successString.getString("errorCode").equals("116")) {
                                    ToastUtil.showToast("设备未上线，请重新输入设备号");
                                } else {
                                    ToastUtil.showToast("添加设备失败，请稍后重试");
                                    LogUtil.e("添加设备失败：" + successString.getString("errorCode"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(JSONObject failString) {
                            // A failed request shows the same message as an unrecognised error
                            // code, and the form stays open.
                            ToastUtil.showToast("添加设备失败，请稍后重试");
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {

                        }

                    });
                }else {
                    ToastUtil.showToast("电话号码不能为空");
                }
            }else {
                ToastUtil.showToast("设备序列号不能为空");
            }
        }else {
            ToastUtil.showToast("姓名不能为空");
        }

    }


}
