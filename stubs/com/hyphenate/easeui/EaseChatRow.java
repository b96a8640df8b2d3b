// Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served in the form the app calls): the view of one message in a chat.
package com.hyphenate.easeui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected final EMMessage message;
    protected final int position;
    protected final BaseAdapter adapter;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
    }
}
