/*
 * An immutable voice message: its length in seconds as a float, the audio file path, its date, and
 * whether it was sent or received.
 */
package com.example.administrator.baikangxing.bean;

import java.util.Date;

/**
 * 一条语音消息：时长（秒）、文件、时间，发出的或收到的
 */
public class Recorder {
    /**
     * outVoice is a sent message and comeVoice a received one. VoiceListAdapter aligns outVoice
     * rows right and all others left.
     */
    public enum Type {outVoice, comeVoice}

    private float time;
    private String filePath;
    private Date date;
    private Type type;

    public Recorder(float time, String filePath, Date date, Type type) {
        this.time = time;
        this.filePath = filePath;
        this.date = date;
        this.type = type;
    }

    public float getTime() {
        return time;
    }

    public String getFilePath() {
        return filePath;
    }

    public Date getDate() {
        return date;
    }

    public Type getType() {
        return type;
    }
}
