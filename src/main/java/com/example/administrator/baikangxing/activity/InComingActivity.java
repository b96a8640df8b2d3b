/*
 * Lets the user choose who may call the currently selected device, sends that choice to the
 * server, and closes. Each of the two options posts an on/off value for the device's white list
 * through HttpUtil and reports the server's answer as a toast. Cancel, or any touch the activity
 * itself receives, just finishes the activity. The title bar is hidden so only the options show.
 */
package com.example.administrator.baikangxing.activity;

import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InComingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_in_coming;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        base_ll_title.setVisibility(View.GONE);
        findViewById(R.id.incoming_tv_all).setOnClickListener(this);
        findViewById(R.id.incoming_tv_phone_sos).setOnClickListener(this);
        findViewById(R.id.incoming_tv_cancel).setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes closes the screen without changing the setting.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.incoming_tv_all:
                SetWhiteListOnOff(0);//所有人接听
                // finish runs right after the request is sent, so the result toast can appear
                // after this activity is gone.
                finish();
                break;
            case R.id.incoming_tv_phone_sos:
                SetWhiteListOnOff(1);//黑白名单优先，只有sos拨打
                finish();
                break;
            case R.id.incoming_tv_cancel:
                finish();
                break;
        }
    }
    /**
     * onoff 0 lets everyone call, and 1 limits calls to the white list and SOS numbers. The device
     * id is stored per logged-in user, under NEW_SELECT_DEVICE_NUM followed by the user name.
     */
    private void SetWhiteListOnOff(int onoff){
        String devid = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String onoff_str=String.valueOf(onoff);
        String[] key = {"devid", "ext", "onoff"};
        // Values pair by index with the keys above, for example devid=<stored id>, ext="ext",
        // onoff="1".
        String[] value = {devid, "ext",onoff_str};
        HttpUtil.getInstance().postString(Url.SetWhiteListOnOff, key, value, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // errorCode "0" means success. Any other code shows a failure toast and logs
                    // errorInfo.
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("设置成功");
                    } else {
                        ToastUtil.showToast("设置失败，请稍后重试");
                        LogUtil.e("设置白名单失败："+successString.getString("errorInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {
                ToastUtil.showToast("设置失败，请稍后重试");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }
}
