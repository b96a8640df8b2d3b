/*
 * Looks up a watch by a number that is typed or scanned, then hands off to AddDevActivity with the
 * number and whether the server reported it as bound. The title-bar right button becomes a text
 * button, wired in initListener to getInfo. The scan label opens CaptureActivity with request code
 * 0, and onActivityResult writes the scanned result into the field. getInfo posts the number to
 * Url.GetDeviceBindInfo and branches on the errorCode of the response; the screen finishes once a
 * response has been handled.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.BindDevInfo;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.yztc.zxinglibrary.android.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDevnNumberActivity extends BaseActivity implements View.OnClickListener {

    private TextView add_dev_scan_tv;
    private EditText add_dev_number_et;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_add_devn_number;
    }

    @Override
    public void initView() {
        setTitles("绑定手表");
        base_ib_menu.setText("下一步");
        // setRightIcon resets the width to WRAP_CONTENT, so the fixed 140-pixel width has to be
        // applied after it.
        setRightIcon(R.color.transparent);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) base_ib_menu.getLayoutParams();
        linearParams.width = 140;
        base_ib_menu.setLayoutParams(linearParams);

        add_dev_number_et = findView(R.id.add_dev_number_et);
        add_dev_scan_tv = findView(R.id.add_dev_scan_tv);

        // Only the scan label goes through this class's onClick; the right button has its own
        // listener in initListener.
        add_dev_scan_tv.setOnClickListener(this);

    }

    @Override
    public void initListener() {

        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInfo();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_dev_scan_tv:
                Intent intent = new Intent(AddDevnNumberActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
    }

    private void getInfo() {
        // An empty or all-blank field sends no request and shows no feedback.
        if(!"".equals(add_dev_number_et.getText().toString().trim())){
            String[] keys = new String[]{"devid","ext"};
            // The same trimmed text is read again inside the callback, so an edit made while the
            // request is pending changes the number that is passed on.
            String[] values =new String[]{add_dev_number_et.getText().toString().trim(),"ext"};
            HttpUtil.getInstance().postString(Url.GetDeviceBindInfo,keys,values, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        // For code "102" the message holds a device object and a guardian object;
                        // their fields go into a BindDevInfo, passed as a Serializable with
                        // BIND_STATE "yes". A missing key throws JSONException, which also skips
                        // finish().
                        if(successString.getString("errorCode").equals("102")){
                            JSONObject message =successString.getJSONObject("message");
                            JSONObject device=message.getJSONObject("device");
                            String devid= device.getString("devid");
                            String phone= device.getString("phone");
                            String nickname= device.getString("nickname");
                            String guardian_phone=message.getJSONObject("guardian").getString("phone");
                            String guardian_name=message.getJSONObject("guardian").getString("nickname");
                            String userid=message.getJSONObject("guardian").getString("userid");
                                Bundle bundle=new Bundle();
                            BindDevInfo bindDevInfo=new BindDevInfo(devid,nickname,phone,guardian_name,guardian_phone,userid);
                                bundle.putSerializable(Constants.BIND_DEVICE,bindDevInfo);
                                Intent intent =new Intent(AddDevnNumberActivity.this,AddDevActivity.class);
                                intent.putExtras(bundle);
                                intent.putExtra(Constants.BIND_STATE,"yes");
                                intent.putExtra(Constants.DEVICE_NUM,add_dev_number_et.getText().toString().trim());
                                startActivity(intent);
                        }else if(successString.getString("errorCode").equals("103")){
                            startActivity(new Intent(AddDevnNumberActivity.this,AddDevActivity.class)
                                    .putExtra(Constants.DEVICE_NUM,add_dev_number_et.getText().toString().trim())
                            .putExtra(Constants.BIND_STATE,"no"));
                        }

                        // Reached for any errorCode, so a code other than 102 or 103 closes the
                        // screen without opening AddDevActivity.
                        finish();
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The scanner returns its text in the "codedContent" extra; it replaces the field
                // contents but does not start the lookup.
                String codedContent = data.getStringExtra("codedContent");
                add_dev_number_et.setText(codedContent);
            }
        }
    }


}
