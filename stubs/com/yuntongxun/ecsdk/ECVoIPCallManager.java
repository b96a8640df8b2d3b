// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): places calls and reports their progress to the
// listener on the main thread, calls kept in memory. A call to no number fails as not found (175404); any other
// callee rings and then answers, as a watch picks up a video call. Releasing or rejecting ends the call.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ECVoIPCallManager {
    static final long CONNECT_MS = 500;
    static final long RING_MS = 3000;
    static final int REASON_NOT_FOUND = 175404;

    public enum CallType { VOICE, VIDEO }

    public enum ECCallState { ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED }

    /** A call and the state it has reached; reason tells why it failed. */
    public static class VoIPCall {
        public String callId;
        public ECCallState callState;
        public int reason;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall call);
    }

    private final Map<String, VoIPCall> calls = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVoIPListener listener;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /** Places the call and returns its id; its progress reaches the listener. */
    public String makeCall(CallType type, String callee) {
        final VoIPCall call = new VoIPCall();
        call.callId = UUID.randomUUID().toString();
        calls.put(call.callId, call);
        report(call, ECCallState.ECCALL_PROCEEDING, 0);
        if (TextUtils.isEmpty(callee)) {
            later(call, CONNECT_MS, ECCallState.ECCALL_FAILED, REASON_NOT_FOUND);
        } else {
            later(call, CONNECT_MS, ECCallState.ECCALL_ALERTING, 0);
            later(call, CONNECT_MS + RING_MS, ECCallState.ECCALL_ANSWERED, 0);
        }
        return call.callId;
    }

    public void acceptCall(String callId) {
        VoIPCall call = calls.get(callId);
        if (call != null && call.callState == ECCallState.ECCALL_ALERTING) {
            report(call, ECCallState.ECCALL_ANSWERED, 0);
        }
    }

    public void rejectCall(String callId, int reason) {
        end(callId, reason);
    }

    public void releaseCall(String callId) {
        end(callId, 0);
    }

    private void end(String callId, int reason) {
        VoIPCall call = calls.get(callId);
        if (call != null) {
            report(call, ECCallState.ECCALL_RELEASED, reason);
        }
    }

    /** Moves a call to the state after the delay, unless it has ended or answered by then. */
    private void later(final VoIPCall call, long delayMillis, final ECCallState state, final int reason) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calls.get(call.callId) == call && call.callState.ordinal() < state.ordinal()) {
                    report(call, state, reason);
                }
            }
        }, delayMillis);
    }

    /** Sets the state now and hands the call, as it stands, to the listener on the main thread. */
    private void report(VoIPCall call, ECCallState state, int reason) {
        call.callState = state;
        call.reason = reason;
        if (state == ECCallState.ECCALL_FAILED || state == ECCallState.ECCALL_RELEASED) {
            calls.remove(call.callId);
        }
        final VoIPCall event = new VoIPCall();
        event.callId = call.callId;
        event.callState = state;
        event.reason = reason;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(event);
                }
            }
        });
    }
}
