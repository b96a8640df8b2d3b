/*
 * Both getters call init first, so callers never start the SDK themselves; init starts it on the
 * application context only when it is not yet initialized, so later calls reuse the running SDK.
 */
package com.example.administrator.baikangxing.ronglian;

import com.example.administrator.baikangxing.MyApplication;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * 容联云通讯 SDK 入口：第一次用到时在应用的 context 上启动 SDK，并交出它的通话与通话设置管理器。
 */
public class SDKCoreHelper {

    private static void init() {
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(MyApplication.context);
        }
    }

    public static ECVoIPCallManager getVoIPCallManager() {
        init();
        return ECDevice.getECVoIPCallManager();
    }

    public static ECVoIPSetupManager getVoIPSetManager() {
        init();
        return ECDevice.getECVoIPSetupManager();
    }
}
