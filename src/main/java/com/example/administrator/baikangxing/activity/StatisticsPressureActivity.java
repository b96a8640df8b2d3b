/*
 * Shows a device's blood-pressure history as a two-series line chart with a day, week or month
 * view, plus a list of the readings behind a tapped point. Tapping a tab restyles the tabs, resets
 * the reading panel through clearData and calls getDatafromNet, which posts the device number and
 * a range to the server. On a usable reply it builds one slot per day, week or month and matches
 * server records to slots by their time string. It fills date, score_low, score_high and mstepList
 * at the same index, then hands them to the chart through setLine. A chart tap reads mstepList at
 * the tapped index to fill the panel and list, and a list tap opens PressureDeclareActivity with
 * that reading.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.BloodPressureAdapter;
import com.example.administrator.baikangxing.bean.BloodPressureBean;
import com.example.administrator.baikangxing.bean.DetailBean;
import com.example.administrator.baikangxing.bean.PressureBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;
import com.example.administrator.baikangxing.view.ChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each reply rebuilds date, score_low, score_high and mstepList together, and they must stay
 * index-aligned: slot k of each describes chart point k, oldest period first.
 */
public class StatisticsPressureActivity extends BaseActivity implements View.OnClickListener {
    private TextView statics_pressure_tv_day, statics_pressure_tv_week, statics_pressure_tv_month, statics_pressure_tv_mmHg; // 日,周,月
    private ListView statics_pressure_lv;//滚动列表
    private TextView statics_pressure_tv;//血压数值
    private ChartView statics_pressre_chart;//折线图
    /**
     * Request parameter values for getDatafromNet, in the same order as the keys devid, ext,
     * begin, end.
     */
    private String[] values;
    /**
     * Read in initData from OperateData under a key made of NEW_SELECT_DEVICE_NUM plus the current
     * user name, and sent as devid.
     */
    private String select_num;//手环编号
    /**
     * Chart x labels, each a period label, then "T", then a date or a date range.
     */
    private String[] date;//日期数组
    /**
     * Lower series points, taken from each matched record's avgminheartrate through Utils.getAbs;
     * 0 where no record matched the slot.
     */
    private int[] score_low;//数据
    /**
     * Upper series points, taken from avghighpressure the same way; 0 where no record matched.
     */
    private int[] score_high;//数据
    private int minY = 0;//y轴最小值
    private int maxY = 160;//y轴最大值
    private List<String> xValue = new ArrayList<>();//x轴数值
    private List<Integer> yValue = new ArrayList<>();//y轴数值
    /**
     * Lower series keyed by x label, so two equal labels would keep only the later value.
     */
    private Map<String, Integer> value = new HashMap<>();

    private List<String> mxValue = new ArrayList<>();//x轴数值
    private List<Integer> myValue = new ArrayList<>();//y轴数值
    /**
     * Upper series, built the same way as xValue, yValue and value but from score_high.
     */
    private Map<String, Integer> mvalue = new HashMap<>();


    private BloodPressureAdapter adapter;
    /**
     * Rows of the list adapter; rebuilt on each chart tap and emptied by clearData.
     */
    private ArrayList<BloodPressureBean> list = new ArrayList<>();
    /**
     * The last parsed reply's message array and its PressureBean records; both are overwritten for
     * every slot of a usable reply.
     */
    private JSONArray message;
    private ArrayList<PressureBean> stepList;
    /**
     * A null entry marks a slot with no record. A new list replaces this one on every usable
     * reply.
     */
    private List<PressureBean> mstepList;//图表每个点对应的血压数据

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_statistics_pressure;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.steps_bg);
        setTitles("血压统计（日）");
        base_ib_menu.setVisibility(View.INVISIBLE);
        LinearLayout statics_pressure_ll_day;//日
        LinearLayout statics_pressure_ll_week;//周
        LinearLayout statics_pressure_ll_month;//月
        statics_pressure_ll_day =  findView(R.id.statics_pressure_ll_day);
        statics_pressure_ll_month =  findView(R.id.statics_pressure_ll_month);
        statics_pressure_ll_week =  findView(R.id.statics_pressure_ll_week);

        statics_pressure_tv_day =  findView(R.id.statics_pressure_tv_day);
        statics_pressure_tv_week =  findView(R.id.statics_pressure_tv_week);
        statics_pressure_tv_month =  findView(R.id.statics_pressure_tv_month);
         statics_pressure_tv_mmHg =  findView(R.id.statics_pressure_tv_mmHg);
        statics_pressure_lv =  findView(R.id.statics_pressure_lv);
        statics_pressure_tv =  findView(R.id.statics_pressure_tv);
        statics_pressre_chart =  findView(R.id.statics_pressre_chart);
        // All three tab rows route to onClick, which tells them apart by view id.
        statics_pressure_ll_week.setOnClickListener(this);
        statics_pressure_ll_month.setOnClickListener(this);
        statics_pressure_ll_day.setOnClickListener(this);

    }

    @Override
    public void initListener() {
        // n indexes mstepList directly, so chart point order must match the slot order built in
        // getDatafromNet.
        statics_pressre_chart.setOnClickListener(new ChartView.OnOKClickListener() {
            @Override
            public void onOKClick(int n) {
                // n is the tapped point's index. A point past mstepList's end (a reply that failed
                // to parse leaves it short of the chart) or a null entry resets the panel the same
                // way clearData does.
                if (n >= mstepList.size() || mstepList.get(n) == null) {
                    ToastUtil.showToast("该天暂无数据");
                    list.clear();
                    adapter.notifyDataSetChanged();
                    statics_pressure_tv.setText("0/0mmHg");
                    statics_pressure_tv_mmHg.setVisibility(View.GONE);
                    statics_pressure_tv.setGravity(Gravity.CENTER);
                } else {
                    list.clear();
                    // The panel shows low/high; for example avgminheartrate 80 and avghighpressure
                    // 120 show "80/120", with the mmHg label made visible next to it.
                    statics_pressure_tv.setText(mstepList.get(n).getAvgminheartrate() + "/" + mstepList.get(n).getAvghighpressure());
                    statics_pressure_tv_mmHg.setVisibility(View.VISIBLE);
                    statics_pressure_tv.setGravity(Gravity.RIGHT);
                    // Each detail reading becomes one row holding its time, high and low pressure.
                    List<DetailBean> detail = mstepList.get(n).getDetail();
                    for (int i = 0; i < detail.size(); i++) {
                        list.add(new BloodPressureBean(detail.get(i).getTime(), detail.get(i).getHighpressure(), detail.get(i).getLowpressure()));
                    }
                    // Setting the adapter again makes the ListView re-read list after it was
                    // changed in place.
                    statics_pressure_lv.setAdapter(adapter);

                    //item 点击监听
                    statics_pressure_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LogUtil.e("数据的长度：" + list.size() + "点击的条目：" + position);
                            Intent intent = new Intent(StatisticsPressureActivity.this, PressureDeclareActivity.class);
                            // The row is looked up by the adapter's item id for the clicked
                            // position, not by the position itself.
                            intent.putExtra(Constants.HIGH_PRESSURE, list.get((int) parent.getAdapter().getItemId(position)).getHighpressure());
                            intent.putExtra(Constants.LOW_PRESSURE, list.get((int) parent.getAdapter().getItemId(position)).getLowpressure());
                            intent.putExtra(Constants.PRESSURE_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        // The adapter wraps list and is created before the first fetch, because clearData and
        // chart taps call notifyDataSetChanged on it. It uses views found in initView.
        adapter = new BloodPressureAdapter(list);
        statics_pressure_lv.setAdapter(adapter);
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // The screen opens on the day view.
        getDatafromNet(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 日
             */
            case R.id.statics_pressure_ll_day:
                // setBackground exists only from API 16 (JELLY_BEAN), so on older devices only the
                // text colours change.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    statics_pressure_tv_day.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }
                statics_pressure_tv_day.setTextColor(getResources().getColor(R.color.white));
                statics_pressure_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_pressure_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    statics_pressure_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_pressure_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                // The reading panel is reset before the request so it does not show the previous
                // period's reading while the reply is pending. The chart's series lists are only
                // emptied when a usable reply arrives.
                clearData();
                getDatafromNet(0);
                break;
            /**
             * 周
             */
            case R.id.statics_pressure_ll_week:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    statics_pressure_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                statics_pressure_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_pressure_tv_week.setTextColor(getResources().getColor(R.color.white));
                statics_pressure_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    statics_pressure_tv_week.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    statics_pressure_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                clearData();
                getDatafromNet(1);
                break;
            /**
             * 月
             */
            case R.id.statics_pressure_ll_month:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    statics_pressure_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                statics_pressure_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_pressure_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_pressure_tv_month.setTextColor(getResources().getColor(R.color.white));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    statics_pressure_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_pressure_tv_month.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }
                clearData();
                getDatafromNet(2);
                break;
            default:
                break;
        }
    }

    /**
     * 在点击日周月之前
     * 清空当前数据
     */
    private void clearData() {
        // Resets the list and the reading panel to "0/0mmHg" with the unit label hidden; chart
        // data is left to clear().
        list.clear();
        adapter.notifyDataSetChanged();
        statics_pressure_tv.setText("0/0mmHg");
        statics_pressure_tv_mmHg.setVisibility(View.GONE);
        statics_pressure_tv.setGravity(Gravity.CENTER);
    }

    /**
     * 根据参数获取不同类型的数据从服务器
     *
     * @param type 0 日, 1 周, 2 月
     */
    private void getDatafromNet(final int type) {
        // type picks the title and the range sent as begin and end; any other type leaves values
        // as the previous call set them.
        switch (type) {
            /**
             * 日
             */
            case 0:
                setTitles("血压统计（日）");
                // Day view requests the range from getAgoDay() to getNowDay().
                values = new String[]{select_num, "day", TimeUtils.getAgoDay(), TimeUtils.getNowDay()};
                LogUtil.e("开始的日期为：" + TimeUtils.getAgoDay());
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay());
                break;
            /**
             * 周
             */
            case 1:
                setTitles("血压统计（周）");
                // Week view requests weeks "1" through the current week number from getWeek().
                values = new String[]{select_num, "week", "1", TimeUtils.getWeek()};
                LogUtil.e("开始的日期为：" + "1");
                LogUtil.e("今天的日期为：" + TimeUtils.getWeek());
                break;
            case 2:
                setTitles("血压统计（月）");
                // Month view requests months "1" through characters 5 to 6 of getNowDay(), sent as
                // they are (for example "03").
                values = new String[]{select_num, "month", "1", TimeUtils.getNowDay().substring(5, 7)};
                LogUtil.e("开始的日期为：" + "1");
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay().substring(5, 7));
                break;
        }
        // The endpoint is the base URL joined with the second entry of HEALTH_TARGET.
        String url = Url.base_url + Constants.HEALTH_TARGET[1];
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    final String errorCode = successString.getString("errorCode");
                    LogUtil.e("获取最近血压值：" + errorCode);
                    // "0" means records were returned and "107" is treated as having none: the
                    // chart is still drawn with every slot zero. Any other code shows a toast,
                    // logs it and leaves the chart as it was.
                    if (errorCode.equals("0") || errorCode.equals("107")) {
                        LogUtil.e(successString.toString());
                        switch (type) {
                            case 0:
                                // Series lists are emptied first because setLine appends to them
                                // and would otherwise add to the previous period's points.
                                clear();
                                date = new String[31];
                                score_low = new int[31];
                                score_high = new int[31];
                                mstepList = new ArrayList<PressureBean>();
                                // i runs from -30 to 0, so index i + 30 runs from 0 to 30: 31
                                // daily slots ending today, oldest first.
                                for (int i = -30; i < 1; i++) {
                                    // The label is the characters 5 to 9 of the slot's date, "T",
                                    // then the weekday from getWeekByDateStr.
                                    date[i + 30] = TimeUtils.getOldDate(i).substring(5, 10) + "T" + TimeUtils.getWeekByDateStr(TimeUtils.getOldDate(i));
                                    if (errorCode.equals("107")) {
                                        mstepList.add(i + 30, null);
                                        score_low[i + 30] = 0;
                                        score_high[i + 30] = 0;
                                    } else {
                                        // The reply is parsed again inside every slot; only its
                                        // record list is used here.
                                        message = successString.getJSONArray("message");
                                        stepList = CommomUtil.parserJsonArrayToList(message, PressureBean.class);
                                        int start = -1;
                                        // A record matches when its time equals the slot's date
                                        // string. If several match, the last one wins because
                                        // start is overwritten.
                                        for (int j = 0; j < stepList.size(); j++) {
                                            if (TimeUtils.getOldDate(i).equals(stepList.get(j).getTime())) {
                                                start = j;
                                            }
                                        }
                                        // With no match, a null placeholder and zero points keep
                                        // the four structures aligned at this index.
                                        if (start == -1) {
                                            mstepList.add(i + 30, null);
                                            score_low[i + 30] = 0;
                                            score_high[i + 30] = 0;
                                        } else {
                                            score_low[i + 30] = Utils.getAbs(stepList.get(start).getAvgminheartrate());
                                            score_high[i + 30] = Utils.getAbs(stepList.get(start).getAvghighpressure());
                                            // add(index, item) works as an append here because
                                            // slots are filled in ascending order, so index always
                                            // equals the current size. Filling them in any other
                                            // order would throw IndexOutOfBoundsException.
                                            mstepList.add(i + 30, stepList.get(start));
                                        }
                                    }
                                }
                                setLine("day");
                                break;
                            case 1:
                                clear();
                                // Arrays are sized to the current week number n, so week n of the
                                // year gives n slots.
                                date = new String[Integer.valueOf(TimeUtils.getWeek())];
                                score_low = new int[Integer.valueOf(TimeUtils.getWeek())];
                                score_high = new int[Integer.valueOf(TimeUtils.getWeek())];
                                mstepList = new ArrayList<PressureBean>();
                                // For example, with n = 3, i takes -2, -1 and 0, giving indices 0,
                                // 1 and 2 for weeks 1, 2 and 3.
                                for (int i = -(Integer.valueOf(TimeUtils.getWeek()) - 1); i < 1; i++) {
                                    // The label is "第k周T" plus getDateFromWeekNo, using the year
                                    // from the first four characters of getNowTime() and week k.
                                    date[Integer.valueOf(TimeUtils.getWeek()) - 1 + i] = "第" + String.valueOf(Integer.valueOf(TimeUtils.getWeek()) + i) + "周" + "T" + TimeUtils.getDateFromWeekNo(Integer.valueOf(TimeUtils.getNowTime().substring(0, 4)), Integer.valueOf(TimeUtils.getWeek()) + i);
                                    if (errorCode.equals("107")) {
                                        mstepList.add(Integer.valueOf(TimeUtils.getWeek()) - 1 + i, null);
                                        score_low[Integer.valueOf(TimeUtils.getWeek()) - 1 + i] = 0;
                                        score_high[Integer.valueOf(TimeUtils.getWeek()) - 1 + i] = 0;
                                    } else {
                                        message = successString.getJSONArray("message");
                                        stepList = CommomUtil.parserJsonArrayToList(message, PressureBean.class);
                                        int start = -1;
                                        for (int j = 0; j < stepList.size(); j++) {
                                            // Records match on their time equal to the week number
                                            // as a plain decimal string, for example "3".
                                            if ((String.valueOf(Integer.valueOf(TimeUtils.getWeek()) + i)).equals(stepList.get(j).getTime())) {
                                                start = j;
                                            }
                                        }
                                        if (start == -1) {
                                            mstepList.add(Integer.valueOf(TimeUtils.getWeek()) - 1 + i, null);
                                            score_low[Integer.valueOf(TimeUtils.getWeek()) - 1 + i] = 0;
                                            score_high[Integer.valueOf(TimeUtils.getWeek()) - 1 + i] = 0;
                                        } else {
                                            score_low[i + Integer.valueOf(TimeUtils.getWeek()) - 1] = Utils.getAbs(stepList.get(start).getAvgminheartrate());
                                            score_high[i + Integer.valueOf(TimeUtils.getWeek()) - 1] = Utils.getAbs(stepList.get(start).getAvghighpressure());
                                            mstepList.add(Integer.valueOf(TimeUtils.getWeek()) - 1 + i, stepList.get(start));
                                        }
                                    }
                                }
                                setLine("week");
                                break;
                            case 2:
                                clear();
                                // The month number m comes from characters 5 to 6 of getNowDay();
                                // Integer.valueOf("03") gives 3, so arrays get one slot per month
                                // so far.
                                date = new String[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7))];
                                score_low = new int[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7))];
                                score_high = new int[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7))];
                                mstepList = new ArrayList<PressureBean>();
                                // For example, with m = 3, i takes -2, -1 and 0, giving indices 0
                                // to 2 for months 1 to 3.
                                for (int i = -(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1); i < 1; i++) {
                                    // The label is "k月T" followed by getMonthFirst and
                                    // getMonthLast of month k, joined by "-".
                                    date[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i] = Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + i + "月" + "T" + TimeUtils.getMonthFirst(String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + i)) + "-" + TimeUtils.getMonthLast(String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + i));
                                    if (errorCode.equals("107")) {
                                        mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i, null);
                                        score_low[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i] = 0;
                                        score_high[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i] = 0;
                                    } else {
                                        message = successString.getJSONArray("message");
                                        stepList = CommomUtil.parserJsonArrayToList(message, PressureBean.class);
                                        int start = -1;
                                        for (int j = 0; j < stepList.size(); j++) {
                                            // Records match on their time equal to the month
                                            // number without a leading zero, for example "3".
                                            if ((String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + i)).equals(stepList.get(j).getTime())) {
                                                start = j;
                                            }
                                        }
                                        if (start == -1) {
                                            mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i, null);
                                            score_low[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i] = 0;
                                            score_high[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i] = 0;
                                        } else {
                                            mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + i, stepList.get(start));
                                            score_low[i + Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1] = Utils.getAbs(stepList.get(start).getAvgminheartrate());
                                            score_high[i + Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1] = Utils.getAbs(stepList.get(start).getAvghighpressure());
                                        }
                                    }
                                }
                                // The day, week and month branches all end in setLine, which does
                                // not read its argument.
                                setLine("month");
                                break;
                        }
                    } else {
                        // The panel was already reset by clearData, so only the toast and the log
                        // reflect this reply.
                        ToastUtil.showToast("暂无数据");
                        LogUtil.e("获取血压数据失败，返回值是：" + successString.getString("errorCode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Empties the label lists, tick lists and maps of both series; it must run before setLine
     * refills them.
     */
    private void clear() {
        xValue.clear();
        value.clear();
        yValue.clear();

        mxValue.clear();
        myValue.clear();
        mvalue.clear();
    }

    /**
     * Pushes the filled arrays into the chart. date, score_low and score_high must have the same
     * length. period is not read.
     */
    private void setLine(String period) {
        // One x label per slot, shared by both series, each mapped to that slot's low or high
        // value.
        for (int i = 0; i < date.length; i++) {
            xValue.add(date[i]);
            value.put(date[i], score_low[i]);

            mxValue.add(date[i]);
            mvalue.put(date[i], score_high[i]);
        }
        // Both y axes get eight ticks, 0, 30, and so on up to 210.
        for (int i = 0; i < 8; i++) {
            yValue.add(i * 30);
            myValue.add(i * 30);
        }
        // setValue receives the lower series and setValue2 the upper one.
        statics_pressre_chart.setValue(value, xValue, yValue);
        statics_pressre_chart.setValue2(mvalue, mxValue, myValue);
    }

}
