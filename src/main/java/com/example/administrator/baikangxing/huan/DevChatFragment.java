/*
 * Chat screen for a watch: it reuses the parent chat view, titles it with the watch name when one
 * is given, and shows a voice button that looks the watch up among the bound devices stored for
 * the current chat account and opens the voice screen with it.
 */
package com.example.administrator.baikangxing.huan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.VoiceActivity;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 和手表的语音对讲：参数chatType、userId（手表的devid）和name（手表名称）；聊天之外，“语音”打开这块手表的语音消息
 */
public class DevChatFragment extends ChatFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call must come first: it inflates and assigns view, which the rest of this
        // method uses.
        super.onCreateView(inflater, container, savedInstanceState);
        String name = getArguments().getString("name");
        // Without a name the title keeps the id set by the parent.
        if (name != null) {
            ((TextView) view.findViewById(R.id.chat_tv_title)).setText(name);
        }
        View voice = view.findViewById(R.id.chat_tv_voice);
        voice.setVisibility(View.VISIBLE);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindDevice device = findDevice();
                if (device == null) {
                    ToastUtil.showToast("未找到该设备");
                } else {
                    startActivity(new Intent(getActivity(), VoiceActivity.class).putExtra(Constants.CHAT_DEVID, device));
                }
            }
        });
        return view;
    }

    /** 已绑定设备中devid为userId的一块，没有时为null */
    private BindDevice findDevice() {
        // Device lists are stored per chat account, under DEV_LIST followed by the current user
        // name.
        String data = OperateData.getStringData(getActivity(), Constants.DEV_LIST + DemoHelper.getInstance().getCurrentUsernName());
        try {
            // A stored "null" is parsed as an empty array, so no device matches; otherwise the
            // first device whose devid equals the chat id is returned.
            for (BindDevice device : CommomUtil.parserJsonArrayToList(new JSONArray("null".equals(data) ? "[]" : data), BindDevice.class)) {
                if (device.getDevid().equals(toChatUsername)) {
                    return device;
                }
            }
        } catch (JSONException e) {
            // Unparsable data falls through to null, so the voice button shows the not-found
            // toast.
            e.printStackTrace();
        }
        return null;
    }
}
