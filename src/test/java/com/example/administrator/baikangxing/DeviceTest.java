/*
 * Robolectric tests drive the app's watch screens against a local server that AppTestSupport
 * starts before each test, covering binding, the details and settings screens, guardian handover,
 * phone books and geofences. guardian() and member() bind two accounts to WATCH the first time
 * they are needed and keep them in static fields, so later calls reuse them; member() calls
 * guardian() first, so the guardian always binds before the member. Each step is checked through
 * the toasts the screens show, rows in the app's SQLite tables, and exact lines the server writes
 * to target/bkserver.log. Tests that move the guardian role or unbind a watch end by restoring the
 * bindings, so that each cached account still has WATCH as its only watch.
 */
package com.example.administrator.baikangxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.AddDevActivity;
import com.example.administrator.baikangxing.activity.AddDevInfoActivity;
import com.example.administrator.baikangxing.activity.AddDevnNumberActivity;
import com.example.administrator.baikangxing.activity.AddPhoneActivity;
import com.example.administrator.baikangxing.activity.AddressActivity;
import com.example.administrator.baikangxing.activity.ChangeGuardianActivity;
import com.example.administrator.baikangxing.activity.HeartDialogActivity;
import com.example.administrator.baikangxing.activity.InComingActivity;
import com.example.administrator.baikangxing.activity.MessageActivity;
import com.example.administrator.baikangxing.activity.PhoneBookActivity;
import com.example.administrator.baikangxing.activity.PressureDialogActivity;
import com.example.administrator.baikangxing.activity.RailActivity;
import com.example.administrator.baikangxing.activity.RailListActivity;
import com.example.administrator.baikangxing.activity.RailListMapActivity;
import com.example.administrator.baikangxing.activity.SureRailActivity;
import com.example.administrator.baikangxing.activity.VideoActivity;
import com.example.administrator.baikangxing.activity.ChatVoiceActivity;
import com.example.administrator.baikangxing.activity.WatchActivity;
import com.amap.api.maps.MapView;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.yztc.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static com.example.administrator.baikangxing.AppTestSupport.finishRequests;
import static com.example.administrator.baikangxing.AppTestSupport.login;
import static com.example.administrator.baikangxing.AppTestSupport.newPhone;
import static com.example.administrator.baikangxing.AppTestSupport.register;
import static com.example.administrator.baikangxing.AppTestSupport.type;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static com.example.administrator.baikangxing.AppTestSupport.waitForStart;
import static com.example.administrator.baikangxing.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch jobs: binding, the thresholds and other settings, change of guardian, phone book and geofences. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /** The watch of the stand-in's data that no account has bound. */
    private static final String WATCH = "860000000000003";
    /** The account that binds WATCH first (its guardian), and one that binds it after. */
    private static String guardian, member;

    /** How long the stand-in's log was when the test began. */
    private int logAtStart;

    /**
     * Runs before every test, so each test gets a running server and a log baseline of its own.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // The line count here is the index where this test's log lines start; serverLogged reads
        // only from it onward, so lines left by earlier tests cannot satisfy a check.
        logAtStart = Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8).size();
        // Closes the helper's database and asks for the instance again, so the test's queries go
        // through a handle obtained after this test's application was set up.
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Registers a new phone and logs in with it; gives the phone. */
    private static String newAccount() throws Exception {
        // Every account made here uses the password "secret1", and loginWithWatch logs in with
        // that same password, so it only works for accounts made by this method.
        String phone = newPhone();
        register(phone, "secret1");
        login(phone, "secret1");
        return phone;
    }

    /** The watch selected for the user logged in. */
    private static String selected() {
        // The selection is stored per user: the key is NEW_SELECT_DEVICE_NUM followed by the
        // logged-in user name, so the same key saved under another login is never read here.
        return OperateData.getStringData(null, Constants.NEW_SELECT_DEVICE_NUM + OperateData.getStringData(null, Constants.USER_NAME));
    }

    /** Logs in with an account whose only watch is WATCH, and waits for the login to select it and keep its details. */
    private static void loginWithWatch(String phone) throws Exception {
        login(phone, "secret1");
        final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        // Polls until the login has both selected WATCH and saved exactly one local watch_list row
        // for it; either alone is not enough, because later steps read the selection and that row.
        waitFor(() -> WATCH.equals(selected()) && db.selectList("select * from watch_list where devid = ?", new String[]{WATCH}).size() == 1);
    }

    /** The first view of the type under the view. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested before its children, and children
        // are tried in index order, so the first match found in that order is returned.
        if (type.isInstance(view)) return type.cast(view);
        // A leaf that is not a ViewGroup fails the loop condition at once, so a non-matching leaf
        // returns null without looking further.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the button of the confirm dialog on the screen. */
    private static void confirm() {
        // Needs a dialog to be showing; the dialog_custom_negative button is the one these screens
        // use to confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
    }

    /** Types the watch's number and goes on to the binding screen. */
    private static AddDevActivity openBinding(String devid) throws Exception {
        AddDevnNumberActivity number = Robolectric.setupActivity(AddDevnNumberActivity.class);
        type(number, R.id.add_dev_number_et, devid);
        // The menu button moves on from the number screen; waitForStart then returns the intent
        // the app started, and building AddDevActivity from it gives the new screen the extras the
        // number screen put in that intent.
        number.base_ib_menu.performClick();
        return Robolectric.buildActivity(AddDevActivity.class, waitForStart(AddDevActivity.class)).setup().get();
    }

    /** Fills one row of the binding screen through its input screen. */
    private static void fill(AddDevActivity addDev, int row, String text) throws Exception {
        // Tapping the row makes the binding screen start AddDevInfoActivity; the intent it used is
        // built into a real activity so its own code handles the input.
        addDev.findViewById(row).performClick();
        Intent asked = waitForStart(AddDevInfoActivity.class);
        AddDevInfoActivity info = Robolectric.buildActivity(AddDevInfoActivity.class, asked).setup().get();
        type(info, R.id.add_dev_info_et, text);
        info.findViewById(R.id.add_dev_info_bt_sure).performClick();
        // The input screen finishing after its confirm button shows it accepted the text.
        assertTrue(info.isFinishing());
        // Hands the input screen's result code and intent back to the binding screen under the
        // original intent, which is how Robolectric delivers it to onActivityResult as the
        // platform would.
        shadowOf(addDev).receiveResult(asked, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
    }

    /**
     * Reads the text of the view with the id; the cast fails if that view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The guardian of WATCH: a new account that binds it by its number, naming it and giving its phone. */
    private static String guardian() throws Exception {
        // Bound only once: after the first successful call the static field short-circuits, so
        // every later test logs in to the same guardian account.
        if (guardian == null) {
            String phone = newAccount();
            AddDevActivity addDev = openBinding(WATCH);
            // For a watch that nobody has bound yet, the guardian name row shows the fixed text
            // for the current user.
            assertEquals("您", text(addDev, R.id.add_dev_tv_guardian_name));
            assertEquals(WATCH, text(addDev, R.id.add_dev_tv_number));
            fill(addDev, R.id.add_dev_ll_name, "姥爷");
            fill(addDev, R.id.add_dev_ll_phone, "13900000033");
            addDev.findViewById(R.id.add_dev_bt_sure).performClick();
            waitForToast("添加设备成功");
            final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
            // The saved row must carry the name and phone just typed and name the logged-in user
            // as guardian; the wait lasts until the app has stored all four together.
            waitFor(() -> db.selectList("select * from watch_list where devid = ? and nickname = ? and phone = ? and guardian = ?",
                    new String[]{WATCH, "姥爷", "13900000033", OperateData.getStringData(null, Constants.USER_NAME)}).size() == 1);
            // The field is set only after every check above has passed.
            guardian = phone;
        }
        return guardian;
    }

    /** A second account bound to WATCH: the binding screen shows the guardian, and confirming binds it as it is. */
    private static String member() throws Exception {
        // Calling guardian() first makes sure WATCH already has a guardian when the second account
        // binds it.
        String guardianPhone = guardian();
        if (member == null) {
            String phone = newAccount();
            AddDevActivity addDev = openBinding(WATCH);
            // A watch that is already bound shows its guardian's phone on the binding screen
            // instead of the current user.
            assertEquals(guardianPhone, text(addDev, R.id.add_dev_tv_guardian_number));
            assertEquals(WATCH, text(addDev, R.id.add_dev_tv_number));
            // For an already bound watch the name row must not open an input screen; the null next
            // started activity proves that nothing was started.
            addDev.findViewById(R.id.add_dev_ll_name).performClick();
            assertNull(shadowOf(addDev).getNextStartedActivity());
            addDev.findViewById(R.id.add_dev_bt_sure).performClick();
            waitForToast("添加设备成功");
            member = phone;
        }
        return member;
    }

    /** Waits for the screen's guardian check ("flag") to grant the guardian. */
    private static void waitForGuardian(Activity screen) throws Exception {
        // getDeclaredField looks only at the concrete class, so the screen's own class must
        // declare a field named "flag"; it is read by reflection because the field is not public.
        Field flag = screen.getClass().getDeclaredField("flag");
        flag.setAccessible(true);
        // Polls until the screen's check of the watch's bind info has granted the guardian;
        // calling a guardian-only action earlier could be refused.
        waitFor(() -> flag.getBoolean(screen));
    }

    /** How many bind-info questions the stand-in has had. */
    private static long bindInfoAsked() throws Exception {
        // Counts every matching line in the whole log, not only since the test began, so callers
        // compare with a count they took before opening a screen.
        return Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.equals("request POST /bkServer/GetDeviceBindInfo")).count();
    }

    /** Waits until the stand-in has answered one more bind-info question, and its answer has reached the screen. */
    private static void waitForGuardianCheck(long asked) throws Exception {
        // Example: with asked at 3, this waits for a fourth GetDeviceBindInfo line, meaning the
        // screen opened after the count was taken has sent its question.
        waitFor(() -> bindInfoAsked() > asked);
        // The log line only shows that the request arrived; the extra 500 milliseconds give the
        // answer time to come back and be handled by the screen, since the screen offers no
        // condition to wait on.
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Turns the picker as a finger would, so that its listener hears of it. */
    private static void turn(Activity screen, int id, int value) throws Exception {
        // NumberPicker.setValue does not notify the value-change listener, so the private
        // setValueInternal is called with notifyChange true to make the screen's listener record
        // the value as a user turn would.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(screen.findViewById(id), value, true);
    }

    /** Whether the stand-in has logged the line since the test began. */
    private boolean serverLogged(String line) throws Exception {
        List<String> log = Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8);
        // Requires an exact match of a whole line, and only among lines written after setUp took
        // its baseline.
        return log.subList(logAtStart, log.size()).contains(line);
    }

    @Test
    public void bindingAnUnboundWatchMakesTheBinderItsGuardian() throws Exception {
        // guardian() binds the watch the first time a test needs it, and checks what the login keeps of it.
        loginWithWatch(guardian());
        // loginWithWatch has already ensured one row for WATCH, so get(0) is that row; its
        // guardian column must be the user who bound it.
        final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(OperateData.getStringData(null, Constants.USER_NAME),
                db.selectList("select * from watch_list where devid = ?", new String[]{WATCH}).get(0).get("guardian"));
    }

    /** Opens the watch's details from My devices, as a tap on its row does. */
    private static MessageActivity openDetails() throws Exception {
        // My devices lists the account's watches; waiting for exactly one row matches accounts
        // whose only watch is WATCH, and row 0 is then that watch.
        AddressActivity address = Robolectric.setupActivity(AddressActivity.class);
        final ListView watches = address.findViewById(R.id.address_lv_watch);
        waitFor(() -> watches.getAdapter() != null && watches.getAdapter().getCount() == 1);
        shadowOf(watches).performItemClick(0);
        return Robolectric.buildActivity(MessageActivity.class, waitForStart(MessageActivity.class)).setup().get();
    }

    /** Types into the edit dialog of the row and confirms. */
    private static void edit(MessageActivity details, int row, String text) {
        // Tapping the row opens a dialog with an edit field; the text is set straight on the field
        // and the dialog's confirm button sends it.
        details.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.rail_dialog_et)).setText(text);
        dialog.findViewById(R.id.rail_dialog_bt_sure).performClick();
    }

    @Test
    public void theGuardianRenamesTheWatchAndChangesItsPhone() throws Exception {
        loginWithWatch(guardian());
        MessageActivity details = openDetails();
        assertEquals(WATCH, text(details, R.id.message_tv_dev_number));
        edit(details, R.id.message_ll_name, "外公");
        waitForToast("修改成功");
        // Both edits show the same success toast, so earlier toasts are cleared; otherwise the
        // second wait would be satisfied by the first edit's toast.
        ShadowToast.reset();
        edit(details, R.id.message_ll_phone, "13900000044");
        waitForToast("修改成功");
        // A new details screen proves the new name and phone were kept, not just shown by the
        // screen that edited them.
        MessageActivity again = openDetails();
        assertEquals("外公", text(again, R.id.message_tv_name));
        assertEquals("13900000044", text(again, R.id.message_tv_phone_number));
        // Each of the three buttons must start a different intent: a dial intent with a tel:
        // address built from the saved phone, the voice chat screen with the watch in the "number"
        // extra, and the video screen with it in the "serial" extra.
        again.findViewById(R.id.message_tv_send_text).performClick();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000044", dial.getDataString());
        again.findViewById(R.id.message_tv_send_voice).performClick();
        Intent voice = shadowOf(again).getNextStartedActivity();
        assertEquals(ChatVoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(WATCH, voice.getStringExtra("number"));
        again.findViewById(R.id.message_tv_send_video).performClick();
        Intent video = shadowOf(again).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(WATCH, video.getStringExtra("serial"));
    }

    @Test
    public void theGuardianGivesTheWatchAPictureFromTheGallery() throws Exception {
        loginWithWatch(guardian());
        // External storage is set to mounted before the details screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MessageActivity details = openDetails();
        details.findViewById(R.id.message_iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gallery).performClick();
        Intent pick = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Stands in for the gallery returning a picked image, after which the screen must start
        // the crop action on it.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(details).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop result carries a 200 by 200 bitmap in the "data" extra; receiving it leads to
        // the picture upload and its success toast.
        shadowOf(details).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitForToast("更改头像成功");
    }

    @Test
    public void aScannedWatchThatIsNotOnlineIsNotBound() throws Exception {
        // A new account with no watch goes through the scan path instead of typing the number.
        newAccount();
        AddDevnNumberActivity number = Robolectric.setupActivity(AddDevnNumberActivity.class);
        number.findViewById(R.id.add_dev_scan_tv).performClick();
        Intent scan = waitForStart(CaptureActivity.class);
        // The scanner's result carries the code in the "codedContent" extra; the number screen
        // must copy it into its number field unchanged.
        shadowOf(number).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "869999999999999"));
        assertEquals("869999999999999", text(number, R.id.add_dev_number_et));
        number.base_ib_menu.performClick();
        AddDevActivity addDev = Robolectric.buildActivity(AddDevActivity.class, waitForStart(AddDevActivity.class)).setup().get();
        fill(addDev, R.id.add_dev_ll_name, "舅舅");
        fill(addDev, R.id.add_dev_ll_phone, "13900000099");
        addDev.findViewById(R.id.add_dev_bt_sure).performClick();
        // The server answers this number with the not-online toast, so the binding goes no
        // further.
        waitForToast("设备未上线，请重新输入设备号");
    }

    @Test
    public void theWatchScreenPicksAWatchAndHidesWhatItsFactoryLacks() throws Exception {
        // This fixed account has two watches of different factories in the server's data, shown by
        // the two factory rows the wait below expects.
        login("13800000000", "123456");
        final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        // The stored selection is compared with the text "null", which the wait treats as no watch
        // selected yet.
        waitFor(() -> db.selectList("select * from factory", null).size() == 2 && !"null".equals(selected()));
        WatchActivity watch = Robolectric.setupActivity(WatchActivity.class);
        watch.findViewById(R.id.watch_ib_menu).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The watch chooser is a dialog whose list is not reachable by id, so find walks its decor
        // view for the first ListView.
        ListView watches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, watches.getAdapter().getCount());
        // Picking row 1 must change both the title and the stored selection at once, with no
        // server round trip awaited.
        shadowOf(watches).performItemClick(1);
        assertEquals("奶奶", text(watch, R.id.watch_tv_title));
        assertEquals("860000000000002", selected());
        watch.findViewById(R.id.watch_ll_reset).performClick();
        // The reset row shows the unsupported toast straight away for this watch, without any
        // confirm dialog.
        assertEquals("该设备不支持恢复出厂设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGuardianOfOneWatchPickingAnotherIsNotItsGuardian() throws Exception {
        loginWithWatch(guardian());
        // The guardian binds a second watch, so the menu lists two watches; picking row 0 selects
        // that other one.
        openBinding("860000000000001").findViewById(R.id.add_dev_bt_sure).performClick();
        waitForToast("添加设备成功");
        WatchActivity watch = Robolectric.setupActivity(WatchActivity.class);
        // The guardian check is granted for WATCH before the switch, so the refusal below shows
        // that the grant does not carry over to another watch.
        waitForGuardian(watch);
        watch.findViewById(R.id.watch_ib_menu).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView watches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(watches).performItemClick(0);
        assertEquals("860000000000001", selected());
        // Before the watch's bind info has come.
        watch.findViewById(R.id.watch_ll_guardian).performClick();
        // The click comes before the new watch's bind info has arrived, and the screen refuses it
        // with the no-permission toast and starts nothing.
        assertEquals("抱歉，您没有监护人权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(watch).getNextStartedActivity());
        // Leaves that watch again, as a user who is not its guardian.
        watch.findViewById(R.id.watch_bt_unbind).performClick();
        confirm();
        waitForToast("解绑成功");
    }

    @Test
    public void theGuardianSetsHeartThresholdsThatShowOnReopening() throws Exception {
        loginWithWatch(guardian());
        final WatchActivity watch = Robolectric.setupActivity(WatchActivity.class);
        watch.findViewById(R.id.watch_ll_heart).performClick();
        Intent asked = waitForStart(HeartDialogActivity.class);
        HeartDialogActivity heart = Robolectric.buildActivity(HeartDialogActivity.class, asked).setup().get();
        waitForGuardian(heart);
        turn(heart, R.id.heart_dialog_np_min, 50);
        turn(heart, R.id.heart_dialog_np_max, 120);
        heart.findViewById(R.id.heart_dialog_bt_sure).performClick();
        waitForToast("设置成功");
        shadowOf(watch).receiveResult(asked, shadowOf(heart).getResultCode(), shadowOf(heart).getResultIntent());
        waitFor(() -> "50-120次/分".equals(text(watch, R.id.watch_tv_heart)));
        final WatchActivity again = Robolectric.setupActivity(WatchActivity.class);
        waitFor(() -> "50-120次/分".equals(text(again, R.id.watch_tv_heart)));
    }

    @Test
    public void unsetHeartThresholdsShowTheValuesThatAreSaved() throws Exception {
        HealthTest.loginAndSelect("860000000000002");
        HeartDialogActivity heart = Robolectric.setupActivity(HeartDialogActivity.class);
        waitForGuardian(heart);
        AppTestSupport.finishRequests();
        int shown = ((NumberPicker) heart.findViewById(R.id.heart_dialog_np_min)).getValue();
        turn(heart, R.id.heart_dialog_np_max, 100);
        heart.findViewById(R.id.heart_dialog_bt_sure).performClick();
        waitForToast("设置成功");
        assertTrue(serverLogged("command SetHeartRateThreshold to 860000000000002 low=" + shown + " high=100"));
    }

    @Test
    public void theGuardianResetsTheWatch() throws Exception {
        loginWithWatch(guardian());
        WatchActivity watch = Robolectric.setupActivity(WatchActivity.class);
        waitForGuardian(watch);
        watch.findViewById(R.id.watch_ll_reset).performClick();
        confirm();
        waitForToast("恢复出厂设置成功");
        assertTrue(serverLogged("command ResetDevice to " + WATCH));
    }

    @Test
    public void theGuardianUnbindsNamingASuccessor() throws Exception {
        // member() runs first, so WATCH has exactly one other user to name as successor.
        String member = member();
        loginWithWatch(guardian());
        WatchActivity watch = Robolectric.setupActivity(WatchActivity.class);
        waitForGuardian(watch);
        watch.findViewById(R.id.watch_bt_unbind).performClick();
        confirm();
        // For the guardian, confirming the unbind does not unbind at once but opens an AlertDialog
        // listing the users who can take the role; the single row is the member.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView successors = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, successors.getAdapter().getCount());
        shadowOf(successors).performItemClick(0);
        waitForToast("解绑成功");
        waitFor(watch::isFinishing);
        // Back as it was: the former guardian binds again, and the member, now guardian, hands the role back.
        openBinding(WATCH).findViewById(R.id.add_dev_bt_sure).performClick();
        waitForToast("添加设备成功");
        loginWithWatch(member);
        ChangeGuardianActivity change = Robolectric.setupActivity(ChangeGuardianActivity.class);
        final ListView users = change.findViewById(R.id.change_guardian_lv);
        waitFor(() -> users.getAdapter() != null);
        shadowOf(users).performItemClick(0);
        waitForToast("更改监护人成功");
    }

    @Test
    public void aMemberWhoIsNotTheGuardianIsRefused() throws Exception {
        loginWithWatch(member());
        // The count is taken before the screen opens, so waitForGuardianCheck waits for this
        // screen's own question rather than an earlier one.
        long asked = bindInfoAsked();
        PressureDialogActivity pressure = Robolectric.setupActivity(PressureDialogActivity.class);
        waitForGuardianCheck(asked);
        // A member is refused on confirm: the no-permission toast shows and the pressure screen
        // closes.
        pressure.findViewById(R.id.pressure_dialog_bt_sure).performClick();
        assertEquals("抱歉，您没有监护人权限", ShadowToast.getTextOfLatestToast());
        assertTrue(pressure.isFinishing());
        asked = bindInfoAsked();
        PhoneBookActivity book = Robolectric.buildActivity(PhoneBookActivity.class,
                new Intent().putExtra(Constants.BOOK_STYLE, "phone_book")).setup().get();
        waitForGuardianCheck(asked);
        book.findViewById(R.id.phone_ll_add).performClick();
        // The phone book refuses a member at the add button with its own toast and starts no add
        // screen.
        assertEquals("只有监护人才可以修改手表电话本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());
        // The details screen refuses edits too, with a shorter toast of its own.
        openDetails().findViewById(R.id.message_ll_name).performClick();
        assertEquals("无监护人权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGuardianLimitsIncomingCallsToTheBooks() throws Exception {
        loginWithWatch(guardian());
        InComingActivity incoming = Robolectric.setupActivity(InComingActivity.class);
        // Choosing the option finishes the screen at once; the success toast and the server's
        // SetWhiteListOnOff line with onoff=1 come after.
        incoming.findViewById(R.id.incoming_tv_phone_sos).performClick();
        assertTrue(incoming.isFinishing());
        waitForToast("设置成功");
        assertTrue(serverLogged("command SetWhiteListOnOff to " + WATCH + " onoff=1"));
    }

    @Test
    public void theGuardianHandsTheRoleToAMemberAndBack() throws Exception {
        String member = member();
        // The first pass hands the role from the guardian to the member, the second hands it back,
        // so both accounts end as they began; each time the only other user is row 0.
        for (String from : new String[]{guardian(), member}) {
            loginWithWatch(from);
            ChangeGuardianActivity change = Robolectric.setupActivity(ChangeGuardianActivity.class);
            final ListView users = change.findViewById(R.id.change_guardian_lv);
            waitFor(() -> users.getAdapter() != null);
            assertEquals(1, users.getAdapter().getCount());
            shadowOf(users).performItemClick(0);
            waitForToast("更改监护人成功");
            assertTrue(change.isFinishing());
        }
    }

    @Test
    public void theGuardianSavesPhoneBookEntriesAnEleventhIsRefusedAndALongPressDeletes() throws Exception {
        loginWithWatch(guardian());
        PhoneBookActivity book = Robolectric.buildActivity(PhoneBookActivity.class,
                new Intent().putExtra(Constants.BOOK_STYLE, "phone_book")).setup().get();
        waitForGuardian(book);
        // Ten additions fill the book; numbers are "1390000010" plus i-1, so i=1 gives 13900000100
        // and i=10 gives 13900000109.
        for (int i = 1; i <= 10; i++) {
            book.findViewById(R.id.phone_ll_add).performClick();
            Intent asked = waitForStart(AddPhoneActivity.class);
            AddPhoneActivity add = Robolectric.buildActivity(AddPhoneActivity.class, asked).setup().get();
            type(add, R.id.addphone_et_name, "联系人" + i);
            type(add, R.id.addphone_et_number, "1390000010" + (i - 1));
            add.findViewById(R.id.addphone_bt_sure).performClick();
            // Each add screen's result goes back to the book under its original intent, so the
            // book's onActivityResult appends the entry.
            shadowOf(book).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            // After two entries the menu button uploads the book; the server log must record
            // exactly 2 entries, so entries are added to the uploaded book only as they are saved.
            if (i == 2) {
                book.base_ib_menu.performClick();
                waitForToast("通讯录上传成功");
                assertTrue(serverLogged("command SetAddressBook to " + WATCH + " (2 entries)"));
            }
        }
        assertEquals(10, ((ListView) book.findViewById(R.id.phone_book_lv)).getAdapter().getCount());
        // An eleventh add is refused by the book itself with the limit toast, before any add
        // screen starts.
        book.findViewById(R.id.phone_ll_add).performClick();
        assertEquals("手表最多可接收10个电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());
        ListView rows = book.findViewById(R.id.phone_book_lv);
        // The long-press listener is called directly with a null view; the book must handle the
        // press from the position alone.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        // The upload after deleting shows the same toast as the earlier upload, so old toasts are
        // cleared first.
        ShadowToast.reset();
        // Item 0 of the long-press menu deletes the row; the book then uploads 9 entries and shows
        // 9 rows.
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitForToast("通讯录上传成功");
        assertTrue(serverLogged("command SetAddressBook to " + WATCH + " (9 entries)"));
        assertEquals(9, rows.getAdapter().getCount());
    }

    @Test
    public void onlineWithAnEmptyServerBookAndOfflineTheBookShowsItsLocalRows() throws Exception {
        loginWithWatch(guardian());
        // An SOS entry saved through the add screen alone, not through the book, must still show
        // up when the book opens.
        AddPhoneActivity add = Robolectric.buildActivity(AddPhoneActivity.class,
                new Intent().putExtra(Constants.BOOK_STYLE, "sos_book")).setup().get();
        type(add, R.id.addphone_et_name, "急救");
        type(add, R.id.addphone_et_number, "120");
        add.findViewById(R.id.addphone_bt_sure).performClick();
        waitForToast("保存成功");
        final PhoneBookActivity online = Robolectric.buildActivity(PhoneBookActivity.class,
                new Intent().putExtra(Constants.BOOK_STYLE, "sos_book")).setup().get();
        // The title only shows after the book has loaded, so it is waited for before the single
        // row is counted.
        waitFor(() -> "SOS联系人".equals(online.base_tv_title.getText().toString()));
        assertEquals(1, ((ListView) online.findViewById(R.id.phone_book_lv)).getAdapter().getCount());
        // With no active network the app sees itself offline; the next book must show its title
        // and local row at once, without any wait.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PhoneBookActivity book = Robolectric.buildActivity(PhoneBookActivity.class,
                new Intent().putExtra(Constants.BOOK_STYLE, "sos_book")).setup().get();
        assertEquals("SOS联系人", book.base_tv_title.getText().toString());
        ListView rows = book.findViewById(R.id.phone_book_lv);
        assertEquals(1, rows.getAdapter().getCount());
        // The adapter's items are PhoneUser objects, so the row's name is read from the model
        // rather than the row view.
        assertEquals("急救", ((com.example.administrator.baikangxing.bean.PhoneUser) rows.getAdapter().getItem(0)).getName());
    }

    @Test
    public void whenTheServerRefusesTheBookItsLoadingDialogCloses() throws Exception {
        // A new account has no watch, so the server refuses both books.
        newAccount();
        for (String style : new String[]{"phone_book", "sos_book"}) {
            Robolectric.buildActivity(PhoneBookActivity.class, new Intent().putExtra(Constants.BOOK_STYLE, style)).setup();
            // The latest dialog right after setup is the book's loading dialog; it must close on
            // the refusal for each style.
            final Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
        }
    }

    @Test
    public void aWatchItsLastUserUnbindsLeavesMyDevices() throws Exception {
        // guardian() makes sure WATCH already has a guardian, so the new account binds as a member
        // and unbinding needs no successor.
        guardian();
        String phone = newAccount();
        openBinding(WATCH).findViewById(R.id.add_dev_bt_sure).performClick();
        waitForToast("添加设备成功");
        loginWithWatch(phone);
        ActivityController<AddressActivity> devices = Robolectric.buildActivity(AddressActivity.class).setup();
        final ListView watches = devices.get().findViewById(R.id.address_lv_watch);
        waitFor(() -> watches.getAdapter() != null && watches.getAdapter().getCount() == 1);
        // Pausing My devices and resuming it after the unbind makes it reload in onResume, which
        // is what must drop the watch.
        devices.pause();
        long asked = bindInfoAsked();
        WatchActivity watch = Robolectric.setupActivity(WatchActivity.class);
        waitForGuardianCheck(asked);
        watch.findViewById(R.id.watch_bt_unbind).performClick();
        confirm();
        waitForToast("解绑成功");
        waitFor(watch::isFinishing);
        devices.resume();
        // With no watch left, the list is cleared by removing its adapter, not by an empty
        // adapter.
        waitFor(() -> watches.getAdapter() == null);
    }

    @Test
    public void aFenceNameIsTakenOnlyOnce() throws Exception {
        loginWithWatch(guardian());
        // The same fence name is sent twice: the first must succeed and the second must be refused
        // because the name is taken.
        for (String answer : new String[]{"设置围栏成功", "围栏名称已被使用，请重新输入围栏名称"}) {
            // The fence screen takes its centre, radius and name as string extras, exactly as
            // RailActivity hands them over.
            Intent fence = new Intent().putExtra("center_lat", "22.5298").putExtra("center_lng", "114.0446")
                    .putExtra("radius", "500").putExtra("name", "学校");
            SureRailActivity sure = Robolectric.buildActivity(SureRailActivity.class, fence).setup().get();
            ((android.widget.Switch) sure.findViewById(R.id.sure_rail_switch_come)).setChecked(true);
            sure.findViewById(R.id.sure_rail_bt_submit).performClick();
            waitForToast(answer);
            // Cleared so that the second pass waits for its own toast, not the first pass's.
            ShadowToast.reset();
        }
    }

    @Test
    public void theGuardianAddsAFenceSeesItOnItsMapAndDeletesIt() throws Exception {
        loginWithWatch(guardian());
        ActivityController<RailListActivity> controller = Robolectric.buildActivity(RailListActivity.class).setup();
        RailListActivity list = controller.get();
        waitForGuardian(list);
        list.base_ib_menu.performClick();
        final RailActivity rail = Robolectric.buildActivity(RailActivity.class, waitForStart(RailActivity.class)).setup().get();
        // The map shows one marker for the watch's last reported place once the position has
        // loaded.
        waitFor(() -> ((MapView) rail.findViewById(R.id.rail_map)).getMap().getMapScreenMarkers().size() == 1);
        rail.findViewById(R.id.rail_tv_edit).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.rail_dialog_et)).setText("公园");
        name.findViewById(R.id.rail_dialog_bt_sure).performClick();
        rail.findViewById(R.id.rail_bt_submit).performClick();
        Intent fence = waitForStart(SureRailActivity.class);
        // The intent RailActivity starts carries the radius as the string "500".
        assertEquals("500", fence.getStringExtra("radius"));
        SureRailActivity sure = Robolectric.buildActivity(SureRailActivity.class, fence).setup().get();
        ((android.widget.Switch) sure.findViewById(R.id.sure_rail_switch_out)).setChecked(true);
        sure.findViewById(R.id.sure_rail_bt_submit).performClick();
        waitForToast("设置围栏成功");
        // Pausing and resuming the list makes it reload from the server so the new fence appears.
        controller.pause().resume();
        final ListView fences = list.findViewById(R.id.rail_list_lv);
        // Waits for the row by name rather than by position, since the guardian's fences from
        // other tests may also be listed.
        waitFor(() -> position(fences, "公园") >= 0);
        int at = position(fences, "公园");
        shadowOf(fences).performItemClick(at);
        final RailListMapActivity map = Robolectric.buildActivity(RailListMapActivity.class, waitForStart(RailListMapActivity.class)).setup().get();
        assertEquals("公园", map.base_tv_title.getText().toString());
        waitFor(() -> ((MapView) map.findViewById(R.id.rail_list_mapview)).getMap().getMapScreenMarkers().size() == 1);
        // The long-press listener is called directly with the row's position; item 0 of its menu
        // deletes the fence.
        fences.getOnItemLongClickListener().onItemLongClick(fences, null, at, at);
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitForToast("删除围栏成功");
        waitFor(() -> position(fences, "公园") < 0);
    }

    @Test
    public void aWatchWithoutAFixGetsAFenceThatItsScreensShowWithoutAMarker() throws Exception {
        login("13800000000", "123456");
        finishRequests();
        // A watch that has never reported a position (the stand-in answers with an empty list).
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NUM + OperateData.getStringData(null, Constants.USER_NAME), "860000000000004");
        RailActivity rail = Robolectric.setupActivity(RailActivity.class);
        finishRequests();
        // With no position reported, the fence map shows no marker at all instead of one at some
        // default place.
        assertTrue(((MapView) rail.findViewById(R.id.rail_map)).getMap().getMapScreenMarkers().isEmpty());
        Intent fence = new Intent().putExtra("center_lat", "22.5298").putExtra("center_lng", "114.0446")
                .putExtra("radius", "500").putExtra("name", "家");
        // The fence is submitted with neither switch turned on and is still accepted.
        Robolectric.buildActivity(SureRailActivity.class, fence).setup().get().findViewById(R.id.sure_rail_bt_submit).performClick();
        waitForToast("设置围栏成功");
        final ListView fences = Robolectric.setupActivity(RailListActivity.class).findViewById(R.id.rail_list_lv);
        waitFor(() -> position(fences, "家") >= 0);
        shadowOf(fences).performItemClick(position(fences, "家"));
        RailListMapActivity map = Robolectric.buildActivity(RailListMapActivity.class, waitForStart(RailListMapActivity.class)).setup().get();
        finishRequests();
        // The fence's own map for this watch likewise shows no marker.
        assertTrue(((MapView) map.findViewById(R.id.rail_list_mapview)).getMap().getMapScreenMarkers().isEmpty());
    }

    /** Where the fence of the name stands in the list, or -1. */
    private static int position(ListView fences, String name) throws Exception {
        // Reads the adapter anew on each pass; with no adapter the loop does not run and the
        // result is -1.
        for (int i = 0; fences.getAdapter() != null && i < fences.getAdapter().getCount(); i++) {
            // Compares exact names on the RailListBean items, so the first fence with that name
            // wins.
            if (((com.example.administrator.baikangxing.bean.RailListBean) fences.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        return -1;
    }
}
