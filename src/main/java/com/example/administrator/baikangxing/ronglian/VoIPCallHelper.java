/*
 * Static front for calls: every call-manager action goes through getCallManager, which registers
 * the single instance as the SDK's call listener before the action, so state events reach
 * onCallEvents. onCallEvents resets mute and speaker on failure and forwards call states to the
 * one static listener, which a screen sets and replaces. Mute and speaker toggles read the current
 * SDK state and write the opposite.
 */
package com.example.administrator.baikangxing.ronglian;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * 音视频通话：拨打、接听、拒接、挂断，静音与免提，并把 SDK 的通话事件转给正在监听的界面。
 */
public class VoIPCallHelper implements ECVoIPCallManager.OnVoIPListener {
    /** 拒接时告诉对方的原因：对方拒接 */
    private static final int REASON_REFUSE = 175603;
    private static final VoIPCallHelper instance = new VoIPCallHelper();
    /**
     * Only one listener at a time; setting another replaces it, and null drops events.
     */
    private static OnCallEventNotifyListener mListener;
    /** 视频通话界面正在处理一个通话 */
    public static boolean mHandlerVideoCall = false;

    /** 通话事件，参数为通话 id */
    public interface OnCallEventNotifyListener {
        void onCallProceeding(String callId);

        void onMakeCallback(ECError error, String callId, String callee);

        void onCallAlerting(String callId);

        void onCallAnswered(String callId);

        void onMakeCallFailed(String callId, int reason);

        void onCallReleased(String callId);

        void onVideoRatioChanged(VideoRatio videoRatio);
    }

    public static void setOnCallEventNotifyListener(OnCallEventNotifyListener listener) {
        mListener = listener;
    }

    private static ECVoIPCallManager getCallManager() {
        ECVoIPCallManager manager = SDKCoreHelper.getVoIPCallManager();
        // Registering on every call keeps this instance as listener even if another one was set on
        // the manager.
        manager.setOnVoIPCallListener(instance);
        return manager;
    }

    /** 拨打，返回通话 id；视频通话用免提 */
    public static String makeCall(ECVoIPCallManager.CallType callType, String callee) {
        // For video, the flag and loudspeaker are set before dialing; voice calls leave the
        // speaker as it is.
        if (callType == ECVoIPCallManager.CallType.VIDEO) {
            mHandlerVideoCall = true;
            SDKCoreHelper.getVoIPSetManager().enableLoudSpeaker(true);
        }
        return getCallManager().makeCall(callType, callee);
    }

    public static void acceptCall(String callId) {
        getCallManager().acceptCall(callId);
    }

    public static void rejectCall(String callId) {
        getCallManager().rejectCall(callId, REASON_REFUSE);
    }

    public static void releaseCall(String callId) {
        getCallManager().releaseCall(callId);
    }

    /** 切换静音 */
    public static void setMute() {
        // Toggle: if the SDK reports muted, this unmutes, and the reverse.
        SDKCoreHelper.getVoIPSetManager().setMute(!getMute());
    }

    public static boolean getMute() {
        return SDKCoreHelper.getVoIPSetManager().getMuteStatus();
    }

    /** 切换免提 */
    public static void setHandFree() {
        SDKCoreHelper.getVoIPSetManager().enableLoudSpeaker(!getHandFree());
    }

    public static boolean getHandFree() {
        return SDKCoreHelper.getVoIPSetManager().getLoudSpeakerStatus();
    }

    /** 通话结束后取消静音和免提 */
    public static void releaseMuteAndHandFree() {
        ECVoIPSetupManager setupManager = SDKCoreHelper.getVoIPSetManager();
        // Both are switched off outright rather than toggled, so calling this twice is harmless.
        setupManager.setMute(false);
        setupManager.enableLoudSpeaker(false);
    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
        // This cleanup runs before the listener check, so it happens even when no screen is
        // listening.
        if (call.callState == ECVoIPCallManager.ECCallState.ECCALL_FAILED) {
            // 呼叫失败没有释放事件，这里就取消静音和免提
            releaseMuteAndHandFree();
        }
        if (mListener == null) {
            return;
        }
        // States other than these five are not forwarded.
        switch (call.callState) {
            case ECCALL_PROCEEDING:
                mListener.onCallProceeding(call.callId);
                break;
            case ECCALL_ALERTING:
                mListener.onCallAlerting(call.callId);
                break;
            case ECCALL_ANSWERED:
                mListener.onCallAnswered(call.callId);
                break;
            case ECCALL_FAILED:
                // Failure also passes the SDK's reason code.
                mListener.onMakeCallFailed(call.callId, call.reason);
                break;
            case ECCALL_RELEASED:
                mListener.onCallReleased(call.callId);
                break;
        }
    }
}
