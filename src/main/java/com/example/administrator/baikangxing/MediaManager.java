/*
 * Plays one audio file at a time through a single static MediaPlayer that all callers share.
 * Starting a new sound resets and reuses that player, so whatever was playing stops. pause and
 * resume toggle the player through the isPause flag, and release frees it so the next playSound
 * builds a new one.
 */
package com.example.administrator.baikangxing;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音消息：只有一个播放器，新的播放替换正在播放的
 */
public class MediaManager {
    private static MediaPlayer mediaPlayer;
    private static boolean isPause;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset puts the player back into the idle state, which setDataSource requires before
            // a new file can be set.
            mediaPlayer.reset();
        }
        isPause = false;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so the calling thread waits until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        // The isPause check means only a player stopped by pause restarts, not one that finished
        // or never started.
        if (mediaPlayer != null && isPause) {
            mediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
