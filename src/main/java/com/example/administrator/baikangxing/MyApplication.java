/*
 * Sets up process-wide state when the application starts: the static instance and, in the main
 * process only, the static context that other code reads as MyApplication.context. onCreate then
 * registers CrashHandler, initialises DemoHelper and Umeng analytics, and configures TinkerPatch
 * to fetch patches and dynamic configuration. The class also keeps a static list of activities
 * that destory finishes together, plus helpers that find the current process name by pid.
 */
package com.example.administrator.baikangxing;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends MultiDexApplication {
    private String TAG = "baikangxing";
    /**
     * The list is static and typed Object. Within this class only destory clears it, so added
     * activities stay referenced until then.
     */
    public static List<Object> activitys= new ArrayList<Object>();
    //主进程名
    private static final String PROCESS_NAME = "com.example.administrator.baikangxing";
    private static MyApplication instance;
    /**
     * This is set only in the main process, so in any other process it stays null for code that
     * reads MyApplication.context.
     */
    public static Context context;
    private ApplicationLike tinkerApplicationLike;
    public static String wei_app_id="YOUR_WECHAT_APP_ID";

    //-----------------------------------------------------------
//    Tinker相关代码
//----------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before isAppMainProcess runs, because that method passes
        // getInstance() to getProcessName as its Context.
        instance=this;
        // Everything after this block still runs in every process; only context is limited to the
        // main one.
        if (isAppMainProcess()) {
            context=this;
            LogUtil.e("Myapplication初始化了！！！！");
        }
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(getApplicationContext());
        DemoHelper.getInstance().init(this);
        MobclickAgent.setDebugMode(true);
        // 友盟统计相关
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "Umeng"));
        initTinkerPatch();
    }


    //加载补丁
    private  void  initTinkerPatch(){
       // useSample calls TinkerPatch.init before TinkerPatch.with() is used below.
       useSample();
        Log.d(TAG, "Current patch version is " + TinkerPatch.with().getPatchVersion());
        // Starts polling with the fetch intervals set in useSample.
        TinkerPatch.with().fetchPatchUpdateAndPollWithInterval();
    }


    private void useSample() {
        // 我们可以从这里获得Tinker加载过程的信息
        tinkerApplicationLike = TinkerPatchApplicationLike.getTinkerPatchApplicationLike();
        //初始化TinkerPatch SDK
        TinkerPatch.init(tinkerApplicationLike)
                .reflectPatchLibrary()
                //拉取补丁
                .fetchPatchUpdate(false)
                //设置间隔多少小时拉取一次补丁
                .setFetchPatchIntervalByHours(3)
                //拉取动态配置信息
                .fetchDynamicConfig(new ConfigRequestCallback() {
                    // The dynamic-config callbacks are empty, so any fetched values are not used
                    // here.
                    @Override
                    public void onSuccess(HashMap<String, String> hashMap) {
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }, false)
                //设置间隔多少小时拉取一次动态配置信息
                .setFetchDynamicConfigIntervalByHours(3)
                //设置渠道
                .setAppChannel("pgyer")
                //设置补丁条件
                .setPatchCondition("test", "1")
                //锁屏时重启应用使补丁生效
                .setPatchRestartOnSrceenOff(true)
                //锁屏时回退补丁
                .setPatchRollbackOnScreenOff(true);
    }

    public static MyApplication getInstance(){
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity){
        // contains compares with equals, so adding the same Activity twice keeps one entry.
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    /**
     * 销毁所有Activity
     */
    public static void destory(){
        // Each non-null entry is cast to Activity. addActivity only adds Activity objects, but the
        // list is public and holds Object.
        for(Object obj:activitys){
            if(obj!=null){
                ((Activity) obj).finish();
            }
         }
        // The finished screens are let go.
        activitys.clear();
    }


    //-----------------------------------------------------------
//    Application其他代码
//----------------------------------------------------------

    /**
     * @param context
     * @param pid
     * @return 返回进程的名字
     */
    @Nullable
    public static String getProcessName(Context context, int pid) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        // A null or empty process list gives null, and so does a pid that matches no entry.
        if (l == null || l.isEmpty()) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            // The loop stops at the first entry whose pid matches.
            if (info.pid == pid) {
                processName = info.processName;
                return processName;
            }
        }
        return processName;
    }


    /**
     * @return 获取该进程的进程名
     * 如果返回的进程名相等，则是主进程
     */
    public static boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            LogUtil.e("进程："+pid);
            String process = getProcessName(getInstance(), pid);
            // A null or empty name skips this comparison and falls through to the return true
            // below.
            if (!TextUtils.isEmpty(process)) {
                if (PROCESS_NAME.equalsIgnoreCase(process)) {
                    LogUtil.e("进程名称："+process);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the name cannot be found or the lookup throws, the process counts as the main one,
        // so context is still set in that case.
        return true;
    }

}
