package com.example.administrator.baikangxing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.LoginActivity;
import com.example.administrator.baikangxing.activity.NewSplashActivity;
import com.example.administrator.baikangxing.activity.SplashActivity;
import com.example.administrator.baikangxing.config.Url;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash screen, update check, then the guide pages on a first run or the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the launcher and returns the screen it opens once the update check and the wait are over. */
    private static Intent startLauncher() throws Exception {
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> {
            passTime(2000);
            return splash.isFinishing();
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuidePages() throws Exception {
        assertEquals(NewSplashActivity.class.getName(), startLauncher().getComponent().getClassName());
    }

    @Test
    public void laterRunShowsTheLoginScreen() throws Exception {
        OperateData.saveIntData(null, "guide_state", 1);
        assertEquals(LoginActivity.class.getName(), startLauncher().getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndLaterGoesOn() throws Exception {
        HttpServer update = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        update.createContext("/", exchange -> {
            byte[] body = ("{\"errorCode\":\"0\",\"errorInfo\":\"\",\"message\":{\"versionName\":\"9.9\","
                    + "\"updateUrl\":\"http://127.0.0.1/app.apk\",\"updateContent\":\"新功能\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        update.start();
        String checkUpdateUrl = Url.checkUpdateUrl;
        Url.checkUpdateUrl = "http://127.0.0.1:" + update.getAddress().getPort() + "/GetLatestAppVersion";
        try {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新功能", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            passTime(0);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(NewSplashActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            Url.checkUpdateUrl = checkUpdateUrl;
            update.stop(0);
        }
    }
}
