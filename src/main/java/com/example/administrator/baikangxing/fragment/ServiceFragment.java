/*
 * Hosts the chat conversation list and routes a tapped conversation to a chat screen. initView
 * creates the list fragment and gives it a click listener that compares the conversation id with
 * the user's saved bound-device list. It then adds the list into conversation_frame through the
 * activity's fragment manager, so the list sits in the activity rather than being a child of this
 * fragment.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.ChatActivity;
import com.example.administrator.baikangxing.activity.ChatVoiceActivity;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.huan.EaseConversationListFragment;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceFragment extends BaseFragment {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_;
    }

    @Override
    public void initView() {

            EaseConversationListFragment conversationListFragment = new EaseConversationListFragment();
            //设置item点击事件
            conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
                // Kept across clicks, but read only after a match in the current click has set it.
                private String nickname;

                @Override
                public void onListItemClicked(EMConversation conversation) {
                    String data = OperateData.getStringData(getActivity(), Constants.DEV_LIST + DemoHelper.getInstance().getCurrentUsernName());
                 JSONArray jsonArray;
                    try {
                        // A stored literal "null" is treated as an empty device list, so every
                        // one-to-one conversation then opens the plain chat screen.
                        jsonArray = new JSONArray("null".equals(data) ? "[]" : data);
                        ArrayList<BindDevice> bindDevices = CommomUtil.parserJsonArrayToList(jsonArray, BindDevice.class);
                        int matchCount=0;
                        for (int i = 0; i < bindDevices.size(); i++) {
                            String devid = bindDevices.get(i).getDevid();

                             // Counts devices whose id equals the conversation id; when several
                             // match, the last match's nickname is used.
                             if (devid.equals(conversation.conversationId())){
                             matchCount++;
                                nickname = bindDevices.get(i).getNickname();
                            }
                        }
                        // Group conversations open the text chat with chatType 2 whatever the
                        // device match; a one-to-one chat with a bound device opens the voice chat
                        // screen with that device's nickname.
                        if (conversation.isGroup()){
                            startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("number",conversation.conversationId()).putExtra("chatType", 2));
                        } else {
                            if (matchCount==0){
                                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("number",conversation.conversationId()));
                            }else {
                                startActivity(new Intent(getActivity(), ChatVoiceActivity.class).putExtra("name",nickname).putExtra("number",conversation.conversationId()));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed device JSON ends the click here without opening any screen.
                        e.printStackTrace();
                    }

                }
            });
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.conversation_frame, conversationListFragment).commit();

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

}
