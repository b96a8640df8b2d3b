/*
 * Robolectric tests that drive the login, register, forgot-password, splash and settings screens
 * against the server that AppTestSupport.startServer runs. They type into fields and tap buttons,
 * then wait for toasts, started screens, values saved through OperateData and rows in the app
 * database. Phones from newPhone are new on each run, 13800000000 with 123456 is an account the
 * server already knows, and 13700000000 is expected to be unknown. Each test begins from setUp, so
 * the server is up and earlier tests' requests have ended before any step.
 */
package com.example.administrator.baikangxing;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.ForgotActivity;
import com.example.administrator.baikangxing.activity.LoginActivity;
import com.example.administrator.baikangxing.activity.MainActivity;
import com.example.administrator.baikangxing.activity.RegisterActivity;
import com.example.administrator.baikangxing.activity.SettingActivity;
import com.example.administrator.baikangxing.activity.SplashActivity;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.example.administrator.baikangxing.AppTestSupport.lastCode;
import static com.example.administrator.baikangxing.AppTestSupport.newPhone;
import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.register;
import static com.example.administrator.baikangxing.AppTestSupport.started;
import static com.example.administrator.baikangxing.AppTestSupport.type;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static com.example.administrator.baikangxing.AppTestSupport.waitForStart;
import static com.example.administrator.baikangxing.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs against the server stand-in: register, log in, the next start, a forgotten password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        // Starts the server on the first test. On later tests it waits out requests an earlier
        // test left running and resets the app's EventBus.
        AppTestSupport.startServer();
        // The database helper is a process-wide singleton: open it on this test's application.
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        // Opens the helper again after the close above, before any step of the test reads or
        // writes the database.
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Unlike AppTestSupport.login, this neither waits for earlier requests nor for the main
     * screen, so the refusal tests can watch their toasts. The activity is returned to check what
     * it started.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_et_username, phone);
        type(login, R.id.login_et_password, password);
        login.findViewById(R.id.login_tv_login).performClick();
        return login;
    }

    @Test
    public void registeredPhoneLogsInToTheMainScreen() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        login(phone, "secret1");
        waitForStart(MainActivity.class);
        // USER_STATE 1 marks a logged-in user; logOutReturnsToTheLoginScreen expects 0 after
        // logging out.
        assertEquals(1, OperateData.getIntData(null, Constants.USER_STATE));
        assertEquals(OperateData.getStringData(null, Constants.USER_NAME), DemoHelper.getInstance().getCurrentUsernName());
        // The next login screen offers the phone; the password is not kept.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(phone, ((EditText) again.findViewById(R.id.login_et_username)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.login_et_password)).getText().toString());
        // The string "null" is what these tests read as no saved value, as in the waits elsewhere.
        assertEquals("null", OperateData.getStringData(null, Constants.PASS_WORD));
    }

    /**
     * 13800000000 is already registered, so asking for a code must be refused with a toast instead
     * of a code.
     */
    @Test
    public void takenPhoneGetsNoCode() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.reg_et_username, "13800000000");
        register.findViewById(R.id.reg_tv_get_code).performClick();
        waitForToast("该用户已注册，请直接登录");
    }

    /**
     * Each call sets up a new login screen. The two empty-field cases assert the toast right after
     * the click with no wait, so that toast must come from the click itself, not from a network
     * answer.
     */
    @Test
    public void loginRefusesWrongPasswordUnknownPhoneAndEmptyFields() throws Exception {
        LoginActivity login = login("13800000000", "wrong");
        waitForToast("用户名或密码错误，请重新输入");
        login("13700000000", "123456");
        waitForToast("您输入的帐号不存在，请重新输入");
        login("", "123456");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_username_hint), ShadowToast.getTextOfLatestToast());
        login("13800000000", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_password_hint), ShadowToast.getTextOfLatestToast());
        // This checks only the first login screen, whose wrong-password attempt must have started
        // no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginSavesTheBaseDataOfTheAccount() throws Exception {
        final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        // A factory row from an earlier start is replaced, not added to.
        ContentValues old = new ContentValues();
        old.put("factory", "V01");
        db.insertData("factory", null, old);
        login("13800000000", "123456");
        // The counts pin the outcome: the pre-inserted factory row plus the account's two would
        // give 3, so exactly 2 shows it was replaced. Two watches, two friends of usertype 1 and
        // one friend u10001 must also be stored.
        waitFor(() -> db.selectList("select * from watch_list", null).size() == 2
                && db.selectList("select * from factory", null).size() == 2
                && db.selectList("select * from friends where usertype = ?", new String[]{"1"}).size() == 2
                && db.selectList("select * from friends where userid = ?", new String[]{"u10001"}).size() == 1);
        List<Map<String, String>> watches = db.selectList("select * from watch_list where guardian = ?", new String[]{"u10001"});
        assertEquals(2, watches.size());
        // The device selected for the user is saved under a key made of NEW_SELECT_DEVICE_NUM and
        // the user name, possibly after the rows above.
        waitFor(() -> !"null".equals(OperateData.getStringData(null, Constants.NEW_SELECT_DEVICE_NUM + "u10001")));
    }

    @Test
    public void nextStartGoesStraightToTheMainScreen() throws Exception {
        // Saving the logged-in state and user name beforehand is what lets the splash skip the
        // login screen.
        OperateData.saveIntData(null, Constants.USER_STATE, 1);
        OperateData.saveStringData(null, Constants.USER_NAME, "u10001");
        DemoHelper.getInstance().setCurrentUserName("u10001");
        Robolectric.setupActivity(SplashActivity.class);
        // The splash waits 2 s once the update check has answered, and the answer may come after any time passed.
        waitFor(() -> {
            // Each poll moves the looper clock by 2 s and then checks for the main screen. This
            // covers an update-check answer that arrives late.
            passTime(2000);
            return started(MainActivity.class) != null;
        });
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        register(phone, "old111");
        ForgotActivity forgot = Robolectric.setupActivity(ForgotActivity.class);
        type(forgot, R.id.forgot_et_phone, phone);
        forgot.findViewById(R.id.forgot_tv_get_code).performClick();
        waitForToast("获取验证码成功");
        // A code sure to differ from the issued one: if the server issued 000000, 111111 is typed,
        // otherwise 000000.
        type(forgot, R.id.forgot_et_code, "000000".equals(lastCode(phone)) ? "111111" : "000000");
        type(forgot, R.id.forgot_et_password, "new222");
        forgot.findViewById(R.id.forgot_tv_sure).performClick();
        waitForToast("验证码错误，请重新输入");
        // The issued code is read back from the server's log through lastCode.
        type(forgot, R.id.forgot_et_code, lastCode(phone));
        forgot.findViewById(R.id.forgot_tv_sure).performClick();
        waitForToast("密码重置成功，请重新登录");
        // The old password must now fail and the new one must reach the main screen.
        login(phone, "old111");
        waitForToast("用户名或密码错误，请重新输入");
        login(phone, "new222");
        waitForStart(MainActivity.class);
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        login("13800000000", "123456");
        waitForStart(MainActivity.class);
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.setting_bt_out_login).performClick();
        // Tapping log out shows a confirmation dialog, whose positive button does the logging out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the confirm posted with no delay before looking for the login screen.
        passTime(0);
        waitForStart(LoginActivity.class);
        assertEquals(0, OperateData.getIntData(null, Constants.USER_STATE));
    }
}
