/*
 * Records AMR audio from the microphone into a new file in the app's voice folder while held; a
 * non-null recorder means recording is under way, and the up and cancel branches test it.
 */
package com.example.administrator.baikangxing.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话：按下开始录音，松开结束并把时长（秒）和录音文件交给AudioRecordFinishListener，取消时丢弃
 */
public class AudioRecordButton extends Button {
    private AudioRecordFinishListener listener;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    public interface AudioRecordFinishListener {
        void onFinish(float second, String filePath);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                if (stopRecord() && listener != null) {
                    // Duration in seconds from startTime, e.g. 2350 ms gives 2.35.
                    listener.onFinish((SystemClock.elapsedRealtime() - startTime) / 1000f, filePath);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (stopRecord()) {
                    new File(filePath).delete();
                }
                break;
            default:
                break;
        }
        // Returning true keeps the move, up and cancel events of the gesture coming here.
        return true;
    }

    private void startRecord() {
        File dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        // A random UUID name, so each recording gets its own file.
        filePath = new File(dir, UUID.randomUUID() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            // MediaRecorder needs source, format, encoder and output set in this order before
            // prepare and start.
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            setText("松开 结束");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is released and nulled, so the coming up or cancel finds
            // nothing to stop and reports nothing.
            recorder.release();
            recorder = null;
        }
    }

    /** 结束录音，没有在录音时返回false */
    private boolean stopRecord() {
        if (recorder == null) {
            return false;
        }
        try {
            // stop throws when no valid audio was captured, as after a very short press; release
            // still runs and true is still returned.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        setText("按住 说话");
        return true;
    }
}
