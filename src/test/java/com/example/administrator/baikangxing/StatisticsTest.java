/*
 * Logs in and selects a seeded watch, starts each statistics screen with a plain intent, and waits
 * for its chart to fill from the server. It then taps chart slots and list rows, checking the
 * summary texts, the toasts and the explanation intents they give. Chart geometry is read by
 * reflection from the charts' private fields, so each tap lands where the chart has just laid out
 * its slots. Day figures are fixed by the seeded data, while week and month figures are computed
 * from HEART and today's date, so they follow the calendar.
 */
package com.example.administrator.baikangxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.DeclareActivity;
import com.example.administrator.baikangxing.activity.DeclareHrvActivity;
import com.example.administrator.baikangxing.activity.DeclareOxyActivity;
import com.example.administrator.baikangxing.activity.NewStatisticsStepActivity;
import com.example.administrator.baikangxing.activity.PressureDeclareActivity;
import com.example.administrator.baikangxing.activity.ShareSleepActivity;
import com.example.administrator.baikangxing.activity.SleepActivity;
import com.example.administrator.baikangxing.activity.StaticsHrvActivity;
import com.example.administrator.baikangxing.activity.StaticsOxyActivity;
import com.example.administrator.baikangxing.activity.StatisticsHeartActivity;
import com.example.administrator.baikangxing.activity.StatisticsPressureActivity;
import com.example.administrator.baikangxing.activity.StatisticsSleepActivity;
import com.example.administrator.baikangxing.activity.StatisticsStepActivity;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.view.ColumnChart;
import com.example.administrator.baikangxing.view.NewChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Predicate;

import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The statistics screens (day / week / month) and sleep, from the running app against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /** The seeded heart rates of watch 860000000000001: {day offset from today, value}. */
    private static final int[][] HEART = {{-2, 68}, {-2, 75}, {-2, 71}, {-1, 72}, {-1, 80}, {-1, 76}, {0, 70}, {0, 74}, {0, 78}};

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Closes the helper singleton's database and fetches the helper again for this test's
        // application before any screen starts.
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts a screen as the measure pages' menu does, with no extras. */
    private static <T extends Activity> T start(Class<T> screen) {
        // The intent has no extras, and setup runs create, start and resume before the activity is
        // returned.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float field(Object chart, String name) throws Exception {
        // getDeclaredField searches only the chart's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = chart.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object value = f.get(chart);
        // A Rect gives its height, which serves as the label text height; any other value must be
        // a Number and is returned as a float.
        return value instanceof Rect ? ((Rect) value).height() : ((Number) value).floatValue();
    }

    private static List<?> labels(Object chart) throws Exception {
        // xValue is the chart's list of slot labels, one per slot.
        Field f = chart.getClass().getDeclaredField("xValue");
        f.setAccessible(true);
        return (List<?>) f.get(chart);
    }

    /** Taps the chart at x, y as a finger does. */
    private static void tap(View chart, float x, float y) {
        // Down at 0 ms and up at 10 ms at the same point, so the chart sees a tap with no movement
        // rather than a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the x label of slot i, below the axis, as laid out now. */
    private static void tapLabel(View chart, int i) throws Exception {
        // Lets the chart finish laying out before its fields are read.
        passTime(50);
        float density = chart.getResources().getDisplayMetrics().density;
        // The slot's x is xInit plus i intervals, so slot 30 lies 30 intervals right of the first.
        float x = field(chart, "xInit") + field(chart, "interval") * i;
        // The tap lands below the axis, past the line width, 10 dp and twice the label height; for
        // example yOri 700, width 2, density 1 and label height 12 give y = 700 + 2 + 10 + 24 =
        // 736.
        float y = field(chart, "yOri") + field(chart, "xylinewidth") + 10 * density + 2 * field(chart, "xValueRect");
        tap(chart, x, y);
    }

    /** Waits until the chart holds slots whose first label starts so. */
    private static void waitForSlots(View chart, int slots, String firstLabel) throws Exception {
        // A prefix match is used because a label may carry more text after the date or week.
        waitFor(() -> labels(chart).size() == slots && String.valueOf(labels(chart).get(0)).startsWith(firstLabel));
    }

    /** Week of the year as the app and the server count it: weeks start on Monday, week 1 holds 1 January. */
    private static int week(LocalDate d) {
        // For a year whose 1 January is a Sunday (day-of-week 7), 1 January gives (0 + 6) / 7 + 1
        // = 1 and the Monday 2 January gives (1 + 6) / 7 + 1 = 2.
        return (d.getDayOfYear() - 1 + d.withDayOfYear(1).getDayOfWeek().getValue() - 1) / 7 + 1;
    }

    /** Min, max and rounded average of the seeded readings whose day is in the slot. */
    private static String[] minMaxAvg(int[][] readings, Predicate<LocalDate> inSlot) {
        // If no reading falls in the slot, min and max keep their sentinels and the average is
        // round(0 / 0.0) = 0; the callers' slots always hold today, which has three readings.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE, sum = 0, n = 0;
        for (int[] r : readings) {
            // Offsets are resolved against today, so a week early in the year may not include the
            // readings from one or two days back.
            if (inSlot.test(LocalDate.now().plusDays(r[0]))) {
                min = Math.min(min, r[1]);
                max = Math.max(max, r[1]);
                sum += r[1];
                n++;
            }
        }
        // Today's readings 70, 74 and 78 give min 70, max 78 and average 74.
        return new String[]{String.valueOf(min), String.valueOf(max), String.valueOf(Math.round((double) sum / n))};
    }

    private static void assertHeartSummary(Activity activity, String[] expected) {
        assertEquals(expected[0], text(activity, R.id.statics_heart_tv_min));
        assertEquals(expected[1], text(activity, R.id.statics_heart_tv_high));
        assertEquals(expected[2], text(activity, R.id.statics_heart_tv_mean));
    }

    @Test
    public void heartStatisticsGiveDayWeekAndMonthSlotsAndATappedSlotsReadings() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        StatisticsHeartActivity activity = start(StatisticsHeartActivity.class);
        NewChartView chart = (NewChartView) activity.findViewById(R.id.statics_heart_chart);
        // The day view has 31 slots, and the first label starts with characters 5 to 9 of
        // TimeUtils.getAgoDay().
        waitForSlots(chart, 31, TimeUtils.getAgoDay().substring(5, 10));
        // Slot 30 is the last of the 31 slots; its figures match HEART's offset-0 readings.
        tapLabel(chart, 30);
        assertHeartSummary(activity, new String[]{"70", "78", "74"});
        ListView readings = (ListView) activity.findViewById(R.id.statics_heart_lv);
        // Today's three readings are listed, and row 1 (74) opens its explanation with that value.
        assertEquals(3, readings.getCount());
        readings.performItemClick(readings.getAdapter().getView(1, null, readings), 1, 1);
        Intent explanation = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareActivity.class.getName(), explanation.getComponent().getClassName());
        assertEquals("74", explanation.getStringExtra(Constants.HEART_NUM));

        LocalDate today = LocalDate.now();
        // There is one week slot per week so far this year, and the last slot is the current week.
        int weeks = Integer.parseInt(TimeUtils.getWeek());
        activity.findViewById(R.id.statics_heart_ll_week).performClick();
        waitForSlots(chart, weeks, "第1周");
        tapLabel(chart, weeks - 1);
        assertHeartSummary(activity, minMaxAvg(HEART, d -> d.getYear() == today.getYear() && week(d) == week(today)));

        activity.findViewById(R.id.statics_heart_ll_month).performClick();
        // There is one month slot per month so far, and the last slot is the current month.
        waitForSlots(chart, today.getMonthValue(), "1月");
        tapLabel(chart, today.getMonthValue() - 1);
        assertHeartSummary(activity, minMaxAvg(HEART, d -> d.getYear() == today.getYear() && d.getMonth() == today.getMonth()));
    }

    @Test
    public void aFlingMovesTheChartInProportionToItsSpeed() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        NewChartView chart = (NewChartView) start(StatisticsHeartActivity.class).findViewById(R.id.statics_heart_chart);
        waitForSlots(chart, 31, TimeUtils.getAgoDay().substring(5, 10));
        passTime(50);
        // The x range the chart can scroll through; the fling distance and the tolerance are both
        // fractions of it.
        float range = field(chart, "maxXInit") - field(chart, "minXInit");
        float y = field(chart, "yOri") / 2;
        // A drag to the left at 1000 px/s: the fling then goes a tenth of the range further.
        for (int i = 0; i <= 5; i++) {
            // Six events 20 ms apart at x = 200, 180, …, 100, so the finger moves 100 px in 100
            // ms.
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 200 - 20 * i, y, 0));
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, y, 0));
        // The position at release is the baseline, so only the fling's own travel during the
        // following second is measured.
        float released = field(chart, "xInit");
        passTime(1000);
        // The tolerance is range / 50, a fifth of the expected travel.
        assertEquals(released - range / 10, field(chart, "xInit"), range / 50);
    }

    @Test
    public void oxygenStatisticsShowADaysSlotAndOpenAReadingsExplanation() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        StaticsOxyActivity activity = start(StaticsOxyActivity.class);
        NewChartView chart = (NewChartView) activity.findViewById(R.id.statics_oxy_chart);
        waitForSlots(chart, 31, TimeUtils.getAgoDay().substring(5, 10));
        // Slot 29 is the day before the last slot.
        tapLabel(chart, 29);
        assertEquals("96", text(activity, R.id.statics_oxy_tv_min));
        assertEquals("97", text(activity, R.id.statics_oxy_tv_high));
        assertEquals("97", text(activity, R.id.statics_oxy_tv_mean));
        ListView readings = (ListView) activity.findViewById(R.id.statics_oxy_lv);
        readings.performItemClick(readings.getAdapter().getView(0, null, readings), 0, 0);
        Intent explanation = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareOxyActivity.class.getName(), explanation.getComponent().getClassName());
        // The oxygen explanation carries its value under the same HEART_NUM key the heart screen
        // uses.
        assertEquals("97", explanation.getStringExtra(Constants.HEART_NUM));
    }

    @Test
    public void hrvStatisticsShowADaysSlotAndOpenAReadingsExplanation() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        StaticsHrvActivity activity = start(StaticsHrvActivity.class);
        NewChartView chart = (NewChartView) activity.findViewById(R.id.statics_hrv_chart);
        waitForSlots(chart, 31, TimeUtils.getAgoDay().substring(5, 10));
        tapLabel(chart, 30);
        assertEquals("48", text(activity, R.id.statics_hrv_tv_min));
        assertEquals("52", text(activity, R.id.statics_hrv_tv_high));
        assertEquals("50", text(activity, R.id.statics_hrv_tv_mean));
        ListView readings = (ListView) activity.findViewById(R.id.statics_hrv_lv);
        readings.performItemClick(readings.getAdapter().getView(1, null, readings), 1, 1);
        Intent explanation = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclareHrvActivity.class.getName(), explanation.getComponent().getClassName());
        assertEquals("52", explanation.getStringExtra(Constants.HEART_NUM));
    }

    @Test
    public void pressureStatisticsShowTheLowAndHighOfATappedDay() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        StatisticsPressureActivity activity = start(StatisticsPressureActivity.class);
        View chart = activity.findViewById(R.id.statics_pressre_chart);
        waitForSlots(chart, 31, TimeUtils.getAgoDay().substring(5, 10));
        passTime(50);
        // The pressure chart is tapped just below the axis instead of on the label row that
        // tapLabel computes.
        tap(chart, field(chart, "xInit") + field(chart, "interval") * 30, field(chart, "yOri") + 5);
        assertEquals("77/121", text(activity, R.id.statics_pressure_tv));
        ListView readings = (ListView) activity.findViewById(R.id.statics_pressure_lv);
        assertEquals(2, readings.getCount());
        readings.performItemClick(readings.getAdapter().getView(1, null, readings), 1, 1);
        Intent explanation = shadowOf(activity).getNextStartedActivity();
        assertEquals(PressureDeclareActivity.class.getName(), explanation.getComponent().getClassName());
        // The row's high value travels under HIGH_PRESSURE.
        assertEquals("124", explanation.getStringExtra(Constants.HIGH_PRESSURE));
    }

    @Test
    public void stepStatisticsGiveABarPerDayWithItsDistanceCaloriesAndTime() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        StatisticsStepActivity activity = start(StatisticsStepActivity.class);
        ColumnChart chart = (ColumnChart) activity.findViewById(R.id.statics_step_column);
        // The step chart has one column per day with steps, and the seed gives three.
        waitFor(() -> chart.getxValue().size() == 3);
        passTime(50);
        // One pixel above the axis falls inside the third column, whatever its height.
        tap(chart, field(chart, "xInit") + field(chart, "interval") * 2, field(chart, "yOri") - 1);
        assertEquals("3480", text(activity, R.id.statics_steps_tv_number));
        assertEquals("2.09公里", text(activity, R.id.statics_steps_tv_mileage));
        assertEquals("139.2千卡", text(activity, R.id.statics_steps_tv_carle));
        assertEquals("34分钟", text(activity, R.id.statics_steps_tv_time));
    }

    @Test
    public void newStepStatisticsChartTheLast31DaysOfSteps() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        // Counting log lines before the screen starts lets the test check that it asks for the
        // step history exactly once.
        long before = stepRequests();
        NewStatisticsStepActivity activity = start(NewStatisticsStepActivity.class);
        waitFor(() -> labels(activity).size() == 31);
        assertEquals(before + 1, stepRequests());
    }

    /** How many step histories the stand-in has been asked for, as its log shows. */
    private static long stepRequests() throws Exception {
        // Only exact matches count, so a request logged with other text on its line is not
        // counted.
        return Files.readAllLines(Paths.get("target/bkserver.log"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.equals("request POST /bkServer/Passometer")).count();
    }

    @Test
    public void sleepShowsItsTimesAndOpensStatisticsAndSharing() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        // The extras are minutes: 430 shows as 7 hours 10 minutes, 140 deep as 2 hours 20 minutes,
        // and the light sleep is 430 − 140 = 290, that is 4 hours 50 minutes.
        Intent intent = new Intent().putExtra(Constants.HEALTH_TARGET[5] + "sleep", "430").putExtra(Constants.HEALTH_TARGET[5] + "deep", "140");
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class, intent).setup().get();
        assertEquals("7时10分", text(sleep, R.id.sleep_tv_sleep));
        assertEquals("2时20分", text(sleep, R.id.sleep_tv_deep));
        assertEquals("4时50分", text(sleep, R.id.sleep_tv_shallow));
        sleep.findViewById(R.id.sleep_ll_Statistics).performClick();
        assertEquals(StatisticsSleepActivity.class.getName(), shadowOf(sleep).getNextStartedActivity().getComponent().getClassName());
        // The base menu button opens the sharing screen.
        sleep.base_ib_menu.performClick();
        assertEquals(ShareSleepActivity.class.getName(), shadowOf(sleep).getNextStartedActivity().getComponent().getClassName());

        StatisticsSleepActivity statistics = start(StatisticsSleepActivity.class);
        NewChartView chart = (NewChartView) statistics.findViewById(R.id.statics_sleep_chart);
        waitForSlots(chart, 31, TimeUtils.getAgoDay().substring(5, 10));
        tapLabel(chart, 29);
        // In this slot 450 minutes of sleep with 150 deep leave 300 light, shown as 5 hours 0
        // minutes.
        assertEquals("7时30分", text(statistics, R.id.statics_sleep_tv_sleep));
        assertEquals("2时30分", text(statistics, R.id.statics_sleep_tv_deep));
        assertEquals("5时0分", text(statistics, R.id.statics_sleep_tv_shallow));
        int months = LocalDate.now().getMonthValue();
        statistics.findViewById(R.id.statics_sleep_ll_month).performClick();
        // The month view has as many slots as months so far this year.
        waitForSlots(chart, months, "1月");
    }

    @Test
    public void anEmptyWindowGivesEmptySlotsAndAnUnknownWatchNoData() throws Exception {
        // Watch 860000000000003 has no pressure readings, yet the chart still lays out 31 empty
        // day slots.
        HealthTest.loginAndSelect("860000000000003");
        StatisticsPressureActivity pressure = start(StatisticsPressureActivity.class);
        View chart = pressure.findViewById(R.id.statics_pressre_chart);
        waitForSlots(chart, 31, TimeUtils.getAgoDay().substring(5, 10));
        passTime(50);
        tap(chart, field(chart, "xInit") + field(chart, "interval") * 30, field(chart, "yOri") + 5);
        assertEquals("该天暂无数据", ShadowToast.getTextOfLatestToast());
        // An empty day shows zeros in the summary as well as the toast.
        assertEquals("0/0mmHg", text(pressure, R.id.statics_pressure_tv));

        // Selecting a number the server does not know for user u10001 makes the step screen report
        // that there is no data.
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NUM + "u10001", "860000000000999");
        start(StatisticsStepActivity.class);
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newStepStatisticsGiveTheirChartTheDays() throws Exception {
        HealthTest.loginAndSelect("860000000000001");
        NewStatisticsStepActivity activity = start(NewStatisticsStepActivity.class);
        // The new step screen's chart must also lay out 31 day slots.
        waitForSlots(activity.findViewById(R.id.statiscs_chartview), 31, TimeUtils.getAgoDay().substring(5, 10));
    }

    @Test
    public void stepStatisticsOfAWatchWithoutStepsCloseTheLoadingDialog() throws Exception {
        HealthTest.loginAndSelect("860000000000003");
        start(StatisticsStepActivity.class);
        // Waits for the answer to the step request, after which the loading dialog must already be
        // closed.
        AppTestSupport.finishRequests();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
