/*
 * Second step of changing the account phone. The user types a new number, requests an SMS code for
 * that number, and submits the number and code together. getCode posts whatever is in the number
 * field at the time, and a 60-second TimeCount locks the code button after the server accepts. On
 * submit, errorCode "0" saves the new number under USER_PHONE and closes the screen. Code "110"
 * reports that the number is already registered, and other codes give a generic message.
 */
package com.example.administrator.baikangxing.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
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

public class ChangePhoneNumberNextActivity extends BaseActivity implements View.OnClickListener{
    /**
     * change_next_tv_gt_code is both the code button and the countdown label;
     * change_next_tv_submit sends the change.
     */
    private TextView change_next_tv_gt_code,change_next_tv_submit;
    /**
     * change_next_et_number holds the new phone number, change_next_et_code the SMS code sent to
     * it.
     */
    private EditText change_next_et_code,change_next_et_number;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_change_phone_number_next;
    }

    @Override
    public void initView() {
        setTitles("更换手机号");
        // No title-bar action here; submitting is done with change_next_tv_submit instead.
        base_ib_menu.setVisibility(View.INVISIBLE);

        change_next_tv_submit=(TextView)findView(R.id.change_next_tv_submit);
        change_next_et_code=(EditText)findView(R.id.change_next_et_code);
        change_next_tv_gt_code=(TextView)findView(R.id.change_next_tv_gt_code);
        change_next_et_number=(EditText)findView(R.id.change_next_et_number);
        // Same 60-second, one-second-tick countdown as the first step, started only after a code
        // request succeeds.
        time=new TimeCount(60000,1000);
        // Both buttons route to this activity's onClick, which dispatches on view id.
        change_next_tv_gt_code.setOnClickListener(this);
        change_next_tv_submit.setOnClickListener(this);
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
            case R.id.change_next_tv_gt_code:
                getCode();
                break;
            case R.id.change_next_tv_submit:
                // The checks run in order and each returns early, so an empty code is reported
                // before an empty number and submit runs only when both are filled.
                if (change_next_et_code.getText().toString().trim().equals("")||change_next_et_code.getText().toString().trim()==null){
                    ToastUtil.showToast("验证码不能为空");
                    return;
                }
                // The text part of this check rejects a blank or whitespace-only number.
                if (change_next_et_number==null||"".equals(change_next_et_number.getText().toString().trim())){
                    ToastUtil.showToast("手机号不能为空");
                    return;
                }
                submit();
                break;

        }
    }


    private void submit(){
        // values[0] is the new number; onSuccess reuses it to overwrite the stored phone, so the
        // saved value is exactly what was sent.
        String[] values=new String[]{change_next_et_number.getText().toString().trim(),change_next_et_code.getText().toString().trim()};
        HttpUtil.getInstance().postString(Url.ChangePhoneNumber, new String[]{"newtel", "code"},values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        ToastUtil.showToast("更改手机号成功");
                        // Overwriting USER_PHONE makes code that reads it later, such as the first
                        // step and the guardian list filter, use the new number.
                        OperateData.saveStringData(ChangePhoneNumberNextActivity.this, Constants.USER_PHONE, values[0]);
                        finish();
                    }else if(successString.getString("errorCode").equals("110")){
                        ToastUtil.showToast("更换手机号失败，该手机号已注册");
                    }
                    else {
                        ToastUtil.showToast("更换手机号失败，请稍后重试");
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
        // The code is requested for the number currently typed, not the stored one, with
        // APP_VERSION as appid and ext "reset" as in the first step.
        HttpUtil.getInstance().postString(Url.get_code_url, new String[]{"tel","appid","ext"}, new String[]{change_next_et_number.getText().toString().trim(),Constants.APP_VERSION,"reset"}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        ToastUtil.showToast("获取验证码成功");
                        // Starts the lock on the code button only after the server accepts the
                        // request.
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
     * Same countdown as the first step's TimeCount, bound to this screen's code button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            change_next_tv_gt_code.setText("重新获取验证码");
            change_next_tv_gt_code.setClickable(true);//恢复可点击

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            change_next_tv_gt_code.setClickable(false);
            // Integer division: 42800 ms left shows as 42.
            change_next_tv_gt_code.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }
    /**
     * Created once in initView and shared by every code request on this screen.
     */
    private TimeCount time;
}
