/*
 * Lets the user edit their nickname. The confirm button trims the entered text, rejects it if
 * empty, and posts it to the user-info update endpoint. Only after the server answers errorCode
 * "0" is the nickname saved locally, the local user record refreshed through GetBaseData.saveMe,
 * and the screen closed. Any other code shows a failure toast and keeps the screen open.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.baikangxing.Dao.GetBaseData;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nick_et;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void initView() {
        setTitles("昵称");
        // The menu button from BaseActivity is hidden with INVISIBLE, so it still takes its space
        // in the title bar.
        base_ib_menu.setVisibility(View.INVISIBLE);
        nick_et = (EditText) findView(R.id.nick_et);
        Button nick_bt_cancel = (Button) findView(R.id.nick_bt_cancel);
        Button nick_bt_sure = (Button) findView(R.id.nick_bt_sure);
        nick_bt_cancel.setOnClickListener(this);
        nick_bt_sure.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nick_bt_cancel:
                finish();
                break;
            case R.id.nick_bt_sure:
                //判断是否为空
                if (nick_et.getText().toString().trim().equals("") || nick_et.getText().toString() == null) {
                    ToastUtil.showToast("昵称不能为空");
                } else {
                    //访问网络，修改成功后再将其添加到本地
                    change();
                }
                break;
        }
    }

    /**
     * 修改用户昵称
     */
    private void change() {
        final String nick_name = nick_et.getText().toString().trim();
        // Values pair by position with the keys desc, ext, value: desc names the field to change,
        // and value carries the trimmed text.
        String[] values = new String[]{"nickname", "ext", nick_name};
        HttpUtil.getInstance().postString(Url.UpdateUserInfo, new String[]{"desc", "ext", "value"}, values,
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            String errorCode = successString.getString("errorCode");
                            if (errorCode.equals("0")) {
                                // 修改用户信息
                                OperateData.saveStringData(MyApplication.context, Constants.USER_NICKNAME + DemoHelper.getInstance().getCurrentUsernName(), nick_name);
                                ToastUtil.showToast("修改成功");
                                GetBaseData.saveMe(MySQLiteOpenHelper.getInstance(MyApplication.context));
                                finish();
                            } else {
                                ToastUtil.showToast("修改失败，请稍后重试");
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

}
