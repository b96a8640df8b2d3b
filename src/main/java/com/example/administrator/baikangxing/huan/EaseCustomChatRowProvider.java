package com.example.administrator.baikangxing.huan;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseChatRow;

/**
 * A BaseAdapter's view types must stay below its type count, so every type returned here should be
 * within getCustomChatRowTypeCount.
 */
public interface EaseCustomChatRowProvider {
    /**
     *  获取自定义bubble的类型总数
     * @return
     */
    int getCustomChatRowTypeCount();

    /**
     *  获取自定义的消息type
     *
     * @param message
     * @return
     */
    int getCustomChatRowType(EMMessage message);

    /**
     *  获取自定义的bubble
     *
     * @param message
     * @param position
     * @param adapter
     * @return
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
