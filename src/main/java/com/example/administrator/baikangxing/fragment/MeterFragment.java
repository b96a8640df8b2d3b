/*
 * Shows a dashboard of a wearable device's latest health readings (heart rate, blood oxygen, HRV,
 * an atrial-fibrillation flag, blood pressure, steps and sleep) and opens detail screens for them.
 * Readings arrive as a sticky HomeInfo event over EventBus. Each event first calls getPower to
 * load the device's capability flags from the local SQLite factory table, then writes each
 * reading, or "--" where the flag is "-1". The same flags gate the click handlers, which either
 * start UpOneActivity with the factory code and a feature index or show a "needs device support"
 * toast. initData must inflate the marquee pages before initListener attaches handlers to them,
 * and onResume reloads the flags for the currently selected device.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dreamlive.upmarqueeview.UPMarqueeView;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.HeartActivity;
import com.example.administrator.baikangxing.activity.UpOneActivity;
import com.example.administrator.baikangxing.bean.HomeInfo;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.ColorFontTextView;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 仪表盘界面
 */
public class MeterFragment extends BaseFragment implements View.OnClickListener {
    private TextView meter_tv_heartRate;
    private ColorFontTextView meter_tv_lowPresure;
    private ColorFontTextView meter_tv_highPresure;
    private ColorFontTextView meter_tv_sleepTime;
    /**
     * Unlike most views here, this one and meter_tv_hrv live inside pages inflated in initData, so
     * they are found on those pages rather than through findView.
     */
    private TextView meter_tv_af;
    private TextView meter_tv_hrv;
    private ColorFontTextView meter_tv_deepSleepTime;
    private TextView meter_tv_bloodOxygen;
    /**
     * Value views inside the oxygen and heart-rate marquee pages; they stay null until initData
     * has run.
     */
    private TextView meter_up_tv_bloodOxygen;
    private TextView meter_up_tv_heartRate;
    private TextView meter_tv_passometer;
    private TextView meter_tv_pressure;
    private UPMarqueeView meter_up_heart;
    private UPMarqueeView meter_up_af;
    private LinearLayout meter_ll_pressure;
    private LinearLayout meter_oxy;
    private LinearLayout meter_sleep;
    private LinearLayout meter_step;
    /**
     * Pages cycled by the two UPMarqueeView widgets; listeners are attached to these pages, not to
     * the marquee widgets themselves.
     */
    private LinearLayout meter_up_heart_layout, meter_up_af_layout, meter_up_hrv_layout, meter_up_oxy_layout;
    private HomeInfo data;

    /**
     * Capability flags copied from the factory table's columns of the same names; "-1" marks a
     * feature the device lacks, and null means no factory row has been read yet.
     */
    private String bloodpressure, bloodoxygen, passometer, heartrate, af, sleeping,hrv; //设备的功能开关
    private String sleepTime;
    private String deepSleepTime;
    private String highpresure;
    private String lowpresure;
    private String step_time;
    /**
     * Factory code from the latest HomeInfo event, sent to detail screens under
     * Constants.NEED_TIME. getPower's "V01" fallback only changes its own parameter, not this
     * field.
     */
    private String watch_factory;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_meter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, and EventBus throws when an object
        // registers twice, hence the check. Registering a sticky subscriber also delivers the last
        // posted HomeInfo at once, so the views from initView and initData must already exist.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        meter_oxy = (LinearLayout) findView(R.id.meter_ll_oxy);
        meter_sleep = (LinearLayout) findView(R.id.meter_ll_sleep);
        meter_step = (LinearLayout) findView(R.id.meter_ll_step);
        meter_tv_heartRate = (TextView) findView(R.id.meter_tv_heartRate);
        meter_tv_lowPresure = (ColorFontTextView) findView(R.id.meter_tv_lowPresure);
        meter_tv_highPresure = (ColorFontTextView) findView(R.id.meter_tv_highPresure);
        meter_tv_sleepTime = (ColorFontTextView) findView(R.id.meter_tv_sleepTime);
        meter_tv_deepSleepTime = (ColorFontTextView) findView(R.id.meter_tv_deepSleepTime);
        meter_tv_bloodOxygen = (TextView) findView(R.id.meter_tv_bloodOxygen);
        meter_tv_passometer = (TextView) findView(R.id.meter_tv_passometer);
        meter_tv_pressure = (TextView) findView(R.id.meter_tv_pressure);
        meter_ll_pressure = (LinearLayout) findView(R.id.meter_ll_pressure);
        meter_up_heart = (UPMarqueeView) findView(R.id.meter_up_heart);
        meter_up_af = (UPMarqueeView) findView(R.id.meter_up_af);
        meter_sleep.setOnClickListener(this);
        meter_step.setOnClickListener(this);
        meter_oxy.setOnClickListener(this);
        meter_ll_pressure.setOnClickListener(this);
    }

    /**
     * Dereferences the page layouts built in initData, so initData has to run first or these calls
     * hit null.
     */
    @Override
    public void initListener() {
        //心率的点击事件
        meter_up_heart_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty already covers null, so a feature counts as supported unless
                // its flag is null, empty or "-1". Each feature sends its own SELECT_FRAGMENT
                // value: 0 heart rate, 3 oxygen, 4 HRV, 5 AF here, and 1 pressure, 2 steps in
                // onClick.
                if (heartrate != null && !TextUtils.isEmpty(heartrate)&& !heartrate.equals("-1")) {
                    startActivity(new Intent(getActivity(), UpOneActivity.class).putExtra(Constants.NEED_TIME, watch_factory).putExtra(Constants.SELECT_FRAGMENT, 0));
                } else {
                    ToastUtil.showToast("该功能需要设备支持");
                }
            }
        });
        //氧检测的点击事件
        meter_up_oxy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bloodoxygen != null && !TextUtils.isEmpty(bloodoxygen)&& !bloodoxygen.equals("-1")) {
                    startActivity(new Intent(getActivity(), UpOneActivity.class).putExtra(Constants.NEED_TIME, watch_factory).putExtra(Constants.SELECT_FRAGMENT, 3));
                } else {
                    ToastUtil.showToast("该功能需要设备支持");
                }
            }

        });
        //hrv监测的点击事件
        meter_up_hrv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hrv != null && !TextUtils.isEmpty(hrv)&& !hrv.equals("-1")) {
                    startActivity(new Intent(getActivity(), UpOneActivity.class).putExtra(Constants.NEED_TIME, watch_factory).putExtra(Constants.SELECT_FRAGMENT, 4));
                } else {
                    ToastUtil.showToast("该功能需要设备支持");
                }
            }
        });
        //房颤检测点击事件
        meter_up_af_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (af != null && !TextUtils.isEmpty(af)&& !af.equals("-1")) {
                    startActivity(new Intent(getActivity(), UpOneActivity.class).putExtra(Constants.NEED_TIME, watch_factory).putExtra(Constants.SELECT_FRAGMENT, 5));
                } else {
                    ToastUtil.showToast("该功能需要设备支持");
                }
            }

        });
    }

    @Override
    public void initData() {
        // Builds two two-page marquees: heart rate then blood oxygen in meter_up_heart, AF then
        // HRV in meter_up_af. Pages are inflated with no parent and handed to setViews, so their
        // inner views are looked up on each page.
        List<View> heart_list = new ArrayList<>();
        meter_up_heart_layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.meter_up_heart_layout, null);
        meter_up_oxy_layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.meter_up_oxy_layout, null);
        meter_up_tv_bloodOxygen = (TextView) meter_up_oxy_layout.findViewById(R.id.meter_tv_bloodOxygen);
        meter_up_tv_heartRate = (TextView) meter_up_heart_layout.findViewById(R.id.meter_tv_heartRate);
        heart_list.add(meter_up_heart_layout);
        heart_list.add(meter_up_oxy_layout);
        meter_up_heart.setViews(heart_list);
        ArrayList<View> af_list = new ArrayList<>();
        meter_up_af_layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.meter_up_af_layout, null);
        meter_up_hrv_layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.meter_up_hrv_layout, null);
        meter_tv_af = (TextView) meter_up_af_layout.findViewById(R.id.meter_tv_af);
        meter_tv_hrv = (TextView) meter_up_hrv_layout.findViewById(R.id.meter_tv_hrv);
        af_list.add(meter_up_af_layout);
        af_list.add(meter_up_hrv_layout);
        meter_up_af.setViews(af_list);
    }

    /**
     * Resolves which factory code applies to the selected device, then reads that factory's row
     * into the capability flag fields. It returns nothing; its only effect is on those fields.
     */
    private void getPower(String watch_factory) {
        //通过数据库拿去设备的功能
        MySQLiteOpenHelper mySQLiteOpenHelper = MySQLiteOpenHelper.getInstance(getContext());
        String find_sql = "select * from factory where factory =? ";
        List<Map<String, String>> maps;
        // A non-empty code is kept, except that it falls back to "V01" when the selected device
        // has no watch_list row. For example, code "A" with no row queries the factory table for
        // "V01".
        if (watch_factory != null && !"".equals(watch_factory)) {
            String find = "select * from watch_list where devid =? ";
            // The device key is NEW_SELECT_DEVICE_NUM joined with the current user name, so each
            // account keeps its own selected device.
            List<Map<String, String>> watchRows = mySQLiteOpenHelper.selectList(find, new String[]{OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
            if (watchRows.size() <= 0) {
                watch_factory = "V01";
            }
        } else {
            // An empty or null code, as onResume passes, is taken from the factory column of the
            // selected device's first watch_list row, again with "V01" when there is none.
            String find = "select * from watch_list where devid =? ";
            maps = mySQLiteOpenHelper.selectList(find, new String[]{OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
            if (maps.size() > 0) {
                watch_factory = maps.get(0).get("factory");
            } else {
                watch_factory = "V01";
            }
        }
        maps= mySQLiteOpenHelper.selectList(find_sql, new String[]{watch_factory});
        // Only the first matching row is used; with no row the flags keep whatever values they
        // already held.
        if (maps.size() > 0) {
            bloodpressure = maps.get(0).get("bloodpressure");
            bloodoxygen = maps.get(0).get("bloodoxygen");
            passometer = maps.get(0).get("passometer");
            heartrate = maps.get(0).get("heartrate");
            af = maps.get(0).get("af");
            sleeping = maps.get(0).get("sleeping");
            hrv = maps.get(0).get("hrv");
            LogUtil.e("得到的数据是：" + bloodpressure + "_" + bloodoxygen + "_" + passometer + "_" + heartrate + "_" + af +"_"+  hrv + "_" + sleeping);
        }
    }

    /**
     * This runs on the main thread because it writes to views. Sticky, so a page made after the
     * Home tab's answer still gets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventBus(HomeInfo homeInfo) {
        // getPower runs before any view is written so the "-1" checks below use flags for this
        // event's factory.
        watch_factory = homeInfo.getWatch_factory();
        getPower(watch_factory);
        data = homeInfo;
        TextView meter_up_tv_heart = (TextView) meter_up_heart_layout.findViewById(R.id.meter_tv_heartRate);
        meter_up_tv_heart.setText(homeInfo.getHeartrate());
        // A null flag (no factory row found) is not "-1", so the reading is still shown.
        if(!"-1".equals(heartrate)){
            meter_up_tv_heart.setText(homeInfo.getHeartrate());
        }else {
            meter_up_tv_heart.setText("--");
        }
        // equals is called on the event's value, so the event must carry a non-null AF field; "0"
        // displays 有 and any other value 无.
        if (homeInfo.getAf().equals("0")) {
            meter_tv_af.setText("有");
        } else {
            meter_tv_af.setText("无");
        }
        if(!"-1".equals(heartrate)){
            meter_up_tv_heartRate.setText(homeInfo.getHeartrate());
        }
        if(!"-1".equals(hrv)){
            meter_tv_hrv.setText(homeInfo.getHrv());
        }else {
            meter_tv_hrv.setText("--");
        }
        lowpresure = homeInfo.getLowpresure();
        highpresure = homeInfo.getHighpresure();
        // When pressure is unsupported, only the combined text changes to "--/--"; the separate
        // low and high views keep their earlier text.
        if(!"-1".equals(bloodpressure)){
            meter_tv_pressure.setText(lowpresure + "/" + highpresure);
            meter_tv_lowPresure.setText(lowpresure);
            meter_tv_highPresure.setText(highpresure);
        }else {
            meter_tv_pressure.setText("--/--");
        }
        step_time = homeInfo.getStep_time();
        if(!"-1".equals(bloodoxygen)){
            meter_up_tv_bloodOxygen.setText(homeInfo.getBloodoxygen());
        }else {
            meter_up_tv_bloodOxygen.setText("--");
        }
        sleepTime = homeInfo.getSleeptime();
        deepSleepTime = homeInfo.getDeepsleeptime();
        // Minutes shown as hours and minutes, for example "430" as "7小时10分".
        int[] sleep = TimeUtils.minTohours(sleepTime);
        int[] deepSleep = TimeUtils.minTohours(deepSleepTime);
        // Sleep totals are written whatever the sleeping flag holds; the flag only affects the
        // sleep card's click.
        meter_tv_sleepTime.setText(sleep[0] + "小时" + sleep[1] + "分");
        meter_tv_deepSleepTime.setText(deepSleep[0] + "小时" + deepSleep[1] + "分");
        if(!"-1".equals(passometer)){
            meter_tv_passometer.setText(homeInfo.getPassometer());
        }else {
            meter_tv_passometer.setText("--");
        }
        LogUtil.e("设备的厂家型号是：" + watch_factory);
    }

    @Override
    public void onClick(View view) {
        // Card clicks from the fragment layout, wired in initView; each feature card checks its
        // flag the same way as initListener before opening UpOneActivity.
        switch (view.getId()){
            case R.id.meter_ll_sleep:
                if(sleeping!=null && !TextUtils.isEmpty(sleeping)&& !sleeping.equals("-1")){
                    ToastUtil.showToast("该功能需要设备支持");
                }else {
                    //**表示设备不支持改功能
                    ToastUtil.showToast("该功能需要设备支持");
                }
                break;
            case R.id.meter_ll_pressure:
                if(bloodpressure!=null && !TextUtils.isEmpty(bloodpressure)&& !bloodpressure.equals("-1")){
                    startActivity(new Intent(getActivity(), UpOneActivity.class).putExtra(Constants.NEED_TIME,watch_factory).putExtra(Constants.SELECT_FRAGMENT,1));
                }else {
                    //**表示设备不支持改功能
                    ToastUtil.showToast("该功能需要设备支持");
                }
                break;
            case R.id.meter_ll_step:
                if(passometer!=null && !TextUtils.isEmpty(passometer)&&!passometer.equals("-1")){
                    startActivity(new Intent(getActivity(), UpOneActivity.class).putExtra(Constants.NEED_TIME,watch_factory).putExtra(Constants.SELECT_FRAGMENT,2));
                }else {
                    //**表示设备不支持改功能
                    ToastUtil.showToast("该功能需要设备支持");
                }
                break;
            case R.id.meter_ll_heart:
                Intent intent = new Intent(getActivity(), HeartActivity.class);
                // HeartActivity receives the heart-rate text as currently displayed, trimmed,
                // under the key HEALTH_TARGET[0].
                intent.putExtra(Constants.HEALTH_TARGET[0],meter_tv_heartRate.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onStop keeps events arriving while the fragment
        // is stopped but its views still exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing an empty string makes getPower read the factory from the selected device's
        // watch_list row, so the click gates follow the currently selected device even before a
        // new event arrives.
        getPower("");
    }

}
