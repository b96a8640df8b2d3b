/*
 * Shows one device's track for a single day on an AMap map and lets the user step through it by
 * time of day. setMap posts a request for a date, which is today on start or the day picked in the
 * calendar. It drops points with zero latitude, groups the rest into stops at least 500 m apart,
 * draws a marker per stop joined by a polyline, and fits the camera to them. The parallel lists
 * mlatLngs, description and times share one index per stop, and the seek bar reads times to find
 * the stop covering the chosen minute and open that stop's info window. The MapView gets each
 * lifecycle call forwarded, as the AMap SDK requires.
 */
package com.example.administrator.baikangxing.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.trace.TraceLocation;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.TrailBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrailActivity extends BaseActivity implements OnDateSelectedListener, SeekBar.OnSeekBarChangeListener, GeocodeSearch.OnGeocodeSearchListener {


    private MaterialCalendarView trail_calendar;
    /**
     * Whether the calendar is shown. The date button flips it, and picking a date clears it.
     */
    public boolean showCalendar = false;
    private UiSettings mUiSettings;
    private AMap aMap;
    private MapView trail_map;
    private ArrayList<TraceLocation> traceLocations;
    private ProgressDialog dialog;
    private List<String> times;
    private SeekBar trail_seek;
    private String hour;
    /**
     * Kept points in server order; description_list holds their descriptions at the same indexes.
     */
    private List<LatLng> latLngs;
    private String minute;
    /**
     * Position of the stop whose info window was last opened by the seek bar. onProgressChanged
     * compares against it so the same stop is not reopened.
     */
    private LatLng current_latLng;
    private LatLngBounds.Builder boundsBuilder;
    /**
     * Index of the stop last chosen by the seek bar, shared by mlatLngs, times and description;
     * the reverse-geocode handler places its marker there.
     */
    private int currentStop;
    private Marker currentMarker;
    private ArrayList<String> description_list;
    private ArrayList<String> description;
    /**
     * One entry per stop. Index k here matches description[k] and times[k], and each times entry
     * has the form "start至end".
     */
    private ArrayList<LatLng> mlatLngs;
    private Marker marker;
    private GeocodeSearch geocoderSearch;
    private String replace2;
    private String replace3;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trail_map = (MapView) findView(R.id.trail_map);
        // The map view's own onCreate must receive the saved state before getMap is used.
        trail_map.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = trail_map.getMap();
        }
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomPosition(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is driven by these forwarded lifecycle calls; dropping one leaves the map
        // out of step with the activity.
        trail_map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        trail_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        trail_map.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trail_map.onDestroy();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_trail;
    }

    @Override
    public void initView() {
        setTitles("历史轨迹");
        // The title bar's right button becomes the date button that toggles the calendar.
        base_ib_menu.setText("日期");
        setRightIcon(R.color.transparent);
        trail_calendar = (MaterialCalendarView) findView(R.id.trail_calendar);
        // 将日历设置为当前日期
        trail_calendar.setSelectedDate(new Date(System.currentTimeMillis()));
        trail_seek = (SeekBar) findView(R.id.trail_seek);
        // The geocoder reports back to this activity through onRegeocodeSearched and
        // onGeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void initListener() {
        trail_calendar.setOnDateChangedListener(this);
        trail_seek.setOnSeekBarChangeListener(this);
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date button toggles the calendar.
                if (showCalendar) {
                    showCalendar = false;
                } else {
                    showCalendar = true;
                }
                LogUtil.e("flag的状态是:" + showCalendar);
                setCalendarVisibility();
            }
        });

    }

    @Override
    public void initData() {
        // Created before the first request because the success handler clears it.
        traceLocations = new ArrayList<>();
        //默认显示今天的轨迹
        setMap(TimeUtils.getNowDay());
        LogUtil.e("现在的时间是:"+TimeUtils.getNowDay());

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // CalendarDay months are 0-based here, so 1 is added and indexes below 9 get a leading
        // zero. For example, index 8 becomes "-09". Days below 10 are padded the same way.
        String day = date.getDay() < 10 ? "-0" + date.getDay() : "-" + date.getDay();
        if (date.getMonth() < 9) {
            setMap(date.getYear() + "-0" + (date.getMonth() + 1) + day);
        } else {
            setMap(date.getYear() + "-" + (date.getMonth() + 1) + day);
        }
        // Picking a date always hides the calendar again, whatever its state was.
        showCalendar = false;
        setCalendarVisibility();
    }

    private void setMap(final String date) {
        // A new dialog is made for each request and the field points at the newest. The success,
        // empty-day, error-code, parse-error and failure paths each dismiss it.
        dialog = ProgressDialogUtils.createProgressDialog(this,"加载中");
        dialog.show();
        String url = Url.base_url + Constants.HEALTH_TARGET[3];
        String select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String[] key = {"devid", "ext", "begin", "end"};
        // begin and end are the same date, so one request covers one day, in the year-month-day
        // form built in onDateSelected.
        String[] values = {select_num, "day", date, date};
        HttpUtil.getInstance().postString(url, key, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // Old markers, lines and info windows are removed before drawing, so a new
                        // date never shows the previous day's track.
                        aMap.clear();
                        traceLocations.clear();
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<TrailBean> trailBeen = CommomUtil.parserJsonArrayToList(message, TrailBean.class);
                        // An empty message array means nothing was reported that day. The map is
                        // already cleared, so only the toast and the hidden bar remain.
                        if (trailBeen.size()==0){
                            ToastUtil.showToast("该天没有历史轨迹");
                            trail_seek.setVisibility(View.INVISIBLE);
                            dialog.dismiss();
                        }else {
                            trail_seek.setVisibility(View.VISIBLE);
                            latLngs = new ArrayList<LatLng >();
                            mlatLngs = new ArrayList<LatLng>();
                            times = new ArrayList<String>();
                            description_list = new ArrayList<>();
                            description = new ArrayList<>();
                            // Times of the kept points, indexed like latLngs.
                            ArrayList<String> time_list = new ArrayList<>();
                            //描述的列表
                            for (int i = 0; i < trailBeen.size(); i++) {
                                // A fix whose latitude text is exactly "0.00000000" counts as
                                // having no position. It is dropped together with its description
                                // and time, which keeps the three lists aligned.
                                if (!trailBeen.get(i).getLat().equals("0.00000000")){
                                    latLngs.add(new LatLng(Double.valueOf(trailBeen.get(i).getLat()), Double.valueOf(trailBeen.get(i).getLng())));
                                    description_list.add(trailBeen.get(i).getDescription());
                                    time_list.add(trailBeen.get(i).getTime());
                                }
                            }
                            // A day whose fixes all lack a point has no track either.
                            if (latLngs.isEmpty()) {
                                ToastUtil.showToast("该天没有历史轨迹");
                                trail_seek.setVisibility(View.INVISIBLE);
                                dialog.dismiss();
                                return;
                            }
                            // Groups points into stops. Point i is an anchor, and the scan runs on
                            // until it finds a point at least 500 m away. The anchor is kept with
                            // the time range up to the point before, and the far point becomes the
                            // next anchor in the same inner loop. If the end is reached within 500
                            // m, the range runs to the last point; a last point far from the stop
                            // before it is a stop of its own. For example, points 0, 1 and 2
                            // within 500 m of point 0, and point 3 a kilometre away, give one stop
                            // "t0至t2", and the scan continues from point 3.
                            if (latLngs.size() > 1) {
                                //不满足小于500米就往mLatLngs添加数据，并且存放对应得时间戳
                                for (int i = 0; i < latLngs.size(); i++) {
                                    for (int j = i + 1; j < latLngs.size(); j++) {
                                        LatLng latLng1 = latLngs.get(i);
                                        LatLng latLng2 = latLngs.get(j);
                                        float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
                                        // The distance is truncated to whole metres first, so
                                        // 499.9 m still counts as the same stop.
                                        if ((int) (distance) >= 500) {
                                            mlatLngs.add(latLngs.get(i));
                                            description.add(description_list.get(i));
                                            // time_list.get(j - 1) is the last point still within
                                            // 500 m of the anchor, so the range ends where the
                                            // device was last at this stop.
                                            times.add(TimeUtils.getSplitTime(time_list.get(i)) + "至" + TimeUtils.getSplitTime(time_list.get(j - 1)));
                                            i = j;
                                        }
                                        if (j == latLngs.size() - 1) {
                                            mlatLngs.add(latLngs.get(i));
                                            times.add(TimeUtils.getSplitTime(time_list.get(i)) + "至" + TimeUtils.getSplitTime(time_list.get(j)));
                                            description.add(description_list.get(i));
                                            i = j;
                                        }
                                    }
                                }
                            } else {
                                // A single point becomes one stop whose range starts and ends at
                                // its own time.
                                mlatLngs.add(latLngs.get(0));
                                description.add(description_list.get(0));
                                times.add(TimeUtils.getSplitTime(time_list.get(0)) + "至" + TimeUtils.getSplitTime(time_list.get(0)));
                            }

                            //给mLatLngs的分别设置点
                            List<Marker> markers = new ArrayList<>();
                            // These per-stop markers carry no title; the info window comes from
                            // the extra marker that setMarkerTitle adds.
                            for (int k = 0; k < mlatLngs.size(); k++) {
                                Marker marker = aMap.addMarker(new MarkerOptions()
                                        .position(mlatLngs.get(k))
                                        .icon(BitmapDescriptorFactory.
                                                fromBitmap(BitmapFactory.decodeResource(
                                                        getResources(), R.drawable.yellow_point)))
                                        .setFlat(true));
                                markers.add(marker);
                            }
                            // The polyline joins the stop anchors in time order rather than every
                            // kept point, so movement inside a stop is not drawn.
                            aMap.addPolyline(new PolylineOptions().
                                    addAll(mlatLngs).width(4).color(Color.BLUE));

                            boundsBuilder = new LatLngBounds.Builder();
                            for (int i = 0; i < markers.size(); i++) {
                                boundsBuilder.include(markers.get(i).getPosition());
                            }
                            // 250 is the padding in pixels kept between the fitted stops and the
                            // map edge.
                            aMap.animateCamera(CameraUpdateFactory.
                                    newLatLngBounds(boundsBuilder.build(), 250));

                            //设置它的最大值
                            if (date.equals(TimeUtils.getNowDay())) {
                                // Today's bar ends at the current minute of the day and other days
                                // end at 1440, the minutes in a full day. One step of the bar is
                                // therefore one minute.
                                trail_seek.setMax(TimeUtils.getMinute());
                            } else {
                                trail_seek.setMax(1440);
                            }
                            LogUtil.e("获取到的点有：" + mlatLngs.size());
                            // If the bar is already at 0, this does not trigger onProgressChanged,
                            // so setMarkerTitle(0) below opens the first stop directly.
                            trail_seek.setProgress(0);
                            current_latLng = new LatLng(mlatLngs.get(0).latitude,mlatLngs.get(0).longitude);//第一个点的坐标
                            setMarkerTitle(0);
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtil.showToast("该天没有历史轨迹");
                        // Here the bar is GONE and leaves the layout, while the empty-day paths
                        // above make it INVISIBLE, which keeps its space.
                        trail_seek.setVisibility(View.GONE);
                        aMap.clear();
                        traceLocations.clear();
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // If the error comes after the clear above, the map stays empty until another
                    // date loads.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(JSONObject failString) {
                // On a network failure, whatever track was drawn before stays on the map.
                dialog.dismiss();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    private void setMarkerTitle(int i) {
        // Each call adds a new titled marker over the stop and opens its info window. Earlier
        // markers stay on the map until the next aMap.clear, and the field keeps only the newest.
        marker = aMap.addMarker(new MarkerOptions()
                .position(mlatLngs.get(i))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_point)))
                .setFlat(true)
                .title(description.get(i))
                .snippet(TimeUtils.putOffTTime(times.get(i))));
        marker.showInfoWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress counts minutes since midnight. For example, 125 gives hour "02" and minute
        // "05", shown as 02:05.
        if (progress/60<10){
            hour="0"+progress/60;
        }else {
            hour=progress/60+"";
        }
        if (progress%60<10){
            minute="0"+progress%60;
        }else {
            minute=progress%60+"";
        }
        // A toast appears for every change, including changes made in code, because fromUser is
        // not checked.
        ToastUtil.showToast(hour+":"+minute);

        //根据时间戳设置相应的点
        String time=TimeUtils.getNowDay()+" "+hour+":"+minute+":00";
        // Each stop's "start至end" range is split and placed on today's date, like the chosen time,
        // so decideTime compares clock times only. Matching stops are handled in list order, and
        // each later match with a new position replaces the earlier one.
        for (int j = 0; j < times.size(); j++) {
            String[] split = times.get(j).split("至");
            String begin_time = TimeUtils.getNowDay() + " "+split[0];
            String end_time = TimeUtils.getNowDay() + " "+split[1];
            boolean decide = TimeUtils.decideTime(time, begin_time, end_time);
            if (decide){
                if (current_latLng!=null) {
                    // Only a change of longitude counts as a move to another stop, so dragging
                    // within one stop's range adds no further markers.
                    if (current_latLng.longitude!=mlatLngs.get(j).longitude){
                        setMarkerTitle(j);
                        LogUtil.e("查询的经纬度：" + mlatLngs.get(j).latitude + "," + mlatLngs.get(j).longitude);
                        currentStop = j;
                        current_latLng=mlatLngs.get(currentStop);//记录当前的位置
                    }
                }
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    private void setCalendarVisibility() {
        // GONE takes the calendar out of the layout instead of only hiding it.
        if (showCalendar) {
            trail_calendar.setVisibility(View.VISIBLE);
        } else {
            trail_calendar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only a successful reverse lookup places a marker; any other code is just logged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            String province = regeocodeResult.getRegeocodeAddress().getProvince();
            String city = regeocodeResult.getRegeocodeAddress().getCity();
            String district = regeocodeResult.getRegeocodeAddress().getDistrict();
            String township = regeocodeResult.getRegeocodeAddress().getTownship();
            // The administrative parts are cut from the full address in turn, and String.replace
            // removes every occurrence. For an address made of province, city, district, township
            // and street, replace2 keeps township plus street and replace3 keeps the street alone.
            String replace=formatAddress.replace(province,"");
            String replace1 = replace.replace(city, "");
            replace2 = replace1.replace(district,"");
            replace3 = replace2.replace(township,"");
            Log.e("formatAddress", "rCode:" + rCode + "位置：" + formatAddress + "小位置：" + replace3);
            LogUtil.e("走了移动中心点");

            if (replace3!=null&&"".equals(replace3)){
                // The marker goes on the last stop matched by the seek bar (currentStop).
                marker = aMap.addMarker(new MarkerOptions()
                        .position(mlatLngs.get(currentStop))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_point)))
                        .setFlat(true)
                        .title(replace3)
                        .snippet(TimeUtils.putOffTTime(times.get(currentStop))));
            }else {
                marker = aMap.addMarker(new MarkerOptions()
                        .position(mlatLngs.get(currentStop))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_point)))
                        .setFlat(true)
                        .title(replace2)
                        .snippet(TimeUtils.putOffTTime(times.get(currentStop))));
            }
            // Opening the info window shows the address title and the stop's time range at once.
            marker.showInfoWindow();
        } else {
            LogUtil.e("地理位置转换失败："+rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
