/*
 * Robolectric tests that log the seeded account in, select one of its watches and then drive the
 * health screens: UpOneActivity's tabs, the standalone measure activities and the explanation
 * screens their rows open. Every test keeps the same order: setUp resets the database helper,
 * loginAndSelect waits for the login's rows and selection before writing the chosen watch, and
 * only then is an activity built, so the screen reads that watch. Lists are checked through
 * waitForRows, whose count includes the header row. Taps go through tapRow or performClick, and
 * the screen they start is read from the activity's shadow as the next started Intent.
 */
package com.example.administrator.baikangxing;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.AFActivity;
import com.example.administrator.baikangxing.activity.DeclareActivity;
import com.example.administrator.baikangxing.activity.DeclareHrvActivity;
import com.example.administrator.baikangxing.activity.DeclareOxyActivity;
import com.example.administrator.baikangxing.activity.HRVActivity;
import com.example.administrator.baikangxing.activity.HeartActivity;
import com.example.administrator.baikangxing.activity.OxygenActivity;
import com.example.administrator.baikangxing.activity.PressureActivity;
import com.example.administrator.baikangxing.activity.PressureDeclareActivity;
import com.example.administrator.baikangxing.activity.StaticsHrvActivity;
import com.example.administrator.baikangxing.activity.StaticsOxyActivity;
import com.example.administrator.baikangxing.activity.StatisticsHeartActivity;
import com.example.administrator.baikangxing.activity.StatisticsPressureActivity;
import com.example.administrator.baikangxing.activity.StatisticsStepActivity;
import com.example.administrator.baikangxing.activity.StepActivity;
import com.example.administrator.baikangxing.activity.StepshareActivity;
import com.example.administrator.baikangxing.activity.UpOneActivity;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import static com.example.administrator.baikangxing.AppTestSupport.login;
import static com.example.administrator.baikangxing.AppTestSupport.passTime;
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
        // The helper is fetched through getInstance, so it is shared across tests; closing it and
        // asking for it again gives each test the helper as obtained after the close instead of
        // the previous test's open one.
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs the seeded account in, waits for its watches and factory rows, then selects the watch. */
    static void loginAndSelect(String devid) throws Exception {
        final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        // Login counts as finished only when all three hold: two factory rows, two watch_list
        // rows, and a selection for u10001 that is not the literal string "null", which these
        // tests treat as unset.
        Callable<Boolean> saved = () -> db.selectList("select * from factory", null).size() == 2
                && db.selectList("select * from watch_list", null).size() == 2
                && !"null".equals(OperateData.getStringData(null, Constants.NEW_SELECT_DEVICE_NUM + "u10001"));
        login("13800000000", "123456");
        waitFor(saved);
        // Written after the wait, so the selection the login stores cannot overwrite the watch the
        // test chose.
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NUM + "u10001", devid);
    }

    /** Opens the health screen as the Home dashboard does: the watch's factory and the tab to show. */
    private static UpOneActivity upOne(String factory, int tab) {
        // The factory code travels under Constants.NEED_TIME and the tab index under
        // SELECT_FRAGMENT; setup() runs the activity through create, start and resume before get()
        // returns it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpOneActivity.class)
                .putExtra(Constants.NEED_TIME, factory).putExtra(Constants.SELECT_FRAGMENT, tab);
        return Robolectric.buildActivity(UpOneActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list under the header holds the number of rows. */
    private static ListView waitForRows(Activity activity, int id, int rows) throws Exception {
        // The count is rows + 1 because the list's first item is the header: three readings mean a
        // count of 4. The null check covers a tab whose view is not yet inflated.
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getCount() == rows + 1);
        return (ListView) activity.findViewById(id);
    }

    @Test
    public void heartTabListsTodayNewestFirstAndOpensTheExplanation() throws Exception {
        // Watch 860000000000001 uses factory V01; its heart tab, index 0, holds three readings
        // today, the newest 78 at 11:30:00.
        loginAndSelect("860000000000001");
        UpOneActivity activity = upOne("V01", 0);
        ListView list = waitForRows(activity, R.id.heart_lv_history, 3);
        waitFor(() -> text(activity, R.id.heart_tv_number).equals("78"));
        assertTrue(text(activity, R.id.heart_tv_near_time).endsWith(" 11:30:00"));
        // Position 1 is the first row under the header, the newest reading, so the Intent carries
        // 78.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Intent declare = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareActivity.class.getName(), declare.getComponent().getClassName());
        assertEquals("78", declare.getStringExtra(Constants.HEART_NUM));
        DeclareActivity explanation = Robolectric.buildActivity(DeclareActivity.class, declare).setup().get();
        assertEquals("78", text(explanation, R.id.declare_tv_num));
        // The explanation shows only the time of day, while the heart header ends with it after
        // the date.
        assertEquals("11:30:00", text(explanation, R.id.declare_tv_time));
    }
    /** Taps the row of a list whose first row is the header, and gives the screen it starts. */
    static Intent tapRow(Activity activity, ListView list, int position) {
        // View, position and id come from the adapter, so the list's listener gets the arguments a
        // real tap would give; the result is null when the tap starts nothing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void selectTab(UpOneActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.up_one_tab)).getTabAt(tab).select();
        // Time is advanced by 100 after the select so the menu click or list read that follows
        // sees the new tab.
        passTime(100);
    }

    @Test
    public void upOneShowsTheWatchsTabsAndTheMenuOpensTheTabsStatistics() throws Exception {
        loginAndSelect("860000000000001");
        UpOneActivity activity = upOne("V01", 4);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.up_one_tab);
        // A V01 shows all six tabs; by the indexes these tests use they are heart 0, pressure 1,
        // steps 2, oxygen 3, HRV 4 and AF 5.
        assertEquals(6, tabs.getTabCount());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.up_one_vp)).getCurrentItem());
        // Opened on tab 4, the menu starts the HRV statistics, so the screen's first tab is taken
        // from SELECT_FRAGMENT.
        activity.base_ib_menu.performClick();
        assertEquals(StaticsHrvActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<Class<?>> statistics = Arrays.<Class<?>>asList(StatisticsHeartActivity.class, StatisticsPressureActivity.class,
                StatisticsStepActivity.class, StaticsOxyActivity.class, StaticsHrvActivity.class);
        // The list holds five classes, so the loop covers tabs 0 to 4; the AF tab's menu is not
        // checked.
        for (int tab = 0; tab < statistics.size(); tab++) {
            selectTab(activity, tab);
            activity.base_ib_menu.performClick();
            assertEquals(statistics.get(tab).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFactoryRowOfMinusOneHidesItsTab() throws Exception {
        // Watch 860000000000002 uses factory V02, whose factory row marks AF and HRV with -1.
        loginAndSelect("860000000000002");
        UpOneActivity activity = upOne("V02", 0);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.up_one_tab);
        // With the last two tabs hidden, four remain and oxygen keeps index 3.
        assertEquals(4, tabs.getTabCount());
        assertEquals("血氧", tabs.getTabAt(3).getText().toString());
        // The heart list of this watch holds a single reading, 75.
        waitForRows(activity, R.id.heart_lv_history, 1);
        assertEquals("75", text(activity, R.id.heart_tv_number));
    }

    @Test
    public void eachMeasureTabShowsTodaysReadingsAndOpensTheirExplanation() throws Exception {
        loginAndSelect("860000000000001");
        UpOneActivity activity = upOne("V01", 1);
        // The pressure header splits the newest of two readings over two views: low 79 and "/124".
        ListView pressure = waitForRows(activity, R.id.pressure_lv_history, 2);
        waitFor(() -> text(activity, R.id.pressure_tv_low).equals("79"));
        assertEquals("/124", text(activity, R.id.pressure_tv_high));
        assertTrue(text(activity, R.id.pressure_head_tv_time).endsWith(" 11:35:00"));
        Intent explanation = tapRow(activity, pressure, 1);
        assertEquals(PressureDeclareActivity.class.getName(), explanation.getComponent().getClassName());
        PressureDeclareActivity pressureDeclare = Robolectric.buildActivity(PressureDeclareActivity.class, explanation).setup().get();
        // The explanation joins both values into one text, 79/124.
        assertEquals("79/124", text(pressureDeclare, R.id.pressure_declare_tv_num));

        selectTab(activity, 3);
        ListView oxy = waitForRows(activity, R.id.oxy_lv_history, 2);
        waitFor(() -> text(activity, R.id.oxy_top_tv_number).equals("97"));
        // Row 2 is the older oxygen reading, 98, while the header shows the newest, 97.
        explanation = tapRow(activity, oxy, 2);
        assertEquals(DeclareOxyActivity.class.getName(), explanation.getComponent().getClassName());
        assertEquals("98", text(Robolectric.buildActivity(DeclareOxyActivity.class, explanation).setup().get(), R.id.declare_tv_num));

        selectTab(activity, 4);
        ListView hrv = waitForRows(activity, R.id.hrv_lv_history, 2);
        waitFor(() -> text(activity, R.id.hrv_tv_number).equals("52"));
        // Row 1 is the newest HRV reading, 52 at 11:45:00, the same value the header shows.
        explanation = tapRow(activity, hrv, 1);
        assertEquals(DeclareHrvActivity.class.getName(), explanation.getComponent().getClassName());
        DeclareHrvActivity hrvDeclare = Robolectric.buildActivity(DeclareHrvActivity.class, explanation).setup().get();
        assertEquals("52", text(hrvDeclare, R.id.declare_tv_num));
        assertEquals("11:45:00", text(hrvDeclare, R.id.declare_tv_time));

        selectTab(activity, 5);
        waitForRows(activity, R.id.af_lv_history, 2);
        // The AF header shows a text value instead of a number.
        waitFor(() -> text(activity, R.id.af_tv_number).equals("无"));
    }

    @Test
    public void measureNowCountsDownThenReloads() throws Exception {
        loginAndSelect("860000000000001");
        UpOneActivity activity = upOne("V01", 0);
        waitForRows(activity, R.id.heart_lv_history, 3);
        TextView measure = (TextView) activity.findViewById(R.id.heart_tv_renovate);
        // The click sends the measure command; the button stays disabled while the countdown runs.
        measure.performClick();
        waitFor(() -> "下发指令成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(measure.isEnabled());
        // The V01 factory row gives heart rate a one-second measurement.
        passTime(1100);
        // 1100 ms passes the one second of the V01 row with a margin, so the countdown has ended
        // and the button is enabled again.
        assertTrue(measure.isEnabled());
        // The reload brings no newer reading, so the header still shows 11:30:00.
        waitFor(() -> text(activity, R.id.heart_tv_near_time).endsWith(" 11:30:00"));
    }

    @Test
    public void leavingWhileMeasuringEndsTheCountdowns() throws Exception {
        loginAndSelect("860000000000001");
        // No SELECT_FRAGMENT extra is given; the heart and pressure views are both reached on this
        // screen without selecting a tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpOneActivity.class).putExtra(Constants.NEED_TIME, "V01");
        ActivityController<UpOneActivity> screen = Robolectric.buildActivity(UpOneActivity.class, intent).setup();
        waitForRows(screen.get(), R.id.pressure_lv_history, 2);
        screen.get().findViewById(R.id.heart_tv_renovate).performClick();
        waitFor(() -> "下发指令成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the second wait sees the pressure command's toast, not the heart one's.
        ShadowToast.reset();
        screen.get().findViewById(R.id.pressure_tv_measure).performClick();
        waitFor(() -> "下发指令成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both countdowns are still running when the screen is taken through pause, stop and
        // destroy.
        screen.pause().stop().destroy();
        AppTestSupport.finishRequests();
        // The server log's line count after pending requests finish is the baseline; an equal
        // count once the countdown time has passed shows no reload request went out.
        int before = Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8).size();
        // The heart and pressure measurements of V01 take one second each; no reload follows them.
        passTime(1100);
        AppTestSupport.finishRequests();
        assertEquals(before, Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8).size());
    }

    @Test
    public void noRecordTodayKeepsTheHeaderOnTheLastResult() throws Exception {
        // Watch 860000000000003 has no pressure reading today.
        loginAndSelect("860000000000003");
        UpOneActivity activity = upOne("V01", 1);
        waitFor(() -> "今天没有记录".equals(ShadowToast.getTextOfLatestToast()));
        // The header time then shows the last-result label, and the list holds only its header
        // row, a count of 1.
        waitFor(() -> text(activity, R.id.pressure_head_tv_time).equals("上次测量的结果"));
        assertEquals(1, ((ListView) activity.findViewById(R.id.pressure_lv_history)).getCount());
    }

    @Test
    public void stepsTabChartsTodayByHourAndShowsATappedColumn() throws Exception {
        loginAndSelect("860000000000001");
        UpOneActivity activity = upOne("V01", 2);
        ColumnChartView chart = (ColumnChartView) activity.findViewById(R.id.steps_chart);
        // Today's steps fall into four hourly columns; the header shows the day's total, 3480.
        waitFor(() -> chart.getColumnChartData().getColumns().size() == 4 && text(activity, R.id.steps_tv_number).equals("3480"));
        assertEquals("8:00", new String(chart.getColumnChartData().getAxisXBottom().getValues().get(1).getLabelAsChars()));
        // Selecting column 1, the 8:00 hour, shows its 1210 steps; the expected values equal
        // 0.0006 km and 0.04 kcal per step: 1210 × 0.0006 = 0.726, shown as 0.73, and 1210 × 0.04
        // = 48.4.
        chart.selectValue(new SelectedValue(1, 0, SelectedValue.SelectedValueType.COLUMN));
        assertEquals("1210", text(activity, R.id.steps_tv_number_two));
        assertEquals("0.73公里", text(activity, R.id.steps_tv_mileage));
        assertEquals("48.4千卡", text(activity, R.id.steps_tv_carle));
        activity.findViewById(R.id.step_ll_statistics).performClick();
        assertEquals(StepshareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void standaloneScreensListTodayWhenStarted() throws Exception {
        loginAndSelect("860000000000001");
        // Each row gives the activity, its list id and today's reading count, the same counts the
        // UpOne tabs show.
        Object[][] screens = {{HeartActivity.class, R.id.heart_lv_history, 3}, {PressureActivity.class, R.id.pressure_lv_history, 2},
                {OxygenActivity.class, R.id.oxy_lv_history, 2}, {HRVActivity.class, R.id.hrv_lv_history, 2}, {AFActivity.class, R.id.af_lv_history, 2}};
        for (Object[] screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0]).putExtra(Constants.NEED_TIME, "1");
            // The unchecked cast only narrows the class taken from the Object array.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup().get();
            waitForRows(activity, (Integer) screen[1], (Integer) screen[2]);
        }
        // StepActivity takes the step total under HEALTH_TARGET[4]; 3480 × 0.0006 = 2.088, shown
        // as 2.09 km, the same ratio as the steps tab.
        Intent steps = new Intent().putExtra(Constants.HEALTH_TARGET[4], "3480").putExtra(Constants.STEP_TIME, "now");
        StepActivity step = Robolectric.buildActivity(StepActivity.class, steps).setup().get();
        assertEquals("2.09公里", text(step, R.id.steps_tv_mileage));
        ColumnChartView chart = (ColumnChartView) step.findViewById(R.id.steps_chart);
        waitFor(() -> chart.getColumnChartData().getColumns().size() == 4);
    }

    @Test
    public void aHiddenTabLeavesTheLaterTabsMenusOnTheirOwnStatistics() throws Exception {
        loginAndSelect("860000000000002");
        // Marking V02's pressure column -1 as well leaves heart, steps and oxygen as tabs 0 to 2.
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication())
                .execData("update factory set bloodpressure = ? where factory = ?", new Object[]{"-1", "V02"});
        UpOneActivity activity = upOne("V02", 1);
        // Tab 1 is now steps, and its menu opens step statistics, so the menu follows what a tab
        // shows, not its index.
        activity.base_ib_menu.performClick();
        assertEquals(StatisticsStepActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        selectTab(activity, 2);
        activity.base_ib_menu.performClick();
        assertEquals(StaticsOxyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void standalonePressureHeadsWithTheNewestReading() throws Exception {
        loginAndSelect("860000000000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PressureActivity.class).putExtra(Constants.NEED_TIME, "1");
        PressureActivity activity = Robolectric.buildActivity(PressureActivity.class, intent).setup().get();
        waitForRows(activity, R.id.pressure_lv_history, 2);
        // The standalone screen puts the whole reading, 79/124, in the low view, unlike the tab,
        // which splits it.
        assertEquals("79/124", text(activity, R.id.pressure_tv_low));
        assertTrue(text(activity, R.id.pressure_head_tv_time).endsWith(" 11:35:00"));
    }
}
