package com.example.administrator.baikangxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.administrator.baikangxing.activity.LoginActivity;
import com.example.administrator.baikangxing.activity.MainActivity;
import com.example.administrator.baikangxing.activity.RegisterActivity;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.BkServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the server stand-in and waiting for the app's network answers. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server stand-in where the app points (baikangxing.server), once for the whole run. */
    public static void startServer() throws Exception {
        int port = URI.create(System.getProperty("baikangxing.server")).getPort();
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            settle();
        } catch (IOException notRunning) {
            BkServer.start(port, "stubs/server/data.json");
        }
    }

    /**
     * Lets the requests that an earlier test left running finish, and runs their answers now, so that they can't
     * overwrite what this test's requests save (the app's HTTP client and its threads outlive each test); and drops
     * the screens that an earlier test left subscribed to the app's EventBus.
     */
    private static void settle() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        finishRequests();
    }

    /** Waits until no request of the app is running, running each answer (and the requests it starts) as it comes. */
    static void finishRequests() throws Exception {
        Field client = HttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(HttpUtil.getInstance())).getThreadPool();
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        do {
            while (pool.getActiveCount() > 0 && System.nanoTime() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // A request that an answer has just started may not count as active yet.
            Thread.sleep(50);
        } while ((pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.nanoTime() < end);
    }

    private static int phones;

    /** A phone number no other test of this run has registered. */
    public static String newPhone() {
        return String.format("139%05d%03d", System.currentTimeMillis() % 100000, ++phones);
    }

    /**
     * Registers the phone on the register screen with the code the stand-in issued, and sees it done. The requests of
     * the steps before end first, so that their answers' toasts can't land in the middle of the registration's own.
     */
    public static void register(String phone, String password) throws Exception {
        finishRequests();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.reg_et_username, phone);
        register.findViewById(R.id.reg_tv_get_code).performClick();
        waitForToast("获取验证码成功");
        type(register, R.id.reg_et_code, lastCode(phone));
        type(register, R.id.reg_et_password, password);
        register.findViewById(R.id.reg_tv_reg).performClick();
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
    }

    /**
     * Logs in on the login screen and waits for it to start the main screen. The requests of the steps before end
     * first, so that their answers can't land in the middle of the login's own.
     */
    public static void login(String phone, String password) throws Exception {
        finishRequests();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_et_username, phone);
        type(login, R.id.login_et_password, password);
        login.findViewById(R.id.login_tv_login).performClick();
        waitForStart(MainActivity.class);
    }

    /** The next screen that the app has started if it is this one, else null (a screen started before it is passed over). */
    public static Intent started(Class<? extends Activity> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
    }

    /** Waits until the app starts the screen, and gives the intent that started it. */
    public static Intent waitForStart(Class<? extends Activity> screen) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = started(screen)) != null);
        return started[0];
    }

    /** Waits until the app's latest toast says the text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last verify code that the stand-in issued for the phone, as its log shows it. */
    public static String lastCode(String phone) throws IOException {
        String code = null;
        for (String line : Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8)) {
            if (line.startsWith("verify code ") && line.endsWith(" for " + phone)) {
                code = line.split(" ")[2];
            }
        }
        return code;
    }

    /** Types into the text field with the id on the activity's screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds, as answers arrive from the network threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the app's delayed steps (such as the splash screen's wait) run. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
