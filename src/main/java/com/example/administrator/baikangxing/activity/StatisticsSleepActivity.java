/*
 * Fetches sleep statistics for the selected device and draws them as a chart. getDatafromNet picks
 * a range by tab: the last 31 days by date, weeks 1 to the current week, or months 1 to the
 * current month. It posts that range, then builds one key and one label per slot and fills
 * mstepList in the same order with the matching answer object or null. setLine turns mstepList
 * into the average points and the min-to-max band. A tap on the chart uses the same index to show
 * that slot's sleep, deep and shallow times.
 */
package com.example.administrator.baikangxing.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.HeartPointBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;
import com.example.administrator.baikangxing.view.ChartView;
import com.example.administrator.baikangxing.view.NewChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 睡眠统计: the average sleep of each day (the last 31 days), week or month (of this year), with
 * the shortest and longest night as a band; tapping a slot shows its average sleep, deep sleep
 * and shallow sleep.
 */
public class StatisticsSleepActivity extends BaseActivity implements View.OnClickListener {
    private TextView statics_sleep_tv_day, statics_sleep_tv_week, statics_sleep_tv_month;
    private TextView statics_sleep_tv_sleep, statics_sleep_tv_deep, statics_sleep_tv_shallow;
    private NewChartView statics_sleep_chart;
    /** One slot of the answer per chart point, in the same order; null where the slot has no data. */
    private List<JSONObject> mstepList = new ArrayList<>();
    /**
     * Holds the device number stored for the current user; it is sent as devid, and initData loads
     * it before the first request.
     */
    private String select_num;
    /**
     * A new dialog is made for each request, and the callbacks dismiss whichever one is current.
     */
    private ProgressDialog dialog;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_statistics_sleep;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.chart_bg);
        setTitles("睡眠统计（日）");
        base_ib_menu.setVisibility(View.INVISIBLE);
        statics_sleep_tv_day = (TextView) findView(R.id.statics_sleep_tv_day);
        statics_sleep_tv_week = (TextView) findView(R.id.statics_sleep_tv_week);
        statics_sleep_tv_month = (TextView) findView(R.id.statics_sleep_tv_month);
        statics_sleep_tv_sleep = (TextView) findView(R.id.statics_sleep_tv_sleep);
        statics_sleep_tv_deep = (TextView) findView(R.id.statics_sleep_tv_deep);
        statics_sleep_tv_shallow = (TextView) findView(R.id.statics_sleep_tv_shallow);
        statics_sleep_chart = (NewChartView) findView(R.id.statics_sleep_chart);
        ((LinearLayout) findView(R.id.statics_sleep_ll_day)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.statics_sleep_ll_week)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.statics_sleep_ll_month)).setOnClickListener(this);
    }

    @Override
    public void initListener() {
        statics_sleep_chart.setOnClickListener(new ChartView.OnOKClickListener() {
            @Override
            public void onOKClick(int pos) {
                // pos indexes mstepList, which holds one entry per chart label in label order, so
                // it matches the slot that was tapped.
                JSONObject slot = mstepList.get(pos);
                if (slot == null) {
                    ToastUtil.showToast("该天暂无数据");
                    clearData();
                    return;
                }
                int sleep = Utils.getAbs(slot.optString("avgsleeptime"));
                int deep = Utils.getAbs(slot.optString("avgdeepsleeptime"));
                statics_sleep_tv_sleep.setText(hours(sleep));
                statics_sleep_tv_deep.setText(hours(deep));
                // Shallow sleep is not read from the answer; it is sleep minus deep. For example,
                // 420 and 150 minutes give 270.
                statics_sleep_tv_shallow.setText(hours(sleep - deep));
            }
        });
    }

    /**
     * Formats minutes as TimeUtils.minTohours returns them, with the first element before 时 and
     * the second before 分.
     */
    private static String hours(int minutes) {
        int[] ints = TimeUtils.minTohours(String.valueOf(minutes));
        return ints[0] + "时" + ints[1] + "分";
    }

    @Override
    public void initData() {
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        getDatafromNet(0);
    }

    @Override
    public void onClick(View v) {
        // Any view other than week or month, including day, maps to 0. The same index picks the
        // title, the highlighted tab and the request type.
        int type = v.getId() == R.id.statics_sleep_ll_week ? 1 : v.getId() == R.id.statics_sleep_ll_month ? 2 : 0;
        setTitles(new String[]{"睡眠统计（日）", "睡眠统计（周）", "睡眠统计（月）"}[type]);
        TextView[] tabs = {statics_sleep_tv_day, statics_sleep_tv_week, statics_sleep_tv_month};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(i == type ? R.drawable.blue_circle : R.drawable.gray_circle);
            tabs[i].setTextColor(getResources().getColor(i == type ? R.color.white : R.color.gray));
        }
        // Clearing here stops the previous tab's slot values from staying beside the new chart.
        clearData();
        getDatafromNet(type);
    }

    private void clearData() {
        statics_sleep_tv_sleep.setText("0时0分");
        statics_sleep_tv_deep.setText("0时0分");
        statics_sleep_tv_shallow.setText("0时0分");
    }

    /**
     * @param type 0 日, 1 周, 2 月
     */
    private void getDatafromNet(final int type) {
        dialog = ProgressDialogUtils.createProgressDialog(this, "加载中");
        dialog.show();
        // getNowDay is read as text shaped yyyy-MM-dd, and characters 5 and 6 are the month, so
        // "07" becomes 7.
        final int week = Integer.valueOf(TimeUtils.getWeek());
        final int month = Integer.valueOf(TimeUtils.getNowDay().substring(5, 7));
        String[] values;
        // Day requests send begin and end dates from getAgoDay to getNowDay. Week and month
        // requests send 1 to the current number, which covers the year so far.
        if (type == 0) {
            values = new String[]{select_num, "day", TimeUtils.getAgoDay(), TimeUtils.getNowDay()};
        } else if (type == 1) {
            values = new String[]{select_num, "week", "1", String.valueOf(week)};
        } else {
            values = new String[]{select_num, "month", "1", String.valueOf(month)};
        }
        // The endpoint is base_url plus entry 5 of HEALTH_TARGET.
        String url = Url.base_url + Constants.HEALTH_TARGET[5];
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    String errorCode = successString.getString("errorCode");
                    // Code "107" is accepted along with "0" and read as an empty answer, so the
                    // chart still draws with every slot empty. Any other code stops with a toast.
                    if (!errorCode.equals("0") && !errorCode.equals("107")) {
                        ToastUtil.showToast("暂无数据");
                        LogUtil.e("获取睡眠统计失败：" + errorCode);
                        dialog.dismiss();
                        return;
                    }
                    JSONArray message = errorCode.equals("0") ? successString.getJSONArray("message") : new JSONArray();
                    // The slot keys the answer gives: the date, or the week or month number.
                    List<String> keys = new ArrayList<>();
                    List<String> labels = new ArrayList<>();
                    if (type == 0) {
                        // q runs from -30 to 0, giving 31 days from oldest to today. Keys are the
                        // full dates, and labels take the MM-dd part, then "T", then the weekday.
                        for (int q = -30; q < 1; q++) {
                            String day = TimeUtils.getOldDate(q);
                            keys.add(day);
                            labels.add(day.substring(5, 10) + "T" + TimeUtils.getWeekByDateStr(day));
                        }
                    } else if (type == 1) {
                        int year = Integer.valueOf(TimeUtils.getNowTime().substring(0, 4));
                        // With week at 23, for example, the keys run "1" to "23" and the chart
                        // gets 23 points.
                        for (int k = 1; k <= week; k++) {
                            keys.add(String.valueOf(k));
                            labels.add("第" + k + "周T" + TimeUtils.getDateFromWeekNo(year, k));
                        }
                    } else {
                        for (int k = 1; k <= month; k++) {
                            keys.add(String.valueOf(k));
                            labels.add(k + "月T" + TimeUtils.getMonthFirst(String.valueOf(k)) + "-" + TimeUtils.getMonthLast(String.valueOf(k)));
                        }
                    }
                    // The list is rebuilt for each answer so its indexes line up with the labels
                    // just built.
                    mstepList = new ArrayList<>();
                    for (String key : keys) {
                        JSONObject found = null;
                        // The scan does not stop at a match, so if two entries share a time the
                        // later one wins. Keys absent from the answer stay null.
                        for (int m = 0; m < message.length(); m++) {
                            // time is compared as text, so week and month entries match only when
                            // written as plain numbers like "5".
                            if (key.equals(message.getJSONObject(m).getString("time"))) {
                                found = message.getJSONObject(m);
                            }
                        }
                        mstepList.add(found);
                    }
                    // setLine dismisses the dialog on success; on a JSON error the catch block
                    // dismisses it instead.
                    setLine(labels);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFail(JSONObject failString) {
                dialog.dismiss();
            }
        });
    }

    /** The average line and the shortest / longest band, in minutes; y ticks every 2 hours to 12. */
    private void setLine(List<String> labels) {
        ArrayList<HeartPointBean> band = new ArrayList<>();
        Map<String, Integer> maps = new HashMap<>();
        List<Integer> y_list = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            JSONObject slot = mstepList.get(i);
            // Empty slots plot as 0, with a 0-to-0 band.
            maps.put(labels.get(i), slot == null ? 0 : Utils.getAbs(slot.optString("avgsleeptime")));
            band.add(slot == null ? new HeartPointBean(0, 0)
                    : new HeartPointBean(Utils.getAbs(slot.optString("minsleeptime")), Utils.getAbs(slot.optString("maxsleeptime"))));
        }
        for (int i = 0; i < 7; i++) {
            y_list.add(i * 120);
        }
        // maps is a HashMap keyed by label and keeps no order; labels supplies the order, and band
        // follows the same order as labels.
        statics_sleep_chart.setValue(maps, labels, y_list, band);
        dialog.dismiss();
    }
}
