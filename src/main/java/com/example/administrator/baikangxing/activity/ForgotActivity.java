/*
 * Resets a forgotten password with two server calls, both routed through one click handler. The
 * get-code button posts the phone number to get_code_url. On errorCode "0" it starts a 60-second
 * TimeCount that disables the button and counts down on its label. The confirm button posts phone,
 * code and new password to reset_password_url and closes the screen on success. Both calls use
 * Callback, which turns a failed request into a network toast, and map known errorCode strings to
 * specific messages.
 */
package com.example.administrator.baikangxing.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：手机号获取验证码后设置新密码
 */
public class ForgotActivity extends BaseActivity implements View.OnClickListener {

    private EditText forgot_et_phone;
    private EditText forgot_et_code;
    private EditText forgot_et_password;
    private TextView forgot_tv_get_code;
    private TextView forgot_tv_sure;
    /**
     * The timer is built once in initView, and each accepted code request starts this same
     * countdown object.
     */
    private TimeCount time;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_forgot;
    }

    @Override
    public void initView() {
        setTitles("找回密码");
        base_ib_menu.setVisibility(View.INVISIBLE);
        forgot_et_phone = (EditText) findView(R.id.forgot_et_phone);
        forgot_et_code = (EditText) findView(R.id.forgot_et_code);
        forgot_et_password = (EditText) findView(R.id.forgot_et_password);
        forgot_tv_get_code = (TextView) findView(R.id.forgot_tv_get_code);
        forgot_tv_sure = (TextView) findView(R.id.forgot_tv_sure);
        // The timer runs 60000 ms in total with a tick every 1000 ms, so the label counts down
        // second by second.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void initListener() {
        forgot_tv_get_code.setOnClickListener(this);
        forgot_tv_sure.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The phone number is read once before the switch because both buttons need it.
        String phone = forgot_et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.forgot_tv_get_code://获取验证码
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("手机号不能为空，请重新输入");
                    return;
                }
                // Field order matters: tel, appid and ext take the phone number,
                // Constants.APP_VERSION and "reset" by position.
                HttpUtil.getInstance().postString(Url.get_code_url, new String[]{"tel", "appid", "ext"},
                        new String[]{phone, Constants.APP_VERSION, "reset"}, new Callback() {
                            @Override
                            public void onSuccess(JSONObject successString) {
                                try {
                                    String errorCode = successString.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        ToastUtil.showToast("获取验证码成功");
                                        // The countdown starts only after the server accepts, so a
                                        // refused number leaves the button usable straight away.
                                        time.start();
                                    } else if (errorCode.equals("2")) {
                                        ToastUtil.showToast("电话号码错误,请重新输入");
                                    } else {
                                        ToastUtil.showToast("获取验证码失败，请重试");
                                        LogUtil.e("获取验证码失败：" + successString.getString("errorInfo"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case R.id.forgot_tv_sure://重置密码
                String code = forgot_et_code.getText().toString().trim();
                String password = forgot_et_password.getText().toString().trim();
                // All three fields must be non-empty after trimming before any request is made.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast("手机号、验证码和新密码都不能为空");
                    return;
                }
                HttpUtil.getInstance().postString(Url.reset_password_url, new String[]{"tel", "code", "password"},
                        new String[]{phone, code, password}, new Callback() {
                            @Override
                            public void onSuccess(JSONObject successString) {
                                try {
                                    String errorCode = successString.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        ToastUtil.showToast("密码重置成功，请重新登录");
                                        finish();
                                    } else if (errorCode.equals("4")) {
                                        ToastUtil.showToast("验证码错误，请重新输入");
                                    } else if (errorCode.equals("9")) {
                                        ToastUtil.showToast("您输入的帐号不存在，请重新输入");
                                    } else {
                                        ToastUtil.showToast("重置密码失败");
                                        LogUtil.e("重置密码失败：" + successString.getString("errorInfo"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
        }
    }

    /* 请求失败只提示网络 */
    private abstract static class Callback implements HttpUtil.CallBackPostString {
        /**
         * Callback is abstract so each request only supplies onSuccess; progress reports are
         * ignored.
         */
        @Override
        public void onFail(JSONObject failString) {
            ToastUtil.showToast("网络连接失败");
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

        }
    }

    /* 获取验证码的倒计时 */
    class TimeCount extends CountDownTimer {
        /**
         * TimeCount is an inner, non-static class so it can reach the get-code button of the
         * enclosing activity.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            forgot_tv_get_code.setText("重新获取验证码");
            forgot_tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick and re-enabled in onFinish. For example, with
            // 42300 ms left the label reads "(42) 秒后可重新发送", because integer division drops the
            // remainder.
            forgot_tv_get_code.setClickable(false);
            forgot_tv_get_code.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }
}
