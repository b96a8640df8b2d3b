/*
 * Robolectric tests of the messaging screens. They cover text chats with a user and a group, the
 * conversations tab's order and what its taps open, and voice intercom with a watch: recording,
 * sending, keeping, playing and deleting clips. They also check that a recreated chat or intercom
 * shows one chat view, and they search for and invite friends. Accounts are registered and logged
 * in through AppTestSupport, and screens opened by taps are caught with nextStarted. Lists are
 * checked by building rows with getView, and results are checked against database rows and the
 * server's log file.
 */
package com.example.administrator.baikangxing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.ChatActivity;
import com.example.administrator.baikangxing.activity.ChatVoiceActivity;
import com.example.administrator.baikangxing.activity.FriendMsgActivity;
import com.example.administrator.baikangxing.activity.MainActivity;
import com.example.administrator.baikangxing.activity.VoiceActivity;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.AddFriendActivity;
import com.yztc.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static com.example.administrator.baikangxing.AppTestSupport.login;
import static com.example.administrator.baikangxing.AppTestSupport.newPhone;
import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.register;
import static com.example.administrator.baikangxing.AppTestSupport.type;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static com.example.administrator.baikangxing.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM jobs: conversations tab, chat, voice intercom and voice messages with a watch, friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Used as the id of a group chat, opened with chatType 2.
     */
    private static final String GROUP = "860000000000001";
    /**
     * Used as a watch's device id: the tab opens the intercom for it, and the voice screen's
     * BindDevice carries it as devid.
     */
    private static final String WATCH = "860000000000002";

    /**
     * Same preparation as AccountTest: server started or settled, database helper opened again on
     * this test's application.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The next screen the app starts, after those started before this call. */
    private static Intent nextStarted(Runnable action) {
        // getNextStartedActivity removes the intent it returns, so this drains every screen
        // started earlier. The intent caught after the action is then one the action started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // The loop body is empty; the work is done by the call in the condition.
            continue;
        }
        action.run();
        // Null when the action started no screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void send(Activity chat, String text) {
        type(chat, R.id.chat_et_content, text);
        chat.findViewById(R.id.chat_tv_send).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A new main screen each time, switched to the service tab, so the tab lists conversations as
     * stored at this moment.
     */
    private static ListView conversationTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tv_service).performClick();
        // Runs work the tab switch posted before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.conversation_lv);
    }

    private static int rowOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with getView instead of reading laid-out children, and the name
            // must match exactly.
            if (text(list.getAdapter().getView(i, null, list), R.id.conversation_tv_name).equals(id)) {
                return i;
            }
        }
        // A missing conversation fails the test instead of returning an index.
        throw new AssertionError("no conversation " + id);
    }

    private static Intent tap(final ListView list, final int row) {
        // Passes no row view, with the row index as both position and id.
        return nextStarted(() -> list.performItemClick(null, row, row));
    }

    @Test
    public void chatSendsTextsToAUserAndAGroupAndTheTabListsThemNewestFirst() throws Exception {
        // A second account B is registered and logged in, only to learn the user name the app
        // saves for it.
        String phone = newPhone();
        register(phone, "secret1");
        login(phone, "secret1");
        String b = OperateData.getStringData(null, Constants.USER_NAME);
        // Logging in as the known account makes it the sender of all texts below.
        login("13800000000", "123456");
        ChatActivity user = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("number", b)).setup().get();
        send(user, "在吗");
        send(user, "你好");
        ListView messages = (ListView) user.findViewById(R.id.chat_lv);
        // Both texts are in the list, and the later one sits at index 1, so the list runs oldest
        // first.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("你好", text(messages.getAdapter().getView(1, null, messages), R.id.chat_tv_item_text));
        // Sending clears the input field.
        assertEquals("", text(user.getWindow().getDecorView(), R.id.chat_et_content));
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("number", GROUP).putExtra("chatType", 2)).setup().get();
        send(group, "大家好");

        ListView tab = conversationTab();
        View first = tab.getAdapter().getView(0, null, tab);
        // The group text was sent last, so the group's conversation comes first in the tab.
        assertEquals(GROUP, text(first, R.id.conversation_tv_name));
        assertEquals("大家好", text(first, R.id.conversation_tv_message));
        assertEquals("你好", text(tab.getAdapter().getView(rowOf(tab, b), null, tab), R.id.conversation_tv_message));
        Intent opened = tap(tab, 0);
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // The default passed is 1, so 2 proves the tap set the group chat type.
        assertEquals(2, opened.getIntExtra("chatType", 1));
        opened = tap(tab, rowOf(tab, b));
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // A one-to-one conversation's intent carries no chat type at all.
        assertFalse(opened.hasExtra("chatType"));
        // The chat shows what was sent before.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        assertEquals(2, ((ListView) again.findViewById(R.id.chat_lv)).getAdapter().getCount());

        // B finds both texts in the conversation with A.
        login(phone, "secret1");
        tab = conversationTab();
        // From B's side, the known account's conversation is named u10001 and shows the last text.
        assertEquals("你好", text(tab.getAdapter().getView(rowOf(tab, "u10001"), null, tab), R.id.conversation_tv_message));
        ListView received = (ListView) Robolectric.buildActivity(ChatActivity.class, tap(tab, rowOf(tab, "u10001"))).setup().get().findViewById(R.id.chat_lv);
        assertEquals(2, received.getAdapter().getCount());
        // The first text sent is at index 0 of what B received.
        assertEquals("在吗", text(received.getAdapter().getView(0, null, received), R.id.chat_tv_item_text));
    }

    @Test
    public void aBoundWatchInTheTabOpensTheVoiceIntercomWhoseVoiceMessagesAreKeptSentAndDeleted() throws Exception {
        login("13800000000", "123456");
        // The intercom screen takes the name shown as its title and the watch's number.
        ChatVoiceActivity intercom = Robolectric.buildActivity(ChatVoiceActivity.class,
                new Intent().putExtra("name", "奶奶").putExtra("number", WATCH)).setup().get();
        send(intercom, "吃饭了吗");
        // Waits until the device list stored under DEV_LIST plus the current user name has been
        // saved, before the tab is built.
        waitFor(() -> !"null".equals(OperateData.getStringData(null, Constants.DEV_LIST + OperateData.getStringData(null, Constants.USER_NAME))));
        ListView tab = conversationTab();
        Intent opened = tap(tab, rowOf(tab, WATCH));
        assertEquals(ChatVoiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("奶奶", opened.getStringExtra("name"));

        final ChatVoiceActivity watch = Robolectric.buildActivity(ChatVoiceActivity.class, opened).setup().get();
        assertEquals("奶奶", text(watch.getWindow().getDecorView(), R.id.chat_tv_title));
        // The voice button starts VoiceActivity with the watch as a BindDevice extra.
        Intent voice = nextStarted(() -> watch.findViewById(R.id.chat_tv_voice).performClick());
        assertEquals(WATCH, ((BindDevice) voice.getSerializableExtra(Constants.CHAT_DEVID)).getDevid());
        VoiceActivity voiceActivity = Robolectric.buildActivity(VoiceActivity.class, voice).setup().get();
        View record = voiceActivity.findViewById(R.id.btnRecord);
        // A down, 3000 ms of looper time, then an up at the new time make a 3 s recording, which
        // the length check below expects within 0.01.
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        passTime(3000);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        String me = OperateData.getStringData(null, Constants.USER_NAME);
        MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        // Clips are stored with the watch's name, not its number, as to_user.
        List<Map<String, String>> rows = db.selectList("select * from voice_chat where from_user = ? and to_user = ?", new String[]{me, "奶奶"});
        assertEquals("outVoice", rows.get(rows.size() - 1).get("type"));
        assertEquals(3.0f, Float.parseFloat(rows.get(rows.size() - 1).get("audioLength")), 0.01f);
        // The server's log must show the clip sent to the watch as a SetVoiceMessage command.
        assertTrue(Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8).stream()
                .anyMatch(line -> line.contains("command SetVoiceMessage to " + WATCH)));
        ListView list = (ListView) voiceActivity.findViewById(R.id.voiceList);
        assertEquals(rows.size(), list.getAdapter().getCount());
        // A second voice screen built from the same intent shows the same count, so the list is
        // read back from storage, not kept in memory.
        ListView kept = (ListView) Robolectric.buildActivity(VoiceActivity.class, voice).setup().get().findViewById(R.id.voiceList);
        assertEquals(rows.size(), kept.getAdapter().getCount());

        // A tap plays the clip, its icon animating until the clip ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows.get(rows.size() - 1).get("filepath")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View row = list.getAdapter().getView(rows.size() - 1, null, list);
        list.performItemClick(row, rows.size() - 1, 0);
        View icon = row.findViewById(R.id.voiceAnim);
        assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
        // 3500 ms is past the 3000 ms clip, so playback has ended and the icon's background is no
        // longer the animation.
        passTime(3500);
        assertFalse(icon.getBackground() instanceof AnimationDrawable);

        // The menu button asks for confirmation; the positive button deletes the stored clips.
        voiceActivity.base_ib_menu.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // The delete removes the rows of this sender and watch name, not just the list entries.
        assertEquals(0, db.selectList("select * from voice_chat where from_user = ? and to_user = ?", new String[]{me, "奶奶"}).size());
    }

    @Test
    public void withNoSavedDeviceListATapStillOpensTheChat() throws Exception {
        login("13800000000", "123456");
        ChatActivity user = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("number", "u20002")).setup().get();
        send(user, "在吗");
        // Clears the preferences file named after the device-list key and the user, with commit so
        // it is empty before the tab is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.DEV_LIST + OperateData.getStringData(null, Constants.USER_NAME), 0)
                .edit().clear().commit();
        ListView tab = conversationTab();
        assertEquals(ChatActivity.class.getName(), tap(tab, rowOf(tab, "u20002")).getComponent().getClassName());
    }

    @Test
    public void aTurnedChatOrIntercomShowsOneChatView() throws Exception {
        login("13800000000", "123456");
        // recreate tears the screen down and builds it again, as a configuration change would. The
        // frame must then hold one child, not one per creation.
        ViewGroup chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("number", "u20002"))
                .setup().recreate().get().findViewById(R.id.chat_frame);
        assertEquals(1, chat.getChildCount());
        ViewGroup intercom = Robolectric.buildActivity(ChatVoiceActivity.class, new Intent().putExtra("name", "奶奶").putExtra("number", WATCH))
                .setup().recreate().get().findViewById(R.id.chat_voice_frame);
        assertEquals(1, intercom.getChildCount());
    }

    private static AddFriendActivity search(String user) throws Exception {
        // The search is only started here; callers wait for its answer themselves.
        final AddFriendActivity add = Robolectric.setupActivity(AddFriendActivity.class);
        type(add, R.id.add_et_username, user);
        add.findViewById(R.id.add_friend_tv_find).performClick();
        return add;
    }

    @Test
    public void aFoundUserReceivesTheInvitationInTheFriendMessages() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        login(phone, "secret1");
        // The new account's user name is what the invited side must see as the sender.
        String me = OperateData.getStringData(null, Constants.USER_NAME);

        AddFriendActivity add = search("u10001");
        // The result block turns visible only once the lookup has answered.
        waitFor(() -> add.findViewById(R.id.add_ll_content).getVisibility() == View.VISIBLE);
        assertEquals("小明", text(add.getWindow().getDecorView(), R.id.add_friend_usernmae_copy));
        add.findViewById(R.id.add_bt_sure).performClick();
        waitForToast("发送请求成功，等待对方验证");

        // The invited known account logs in to read its friend messages.
        login("13800000000", "123456");
        ListView invitations = (ListView) Robolectric.setupActivity(FriendMsgActivity.class).findViewById(R.id.friend_msg_lv);
        assertEquals(1, invitations.getAdapter().getCount());
        View row = invitations.getAdapter().getView(0, null, invitations);
        assertEquals(me, text(row, R.id.friend_msg_tv_item_username));
        // The reason shown is the text the add screen sent, which the test never typed.
        assertEquals("交个朋友呗", text(row, R.id.friend_msg_tv_item_reason));
    }

    @Test
    public void anUnknownUserIsNotFound() throws Exception {
        AddFriendActivity add = search("u99999");
        waitFor(() -> "未找到该用户".equals(ShadowToast.getTextOfLatestToast()));
        // For an unknown user, the result block stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.add_ll_content).getVisibility());
    }

    @Test
    public void aScannedCodeIsLookedUp() throws Exception {
        final AddFriendActivity add = Robolectric.setupActivity(AddFriendActivity.class);
        Intent scan = nextStarted(() -> add.findViewById(R.id.add_friend_tv_qr).performClick());
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The capture screen's result carries the scanned text under codedContent, and it is
        // looked up as a typed name would be.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "u10001"));
        waitFor(() -> add.findViewById(R.id.add_ll_content).getVisibility() == View.VISIBLE);
        assertEquals("小明", text(add.getWindow().getDecorView(), R.id.add_friend_usernmae_copy));
    }

    @Test
    public void theSimplerAddFriendScreenInvitesTheTypedName() throws Exception {
        login("13800000000", "123456");
        com.hyphenate.easeui.ui.AddFriendActivity add = Robolectric.setupActivity(com.hyphenate.easeui.ui.AddFriendActivity.class);
        type(add, R.id.add_et_username, "u10002");
        add.findViewById(R.id.add_friend_tv_find).performClick();
        // The result shows right after the click with no wait, echoing the typed name, so this
        // screen does no lookup before inviting.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_ll_content).getVisibility());
        assertEquals("u10002", text(add.getWindow().getDecorView(), R.id.add_friend_usernmae_copy));
        add.findViewById(R.id.add_bt_sure).performClick();
        waitForToast("发送请求成功，等待对方验证");
    }
}
