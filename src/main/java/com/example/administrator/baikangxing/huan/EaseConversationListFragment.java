/*
 * Lists the chat SDK's conversations that have at least one message, newest first, and passes a
 * tapped conversation to an optional listener. The list is filled in refresh, which runs on every
 * onResume, so returning from a chat shows its latest message. Rows show the conversation id, the
 * last message's text and its time. textOf is shared with ChatFragment to turn any message into
 * display text.
 */
package com.example.administrator.baikangxing.huan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.BasicAdapter;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表：当前聊天帐号有消息的会话，最新的在前；点击一项交给设置的监听
 */
public class EaseConversationListFragment extends Fragment {
    /**
     * Same list the adapter was built on; refresh clears and refills it.
     */
    private final ArrayList<EMConversation> conversations = new ArrayList<EMConversation>();
    private BasicAdapter<EMConversation> adapter;
    /**
     * May stay null; then taps do nothing.
     */
    private EaseConversationListItemClickListener listItemClickListener;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so it is both the list and the returned view.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_conversation_list, container, false);
        adapter = new BasicAdapter<EMConversation>(conversations) {
            @Override
            protected BaseHolder<EMConversation> getHolder(int position) {
                return new ConversationHolder();
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    // position indexes conversations directly, which holds while the list has no
                    // header views.
                    listItemClickListener.onListItemClicked(conversations.get(position));
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so adapter already exists when refresh uses it.
        refresh();
    }

    /**
     * 重新读取会话，按最后一条消息的时间从新到旧排列
     */
    public void refresh() {
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are skipped, because the sort and the row
            // binding both read its time.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Arguments are swapped for newest first: with a at 100 and b at 200, the result
                // is positive and b comes first.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /** 消息的文字，不是文字消息时为空 */
    static String textOf(EMMessage message) {
        // Image, voice and other non-text bodies give an empty string, so such a last message
        // shows blank.
        return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
    }

    static class ConversationHolder extends BaseHolder<EMConversation> {
        private TextView nameView;
        private TextView messageView;
        private TextView timeView;

        @Override
        protected View getHolderView() {
            View view = View.inflate(MyApplication.context, R.layout.item_conversation, null);
            nameView = (TextView) view.findViewById(R.id.conversation_tv_name);
            messageView = (TextView) view.findViewById(R.id.conversation_tv_message);
            timeView = (TextView) view.findViewById(R.id.conversation_tv_time);
            return view;
        }

        @Override
        public void bindData(EMConversation conversation) {
            EMMessage last = conversation.getLastMessage();
            // The raw conversation id is shown, not a nickname.
            nameView.setText(conversation.conversationId());
            messageView.setText(textOf(last));
            // The time uses the device's default time zone; a message sent on 5 March at 14:05
            // shows 03-05 14:05.
            timeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
        }
    }
}
