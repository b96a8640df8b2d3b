/*
 * First step of changing the account phone. The old number saved under USER_PHONE is shown, and
 * the user requests an SMS code for it. The title-bar button, relabelled as a next button, then
 * sends the typed code for checking. getCode starts a 60-second TimeCount only after the server
 * accepts the request, and the timer keeps the code button unclickable until it ends. When the
 * check returns errorCode "0", the screen opens ChangePhoneNumberNextActivity and finishes itself.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改手机号
 */
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener{
    /**
     * change_tv_gt_code is both the request button and the countdown label; change_tv_old shows
     * the stored old number.
     */
    private TextView change_tv_gt_code,change_tv_old;
    private EditText change_et_code;




    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_change_phone_number;
    }

    @Override
    public void initView() {
        setTitles("更改手机号");
        // The right title button is turned into a text button, with the icon made transparent so
        // only the label shows.
        base_ib_menu.setText("下一步");
        setRightIcon(R.color.transparent);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)base_ib_menu.getLayoutParams();
        // LayoutParams width is in pixels, so 140 is not scaled by screen density.
        linearParams.width = 140;
        base_ib_menu.setLayoutParams(linearParams);

        setRightIcon(R.color.transparent);
        change_tv_gt_code=(TextView) findView(R.id.change_tv_gt_code);//获取验证码
        change_et_code=(EditText)findView(R.id.change_et_code);//验证码
        change_tv_old=(TextView)findView(R.id.change_tv_old);//原手机号
        change_tv_gt_code.setOnClickListener(this);//监听用于获取验证码

        // 60000 ms in 1000 ms steps gives one tick per second for a minute; the timer is built
        // here but only started from getCode's success callback.
        time=new TimeCount(60000,1000);
        change_tv_old.setText(OperateData.getStringData(ChangePhoneNumberActivity.this, Constants.USER_PHONE));//刷新原手机号
    }

    @Override
    public void initListener() {
        // A blank or whitespace-only code is rejected locally and no request is sent.
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    //判断是否输入验证码
                if (change_et_code.getText().toString().trim().equals("")||change_et_code.getText().toString().trim()==null){
                    ToastUtil.showToast("验证码不能为空");
                }else {
                    submit();
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Only the code button registers this activity as its listener, so other ids do nothing.
        switch (view.getId()){
            case R.id.change_tv_gt_code://获取验证码
                getCode();
                break;
        }
    }


    private void submit() {
        // Only the trimmed code is posted, with no phone number, so the server has to match the
        // code to the account on its side.
        String[] values=new String[]{change_et_code.getText().toString().trim(),"ext"};
        HttpUtil.getInstance().postString(Url.VerifyOldPhoneNumber, new String[]{"code","ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        ToastUtil.showToast("请填写新手机号成功");
                        // The next step is started before finish(), so this screen leaves the back
                        // stack and back does not return here.
                        startActivity(new Intent(ChangePhoneNumberActivity.this,ChangePhoneNumberNextActivity.class));
                        finish();
                    }else {
                        ToastUtil.showToast("验证失败，请稍后重试");
                        // The raw error code goes only to the log; the user sees the generic
                        // message.
                        LogUtil.e(successString.getString("errorCode"));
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

    private void getCode(){
        // tel is the phone that login saved under USER_PHONE. appid carries APP_VERSION
        // and ext is "reset".
        HttpUtil.getInstance().postString(Url.get_code_url, new String[]{"tel","appid","ext"}, new String[]{OperateData.getStringData(ChangePhoneNumberActivity.this, Constants.USER_PHONE), Constants.APP_VERSION,"reset"}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        ToastUtil.showToast("获取验证码成功");
                        // The countdown starts only after the server accepts, so a rejected or
                        // failed request leaves the button clickable for another try.
                        time.start();
                    }else {
                        ToastUtil.showToast("获取验证码失败");
                        LogUtil.e("获取验证码失败："+successString.getString("errorInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {}

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

     /**
      * Inner, non-static class so it can reach the activity's views; each tick disables the code
      * button and shows the seconds left, and the finish callback re-enables it.
      */
     class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            change_tv_gt_code.setText("重新获取验证码");
            change_tv_gt_code.setClickable(true);//恢复可点击

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            change_tv_gt_code.setClickable(false);
            // millisUntilFinished / 1000 is integer division, e.g. 59400 ms shows as 59.
            change_tv_gt_code.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }
    /**
     * Created once in initView; a repeated start from getCode restarts the same countdown.
     */
    private TimeCount time;




}
