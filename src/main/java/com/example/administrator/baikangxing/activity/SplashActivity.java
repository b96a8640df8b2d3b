/*
 * Runs the launch screen: it fades in the logo over three seconds, asks for storage write
 * permission on Android 6.0 and later, and checks the server for a newer app version. When there
 * is no network, no newer version, an error code or a parse failure, select() waits two seconds
 * and opens either the guide or login screen (logged out) or the main screen (logged in). When the
 * server reports a different version name, a dialog offers the update, which downloads the APK,
 * compares its package name and signatures with the installed app, and hands it to the system
 * installer. The login flag must be read before checkUpdate() runs, because every route out of the
 * update check depends on it. The permission flow runs alongside this and nothing waits for its
 * answer.
 */
package com.example.administrator.baikangxing.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.example.administrator.baikangxing.utils.StreamUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.hyphenate.chat.EMClient;
import com.tinkerpatch.sdk.TinkerPatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {
    /**
     * Fade target. initView() must set it before initData() starts the animation on it.
     */
    private ImageView splash_iv;
    private MySQLiteOpenHelper openHelper;
    /**
     * Login flag copied from stored data in initData(). select() and the update dialog's "not now"
     * button branch on it, so it has to be set before checkUpdate() is called.
     */
    private int userstate;
    /**
     * Only used to post delayed runnables from select(). It is built with the activity on the main
     * thread, so those runnables run on the UI thread and can start activities. Its callback
     * returns false and handles no messages itself.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });
    /**
     * Single permission asked for. Each check reads index 0, so the one storage permission has to
     * stay first.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds the go-to-settings dialog so onActivityResult() can dismiss it once the permission has
     * been granted.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout has to be set before initView() looks up the image view.
        setContentView(R.layout.activity_splash_activity);
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
        // 设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initData() {
        // Asks the patch library to look for a hot-fix patch. The true argument forces the fetch
        // right away.
        TinkerPatch.with().fetchPatchUpdate(true);
        // Helper shared by the whole app. enterMain() passes it to GetBaseData to load friend and
        // group data.
        openHelper = MySQLiteOpenHelper.getInstance(MyApplication.context);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(3000);
        animationSet.addAnimation(alphaAnimation);
        splash_iv.startAnimation(animationSet);

        userstate = OperateData.getIntData(this, Constants.USER_STATE);//获得当前是否登录状态的标志1为登陆0为未登录

        // Asynchronous when the network is up, so the activity stays on the splash screen until a
        // callback calls select() or shows the update dialog.
        checkUpdate();//判断版本是否需要更新

    }

    private void initView() {
        splash_iv = (ImageView) findViewById(R.id.splash_iv);

        // Runtime permissions exist only from Android 6.0 on. Older versions get the permission at
        // install time, so no check is needed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkStoragePermissionResult = ContextCompat.checkSelfPermission(MyApplication.context, permissions[0]);
            if (checkStoragePermissionResult != PackageManager.PERMISSION_GRANTED) {
                //请求
                showDialogTipUserRequestPermission();
            }
        }

    }

    //用户声明允许使用本地存储权限来进行存储数据
    private void showDialogTipUserRequestPermission() {

        startRequestPermission();

    }

    //弹出存储权限申请框
    private void startRequestPermission() {
        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 9 must match the value tested in onRequestPermissionsResult().
            ActivityCompat.requestPermissions(this, permissions, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for other request codes. The permissions parameter here is the one
        // passed back by the system and hides the field of the same name.
        if (requestCode == 9 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //请求run time权限的结果
            if (grantResults.length > 0) {
                //如果grantResults的长度大于0
                //代表有返回结果
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //if-- 1、用户拒绝 2、系统设置中权限禁止-禁止权限询问
                    //判断用户是否为权限禁止，以后不再询问权限
                    boolean isPromt = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!isPromt) {
                        //用户勾选了不再询问，引导到设置页面
                        showDialogTipUserGoToAppSettting();
                    } else {
                        //用户未勾选不再询问，再拒绝的时候再次弹框
                        ToastUtil.showToast("由于您禁止了应用使用相应的权限，应用可能无法正常使用。若应用无法正常使用，请您在应用权限中打开存储权限");
                    }
                } else {
                    // Only the result for the first permission is read. That is enough because
                    // just one permission is ever requested.
                    Toast.makeText(MyApplication.context, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    //更改用户在设置窗口声明权限
    private void showDialogTipUserGoToAppSettting() {

        // Not cancelable, so only its two buttons close it. The positive button leaves the app for
        // the settings screen, and the negative button only shows a toast.
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储不可用")
                .setMessage("请在-应用设置-权限-中，允许百康星使用存储权限来进行存储数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //将用户引入到应用设置页面
                                goToAppSetting();
                            }
                        }
                ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showToast("由于您禁止了应用使用存储权限，应用可能无法正常使用，请您在应用权限中打开存储权限");

                    }
                }).setCancelable(false).show();

    }

    //跳到系统中，开启存储权限
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MyApplication.context.getPackageName(), null);
        intent.setData(uri);
        // Request code 123 must match the value checked in onActivityResult(). Returning from the
        // settings screen triggers that check again.
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system settings screen sets no useful result code, so the permission is checked
        // again directly rather than reading resultCode.
        if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断用户是否开启sd卡的权限
            int checkStoragePermissionResult = ContextCompat.checkSelfPermission(MyApplication.context, permissions[0]);
            if (checkStoragePermissionResult != PackageManager.PERMISSION_GRANTED) {
                //说明用户还是未开启权限
                showDialogTipUserGoToAppSettting();

            } else {
                //用户开启了权限，消除alertdialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                }
                Toast.makeText(MyApplication.context, "权限获取成功", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Route for a logged-out user, chosen by a stored flag: 0 opens the first-run guide, 1 opens
     * login. The splash activity is finished either way so back does not return to it.
     */
    private void enterLoging() {

        int guide_state = OperateData.getIntData(SplashActivity.this, "guide_state");
        if (guide_state == 0) {
            startActivity(new Intent(SplashActivity.this, NewSplashActivity.class));//进入新手指引

        } else if (guide_state == 1) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));//进入登录界面


        }
        finish();//关闭当前
    }

    /**
     * Route for a logged-in user. It loads chat friends and groups from local storage, then opens
     * the main screen at once. A device request may start first, but the main screen does not wait
     * for its reply.
     */
    private void enterMain() {
        //6.获取好友列表
        GetBaseData.getFriendsAndGroupsHead(openHelper);
        //7.初始化所有群组、会话
        EMClient.getInstance().chatManager().loadAllConversations();
        EMClient.getInstance().groupManager().loadAllGroups();
        LogUtil.e("当前登录环信用户：" + DemoHelper.getInstance().getCurrentUsernName());
        LogUtil.e("当前登录app用户：" + OperateData.getStringData(MyApplication.context, Constants.USER_NAME));
        // The selected-device key is the constant prefix plus the current chat user name. Each
        // account therefore keeps its own selection, for example prefix + "alice".
        String select_number = OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // A stored literal "null" counts as unset, the same as null or empty. In that case the
        // bound-device list is fetched.
        if (select_number == null || "null".equals(select_number) || ("").equals(select_number)) {
            // Sends the app user name and the fixed value "ext". The reply is handled
            // asynchronously after MainActivity has already been started below.
            HttpUtil.getInstance().postString(
                    Url.get_dev_list,
                    new String[]{
                            "user", "ext"},
                    new String[]{
                            OperateData.getStringData(this, Constants.USER_NAME),
                            "ext"},
                    new HttpUtil.CallBackPostString() {
                        private ArrayList<BindDevice> bindDevices;

                        @Override
                        public void onSuccess(JSONObject successString) {
                            try {
                                if (successString.getString("errorCode").equals("0")) {
                                    JSONArray message = successString.getJSONArray("message");
                                    LogUtil.e("获取到的设备列表是：" + message.toString());
                                    bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);
                                    // The first device in the server's list becomes the default
                                    // selection. Its id and nickname are saved under the per-user
                                    // keys built as above, so a later launch skips this request.
                                    if (bindDevices.size() > 0) {
                                        OperateData.saveStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), bindDevices.get(0).getDevid());
                                        OperateData.saveStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), bindDevices.get(0).getNickname());
                                    } else {
                                        LogUtil.e("暂无绑定设备");
                                    }
                                } else if (successString.getString("errorCode").equals("105")) {
                                } else {
                                    LogUtil.e("获取绑定设备" + successString.getString("errorInfo"));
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
                    }
            );

        }
        // Runs right after the request is sent, not inside its callback.
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void checkUpdate() {


        // Without a network there is no update request. The user gets a toast and is routed as
        // usual.
        boolean networkAvailable = NetworkHelper.isNetworkAvailable(this);

        if (networkAvailable) {
            HttpUtil.getInstance().postHelpString(
                    Url.checkUpdateUrl,
                    new HttpUtil.CallBackPostString() {
                        @Override
                        public void onSuccess(JSONObject successString) {
                            try {

                                if (successString.getString("errorCode").equals("0")) {

                                    // The reply's message object has to carry versionName. The
                                    // update branch also reads updateUrl and updateContent, and a
                                    // missing key throws JSONException, which is caught below.
                                    JSONObject message = successString.getJSONObject("message");
                                    String versionName = message.getString("versionName");
                                    // Can throw if the package is not found. The generic catch
                                    // below then routes the user as if there were no update.
                                    String nativeVersionName = getVersionNameFromNative();//获取当前app版本名称
                                    LogUtil.e("现在版本的：" + nativeVersionName + "之前的版本");

                                    // Only string equality is checked, so any non-empty name that
                                    // differs from the installed one shows the update dialog; an
                                    // empty name goes on as if up to date.
                                    if (TextUtils.isEmpty(versionName) || versionName.equals(nativeVersionName)) {
                                        select();

                                    } else {
                                        showDialogsHintUpdate(message.getString("updateUrl"), message.getString("updateContent"));

                                    }
                                } else {
                                    // An error code skips the update prompt as well.
                                    select();
                                }
                            } catch (JSONException e) {
                                // JSONException is caught before the general Exception because it
                                // is a subclass. Both paths still continue into select().
                                select();
                                e.printStackTrace();
                            } catch (Exception e) {
                                select();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(JSONObject failString) {
                            // A failed request does not block launch. It takes the same delayed
                            // route as "no update".
                            select();

                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {

                        }
                    }
            );
        } else {
            ToastUtil.showToast("网络状态异常，部分功能可能无法使用，请检查您的网络");
            select();
        }

    }

    private void select() {
        // The two-second delay lets the logo show briefly before leaving. The posted runnable
        // starts the next screen and finishes this one.
        if (userstate == 0) {
            handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    enterLoging();
                                }
                            }, 2000
            );

        } else if (userstate == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterMain();
                }
            }, 2000);
        }

    }

    /**
     * Three ways out of this dialog: the update button starts the download, the "not now" button
     * routes right away without select()'s two-second delay, and cancelling by back or outside tap
     * goes through select().
     */
    private void showDialogsHintUpdate(final String downLoadUrl, String content) {
        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有新版本了,需要更新吗?");
        builder.setMessage(content);
        builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //去下载
                downLoadApk(downLoadUrl);
            }
        });

        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //用户选择了暂不更新的时候，需要消除仍在显示的对话框
                dialogInterface.dismiss();
                // Same branching on the login flag as select(), but without the delay, since the
                // user has already waited at the dialog.
                if (userstate == 0) {
                    enterLoging();
                } else if (userstate == 1) {
                    enterMain();
                }
            }
        });

        // Dismissing the dialog with back or a tap outside it goes on as not updating now.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                select();
            }
        });
        builder.create().show();
    }

    private void downLoadApk(String downLoadUrl) {
        // The progress dialog is configured here but shown only from the first progress callback.
        // A download that finishes without reporting progress never shows it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载新版本");
        pd.setButton("取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消网络请求
                HttpUtil.getInstance().canCel(SplashActivity.this);
            }
        });
        pd.setIndeterminate(false);

        HttpUtil.getInstance().getByteFromNet(
                this,
                downLoadUrl,
                new HttpUtil.CallBackDependByte() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancel() {
                        pd.dismiss();
                        LogUtil.e("取消下载");
                        // A cancelled download falls back to normal routing, so the user still
                        // leaves the splash screen.
                        select();
                    }

                    @Override
                    public void onSuccess(byte[] successResult) {
                        if (successResult != null) {
                            // Writes the bytes to StreamUtil.CACHEPATH + Constants.APK_NAME.
                            // installApk() and the signature check read that same path.
                            boolean isDownLoad = StreamUtil.getFiles(successResult, Constants.APK_NAME);
                            // Installation goes ahead only when the write succeeded and the file
                            // passes hasSameSignature(). Any other outcome shows a failure toast
                            // and continues as if there were no update.
                            if (isDownLoad && hasSameSignature(new File(StreamUtil.CACHEPATH + Constants.APK_NAME))) {
                                pd.dismiss();//隐藏对话框
                                installApk();//安装apk
                            } else {
                                pd.dismiss();//隐藏对话框
                                ToastUtil.showToast("获取新版本失败");
                                select();
                            }
                        } else {
                            pd.dismiss();//隐藏对话框
                            ToastUtil.showToast("获取新版本失败");
                            select();
                        }
                    }

                    @Override
                    public void onFail(byte[] failResult) {
                        ToastUtil.showToast("获取新版本失败");
                        pd.dismiss();//隐藏对话框
                        select();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Turns bytes into a whole percent for the 0–100 bar. For example, 512 of
                        // 2048 bytes gives 25.0, which is cast to 25.
                        double percent = bytesWritten * 1.0 / totalSize * 100;
                        int count = (int) percent;

                        // Set on every callback. setMax(100) keeps the scale in percent, and
                        // show() is called each time, so the first progress report is what makes
                        // the dialog appear.
                        pd.setMax(100);
                        pd.setProgress(count);

                        pd.show();
                    }
                }
        );
    }

    /**
     * Returns true only if the downloaded file parses as a package with the same package name as
     * this app and a non-empty signature set equal to the installed one. The comparison uses sets,
     * so order and repeated entries do not matter. An unreadable archive or a missing installed
     * package gives false.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file that cannot be parsed as a package, so
            // a truncated download is refused here.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the file as an APK through a VIEW intent with the package-archive MIME type, which the
     * system installer handles. This activity is not finished and stays behind the installer.
     */
    protected void installApk() {
        //根据apk路径进行跳转安装
        File file = new File(StreamUtil.CACHEPATH + Constants.APK_NAME);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Reads the installed version name, which checkUpdate() compares by exact string match with
     * the server's versionName. When the name is empty, "1" is returned, so a server value of "1"
     * then counts as up to date.
     */
    private String getVersionNameFromNative() throws Exception {


        //获取包管理器
        PackageManager packageManager = getPackageManager();
        ///获取包信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);


        String versionName;
        if (!TextUtils.isEmpty(packInfo.versionName)) {
            // The numeric version code is logged only. It plays no part in the comparison.
            LogUtil.e("当前版本号：" + packInfo.versionCode);
            LogUtil.e("当前版本名称：" + packInfo.versionName);

            versionName = packInfo.versionName;
        } else {
            versionName = "1";

        }

        return versionName;
    }
}
