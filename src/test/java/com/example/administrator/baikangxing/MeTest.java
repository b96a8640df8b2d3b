/*
 * Robolectric tests that drive the Me tab and the screens it opens against a local test server,
 * which setUp starts before every test. Each test logs in, either as the seeded account or as a
 * freshly registered one, then clicks views, answers dialogs or feeds activity results. It checks
 * the outcome through toasts, started intents, values saved under the current user's keys and the
 * server's log file. The helpers find the screen a click started, read per-user saved values,
 * decode QR bitmaps with ZXing and pull PowerManage commands out of target/bkserver.log. A test
 * that logs in again reads values from the server rather than from the local copy.
 */
package com.example.administrator.baikangxing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.AboutActivity;
import com.example.administrator.baikangxing.activity.AddressActivity;
import com.example.administrator.baikangxing.activity.ChangePhoneNumberActivity;
import com.example.administrator.baikangxing.activity.ChangePhoneNumberNextActivity;
import com.example.administrator.baikangxing.activity.FeedBackActivity;
import com.example.administrator.baikangxing.activity.HelpActivity;
import com.example.administrator.baikangxing.activity.HelpWebActivity;
import com.example.administrator.baikangxing.activity.MainActivity;
import com.example.administrator.baikangxing.activity.MyQrActivity;
import com.example.administrator.baikangxing.activity.NickNameActivity;
import com.example.administrator.baikangxing.activity.PersonInfoActivity;
import com.example.administrator.baikangxing.activity.RailListActivity;
import com.example.administrator.baikangxing.activity.PhoneNumberActivity;
import com.example.administrator.baikangxing.activity.ServiceActivity;
import com.example.administrator.baikangxing.activity.SettingActivity;
import com.example.administrator.baikangxing.activity.SexActivity;
import com.example.administrator.baikangxing.activity.ShareActivity;
import com.example.administrator.baikangxing.activity.WalletActivity;
import com.example.administrator.baikangxing.activity.WatchActivity;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.goods.OrderActivity;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.example.administrator.baikangxing.AppTestSupport.lastCode;
import static com.example.administrator.baikangxing.AppTestSupport.login;
import static com.example.administrator.baikangxing.AppTestSupport.newPhone;
import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.register;
import static com.example.administrator.baikangxing.AppTestSupport.type;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static com.example.administrator.baikangxing.AppTestSupport.waitForStart;
import static com.example.administrator.baikangxing.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's jobs against the server stand-in: personal info and its edits, QR code, settings, help, feedback, share, phones. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // The helper is fetched through getInstance, so it is shared across tests in one JVM; its
        // database is closed and the instance asked for again so each test starts from its own
        // setUp rather than from what the last test left open.
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Registers a new account with the code the stand-in issued, logs it in, and returns its phone. */
    private static String registerAndLogIn() throws Exception {
        // A new phone per call keeps tests from colliding on an account already registered by an
        // earlier test against the same server.
        String phone = newPhone();
        register(phone, "secret1");
        login(phone, "secret1");
        return phone;
    }

    private static String saved(String key) {
        // Values are stored per user: the key is suffixed with the current user name, so the same
        // key reads differently after logging in as another account. A key never written reads
        // back as the text "null" in these tests, as the new-account checks below rely on.
        return OperateData.getStringData(null, key + DemoHelper.getInstance().getCurrentUsernName());
    }

    /** Forgets the value saved under the key, logs in again and waits until login has saved it anew from the stand-in. */
    private static void waitForServerValue(String phone, final String key, final String value) throws Exception {
        // Blanking the local copy first means the wait below cannot pass on the value the edit
        // screen saved itself; only a value written again from the login response passes.
        OperateData.saveStringData(null, key + DemoHelper.getInstance().getCurrentUsernName(), "");
        login(phone, "secret1");
        waitFor(() -> value.equals(saved(key)));
    }

    /** Clicks the view of the screen and returns the screen it opened. */
    private static Intent clickOpens(Activity activity, int id, Class<? extends Activity> screen) {
        activity.findViewById(id).performClick();
        // Robolectric queues started intents and this call takes the next one off the queue, so
        // several clickOpens in a row each check their own click. If the click started nothing,
        // next is null and the following line fails the test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen with the Me tab shown. */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tv_me).performClick();
        // Runs the click's posted work so the Me tab's page is shown before the caller reads its
        // views.
        passTime(0);
        return main;
    }

    /** The ext of each PowerManage command the stand-in received for the watch, in order. */
    private static List<String> powerCommands(String watch) throws Exception {
        List<String> commands = new ArrayList<String>();
        // The whole log is read on every call and it grows across tests, so callers count before
        // acting and compare afterwards.
        for (String line : Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8)) {
            if (line.startsWith("command PowerManage to " + watch + " ext=")) {
                // Takes everything after " ext=", which is five characters long; the line "command
                // PowerManage to <watch> ext=reboot" yields "reboot".
                commands.add(line.substring(line.indexOf(" ext=") + 5));
            }
        }
        return commands;
    }

    /**
     * The latest dialog must be a support-library AlertDialog; button is one of the
     * DialogInterface.BUTTON_* constants.
     */
    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        passTime(0);
    }

    @Test
    public void meTabShowsTheUserAndOpensEachRow() throws Exception {
        login("13800000000", "123456");
        MainActivity main = meTab();
        // The seeded account's nickname and user id; the Me tab renders the id as a QR image that
        // must decode back to it.
        assertEquals("小明", text(main, R.id.me_tv_nickname));
        assertEquals("u10001", decodeQr((ImageView) main.findViewById(R.id.me_iv_qr)));
        clickOpens(main, R.id.me_ll_head, PersonInfoActivity.class);
        clickOpens(main, R.id.me_iv_qr, MyQrActivity.class);
        // The device row passes 1 under "data"; the default of 0 makes a missing extra fail the
        // check.
        assertEquals(1, clickOpens(main, R.id.me_ll_dev, AddressActivity.class).getIntExtra("data", 0));
        clickOpens(main, R.id.me_ll_watch, WatchActivity.class);
        clickOpens(main, R.id.me_ll_order, OrderActivity.class);
        clickOpens(main, R.id.me_ll_wallet, WalletActivity.class);
        clickOpens(main, R.id.me_ll_phone, ServiceActivity.class);
        clickOpens(main, R.id.me_ll_share, ShareActivity.class);
        clickOpens(main, R.id.me_ll_setting, SettingActivity.class);
        clickOpens(main, R.id.me_ll_rail, RailListActivity.class);
    }

    @Test
    public void restartAndPowerOffAreConfirmedThenSentToTheSelectedWatch() throws Exception {
        login("13800000000", "123456");
        // Login saves the selected watch asynchronously, so the test waits until the key holds
        // something other than the unwritten "null".
        waitFor(() -> !"null".equals(saved(Constants.NEW_SELECT_DEVICE_NUM)));
        final String watch = saved(Constants.NEW_SELECT_DEVICE_NUM);
        // The log keeps commands from earlier tests, so only entries after this count belong to
        // this test.
        final int before = powerCommands(watch).size();
        MainActivity main = meTab();
        main.findViewById(R.id.me_bt_restart).performClick();
        // Cancelling the first restart must send nothing: with it counted, the log would hold
        // three new commands instead of the two checked below.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        main.findViewById(R.id.me_bt_restart).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("远程控制成功");
        main.findViewById(R.id.me_bt_power_off).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> powerCommands(watch).size() == before + 2);
        // Both confirmed commands arrive in the order they were sent: restart maps to reboot,
        // power-off to poweroff.
        assertEquals(Arrays.asList("reboot", "poweroff"), powerCommands(watch).subList(before, before + 2));

        // An account with no watch is told so in the app's language.
        registerAndLogIn();
        // A freshly registered account has no watch bound, so the same confirmed restart is
        // answered with the no-such-device toast.
        meTab().findViewById(R.id.me_bt_restart).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("没有该设备");
    }

    @Test
    public void personInfoShowsTheSavedUserAndUploadsANewPicture() throws Exception {
        String phone = registerAndLogIn();
        // A new account has no picture saved yet.
        assertEquals("null", saved(Constants.USER_IMAGE));
        PersonInfoActivity info = Robolectric.setupActivity(PersonInfoActivity.class);
        // With no nickname set, the info screen shows the phone number in both the nickname and
        // the phone rows.
        assertEquals(phone, text(info, R.id.person_tv_nickname));
        assertEquals(phone, text(info, R.id.person_tv_phone));
        clickOpens(info, R.id.person_ll_nickname, NickNameActivity.class);
        clickOpens(info, R.id.person_ll_sex, SexActivity.class);
        clickOpens(info, R.id.person_ll_phone, ChangePhoneNumberActivity.class);

        // External storage is reported as mounted before the head row is clicked, which then
        // starts a screen for a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        info.findViewById(R.id.person_ll_head).performClick();
        ShadowActivity shadow = shadowOf(info);
        // The first result answers the picture choice with a content Uri. The activity then starts
        // a second screen for a result, which the next line answers with a 20 by 20 bitmap under
        // "data".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitForToast("更改头像成功");
        String head = saved(Constants.USER_IMAGE);
        // The saved picture value is a URL; reading at least one byte from it shows the server
        // serves the upload.
        try (InputStream image = new URL(head).openStream()) {
            assertTrue(image.read() >= 0);
        }
    }

    @Test
    public void nicknameIsChangedOnTheServerAndAnEmptyOneRefused() throws Exception {
        String phone = registerAndLogIn();
        NickNameActivity nick = Robolectric.setupActivity(NickNameActivity.class);
        // A nickname of only spaces counts as empty: it is refused with a toast and the screen
        // stays open.
        type(nick, R.id.nick_et, "   ");
        nick.findViewById(R.id.nick_bt_sure).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        // Surrounding spaces are trimmed, so " 小红 " is saved, shown and stored on the server as
        // "小红".
        type(nick, R.id.nick_et, " 小红 ");
        nick.findViewById(R.id.nick_bt_sure).performClick();
        waitForToast("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("小红", saved(Constants.USER_NICKNAME));
        assertEquals("小红", text(meTab(), R.id.me_tv_nickname));
        waitForServerValue(phone, Constants.USER_NICKNAME, "小红");
    }

    @Test
    public void sexIsChangedOnTheServer() throws Exception {
        String phone = registerAndLogIn();
        SexActivity sex = Robolectric.setupActivity(SexActivity.class);
        ListView list = (ListView) sex.findViewById(R.id.sex_lv);
        assertEquals(3, list.getAdapter().getCount());
        // The list holds three choices and position 1 is saved as "女".
        list.performItemClick(null, 1, 1);
        waitForToast("修改成功");
        assertEquals("女", saved(Constants.USER_SEX));
        waitForServerValue(phone, Constants.USER_SEX, "女");
    }

    @Test
    public void phoneNumberIsChangedWithTheCodesOfBothNumbers() throws Exception {
        String phone = registerAndLogIn();
        ChangePhoneNumberActivity change = Robolectric.setupActivity(ChangePhoneNumberActivity.class);
        assertEquals(phone, text(change, R.id.change_tv_old));
        change.findViewById(R.id.change_tv_gt_code).performClick();
        waitForToast("获取验证码成功");
        // The code the server issued to the old number is typed in, then the title bar's menu
        // button moves on to the next step.
        type(change, R.id.change_et_code, lastCode(phone));
        change.base_ib_menu.performClick();
        waitForStart(ChangePhoneNumberNextActivity.class);

        String newPhone = newPhone();
        // The next step is set up on its own rather than from the started intent; it needs no
        // extras from the first step.
        ChangePhoneNumberNextActivity next = Robolectric.setupActivity(ChangePhoneNumberNextActivity.class);
        type(next, R.id.change_next_et_number, newPhone);
        next.findViewById(R.id.change_next_tv_gt_code).performClick();
        waitForToast("获取验证码成功");
        // The new number gets its own code, so the change needs codes sent to both numbers.
        type(next, R.id.change_next_et_code, lastCode(newPhone));
        next.findViewById(R.id.change_next_tv_submit).performClick();
        waitForToast("更改手机号成功");
        // A fresh change screen now shows the new number as the current one, and the login below
        // proves the account moved to it with the same password.
        assertEquals(newPhone, text(Robolectric.setupActivity(ChangePhoneNumberActivity.class), R.id.change_tv_old));
        login(newPhone, "secret1");
    }

    /** Decodes the QR code that the image view shows. */
    private static String decodeQr(ImageView view) throws Exception {
        // Assumes the view holds a BitmapDrawable; another drawable type fails the cast.
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies pixels row by row with a stride equal to the width into one ARGB int per pixel,
        // the layout RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The pixels are binarized and read as a QR code; decode throws when no code is found,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    @Test
    public void myQrCodeDecodesToTheUserId() throws Exception {
        login("13800000000", "123456");
        MyQrActivity qr = Robolectric.setupActivity(MyQrActivity.class);
        assertEquals("u10001", decodeQr((ImageView) qr.findViewById(R.id.my_qr_iv)));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        clickOpens(setting, R.id.setting_ll_about, AboutActivity.class);
        clickOpens(setting, R.id.setting_ll_problem, HelpActivity.class);
        clickOpens(setting, R.id.setting_ll_feed_back, FeedBackActivity.class);
        clickOpens(setting, R.id.setting_ll_share, ShareActivity.class);
    }

    @Test
    public void helpTopicOpensItsPage() throws Exception {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        final ListView list = (ListView) help.findViewById(R.id.help_lv);
        waitFor(() -> list.getAdapter() != null);
        // With activity checking on, starting an activity that the manifest does not declare
        // throws instead of being queued silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(help).getNextStartedActivity();
        // The help page is built from the intent the list click started, so it gets the topic that
        // click chose.
        HelpWebActivity web = Robolectric.buildActivity(HelpWebActivity.class, page).setup().get();
        assertEquals("如何设置电子围栏", web.base_tv_title.getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.help_web)).getLastLoadedUrl();
        // Position 1 is the fence topic; its page URL is the server base from the system property
        // followed by help/fence.html, and the page fetched from it must contain that text.
        assertEquals(System.getProperty("baikangxing.server") + "help/fence.html", url);
        try (InputStream html = new URL(url).openStream()) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("走出报警"));
        }
    }

    @Test
    public void feedbackIsSent() throws Exception {
        registerAndLogIn();
        FeedBackActivity feedBack = Robolectric.setupActivity(FeedBackActivity.class);
        type(feedBack, R.id.feed_back_et_content, "表带容易断");
        feedBack.findViewById(R.id.feed_back_tv_sure).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(feedBack.isFinishing());
    }

    @Test
    public void shareReachesThePlatform() throws Exception {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        share.findViewById(R.id.share_iv_qq).performClick();
        waitForToast("分享成功");
        // The platform keeps the parameters of the last share, which are read back to check what
        // the QQ button sent.
        Platform.ShareParams shared = ShareSDK.getPlatform(QQ.NAME).getShareParams();
        assertEquals("安心宝", shared.getTitle());
        assertEquals("欢迎使用安心宝健康手表", shared.getText());
        assertEquals("https://mp.weixin.qq.com/s/lw8MBruGoxEh9Cufec3m2w", shared.getTitleUrl());
    }

    @Test
    public void commonPhoneNumberOpensTheDialer() {
        ServiceActivity service = Robolectric.setupActivity(ServiceActivity.class);
        // The 120 row builds an ACTION_DIAL intent, which only opens the dialer with the number
        // filled in and places no call.
        service.findViewById(R.id.service_ll_120).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:120", dial.getDataString());
    }

    @Test
    public void walletAndPhoneNumberPagesOpen() {
        // These two screens are checked only for opening with their titles.
        assertEquals("我的钱包", Robolectric.setupActivity(WalletActivity.class).base_tv_title.getText().toString());
        assertEquals("电话号码", Robolectric.setupActivity(PhoneNumberActivity.class).base_tv_title.getText().toString());
    }
}
