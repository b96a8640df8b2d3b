// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk; its native library and cloud don't run here):
// the device entry that hands out the call and setup managers once it has been started.
package com.yuntongxun.ecsdk;

import android.content.Context;

public class ECDevice {
    private static ECVoIPCallManager callManager;
    private static ECVoIPSetupManager setupManager;

    /** Starts the SDK on the application's context; the managers exist from then on. */
    public static void initial(Context context) {
        callManager = new ECVoIPCallManager();
        setupManager = new ECVoIPSetupManager(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return callManager != null;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }
}
