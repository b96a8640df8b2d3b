// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): the call setup. Mute and loud speaker act on the
// device's AudioManager; the video views and audio settings are kept for the call.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.EnumMap;
import java.util.Map;

public class ECVoIPSetupManager {
    public enum AudioType { AUDIO_EC }

    public enum AudioMode { EC_Conference }

    private final AudioManager audioManager;
    private final Map<AudioType, AudioMode> enabledAudio = new EnumMap<>(AudioType.class);
    private SurfaceView remoteView;
    private ECCaptureView localView;

    ECVoIPSetupManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The remote party's video shows in remote, this device's camera in local. */
    public void setVideoView(SurfaceView remote, ECCaptureView local) {
        remoteView = remote;
        localView = local;
    }

    public void setAudioConfigEnabled(AudioType type, boolean enabled, AudioMode mode) {
        if (enabled) {
            enabledAudio.put(type, mode);
        } else {
            enabledAudio.remove(type);
        }
    }

    public void setMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
    }

    public boolean getMuteStatus() {
        return audioManager.isMicrophoneMute();
    }

    public void enableLoudSpeaker(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
    }

    public boolean getLoudSpeakerStatus() {
        return audioManager.isSpeakerphoneOn();
    }
}
