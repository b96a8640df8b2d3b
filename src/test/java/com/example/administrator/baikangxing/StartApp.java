package com.example.administrator.baikangxing;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.baikangxing.activity.LoginActivity;
import com.example.administrator.baikangxing.activity.NewSplashActivity;
import com.example.administrator.baikangxing.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the server stand-in on 127.0.0.1, then the Application and the launcher activity as Android
 * starts them, following each screen the app opens (logging in with the stand-in's account) and writing a picture of
 * each to target/screens/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shots;

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.setupActivity(SplashActivity.class);
        while (activity != null) {
            passTime(1500);
            // The screen's own requests: their answers come from the network threads.
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10)) {
                passTime(10);
            }
            if (activity instanceof SplashActivity) {
                // The update check's answer: a newer version shows the update dialog, and "马上更新" downloads it.
                final Activity splash = activity;
                waitFor(() -> {
                    passTime(100);
                    return ShadowAlertDialog.getLatestAlertDialog() != null || splash.isFinishing();
                });
                if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                    shot(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "UpdateDialog");
                    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            shot(activity);
            if (activity instanceof NewSplashActivity) {
                ViewPager pages = (ViewPager) activity.findViewById(R.id.splash_vp);
                for (int i = 1; i < pages.getAdapter().getCount(); i++) {
                    pages.setCurrentItem(i, false);
                    passTime(100);
                    shot(activity);
                }
                activity.findViewById(R.id.splash_bt_enter).performClick();
            }
            if (activity instanceof LoginActivity) {
                // The account that the server stand-in's data file holds.
                AppTestSupport.type(activity, R.id.login_et_username, "13800000000");
                AppTestSupport.type(activity, R.id.login_et_password, "123456");
                activity.findViewById(R.id.login_tv_login).performClick();
            }
            activity = next(activity);
        }
    }

    /** The screen the activity opens next, started as Android would start it; null when it opens none. */
    private static Activity next(final Activity activity) throws Exception {
        try {
            waitFor(() -> {
                passTime(500);
                return activity.isFinishing();
            });
        } catch (AssertionError stays) {
            return null;
        }
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        // The answers to the requests the screen sent before it finished (a login's device list) come first.
        AppTestSupport.finishRequests();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void shot(Activity activity) throws Exception {
        shot(activity.getWindow().getDecorView().getRootView(), activity.getClass().getSimpleName());
    }

    private void shot(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, ++shots + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
