/*
 * Confirms a geofence whose centre, radius and name arrive as string extras in the launching
 * Intent, and posts it to the fence endpoint. The screen shows only the name. Two switches choose
 * the isin value, and the button posts the device id, coordinates, radius, isin, name and a fixed
 * "ext" field. A success response closes the screen, and so does any touch that no child view
 * handles.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SureRailActivity extends BaseActivity implements View.OnClickListener {

   private TextView sure_rail_name;
    private Button sure_rail_bt_submit;
    private Switch sure_rail_switch_come, sure_rail_switch_out;
    private String center_lat,center_lng;
    private String name;
    private String radius;
    /**
     * Sent as the isin field. It stays 2 if neither switch is ever turned on; otherwise it holds 0
     * from the out switch or 1 from the come switch.
     */
    private int isin=2;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_sure_rail;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The base class's title bar is hidden on this screen.
        base_ll_title.setVisibility(View.GONE);
        sure_rail_name = (TextView) findView(R.id.sure_rail_name);
        sure_rail_bt_submit = (Button) findView(R.id.sure_rail_bt_submit);
        sure_rail_switch_come = (Switch) findView(R.id.sure_rail_switch_come);
        sure_rail_switch_out = (Switch) findView(R.id.sure_rail_switch_out);
        
        sure_rail_bt_submit.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        sure_rail_switch_out.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning one switch on turns the other off, so only one direction is set. Turning
                // a switch off leaves isin at its last value.
                if (isChecked) {
                    sure_rail_switch_come.setChecked(false);
                    isin=0;
                }
            }
        });
        sure_rail_switch_come.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sure_rail_switch_out.setChecked(false);
                    isin=1;
                }
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra comes back as null and is later posted as that value.
        Intent intent =getIntent();
        center_lng=intent.getStringExtra("center_lng");
        center_lat=intent.getStringExtra("center_lat");
        name=intent.getStringExtra("name");
        radius=intent.getStringExtra("radius");
        
        sure_rail_name.setText(name);
    }

    @Override
    public void onClick(View view) {
switch (view.getId()){
    case R.id.sure_rail_bt_submit:  //提交信息
        submit();
        break;
}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes it at once, meaning a touch that no view
        // consumed. Returning true marks the event handled.
        finish();
        return true;
    }

    private void submit() {
        // Keys and values pair by position, so both arrays must keep the same order. The device id
        // comes from stored data keyed by the selected-device constant plus the current user's
        // name, so each user has their own selected device.
        String[] key ={"devid","lng","lat","radius","isin","name","ext"};
        String[]  values={OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM+DemoHelper.getInstance().getCurrentUsernName()),center_lng,center_lat,radius,String.valueOf(isin),name,"ext"};
        HttpUtil.getInstance().postString(Url.SetFence, key, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // errorCode "0" is success and closes the screen. "114" means the name is
                    // taken, and the screen stays open so another name can be entered. Any other
                    // code is shown as a generic failure and logged.
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("设置围栏成功");
                        finish();
                    } else if(successString.getString("errorCode").equals("114")){
                        ToastUtil.showToast("围栏名称已被使用，请重新输入围栏名称");
                    } else {
                        ToastUtil.showToast("围栏设置失败，请稍后重试");
                        LogUtil.e("设置围栏失败的原因："+successString.getString("errorCode"));
                    }
                } catch (JSONException e) {
                    // A response without errorCode only prints the stack trace; the user sees no
                    // message and the screen stays open.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(JSONObject failString) {
                // Transport failures get the same generic message, and the screen stays open for a
                // retry.
                ToastUtil.showToast("围栏设置失败，请稍后重试");
            }
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        });
    }
}
