/*
 * Drives the app's start under Robolectric against a local BkServer started before each test. The
 * tests cover which screen the launcher opens on a first and a later run, how the guide reaches
 * its enter button, and how the update dialog's buttons, back key and download behave. Helpers
 * start SplashActivity, keep advancing the main looper with passTime until it finishes, and then
 * read its next started intent from the shadow. The version tests start a second server with a
 * rewritten data file and point Url.checkUpdateUrl at it, restoring the URL and stopping that
 * server in finally.
 */
package com.example.administrator.baikangxing;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.GuideActivity;
import com.example.administrator.baikangxing.activity.LoginActivity;
import com.example.administrator.baikangxing.activity.NewSplashActivity;
import com.example.administrator.baikangxing.activity.SplashActivity;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.utils.StreamUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.BkServer;

import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash screen, update check, then the guide pages on a first run or the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with the server up and the storage write
        // permission granted to the application.
        AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the launcher and returns the screen it opens once the update check and the wait are over. */
    private static Intent startLauncher() throws Exception {
        return next(Robolectric.setupActivity(SplashActivity.class));
    }

    /** The screen the launcher opens once its wait is over. */
    private static Intent next(final SplashActivity splash) throws Exception {
        // Each poll moves the main looper's clock on by 2000 ms so the splash's delayed step can
        // run, and polling goes on until the splash is finishing.
        waitFor(() -> {
            passTime(2000);
            return splash.isFinishing();
        });
        // The first intent the splash started, or null if it started none.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuidePages() throws Exception {
        // No guide_state is saved on a first run, so the launcher goes to the guide pages.
        assertEquals(NewSplashActivity.class.getName(), startLauncher().getComponent().getClassName());
    }

    @Test
    public void laterRunShowsTheLoginScreen() throws Exception {
        // A guide_state of 1 is the value the guide itself stores on entering, which makes the
        // launcher skip to login.
        OperateData.saveIntData(null, "guide_state", 1);
        assertEquals(LoginActivity.class.getName(), startLauncher().getComponent().getClassName());
    }

    @Test
    public void guideEntersFromItsThirdPage() throws Exception {
        // Paging to index 1 and then recreating stands in for a rotation; the later
        // setCurrentItem(2) and the assertions check that the pages are still there.
        ActivityController<GuideActivity> turned = Robolectric.buildActivity(GuideActivity.class).setup();
        ((ViewPager) turned.get().findViewById(R.id.guide_viewPager)).setCurrentItem(1);
        // Turned while paging: the screen is made again with the pages it had.
        GuideActivity guide = turned.recreate().get();
        ((ViewPager) guide.findViewById(R.id.guide_viewPager)).setCurrentItem(2);
        FrameLayout frame = (FrameLayout) guide.findViewById(R.id.guide_frame);
        // The enter button is taken to be the frame's last child, and isShown proves it is visible
        // on the third page.
        TextView enter = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("进入", enter.getText().toString());
        assertTrue(enter.isShown());
        enter.performClick();
        // Entering stores the same guide_state that laterRunShowsTheLoginScreen seeds.
        assertEquals(1, OperateData.getIntData(null, "guide_state"));
        assertNotNull(AppTestSupport.started(LoginActivity.class));
    }

    /** A second server stand-in whose data answers the update check with the version; the app asks it. */
    private static BkServer versionServer(String version) throws Exception {
        // Each version gets its own file under target, so the files for "9.9" and "" do not
        // overwrite each other.
        Path data = Paths.get("target/data-" + version + ".json");
        // Only the exact text "versionName": "1.0" is replaced; if data.json is formatted
        // differently, nothing changes and the server still answers 1.0.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("\"versionName\": \"1.0\"", "\"versionName\": \"" + version + "\"").getBytes(StandardCharsets.UTF_8));
        int port;
        // Port 0 asks the system for a free port, and the socket is closed again before BkServer
        // binds the port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BkServer server = BkServer.start(port, data.toString());
        // Url.checkUpdateUrl is a static field that outlives the test, so every caller must
        // restore it.
        Url.checkUpdateUrl = "http://127.0.0.1:" + port + "/bkServer/GetLatestAppVersion";
        return server;
    }

    /** The update dialog that the launcher shows for a newer version, and the launcher. */
    private static SplashActivity showUpdateDialog() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The expected message is the release note in data.json.
        assertEquals("首个版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return splash;
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhereLaterOrBackGoesOnAndAnEmptyVersionGoesOnToo() throws Exception {
        // Kept so that finally can restore it for the tests that follow.
        String checkUpdateUrl = Url.checkUpdateUrl;
        BkServer server = versionServer("9.9");
        try {
            SplashActivity splash = showUpdateDialog();
            // The negative button goes on at once: passTime(0) runs the posted work without moving
            // the clock, and on this first run the guide pages open next.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            passTime(0);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(NewSplashActivity.class.getName(), next.getComponent().getClassName());
            // Cleared so that showUpdateDialog waits for the new dialog instead of finding the one
            // just dismissed.
            ShadowAlertDialog.reset();
            splash = showUpdateDialog();
            // Back also dismisses, but the splash then goes through its usual wait, so
            // next(splash) has to advance time.
            ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
            assertEquals(NewSplashActivity.class.getName(), next(splash).getComponent().getClassName());
            server.stop();
            // With an empty versionName no dialog is shown and the launcher goes on by itself.
            server = versionServer("");
            assertEquals(NewSplashActivity.class.getName(), startLauncher().getComponent().getClassName());
        } finally {
            Url.checkUpdateUrl = checkUpdateUrl;
            server.stop();
        }
    }

    @Test
    public void updateNowDownloadsThePackageAndGoesOnWhenItIsNotThisApp() throws Exception {
        String checkUpdateUrl = Url.checkUpdateUrl;
        BkServer server = versionServer("9.9");
        try {
            final SplashActivity splash = showUpdateDialog();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> {
                passTime(2000);
                return splash.isFinishing();
            });
            // The downloaded file must match the placeholder the server serves, byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/update-placeholder.bin")),
                    Files.readAllBytes(Paths.get(StreamUtil.CACHEPATH + Constants.APK_NAME)));
            // The placeholder is not a package of this app, so the failure toast appears and the
            // launcher still goes on to the guide pages.
            assertEquals("获取新版本失败", ShadowToast.getTextOfLatestToast());
            assertEquals(NewSplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Url.checkUpdateUrl = checkUpdateUrl;
            server.stop();
        }
    }
}
