/*
 * Rows of voice messages. A sent message is aligned right and a received one left, and each row
 * shows the rounded length in seconds and the message time as month-day hour:minute.
 */
package com.example.administrator.baikangxing.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.Recorder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 语音消息列表：发出的靠右，收到的靠左，显示时长和时间
 */
public class VoiceListAdapter extends ArrayAdapter<Recorder> {

    public VoiceListAdapter(Context context, List<Recorder> datas) {
        // The layout passed to the superclass is not used for rows, because getView inflates
        // item_voice itself.
        super(context, R.layout.item_voice, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_voice, null);
        }
        // The row root must be a LinearLayout for the gravity cast. The length is rounded to whole
        // seconds and shown with a trailing double quote, so 3.6 shows as 4".
        Recorder recorder = getItem(position);
        ((LinearLayout) convertView).setGravity((recorder.getType() == Recorder.Type.outVoice ? Gravity.RIGHT : Gravity.LEFT)
                | Gravity.CENTER_VERTICAL);
        ((TextView) convertView.findViewById(R.id.voice_tv_length)).setText(Math.round(recorder.getTime()) + "\"");
        ((TextView) convertView.findViewById(R.id.voice_tv_time)).setText(
                new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(recorder.getDate()));
        return convertView;
    }
}
