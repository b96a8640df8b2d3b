package com.example.administrator.baikangxing;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.DeclareActivity;
import com.example.administrator.baikangxing.activity.LoginActivity;
import com.example.administrator.baikangxing.activity.UpOneActivity;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.type;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health data of today from the running app: the measure tabs, measure now, the explanations. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs the seeded account in, waits for its watches and factory rows, then selects the watch. */
    static void loginAndSelect(String devid) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_et_username, "13800000000");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.login_tv_login).performClick();
        final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> db.selectList("select * from factory", null).size() == 2
                && db.selectList("select * from watch_list", null).size() == 2
                && !"null".equals(OperateData.getStringData(null, Constants.NEW_SELECT_DEVICE_NUM + "u10001")));
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NUM + "u10001", devid);
    }

    /** Opens the health screen as the Home dashboard does: the watch's factory and the tab to show. */
    private static UpOneActivity upOne(String factory, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpOneActivity.class)
                .putExtra(Constants.NEED_TIME, factory).putExtra(Constants.SELECT_FRAGMENT, tab);
        return Robolectric.buildActivity(UpOneActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list under the header holds the number of rows. */
    private static ListView waitForRows(Activity activity, int id, int rows) throws Exception {
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getCount() == rows + 1);
        return (ListView) activity.findViewById(id);
    }

    @Test
    public void heartTabListsTodayNewestFirstAndOpensTheExplanation() throws Exception {
        loginAndSelect("860000000000001");
        UpOneActivity activity = upOne("V01", 0);
        ListView list = waitForRows(activity, R.id.heart_lv_history, 3);
        waitFor(() -> text(activity, R.id.heart_tv_number).equals("78"));
        assertTrue(text(activity, R.id.heart_tv_near_time).endsWith(" 11:30:00"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Intent declare = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareActivity.class.getName(), declare.getComponent().getClassName());
        assertEquals("78", declare.getStringExtra(Constants.HEART_NUM));
        DeclareActivity explanation = Robolectric.buildActivity(DeclareActivity.class, declare).setup().get();
        assertEquals("78", text(explanation, R.id.declare_tv_num));
        assertEquals("11:30:00", text(explanation, R.id.declare_tv_time));
    }
}
