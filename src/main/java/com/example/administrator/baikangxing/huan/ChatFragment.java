/*
 * Shows one chat conversation and sends typed text into it. onCreateView reads the chat type and
 * peer id from the arguments, builds the list on the shared messages list, wires back and send,
 * then calls refresh. Sending hands a text message to the chat SDK, clears the input and calls
 * refresh again, which reloads every message of the conversation from the SDK rather than
 * appending one. Subclasses reuse chatType, toChatUsername and the inflated view.
 */
package com.example.administrator.baikangxing.huan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.BasicAdapter;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;

/**
 * 聊天：参数chatType（单聊或群聊）和userId（对方或群的id）；显示会话的消息，发送输入的文字
 */
public class ChatFragment extends Fragment {
    protected int chatType;
    protected String toChatUsername;
    protected View view;
    private final ArrayList<EMMessage> messages = new ArrayList<EMMessage>();
    private BasicAdapter<EMMessage> adapter;
    private ListView listView;
    private EditText inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must not be null, so the fragment has to be created with an arguments
        // bundle; a missing chat type counts as single chat.
        chatType = getArguments().getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        ((TextView) view.findViewById(R.id.chat_tv_title)).setText(toChatUsername);
        listView = (ListView) view.findViewById(R.id.chat_lv);
        inputView = (EditText) view.findViewById(R.id.chat_et_content);
        // 群聊的发送人显示群里的昵称
        final String groupId = chatType == EaseConstant.CHATTYPE_GROUP ? toChatUsername : null;
        // Each row gets a new MessageHolder carrying groupId, which is null for single chat, so
        // holders show the raw sender id there.
        adapter = new BasicAdapter<EMMessage>(messages) {
            @Override
            protected BaseHolder<EMMessage> getHolder(int position) {
                return new MessageHolder(groupId);
            }
        };
        listView.setAdapter(adapter);
        view.findViewById(R.id.chat_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.chat_tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces sends nothing.
                sendTextMessage(inputView.getText().toString().trim());
            }
        });
        // refresh must run after adapter and listView are set, since it uses both.
        refresh();
        return view;
    }

    protected void sendTextMessage(String content) {
        // Empty content returns early, leaving the input unchanged and sending nothing.
        if (content.isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // Only group chats set the type here; other chats keep the type the message was created
        // with.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        inputView.setText("");
        // Reloading after sending brings the sent message into the list and scrolls to it.
        refresh();
    }

    /**
     * 重新显示会话的全部消息，停在最新一条
     */
    public void refresh() {
        EMConversation.EMConversationType type = chatType == EaseConstant.CHATTYPE_GROUP
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        // The conversation type must match chatType or a group would be looked up as a single
        // chat; the result can be null when no conversation exists, and then the list is left
        // empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, false);
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        // Selecting the last index keeps the newest message in view; with 20 messages it selects
        // row 19.
        listView.setSelection(messages.size() - 1);
    }

    /**
     * getHolderView must run before bindData, since bindData writes to the views it finds.
     */
    static class MessageHolder extends BaseHolder<EMMessage> {
        private final String groupId;
        private TextView fromView;
        private TextView textView;

        MessageHolder(String groupId) {
            this.groupId = groupId;
        }

        @Override
        protected View getHolderView() {
            View view = View.inflate(MyApplication.context, R.layout.item_chat_message, null);
            fromView = (TextView) view.findViewById(R.id.chat_tv_item_from);
            textView = (TextView) view.findViewById(R.id.chat_tv_item_text);
            return view;
        }

        @Override
        public void bindData(EMMessage message) {
            // In group chat the sender's group nickname is set by EaseGroupUtils; otherwise the
            // sender id is shown as is.
            if (groupId != null) {
                EaseGroupUtils.setUserNick(groupId, message.getFrom(), fromView);
            } else {
                fromView.setText(message.getFrom());
            }
            // Non-text messages show empty text.
            textView.setText(EaseConversationListFragment.textOf(message));
        }
    }
}
