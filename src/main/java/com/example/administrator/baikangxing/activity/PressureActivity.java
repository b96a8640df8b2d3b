/*
 * Shows today's blood-pressure readings for the selected device and lets the user ask the device
 * to take a new reading. initData sizes a countdown from the launching intent, saves the
 * heart-rate thresholds fetched from the server, and loads today's list. Pull-to-refresh, the end
 * of the countdown timer and the end of the progress circle all reload that same list.
 * getDataFromNet stores the device id in select_num, and get_pressure sends that id, so a list
 * load has to run before a measurement request. A successful measurement request starts the
 * TimeCount timer and the progress circle together, and the progress listener re-enables the
 * measure button.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.BloodPressureAdapter;
import com.example.administrator.baikangxing.bean.BloodPressureBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.CircleTextProgressbar;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持下拉刷新的血压界面
 */

public class PressureActivity extends BaseActivity implements View.OnClickListener {
    private ListView pressure_lv_history;//列表
    private TextView pressure_head_tv_time;//上次测量时间
    private BloodPressureAdapter adapter;
    private ArrayList<BloodPressureBean> list = new ArrayList<>();
    private SwipeRefreshLayout pressure_srl;//下拉刷新控件
    private TextView pressure_high;//高压显示
    private TextView pressure_low;//低压显示
    private TextView pressure_tv_measure;//立即测量
    /**
     * Created in initData from the NEED_TIME extra; it is started by a successful measurement
     * request and cancelled in onDestroy.
     */
    private TimeCount time;//设备返回的时间
    /**
     * Device id read from stored data under NEW_SELECT_DEVICE_NUM plus the current user name;
     * get_pressure reuses it as the devid it posts.
     */
    private String select_num;
    private CircleTextProgressbar heart_pressure_circle_pro;//带相应的倒计时
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pressure;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.steps_bg);
        setTitles("血压");
        setRightIcon(R.drawable.count);

        pressure_lv_history = (ListView) findView(R.id.pressure_lv_history);
        // The header is inflated against the ListView but not attached, so addHeaderView can add
        // it; the last-reading text, the values, the measure button and the progress circle all
        // live inside it.
        View view = getLayoutInflater().inflate(R.layout.pressure_head_layout, pressure_lv_history, false);
        // A non-selectable header takes list position 0, so the rows below it are offset by one.
        pressure_lv_history.addHeaderView(view, null, false);
        pressure_srl = (SwipeRefreshLayout) findView(R.id.pressure_rl_pressure);
        heart_pressure_circle_pro = (CircleTextProgressbar) view.findViewById(R.id.heart_pressure_circle_pro);
        pressure_head_tv_time = (TextView) view.findViewById(R.id.pressure_head_tv_time);
        pressure_high = (TextView) view.findViewById(R.id.pressure_tv_high);
        pressure_low = (TextView) view.findViewById(R.id.pressure_tv_low);
        pressure_tv_measure = (TextView) view.findViewById(R.id.pressure_tv_measure);
        pressure_tv_measure.setOnClickListener(this);
        pressure_srl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    public void initListener() {
        pressure_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PressureActivity.this, PressureDeclareActivity.class);
                // The adapter's item id is used as the index into list, which assumes the row's id
                // matches its index in list; each of the three extras looks the item up again the
                // same way.
                intent.putExtra(Constants.HIGH_PRESSURE, list.get((int) parent.getAdapter().getItemId(position)).getHighpressure());
                intent.putExtra(Constants.LOW_PRESSURE, list.get((int) parent.getAdapter().getItemId(position)).getLowpressure());
                intent.putExtra(Constants.PRESSURE_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                startActivity(intent);
            }
        });
        pressure_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromNet();
                // The spinner is turned off as soon as getDataFromNet returns, without waiting for
                // the reply to be handled.
                pressure_srl.setRefreshing(false);
            }
        });

        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PressureActivity.this, StatisticsPressureActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        String need_time=intent.getStringExtra(Constants.NEED_TIME);
        // NEED_TIME must be a numeric string of seconds; Integer.valueOf throws on null or
        // non-digits. For "60", both the circle and the timer get 60000 ms, and the timer ticks
        // once a second.
        heart_pressure_circle_pro.setTimeMillis(Integer.valueOf(need_time)*1000);
        time=new TimeCount(Integer.valueOf(need_time)*1000,1000);

        adapter = new BloodPressureAdapter(list);
        pressure_lv_history.setAdapter(adapter);

        // Requires initView to have run first, because the progress circle and the list must
        // already exist.
        getBaseDataFromNet();
        getDataFromNet();
    }


    /**
     * 从服务器获取设备的心率高低阈值并保存
     */
    private void getBaseDataFromNet() {
        // The device id is the same stored value that getDataFromNet uses, and it is read again
        // here rather than from select_num.
        String[] new_values = {OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"};
        HttpUtil.getInstance().postString(Url.GetDeviceThreshold, new String[]{"devid", "ext"}, new_values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {

                        // A low threshold of "0" leaves both stored thresholds untouched, so the
                        // high value is saved only together with a nonzero low value.
                        if (!successString.getJSONObject("message").getString("heartratelowthreshold").equals("0")) {
                            OperateData.saveIntData(MyApplication.context, Constants.HEART_LOW, Integer.parseInt(successString.getJSONObject("message").getString("heartratelowthreshold")));
                            OperateData.saveIntData(MyApplication.context, Constants.HEART_HIGH, Integer.parseInt(successString.getJSONObject("message").getString("heartratehighthreshold")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });

    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {
        // Asks for today's data only: begin and end are both TimeUtils.getNowDay(), with the
        // granularity "day".
        String url = Url.base_url + Constants.HEALTH_TARGET[1];
        select_num = OperateData.getStringData(this,Constants.NEW_SELECT_DEVICE_NUM+ DemoHelper.getInstance().getCurrentUsernName());
        String values[] = {select_num, "day", TimeUtils.getNowDay(), TimeUtils.getNowDay()};
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // Only the detail array of the first message entry is read; an empty
                        // message array throws JSONException, which the catch below only prints.
                        JSONArray jsonArray = successString.getJSONArray("message").getJSONObject(0).getJSONArray("detail");
                        ArrayList<BloodPressureBean> bloodPressureBeen = CommomUtil.parserJsonArrayToList(jsonArray, BloodPressureBean.class);
                        if (bloodPressureBeen == null || bloodPressureBeen.size() == 0) {
                            ToastUtil.showToast("今天没有记录");
                        } else {
                            list.clear();
                            // After the reversal element 0 is the newest reading, the last one the
                            // server sent; the header reads it below.
                            Collections.reverse(bloodPressureBeen);
                            list.addAll(bloodPressureBeen);
                            adapter.notifyDataSetChanged();
                            // This header text is written before the check below, and that check
                            // then replaces it with either the newest reading's time or the
                            // no-record text.
                            pressure_head_tv_time.setText(TimeUtils.putOffTTime(bloodPressureBeen.get(bloodPressureBeen.size() - 1).getTime()));
                        }
                        // A missing or empty low value on the newest reading is handled the same
                        // way as an empty list.
                        if (bloodPressureBeen == null || bloodPressureBeen.size() == 0
                                || bloodPressureBeen.get(0).getLowpressure() == null || "".equals(bloodPressureBeen.get(0).getLowpressure())) {

                            pressure_head_tv_time.setText("今日暂无测量记录");
                            pressure_low.setText("--/--");

                        } else {
                            pressure_head_tv_time.setText(TimeUtils.putOffTTime(bloodPressureBeen.get(0).getTime()));
                            // The low field shows both values as "low/high", for example "80/120";
                            // the high TextView is never written here.
                            pressure_low.setText(bloodPressureBeen.get(0).getLowpressure() + "/" + bloodPressureBeen.get(0).getHighpressure());
                        }
                    } else if (successString.getString("errorCode").equals("107")) {
                        ToastUtil.showToast("今天没有记录");
                        pressure_head_tv_time.setText("上次测量的结果");
                    } else {
                        LogUtil.e("请求失败:" + successString.getString("errorInfo"));
                        pressure_head_tv_time.setText("上次测量的结果");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pressure_tv_measure://立即测量
                get_pressure();
                break;
            default:
                break;
        }
    }
    /**
     * 开始获取血压
     */

    private void get_pressure() {
        String values[] = {select_num, "ext"};
        HttpUtil.getInstance().postString(Url.get_pressure, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        // The timer, the disabled button and the circle start only after the
                        // server confirms the command; on any other error code the screen stays
                        // idle.
                        time.start();
                        pressure_tv_measure.setEnabled(false);
                        heart_pressure_circle_pro.start();
                        // The listener is registered with id 1, the only id that progressListener
                        // reacts to.
                        heart_pressure_circle_pro.setCountdownProgressListener(1, progressListener);
                    } else {
                        ToastUtil.showToast("获取血压失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Runs when the circle reports progress; at 100 it re-enables the measure button and reloads
     * the list, alongside the reload that TimeCount.onFinish also triggers.
     */
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            if (what == 1 && progress == 100) {//简单起起见，这里只设置一个监听
                pressure_tv_measure.setEnabled(true);
                getDataFromNet();
            }
        }
    };


    /**
     * Countdown shown in the header while the device measures; its length comes from NEED_TIME.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            //计时结束
            getDataFromNet();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            pressure_head_tv_time.setText(millisUntilFinished / 1000 / 60 + ":" + millisUntilFinished / 1000 % 60);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would otherwise fetch and write into this closed screen.
        time.cancel();
        // Clearing the progress listener stops a running circle from re-enabling the button or
        // fetching after the screen is gone.
        heart_pressure_circle_pro.setCountdownProgressListener(1, null);
    }
}
