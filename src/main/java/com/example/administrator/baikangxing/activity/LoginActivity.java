/*
 * Runs the login screen: it checks the two input fields, posts the credentials to the backend and,
 * on errorCode "0", stores the returned profile in local storage, keying most fields by the
 * server's userid. It then signs into the Hyphenate chat server through login() and loginHuan().
 * When a chat session already exists it is logged out first, and the re-login is sent back through
 * the handler. After chat login succeeds it marks the user as logged in, loads groups and
 * conversations, and starts the device-list requests in saveDevList(). It then opens MainActivity
 * and finishes. The username field and the progress dialog are shared across these asynchronous
 * callbacks, and the login failure branches each dismiss the dialog.
 */
package com.example.administrator.baikangxing.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.GetBaseData;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.NetworkHelper;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    private EditText login_et_username;
    private EditText login_et_password;
    private TextView login_tv_login;
    private TextView login_tv_reg;
    private TextView login_tv_forget;
    private ImageView login_iv_weixin;
    /**
     * Created in userLogin for each attempt and dismissed by whichever callback ends that attempt;
     * onDestroy also dismisses it when it is not null.
     */
    private ProgressDialog dialog;
    /**
     * Assigned only after chat login succeeds, then handed to GetBaseData.getFriendsAndGroupsHead.
     */
    private MySQLiteOpenHelper openHelper;
    /**
     * Trimmed text of the username field, set in userLogin and read later by saveDevList as the
     * "user" value; login() and loginHuan() declare locals of the same name that read USER_NAME
     * from storage instead.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature has to run before setContentView on the next lines, otherwise
        // Android throws when the content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_login);
        // Adds this screen to the application-wide activity list.
        MyApplication.activitys.add(this);
        setTab();
        initView();
    }

    //初始化布局
    private void initView() {
        login_et_username = (EditText) findViewById(R.id.login_et_username);
        login_et_password = (EditText) findViewById(R.id.login_et_password);
        login_tv_login = (TextView) findViewById(R.id.login_tv_login);
        login_tv_reg = (TextView) findViewById(R.id.login_tv_reg);
        login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);
        login_iv_weixin = (ImageView) findViewById(R.id.login_iv_weixin);

        login_tv_login.setOnClickListener(this);
        login_tv_forget.setOnClickListener(this);
        login_iv_weixin.setOnClickListener(this);
        login_tv_reg.setOnClickListener(this);

        //如果登录过，则直接从本地SharedPreferences取出用户名（密码不保存，需重新输入）
        if (!"null".equals(OperateData.getStringData(MyApplication.context, Constants.USER_PHONE))
                && OperateData.getStringData(MyApplication.context, Constants.USER_PHONE) != null) {
            // The stored phone is filled in only when it is neither null nor the literal text
            // "null"; the same key is rewritten from the server's phone field on each backend
            // login with errorCode "0", so the field shows the last phone that logged in.
            login_et_username.setText(OperateData.getStringData(MyApplication.context, Constants.USER_PHONE));
        }

    }

    private void setTab() {
        // FLAG_TRANSLUCENT_STATUS lets the layout draw under the status bar; the flag is available
        // from KitKat (API 19).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_tv_login:
                // Connectivity is checked before userLogin, so no progress dialog or request is
                // created while offline.
                boolean isNetConnect = NetworkHelper.isNetworkConnected(MyApplication.context);
                if (!isNetConnect) {
                    ToastUtil.showToast("无网络连接，请检查网络");
                } else {
                    userLogin();
                }
                break;
            case R.id.login_tv_reg:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login_tv_forget:
                Intent intent1 = new Intent(this, ForgotActivity.class);
                startActivity(intent1);
                break;
        }

    }

    //登录接口，跟后台连接成功，获取信息后再连接聊天服务器
    private void userLogin() {
        // Kept in the field rather than a local because saveDevList reuses it after several
        // asynchronous callbacks.
        username = login_et_username.getText().toString().trim();
        String password = login_et_password.getText().toString().trim();

        // After trim, input of only spaces becomes "" and falls through to the username hint in
        // the outer else; the password gets the same treatment one level down.
        if (username != null && !"".equals(username)) {
            if (password != null && !"".equals(password)) {
                dialog = ProgressDialogUtils.createProgressDialog(this, "正在登录");
                dialog.show();
                // Values are paired with the names array on the next line by position: index 0
                // "user" gets the username, index 1 "password" gets the password, and the last
                // four names are sent with their own literal text as values.
                final String[] postValue = new String[]{username, password, "str", "logintype", "key", "ext"};
                //下面的user, password这两个参数名 需与添加值匹配
                HttpUtil.getInstance().postLoginString(Url.login_url, new String[]{"user", "password", "str", "logintype", "key", "ext"}, postValue,new HttpUtil.CallBackPostString() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        try {
                            // errorCode is compared as a string: "0" continues the login, "9" and
                            // "10" get fixed messages, and any other code shows the server's
                            // errorInfo.
                            String errorCode = response.getString("errorCode");

                            if (errorCode.equals("0")) {
                                JSONObject message = response.getJSONObject("message");
                                //日志中不输出token
                                JSONObject loggedMessage = new JSONObject(message.toString());
                                loggedMessage.remove("token");
                                LogUtil.e("用户登录的信息：" + loggedMessage.toString());
                                //保存用户的个人信息
                                OperateData.saveStringData(MyApplication.context, Constants.APP_TOKEN + message.getString("userid"), message.getString("token"));
                                OperateData.saveStringData(MyApplication.context, Constants.USER_NAME, message.getString("userid"));

                                OperateData.saveStringData(MyApplication.context, Constants.USER_PHONE, message.getString("phone"));
                                OperateData.saveStringData(MyApplication.context, Constants.USER_IMAGE + message.getString("userid"), message.getString("userimgurl"));
                                OperateData.saveStringData(MyApplication.context, Constants.USER_THUMBNAILURL + message.getString("userid"), message.getString("userthumbnailurl"));
                                OperateData.saveStringData(MyApplication.context, Constants.USER_SEX + message.getString("userid"), message.getString("sex"));
                                OperateData.saveStringData(MyApplication.context, Constants.USER_NICKNAME + message.getString("userid"), message.getString("nickname"));
                                // Reads USER_NAME back from storage, confirming the value login()
                                // will use as the chat account.
                                LogUtil.e("系统登录的帐号为:" + OperateData.getStringData(MyApplication.context, Constants.USER_NAME));
                                //登录聊天服务器
                                login();
                            } else if (errorCode.equals("9")) {
                                dialog.dismiss();
                                ToastUtil.showToast("您输入的帐号不存在，请重新输入");
                            } else if (errorCode.equals("10")) {
                                dialog.dismiss();
                                ToastUtil.showToast("用户名或密码错误，请重新输入");
                            } else {
                                dialog.dismiss();
                                ToastUtil.showToast(response.getString("errorInfo"));
                            }
                        } catch (JSONException e) {
                            // Parse errors dismiss the dialog without a toast; fields saved before
                            // the missing one stay stored.
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(JSONObject response) {
                        // Transport failure ends the attempt, so the dialog is dismissed here.
                        ToastUtil.showToast("网络连接失败");
                        dialog.dismiss();
                    }
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Percentage of bytes sent, e.g. 512 of 2048 gives 0.25 * 100 = 25. The
                        // division is done in double, so a totalSize of 0 gives no exception but
                        // an Infinity or NaN before the int cast.
                        int progress = (int) (bytesWritten * 1.0d / totalSize * 100);
                        dialog.setMax(100);
                        dialog.setProgress(progress);
                        dialog.show();
                    }


                });
            } else {
                ToastUtil.showToast(getString(R.string.login_password_hint));
            }
        } else {
            ToastUtil.showToast(getString(R.string.login_username_hint));
        }
    }



    //保存设备列表和当前选中设备
    private void saveDevList() {
            // Requests the device list for the username captured in userLogin.
            final String[] postValue = new String[]{username, "ext"};
        // First request: on errorCode "0" the raw JSON array is stored under DEV_LIST plus
        // DemoHelper's current user name, which login() set from USER_NAME. Other codes and
        // failures are ignored.
        HttpUtil.getInstance().postString(Url.get_dev_list, new String[]{"user", "ext"}, postValue,new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String errorCode = response.getString("errorCode");
                    if (errorCode.equals("0")) {
                        JSONArray message = response.getJSONArray("message");
                        //保存设备列表信息
                        OperateData.saveStringData(LoginActivity.this, Constants.DEV_LIST + DemoHelper.getInstance().getCurrentUsernName(), message.toString());
                        LogUtil.e("保存的设备列表是：" + message.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject response) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
        //获取当前选中的设备
        String select_number = OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String select_name = OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName());
        LogUtil.e("当前选中的设备是：" + select_name + Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName());
        //判断如果当前选中的设备为空，则默认选择设备列表中的一个设备
        if (select_number == null || "null".equals(select_number) || "".equals(select_number)) {
            final String[] postValue1 = new String[]{username, "ext"};
            HttpUtil.getInstance().postString(Url.get_dev_list, new String[]{"user", "ext"}, postValue1,new HttpUtil.CallBackPostString() {

                // Holds the parsed list of the second request.
                private ArrayList<BindDevice> bindDevices;

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String errorCode = response.getString("errorCode");
                        if (errorCode.equals("0")) {
                            JSONArray message = response.getJSONArray("message");
                            LogUtil.e("获取到的设备列表是：" + message.toString());
                            //保存设备列表信息
                            bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);
                            // The first entry becomes the selected device, e.g. a list [A, B]
                            // stores A's devid and nickname; an empty list only logs and leaves
                            // the selection empty.
                            if (bindDevices.size() > 0) {
                                OperateData.saveStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), bindDevices.get(0).getDevid());
                                OperateData.saveStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), bindDevices.get(0).getNickname());
                            } else {
                                LogUtil.e("暂无绑定设备");
                            }

                        } else if (!response.getString("errorCode").equals("105")) {
                            LogUtil.e("获取绑定设备" + response.getString("errorInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(JSONObject response) {

                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key runs cleanup, closing the shared database helper and calling
        // MyApplication.destory; the method returns false for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySQLiteOpenHelper.getInstance(MyApplication.context).closeDB();
            MyApplication.destory();
        }
        return false;
    }

    //登录聊天服务器
    private void login() {
        // The chat account is the server userid saved under USER_NAME during userLogin.
        String username = OperateData.getStringData(this, Constants.USER_NAME);
        DemoHelper.getInstance().setCurrentUserName(username);//声明当前登录环信的聊天账号
        // With no current chat user, loginHuan runs at once; otherwise the old session is logged
        // out first and the re-login arrives as handler message 1.
        if (EMClient.getInstance().getCurrentUser() == null) {
            loginHuan();
        } else {
            DemoHelper.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    //注销聊天服务器成功，重新登录
                    LogUtil.e("环信退出成功");
                    // The logout callback can run off the main thread, so loginHuan is reached
                    // through the handler instead of being called here.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(final int code, final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //如果退出时发现是已经退出过，则直接登录
                            if (212 == code) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                ToastUtil.showToast("用户登录失败，请稍后重试");
                                LogUtil.e("环信退出失败失败原因" + error + "失败码：" + code);
                                dialog.dismiss();
                            }

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });

        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so its messages and
     * loginHuan run there; 1 is the only what value sent.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                loginHuan();
            }
            return false;
        }
    });

    //登录聊天服务器
    private void loginHuan() {
        // Both values passed to EMClient.login come from the USER_NAME key, which is the userid
        // stored by userLogin.
        String pwd = OperateData.getStringData(this, Constants.USER_NAME);
        final String username = OperateData.getStringData(this, Constants.USER_NAME);
        EMClient.getInstance().login(username, pwd, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Dialog, toasts and activity changes are moved onto the UI thread because the
                // EMClient callback may run elsewhere.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();
                        ToastUtil.showToast("登录成功");
                        //将用户登录状态为已登录
                        OperateData.saveIntData(MyApplication.context, Constants.USER_STATE, 1);
                        //密码不保存在本地，并删除旧版本保存的明文密码
                        OperateData.saveStringData(MyApplication.context, Constants.PASS_WORD, null);
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        Log.e("main", "登录环信聊天服务器成功！");
                        LogUtil.e("登录环信帐号：" + username);
                        //获取设备并选中第一个为当前选中
                        saveDevList();

                        openHelper = MySQLiteOpenHelper.getInstance(MyApplication.context);
                        GetBaseData.getFriendsAndGroupsHead(openHelper);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                });

            }


            @Override
            public void onError(final int code, final String error) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("main", "登录环信聊天服务器失败！" + error + "错误代码：" + code);
                        // 202 is reported as bad credentials; 300 and every other code share one
                        // retry message, and each branch dismisses the dialog.
                        if (202 == code) {
                            ToastUtil.showToast("用户名或密码错误，请重试");
                            dialog.dismiss();
                        } else if (300 == code) {
                            ToastUtil.showToast("登录聊天服务器失败，请稍候重试");
                            dialog.dismiss();
                        } else {
                            ToastUtil.showToast("登录聊天服务器失败，请稍候重试");
                            dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog stays null when no login was attempted, hence the check.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
}
