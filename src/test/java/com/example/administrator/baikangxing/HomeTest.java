/*
 * Robolectric tests of MainActivity's Home and Location tabs, LocationActivity and TrailActivity,
 * using the seeded account or one registered during the test. logIn waits until the login has
 * stored the user and, when a watch is expected, its selection, the factory rows and the selected
 * watch's row; each test then builds its activity and waits for map markers, dashboard text or
 * toasts. A device switch is made either through pick, which opens a menu's picker dialog and
 * clicks a row, or by saving the selection keys and posting a SelectMsgBean. All screens read the
 * choice stored under NEW_SELECT_DEVICE_NUM followed by the user name.
 */
package com.example.administrator.baikangxing;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.LocationActivity;
import com.example.administrator.baikangxing.activity.MainActivity;
import com.example.administrator.baikangxing.activity.TrailActivity;
import com.example.administrator.baikangxing.activity.UpOneActivity;
import com.example.administrator.baikangxing.bean.SelectMsgBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static com.example.administrator.baikangxing.AppTestSupport.finishRequests;
import static com.example.administrator.baikangxing.AppTestSupport.login;
import static com.example.administrator.baikangxing.AppTestSupport.newPhone;
import static com.example.administrator.baikangxing.AppTestSupport.register;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static com.example.administrator.baikangxing.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 from the real app: the Home and Location tabs, LocationActivity and the Trail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Suffix of the selection keys for the seeded account, the user the login of 13800000000
     * stores.
     */
    private static final String SEEDED_USER = "u10001";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in as the user and waits until the first bound watch is the selected one (none when the user has none). */
    private static void logIn(String phone, String password, final boolean hasWatch) throws Exception {
        login(phone, password);
        final MySQLiteOpenHelper db = MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            // Until the login stores a user, its name reads as the literal "null" and the check
            // fails.
            String user = OperateData.getStringData(null, Constants.USER_NAME);
            // hasWatch != isNull means the selection must be set when a watch is expected and stay
            // "null" otherwise; only with a watch are two factory rows and one watch_list row for
            // the selected devid awaited.
            return !"null".equals(user) && hasWatch != "null".equals(OperateData.getStringData(null, Constants.NEW_SELECT_DEVICE_NUM + user))
                    && (!hasWatch || db.selectList("select * from factory", null).size() == 2
                    && db.selectList("select * from watch_list where devid = ?",
                    new String[]{OperateData.getStringData(null, Constants.NEW_SELECT_DEVICE_NUM + user)}).size() == 1);
        });
    }

    /** Waits until the map's newest marker stands at the point. */
    private static Marker waitForMarker(final MapView map, final double lat, final double lng) throws Exception {
        waitFor(() -> {
            List<Marker> markers = map.getMap().getMapScreenMarkers();
            // Only the newest marker counts, as markers for an earlier device may remain on the
            // map; positions are compared with ==, so the expected coordinates must match the
            // answered values exactly.
            return !markers.isEmpty() && markers.get(markers.size() - 1).getPosition().latitude == lat
                    && markers.get(markers.size() - 1).getPosition().longitude == lng;
        });
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        return markers.get(markers.size() - 1);
    }

    /** Opens the device picker with the menu button and picks the row. */
    private static void pick(View menu, int row) throws Exception {
        // Cleared first, so the wait below sees the dialog this click opens and not one left from
        // earlier.
        ShadowDialog.reset();
        menu.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // The row index also serves as the item id passed to the listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static ListView findList(View view) {
        // Depth-first search through the dialog's views; the first ListView found wins, and null
        // means the tree holds none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private static int shownDashes(View view) {
        // isShown is false for a view inside a hidden parent, so tiles hidden for the watch add
        // nothing; each shown TextView reading "--" adds 1.
        int count = view.isShown() && view instanceof TextView && "--".equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shownDashes(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String page(MainActivity main, int marquee, int page, int id) {
        // Each meter group is paged: child 0 and child 1 are pages, and the value view is looked
        // up inside the page.
        return text(((ViewGroup) main.findViewById(marquee)).getChildAt(page), id);
    }

    private static Intent nextStarted(MainActivity main) {
        // Reads the application's queue of started Intents rather than the activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsTheFixAndTheDashboardAndFollowsThePickerWithTheLocationTab() throws Exception {
        logIn("13800000000", "123456", true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = main.getWindow().getDecorView();
        // Drops whatever was started during setup, so the next read returns only what the tile
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MapView map = (MapView) main.findViewById(R.id.home_map_map);
        // The first watch's last fix; the home title and pressure come from the same watch once
        // loaded.
        Marker fix = waitForMarker(map, 22.54311, 114.05788);
        waitFor(() -> "爷爷".equals(text(home, R.id.home_tv_title)) && "79/124".equals(text(home, R.id.meter_tv_pressure)));
        assertEquals("78", page(main, R.id.meter_up_heart, 0, R.id.meter_tv_heartRate));
        assertEquals("97", page(main, R.id.meter_up_heart, 1, R.id.meter_tv_bloodOxygen));
        assertEquals("无", page(main, R.id.meter_up_af, 0, R.id.meter_tv_af));
        assertEquals("52", page(main, R.id.meter_up_af, 1, R.id.meter_tv_hrv));
        assertEquals("3480", text(home, R.id.meter_tv_passometer));
        assertEquals("79", text(home, R.id.meter_tv_lowPresure));
        assertEquals("124", text(home, R.id.meter_tv_highPresure));
        assertEquals("7小时10分", text(home, R.id.meter_tv_sleepTime));
        assertEquals("2小时20分", text(home, R.id.meter_tv_deepSleepTime));
        // The marker's info window: time, place, battery 81 % as power_4, a GPS fix.
        map.getChildAt(0).performClick();
        assertTrue(fix.isInfoWindowShown());
        assertEquals(TimeUtils.getNowDay() + " 11:00:00", text(map, R.id.info_tv_time));
        assertEquals("深圳市福田区福华路 家", text(map, R.id.info_tv_address));
        // Drawables are compared by the resource id they were created from.
        assertEquals(R.drawable.power_4, shadowOf(((ImageView) map.findViewById(R.id.info_tv_battery)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.gps_dw, shadowOf(((ImageView) map.findViewById(R.id.info_iv_type)).getDrawable()).getCreatedFromResId());
        // The banner holds the pictures of LoadBanners.
        waitFor(() -> "1/2".equals(((TextView) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(1)).getText().toString()));
        // Tiles open the measure screens for the watch's model.
        ((ViewGroup) main.findViewById(R.id.meter_up_heart)).getChildAt(0).performClick();
        Intent measure = nextStarted(main);
        assertEquals(UpOneActivity.class.getName(), measure.getComponent().getClassName());
        // The tile passes the watch's factory code and tab 0, the heart tab of UpOneActivity.
        assertEquals("V01", measure.getStringExtra(Constants.NEED_TIME));
        assertEquals(0, measure.getIntExtra(Constants.SELECT_FRAGMENT, -1));
        // No tile shown reads "--" for a value the watch has (the static heart and oxygen tiles are hidden).
        assertEquals(0, shownDashes((View) main.findViewById(R.id.meter_ll_sleep).getParent()));

        // The second watch, a V02 without AF and HRV: Home and the Location tab follow.
        pick(main.findViewById(R.id.home_ib_menu), 1);
        // Row 1 of the picker is the second watch; its fix differs from the first, so the wait
        // proves the switch.
        waitForMarker(map, 22.5483, 114.0642);
        waitFor(() -> "奶奶".equals(text(home, R.id.home_tv_title)) && "83/130".equals(text(home, R.id.meter_tv_pressure)));
        assertEquals("--", page(main, R.id.meter_up_af, 1, R.id.meter_tv_hrv));
        ((ViewGroup) main.findViewById(R.id.meter_up_af)).getChildAt(0).performClick();
        assertEquals("该功能需要设备支持", ShadowToast.getTextOfLatestToast());
        // Null means the tile started nothing.
        assertNull(nextStarted(main));
        main.findViewById(R.id.main_tv_location).performClick();
        // The Location tab shows the same watch the Home picker chose, without picking again.
        waitForMarker((MapView) main.findViewById(R.id.location_map), 22.5483, 114.0642);
        waitFor(() -> "奶奶".equals(text(home, R.id.location_tv_title)));
    }

    @Test
    public void locateNowIsRefusedWithinAMinuteOfTheLast() throws Exception {
        logIn("13800000000", "123456", true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first request stores its time under REQUEST_TIME; a second within the minute is
        // refused on the spot.
        main.findViewById(R.id.home_iv_getlocation).performClick();
        waitForToast("获取当前位置成功");
        main.findViewById(R.id.home_iv_getlocation).performClick();
        assertEquals("请求频率过快，请稍后重试", ShadowToast.getTextOfLatestToast());
        // A minute and a second later (the time of the last request moved back), it is sent again.
        long last = Long.parseLong(OperateData.getStringData(null, Constants.REQUEST_TIME));
        OperateData.saveStringData(null, Constants.REQUEST_TIME, String.valueOf(last - 61_000));
        // Reset so the wait below sees a new success toast, not the first one.
        ShadowToast.reset();
        main.findViewById(R.id.home_iv_getlocation).performClick();
        waitForToast("获取当前位置成功");
    }

    @Test
    public void locationTabShowsTheFixWithItsAddressFollowsThePickerAndOpensTheTrail() throws Exception {
        logIn("13800000000", "123456", true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tv_location).performClick();
        MapView map = (MapView) main.findViewById(R.id.location_map);
        Marker fix = waitForMarker(map, 22.54311, 114.05788);
        waitFor(() -> "爷爷".equals(text(main.getWindow().getDecorView(), R.id.location_tv_title)));
        assertEquals("深圳市福田区福华路 家", text(main.getWindow().getDecorView(), R.id.location_tv_address));
        // A tap on the marker opens its info window: the fix's time and place.
        map.getChildAt(0).performClick();
        assertTrue(fix.isInfoWindowShown());
        assertEquals(TimeUtils.getNowDay() + " 11:00:00", text(map, R.id.info_tv_time));
        assertEquals("深圳市福田区福华路 家", text(map, R.id.info_tv_address));

        pick(main.findViewById(R.id.location_ib_menu), 1);
        waitForMarker(map, 22.5483, 114.0642);
        waitFor(() -> "奶奶".equals(text(main.getWindow().getDecorView(), R.id.location_tv_title)));
        // The picker stores the chosen devid under the seeded user's selection key.
        assertEquals("860000000000002", OperateData.getStringData(null, Constants.NEW_SELECT_DEVICE_NUM + SEEDED_USER));

        main.findViewById(R.id.location_iv_getlocation).performClick();
        waitForToast("获取当前位置成功");
        main.findViewById(R.id.location_tv_location).performClick();
        // The Location tab's location text opens the Trail.
        assertEquals(TrailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationActivityFollowsADeviceSwitchPostedByTheHomeTab() throws Exception {
        logIn("13800000000", "123456", true);
        // Declared in the manifest, so an Intent can start it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class), 0));
        LocationActivity location = Robolectric.setupActivity(LocationActivity.class);
        MapView map = (MapView) location.findViewById(R.id.location_map);
        waitForMarker(map, 22.54311, 114.05788);
        // What the Home tab's picker does: save the choice, then post SelectMsgBean.
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NUM + SEEDED_USER, "860000000000002");
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NAME + SEEDED_USER, "奶奶");
        // The event carries only the tag "select_dev"; the watch and its name reach the screen
        // through the values saved above.
        EventBus.getDefault().post(new SelectMsgBean("select_dev"));
        waitForMarker(map, 22.5483, 114.0642);
        waitFor(() -> "奶奶".equals(text(location.getWindow().getDecorView(), R.id.location_tv_title)));
        location.finish();
    }

    /** Opens the Trail, waits for today's track (home at 07:30, the market at 09:40, home again at 11:00), then picks the day so many days from today on its calendar. */
    private static TrailActivity trailOn(int days) throws Exception {
        TrailActivity trail = Robolectric.setupActivity(TrailActivity.class);
        // Today's track first gives a marker at home, the point waited for before the date is
        // changed.
        waitForMarker((MapView) trail.findViewById(R.id.trail_map), 22.543096, 114.057865);
        Calendar day = Calendar.getInstance();
        // A negative count moves the day back, so -2 is two days before today.
        day.add(Calendar.DAY_OF_MONTH, days);
        // The listener is called directly with selected set to true, as a tap on that day would.
        trail.onDateSelected((MaterialCalendarView) trail.findViewById(R.id.trail_calendar), CalendarDay.from(day), true);
        return trail;
    }

    @Test
    public void trailGroupsADaysFixesIntoStopsInTimeOrderSkippingFixesWithoutAPoint() throws Exception {
        logIn("13800000000", "123456", true);
        // Two days ago, from the calendar: home 08:00, no fix 09:00, home 10:00, the park 11:00, the market 12:00.
        TrailActivity trail = trailOn(-2);
        MapView map = (MapView) trail.findViewById(R.id.trail_map);
        // Fixes 08:00 and 10:00 at home merge into one stop and the 09:00 fix without a point is
        // skipped, so home, the park and the market make the stops in time order.
        waitFor(() -> map.getMap().getMapScreenMarkers().size() == 4 && map.getMap().getMapScreenMarkers().get(1).getPosition().latitude == 22.556);
        assertEquals(22.5385, map.getMap().getMapScreenMarkers().get(2).getPosition().latitude, 0);
        Marker first = map.getMap().getMapScreenMarkers().get(3);
        assertEquals(114.057865, first.getPosition().longitude, 0);
        // A merged stop's snippet spans its first and last fix time.
        assertEquals("08:00:00至10:00:00", first.getSnippet());
        assertTrue(first.isInfoWindowShown());
        // The seek bar at 11:00 opens the stop of that time.
        ((SeekBar) trail.findViewById(R.id.trail_seek)).setProgress(11 * 60);
        Marker park = map.getMap().getMapScreenMarkers().get(4);
        assertEquals("深圳市福田区莲花山公园", park.getTitle());
        assertEquals("11:00:00至11:00:00", park.getSnippet());
        assertTrue(park.isInfoWindowShown());
        // The day's last fix, far from the stop before it, is a stop of its own.
        ((SeekBar) trail.findViewById(R.id.trail_seek)).setProgress(12 * 60);
        // 12 × 60 = 720 selects the market, which becomes a new marker at index 5.
        assertEquals("12:00:00至12:00:00", map.getMap().getMapScreenMarkers().get(5).getSnippet());
    }

    @Test
    public void aDayWhoseFixesLackAPointAndAWatchWithoutAFixShowNoMarker() throws Exception {
        logIn("13800000000", "123456", true);
        // Three days ago the watch had one fix without a point.
        MapView map = (MapView) trailOn(-3).findViewById(R.id.trail_map);
        // All fixes lack a point, so the day has no stop: a toast, no marker, and the latest
        // dialog is closed again.
        waitForToast("该天没有历史轨迹");
        assertTrue(map.getMap().getMapScreenMarkers().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A watch that has never reported a position (the stand-in answers with an empty list).
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NUM + SEEDED_USER, "860000000000004");
        OperateData.saveStringData(null, Constants.NEW_SELECT_DEVICE_NAME + SEEDED_USER, "外婆");
        LocationActivity location = Robolectric.setupActivity(LocationActivity.class);
        // With an empty answer there is no marker to wait for, so the pending requests are
        // finished before checking.
        finishRequests();
        assertEquals("外婆", text(location.getWindow().getDecorView(), R.id.location_tv_title));
        assertTrue(((MapView) location.findViewById(R.id.location_map)).getMap().getMapScreenMarkers().isEmpty());
        location.finish();
        // The main screen's Home and Location tabs ask for the same position.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tv_location).performClick();
        finishRequests();
        // The title comes from the saved name even though no position arrives.
        assertEquals("外婆", text(main.getWindow().getDecorView(), R.id.location_tv_title));
        assertTrue(((MapView) main.findViewById(R.id.location_map)).getMap().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void noDeviceBoundGives105AndThePickerSaysSo() throws Exception {
        // A fresh number, so this account has no watch bound.
        String phone = newPhone();
        register(phone, "secret7");
        logIn(phone, "secret7", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Without a watch the titles keep their default texts.
        assertEquals("首页", text(main.getWindow().getDecorView(), R.id.home_tv_title));
        main.findViewById(R.id.home_ib_menu).performClick();
        waitForToast("暂无绑定设备");
        // Reset so the second wait needs the Location menu's own toast.
        ShadowToast.reset();
        main.findViewById(R.id.main_tv_location).performClick();
        assertEquals("定位", text(main.getWindow().getDecorView(), R.id.location_tv_title));
        main.findViewById(R.id.location_ib_menu).performClick();
        waitForToast("暂无绑定设备");
    }
}
