/*
 * Registers a new account with a phone number, an SMS verification code and a password. Tapping
 * the get-code text posts the number to the code endpoint. When the server reports success, it
 * starts a 60-second TimeCount that blocks the button and shows the remaining seconds. Tapping
 * register checks that all three fields are filled, posts them, and finishes the activity on
 * success. Server error codes are turned into toasts, the eye icon toggles whether the password
 * shows as plain text, and all click handling goes through the single onClick switch registered in
 * initView.
 */
package com.example.administrator.baikangxing.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private EditText reg_et_username;
    private EditText reg_et_password;
    private EditText reg_et_code;
    private ImageView reg_iv_eye;
    private TextView reg_tv_reg;
    /**
     * Countdown for the code button, created once in initView. start() runs it again from 60
     * seconds each time a code is sent.
     */
    private TimeCount time;
    private TextView reg_tv_get_code;
    /**
     * True while the password is masked; the eye icon flips it.
     */
    private boolean isHide = true;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        setTitles("注 册");
        base_ib_menu.setVisibility(View.INVISIBLE);
        reg_et_code = (EditText) findView(R.id.reg_et_code);
        reg_et_password = (EditText) findView(R.id.reg_et_password);
        reg_et_username = (EditText) findView(R.id.reg_et_username);
        reg_tv_reg = (TextView) findView(R.id.reg_tv_reg);
        reg_iv_eye = (ImageView) findView(R.id.reg_iv_eye);
        reg_tv_get_code = (TextView) findView(R.id.reg_tv_get_code);

        reg_iv_eye.setOnClickListener(this);
        // The code field is registered too, but onClick has no case for its id, so tapping it runs
        // no branch.
        reg_et_code.setOnClickListener(this);
        reg_tv_reg.setOnClickListener(this);
        reg_tv_get_code.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms, which gives about sixty on-screen updates.
        time = new TimeCount(60000,1000);

    }

    @Override
    public void initListener() {
        //点击事件在initView中设置的
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reg_tv_get_code://获取验证码
                // A request goes out only for a non-empty trimmed number, so input made only of
                // spaces counts as empty.
                if(!TextUtils.isEmpty(reg_et_username.getText().toString().trim()) && reg_et_username.getText().toString().trim() != null){
                    // Values follow the key order tel, appid, ext: the app version is sent as
                    // appid and "get" as ext.
                    String[] values = new String[]{reg_et_username.getText().toString().trim(), Constants.APP_VERSION, "get"};
                    HttpUtil.getInstance().postString(Url.get_code_url, new String[]{"tel", "appid", "ext"}, values, new HttpUtil.CallBackPostString() {
                        @Override
                        public void onSuccess(JSONObject successString) {
                            try {
                                String errorCode = successString.getString("errorCode");
                                if(errorCode.equals("0")){
                                    ToastUtil.showToast("获取验证码成功");
                                    // The countdown starts only after the server accepts the
                                    // request, so a refused number leaves the button usable.
                                    time.start();
                                }else if(errorCode.equals("3")){
                                    ToastUtil.showToast("该用户已注册，请直接登录");
                                }else if(errorCode.equals("2")){
                                    ToastUtil.showToast("电话号码错误,请重新输入");
                                }else if(errorCode.equals("4")){
                                    ToastUtil.showToast("获取验证码失败，请重试");
                                }else{
                                    ToastUtil.showToast("获取验证码失败，请重试");
                                    LogUtil.e("获取验证码失败："+successString.getString("errorInfo"));
                                }
                            }catch (JSONException e){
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

                }else{
                    ToastUtil.showToast("用户名不能为空，请重新输入");
                }

                break;
            case R.id.reg_iv_eye://显示密码
                if(isHide){
                    isHide = false;
                    // HideReturnsTransformationMethod shows the characters as plain text, and
                    // PasswordTransformationMethod in the else branch masks them again.
                    reg_et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    reg_iv_eye.setImageResource(R.drawable.eye2);
                }else{
                    isHide = true;
                    reg_et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    reg_iv_eye.setImageResource(R.drawable.eye1);
                }
                // Swapping the transformation method resets the selection, which is why the cursor
                // is moved back to the end afterwards.
                Editable ea = reg_et_password.getText();
                reg_et_password.setSelection(ea.length());//将光标移至文字末尾

                break;
            case R.id.reg_tv_reg://注册
                // Checks run in field order and stop at the first empty field, so at most one
                // toast appears per tap.
                if(TextUtils.isEmpty(reg_et_username.getText().toString().trim())){
                    ToastUtil.showToast("用户名不能为空，请重新输入");
                    return;
                }
                if(TextUtils.isEmpty(reg_et_password.getText().toString().trim())){
                    ToastUtil.showToast("密码不能为空，请重新输入");
                    return;
                }
                if(TextUtils.isEmpty(reg_et_code.getText().toString().trim())){
                    ToastUtil.showToast("验证码不能为空，请重新输入");
                    return;
                }

                // Values line up with the keys tel, code, nickname, user, password, so the trimmed
                // user name is sent three times: as tel, nickname and user.
                String[] values = new String[]{reg_et_username.getText().toString().trim(),
                        reg_et_code.getText().toString().trim(), reg_et_username.getText().toString().trim(),
                        reg_et_username.getText().toString().trim(), reg_et_password.getText().toString().trim()};
                HttpUtil.getInstance().postString(Url.register_url, new String[]{"tel", "code", "nickname", "user", "password"}
                        , values, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            if(successString.getString("errorCode").equals("0")){
                                ToastUtil.showToast("注册成功");
                                // finish() leaves the form only on success. errorCode 3 and every
                                // other code keep it open for another try.
                                finish();
                            }else if(successString.getString("errorCode").equals("3")){
                                ToastUtil.showToast("电话号码已经注册");
                            }else{
                                ToastUtil.showToast("注册失败");
                                LogUtil.e("注册失败："+ successString.getString("errorInfo"));
                            }
                        }catch (JSONException e){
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


                break;
        }

    }
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * An inner class, so its callbacks can reach reg_tv_get_code. The constructor just hands
         * the total length and tick interval to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button becomes clickable again and shows a resend
            // label.
            reg_tv_get_code.setText("重新获取验证码");
            reg_tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            reg_tv_get_code.setClickable(false);
            // Integer division turns the remaining milliseconds into whole seconds; for example,
            // 45300 ms shows (45). Clickability is switched off on every tick, so the button stays
            // blocked for the whole minute.
            reg_tv_get_code.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }
}
