/*
 * Settings screen that sends each row to its own screen and runs a two-stage logout. The logout
 * button first asks for confirmation. loginOut then posts the stored user name to the server, and
 * only when the server answers errorCode "0" does it log out of the Hyphenate chat session through
 * DemoHelper. Success of that chat logout is relayed as message 1 to handler, which clears app
 * state, writes the logged-out user state and opens LoginActivity. The progress dialog field is
 * shared by loginOut and its callbacks, and each failure path dismisses it.
 */
package com.example.administrator.baikangxing.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;
import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout setting_ll_feed_back;
    private LinearLayout setting_ll_about;
    private Button setting_bt_out_login;
    private LinearLayout setting_ll_share;
    private LinearLayout setting_ll_problem;
    private LinearLayout setting_ll_upgrade;
    /**
     * Progress dialog shown while a logout request is in flight; it is created anew on each
     * loginOut call and dismissed by whichever callback ends that attempt.
     */
    private ProgressDialog dialog;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        setTitles("系统设置");
        // The base toolbar's menu button has no action on this screen, so it is hidden but keeps
        // its space (INVISIBLE rather than GONE).
        base_ib_menu.setVisibility(View.INVISIBLE);
        setting_ll_feed_back = (LinearLayout) findView(R.id.setting_ll_feed_back);
        setting_ll_about = (LinearLayout) findView(R.id.setting_ll_about);
        setting_bt_out_login = (Button) findView(R.id.setting_bt_out_login);
        setting_ll_share = (LinearLayout) findView(R.id.setting_ll_share);
        setting_ll_problem = (LinearLayout) findView(R.id.setting_ll_problem);
        setting_ll_upgrade = (LinearLayout) findView(R.id.setting_ll_upgrade);
        // All six rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        setting_ll_upgrade.setOnClickListener(this);
        setting_ll_problem.setOnClickListener(this);
        setting_ll_share.setOnClickListener(this);
        setting_bt_out_login.setOnClickListener(this);
        setting_ll_feed_back.setOnClickListener(this);
        setting_ll_about.setOnClickListener(this);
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
            case R.id.setting_ll_feed_back://意见反馈
                Intent feed_back = new Intent(this, FeedBackActivity.class);
                startActivity(feed_back);

                break;
            case R.id.setting_ll_about:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);

                break;
            case R.id.setting_bt_out_login://退出登录
                showOutDialog();

                break;
            case R.id.setting_ll_share://分享
                startActivity(new Intent(this,ShareActivity.class));

                break;
            case R.id.setting_ll_problem://帮助

                startActivity(new Intent(this,HelpActivity.class));
                break;
            case R.id.setting_ll_upgrade://更新


                upDate();
                break;
        }

    }


    /**
     * Reads the installed version code and only logs it; nothing is fetched or compared here.
     */
    private void upDate() {
        int verCode = Utils.getVerCode();
        LogUtil.e("当前应用的版本号是："+verCode);

    }

    //显示退出登录对话框
    private void showOutDialog() {

        // Confirmation step: loginOut runs only from the positive button, and the negative
        // button's empty listener just lets the dialog close.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginOut();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();


    }


    /**
     * The handler is created when the activity is constructed on the main thread, so its messages
     * are handled on the main looper; the chat-logout success callback uses it to get the UI work
     * onto that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 is acted on, and it is sent only after both the server logout and the
            // chat logout succeed.
            if (msg.what ==1){
                ToastUtil.showToast(getResources().getString(R.string.login_out_success_hint));
                MyApplication.destory();
                // Writes 0 under Constants.USER_STATE after the application-level teardown, before
                // the login screen is started.
                OperateData.saveIntData(SettingActivity.this, Constants.USER_STATE,0);
                startActivity(new Intent(SettingActivity.this,LoginActivity.class));
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Logout stage one posts the form fields user and ext to Url.login_out_url, and the server
     * reply decides whether stage two, the chat logout, runs at all.
     */
    private void loginOut() {
        dialog = ProgressDialogUtils.createProgressDialog(this, "正在退出登录");
        dialog.show();
        // Values pair by index with the key array below: user gets the saved USER_NAME and ext
        // gets the literal "ext".
        String[] values = new String[]{OperateData.getStringData(SettingActivity.this, Constants.USER_NAME), "ext"};
        HttpUtil.getInstance().postString(Url.login_out_url, new String[]{"user","ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only errorCode "0" counts as success; a reply with no errorCode throws
                    // JSONException, and the catch below just dismisses the dialog.
                    if (successString.getString("errorCode").equals("0")){
                        // Stage two starts only after the server accepted the logout, so a server
                        // refusal leaves the chat session as it was; the result comes back through
                        // this EMCallBack.
                        DemoHelper.getInstance().logout(true, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                LogUtil.e("环信退出成功");
                                dialog.dismiss();
                                // The toast, state reset and navigation are handed to handler
                                // rather than done inside this callback.
                                Message message = new Message();
                                message.what=1;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onError(int code, String error) {
                                // The toast and dismissal are posted with runOnUiThread so they
                                // run on the main thread whatever thread calls onError.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("用户退出失败，请稍后重试");
                                        LogUtil.e("环信退出失败失败原因"+error+"失败码："+code);
                                        dialog.dismiss();

                                    }
                                });

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    }else{
                        // On a server refusal the errorInfo text is only logged, and the user sees
                        // the generic failure hint.
                        ToastUtil.showToast(getResources().getString(R.string.login_out_fail_hint));
                        LogUtil.e(getString(R.string.login_out_fail_reason) + successString.getString("errorInfo"));
                        dialog.dismiss();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();

                }
            }

            @Override
            public void onFail(JSONObject failString) {
                // A request failure only closes the dialog; no message is shown to the user.
                dialog.dismiss();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });

    }
}
