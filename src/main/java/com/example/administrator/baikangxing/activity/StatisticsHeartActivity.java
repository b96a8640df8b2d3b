/*
 * Shows a device's heart-rate statistics as a chart with one point per period, plus a detail list
 * for the point the user selects. Tapping the day, week or month tab calls clearData and then
 * getDatafromNet. That method posts the device id and the period range, and on success it fills
 * the parallel fields date, score, low_heart and high_heart plus mstepList, one slot per chart
 * point, before setLine hands them to the chart. Tapping a chart point reads mstepList at that
 * index to fill the min, max and average values and the rows in list; tapping a row starts
 * DeclareActivity with that reading. The adapter created in initData must exist before clearData
 * or a chart tap runs, because both call notifyDataSetChanged on it.
 */
package com.example.administrator.baikangxing.activity;

import android.app.ProgressDialog;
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
import com.example.administrator.baikangxing.adapter.HeartAdapter;
import com.example.administrator.baikangxing.bean.Heart;
import com.example.administrator.baikangxing.bean.HeartBean;
import com.example.administrator.baikangxing.bean.HeartPointBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;
import com.example.administrator.baikangxing.view.ChartView;
import com.example.administrator.baikangxing.view.NewChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率统计
 */

public class StatisticsHeartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab labels for day, week and month; onClick gives the chosen one white text on blue_circle
     * and the other two gray text on gray_circle.
     */
    private TextView statics_heart_tv_day;
    private TextView statics_heart_tv_week;
    private TextView statics_heart_tv_month;
    /**
     * Minimum, maximum and average heart rate of the selected point: "0次/分" centered when no point
     * with data is shown, otherwise the getter strings aligned right.
     */
    private TextView statics_heart_tv_min;
    private TextView statics_heart_tv_high;
    private TextView statics_heart_tv_mean;
    /**
     * Unit labels beside the three values, visible only while a point with data is shown and GONE
     * after clearData or an empty point.
     */
    private TextView statics_heart_tv_unit_one;
    private TextView statics_heart_tv_unit_two;
    private TextView statics_heart_tv_unit_three;




    private int minY = 0;
    private int maxY = 200;
    /**
     * Chart labels and per-point averages for the current period, reallocated on each successful
     * response with one entry per chart point and 0 where there is no data.
     */
    private String[] date;
    private int[] score;
    /**
     * Per-point minimum and maximum, appended in point order so index i matches date[i] and
     * score[i]; each parse clears them first, so setLine reads exactly date.length entries.
     */
    private ArrayList<Integer> low_heart = new ArrayList<Integer>();
    private ArrayList<Integer> high_heart = new ArrayList<Integer>();
    private NewChartView statics_heart_chart;
    private ListView statics_heart_lv;
    /**
     * Rows of the detail list; the adapter holds this same object, so it is cleared and refilled
     * in place and never reassigned.
     */
    private ArrayList<HeartBean> list = new ArrayList<>();
    private HeartAdapter adapter;
    private List<Heart> mstepList;//图表每个点对应的心率数据，无数据为null
    private ArrayList<Heart> stepList;//接口返回的心率数据
    /**
     * Selected device number, read once in initData and sent as devid.
     */
    private String select_num;
    /**
     * Request values in the same order as the keys devid, ext, begin, end used in getDatafromNet.
     */
    private String[] values;
    /**
     * Loading dialog of the most recent request; setLine, the error branch, the JSONException
     * handler and onFail dismiss whichever dialog this field holds at that moment.
     */
    private ProgressDialog dialog;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_statistics_heart;
    }

    /**
     * Binds views and registers this activity as click listener on the three tab containers, so
     * onClick receives their ids rather than those of the inner TextViews.
     */
    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.chart_bg);
        setTitles("心率统计（日）");
        base_ib_menu.setVisibility(View.INVISIBLE);
        LinearLayout statics_heart_ll_day = (LinearLayout) findView(R.id.statics_heart_ll_day);
        LinearLayout statics_heart_ll_month = (LinearLayout) findView(R.id.statics_heart_ll_month);
        LinearLayout statics_heart_ll_week=(LinearLayout) findView(R.id.statics_heart_ll_week);

        statics_heart_tv_day = (TextView) findView(R.id.statics_heart_tv_day);
        statics_heart_tv_week = (TextView) findView(R.id.statics_heart_tv_week);
        statics_heart_tv_month = (TextView) findView(R.id.statics_heart_tv_month);
        statics_heart_tv_min = (TextView) findView(R.id.statics_heart_tv_min);
        statics_heart_tv_unit_one = (TextView) findView(R.id.statics_heart_tv_unit_one);
        statics_heart_tv_unit_two = (TextView) findView(R.id.statics_heart_tv_unit_two);
        statics_heart_tv_unit_three = (TextView) findView(R.id.statics_heart_tv_unit_three);
        statics_heart_tv_high = (TextView) findView(R.id.statics_heart_tv_high);
        statics_heart_tv_mean = (TextView) findView(R.id.statics_heart_tv_mean);
        statics_heart_lv = (ListView) findView(R.id.statics_heart_lv);
        statics_heart_chart = (NewChartView) findView(R.id.statics_heart_chart);
        statics_heart_ll_week.setOnClickListener(this);
        statics_heart_ll_month.setOnClickListener(this);
        statics_heart_ll_day.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // A chart tap passes the index of the tapped point; mstepList is indexed like date, so pos
        // maps straight to that point's Heart, or to null when the point has no data.
        statics_heart_chart.setOnClickListener(new ChartView.OnOKClickListener() {
            @Override
            public void onOKClick(int pos) {
                //选中数据的时候加载详情，先判断所选的数据是否存在
                if (pos >= mstepList.size() || mstepList.get(pos)==null) {
                    // Out-of-range or empty point: the same reset as clearData, so the list and
                    // figures never keep showing a previously selected point.
                    ToastUtil.showToast("该天暂无数据");
                    list.clear();
                    adapter.notifyDataSetChanged();
                    statics_heart_tv_min.setText("0次/分");
                    statics_heart_tv_high.setText("0次/分");
                    statics_heart_tv_mean.setText("0次/分");
                    statics_heart_tv_min.setGravity(Gravity.CENTER);
                    statics_heart_tv_high.setGravity(Gravity.CENTER);
                    statics_heart_tv_mean.setGravity(Gravity.CENTER);
                    statics_heart_tv_unit_one.setVisibility(View.GONE);
                    statics_heart_tv_unit_three.setVisibility(View.GONE);
                    statics_heart_tv_unit_two.setVisibility(View.GONE);
                }else
                {
                    // The min, max and average texts come straight from the getters, whereas the
                    // chart uses the values converted by Utils.getAbs.
                    list.clear();
                    List<Heart.DetailBean> detailBeen = mstepList.get(pos).getDetail();
                    statics_heart_tv_min.setText(mstepList.get(pos).getMinheartrate());
                    statics_heart_tv_high.setText(mstepList.get(pos).getMaxheartrate());
                    statics_heart_tv_mean.setText(mstepList.get(pos).getAvgheartrate());

                    statics_heart_tv_min.setGravity(Gravity.RIGHT);
                    statics_heart_tv_high.setGravity(Gravity.RIGHT);
                    statics_heart_tv_mean.setGravity(Gravity.RIGHT);
                    statics_heart_tv_unit_one.setVisibility(View.VISIBLE);
                    statics_heart_tv_unit_three.setVisibility(View.VISIBLE);
                    statics_heart_tv_unit_two.setVisibility(View.VISIBLE);

                    // One HeartBean per detail entry, in the order the server returned them.
                    for (int i = 0; i < detailBeen.size(); i++) {
                        list.add(new HeartBean(detailBeen.get(i).getHeartrate(),detailBeen.get(i).getTime()));
                    }
                    adapter.notifyDataSetChanged();
                    // Set again on every tap with data; it reads list only when a row is tapped,
                    // so it always sees the rows of the latest selected point.
                    statics_heart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LogUtil.e("数据的长度："+list.size()+"点击的条目："+position);
                            Intent intent = new Intent(StatisticsHeartActivity.this, DeclareActivity.class);
                            // The index into list comes from the adapter's getItemId for the
                            // tapped row, so HeartAdapter decides which entry is sent; the heart
                            // rate passes through Utils.stringToInt and back to a string before it
                            // is put as an extra.
                            intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt(list.get((int) parent.getAdapter().getItemId(position)).getHeartrate()));
                            intent.putExtra(Constants.HEART_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        // The adapter is created here, and clearData and the chart listener both notify it, so
        // they depend on this having run first.
        adapter=new HeartAdapter(list);
        statics_heart_lv.setAdapter(adapter);
        // The device number is stored per user: the key is NEW_SELECT_DEVICE_NUM followed by the
        // current user name from DemoHelper.
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // Starts with the day view, matching the title set in initView.
        getDatafromNet(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statics_heart_ll_day:
                setTitles("心率统计（日）");
                // View.setBackground exists only from API 16 (JELLY_BEAN), so backgrounds change
                // only there, while text colors change on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_heart_tv_day.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }
                statics_heart_tv_day.setTextColor(getResources().getColor(R.color.white));
                statics_heart_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_heart_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_heart_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_heart_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                // Reset before the request, so the previous period's details are gone while the
                // new data loads.
                clearData();
                getDatafromNet(0);
                break;
            // Same steps as the day tab, with week highlighted and type 1 requested.
            case R.id.statics_heart_ll_week:
                setTitles("心率统计（周）");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_heart_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                statics_heart_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_heart_tv_week.setTextColor(getResources().getColor(R.color.white));
                statics_heart_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_heart_tv_week.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    statics_heart_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                clearData();
                getDatafromNet(1);
                break;
            // Same steps again, with month highlighted and type 2 requested.
            case R.id.statics_heart_ll_month:
                setTitles("心率统计（月）");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_heart_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                statics_heart_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_heart_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_heart_tv_month.setTextColor(getResources().getColor(R.color.white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_heart_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_heart_tv_month.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }
                clearData();
                getDatafromNet(2);
                break;
        }
    }
    //重新加载数据的时候清空数据
    private void clearData() {
        // Puts the detail area into the state with no point selected: empty list, "0次/分" centered,
        // unit labels hidden; the chart stays as it is until setLine redraws it.
        list.clear();
        adapter.notifyDataSetChanged();
        statics_heart_tv_min.setText("0次/分");
        statics_heart_tv_high.setText("0次/分");
        statics_heart_tv_mean.setText("0次/分");
        statics_heart_tv_min.setGravity(Gravity.CENTER);
        statics_heart_tv_high.setGravity(Gravity.CENTER);
        statics_heart_tv_mean.setGravity(Gravity.CENTER);
        statics_heart_tv_unit_one.setVisibility(View.GONE);
        statics_heart_tv_unit_three.setVisibility(View.GONE);
        statics_heart_tv_unit_two.setVisibility(View.GONE);
    }

    /**
     * type selects the period: 0 is day, 1 is week, 2 is month. The same type picks the request values
     * and later the parsing branch, so it is final for capture by the callback.
     */
    private void getDatafromNet(final int type) {
        // Each call creates a new dialog and stores it in dialog, replacing the reference to any
        // earlier one.
        dialog = ProgressDialogUtils.createProgressDialog(this, "加载中");
        dialog.show();
        switch (type) {
            case 0:
                // Day: begin and end come from TimeUtils.getAgoDay and getNowDay.
                values = new String[]{select_num, "day", TimeUtils.getAgoDay(), TimeUtils.getNowDay()};
                LogUtil.e("开始的日期为："+TimeUtils.getAgoDay());
                LogUtil.e("今天的日期为："+TimeUtils.getNowDay());
                break;
            case 1:
                // Week: the range runs from week 1 to the current week number returned by
                // TimeUtils.getWeek.
                values = new String[]{select_num, "week", "1", TimeUtils.getWeek()};
                LogUtil.e("开始的日期为："+ "1");
                LogUtil.e("今天的日期为："+TimeUtils.getWeek());
                break;
            case 2:
                // Month: the range runs from month 1 to the characters at index 5 and 6 of
                // getNowDay, which are sent unparsed.
                values = new String[]{select_num, "month", "1", TimeUtils.getNowDay().substring(5, 7)};
                LogUtil.e("开始的日期为："+ "1");
                LogUtil.e("今天的日期为："+TimeUtils.getNowDay().substring(5, 7));
                break;
        }
        // The endpoint is Url.base_url followed by the first entry of Constants.HEALTH_TARGET.
        String url = Url.base_url + Constants.HEALTH_TARGET[0];
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    String errorCode = successString.getString("errorCode");
                    // Both "0" and "107" build a chart, and "107" fills every point with 0 and
                    // null; any other code shows a toast and stops.
                    if (errorCode.equals("0")||errorCode.equals("107")) {
                        LogUtil.e(successString.toString());
                        // A fresh list is needed because the add(index, ...) calls below always
                        // use an index equal to the current size; on a non-empty list they would
                        // insert in the middle and shift older entries.
                        mstepList=new ArrayList<Heart>();//清除之前的心率数据
                        switch (type) {
                            case 0:
                                low_heart.clear();
                                high_heart.clear();
                                // 31 points: q runs from -30 to 0 and maps to index q + 30, so
                                // index 0 holds offset -30 and index 30 holds offset 0.
                                date = new String[31];
                                score = new int[31];
                                for (int q = -30; q < 1; q++) {
                                    // The label is characters 5 to 9 of the getOldDate(q) string,
                                    // then "T", then the weekday string from getWeekByDateStr.
                                    date[q + 30] = TimeUtils.getOldDate(q).substring(5, 10) + "T" + TimeUtils.getWeekByDateStr(TimeUtils.getOldDate(q));
                                    //如果该天没有数据
                                    if (errorCode.equals("107")) {
                                        mstepList.add(q+30,null);
                                        score[q + 30] = 0;
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                        JSONArray message = successString.getJSONArray("message");
                                        stepList = CommomUtil.parserJsonArrayToList(message, Heart.class);
                                        int flag = -1;//添加集合中占位
                                        //找出集合中时间相等的元素
                                        for (int m = 0; m < stepList.size(); m++) {
                                            // A day matches only when the element's getTime equals
                                            // the full getOldDate(q) string; if several elements
                                            // match, flag keeps the last one.
                                            if (TimeUtils.getOldDate(q).equals(stepList.get(m).getTime())) {
                                                flag = m;
                                            }
                                        }
                                        //没找到相等的时间元素
                                        if (flag == -1) {
                                            mstepList.add(q+30,null);
                                            score[q + 30] = 0;
                                            low_heart.add(0);
                                            high_heart.add(0);
                                        } else {
                                            // A matched point stores the Heart itself in mstepList
                                            // for the detail view, and its converted average,
                                            // minimum and maximum for the chart.
                                            score[q + 30] = Utils.getAbs(stepList.get(flag).getAvgheartrate());
                                            mstepList.add(q+30,stepList.get(flag));
                                            low_heart.add(Utils.getAbs(stepList.get(flag).getMinheartrate()));
                                            high_heart.add(Utils.getAbs(stepList.get(flag).getMaxheartrate()));
                                        }
                                    }
                                }
                                // setLine also dismisses the dialog, which ends loading on this
                                // path.
                                setLine("day");
                                break;
                            case 1:
                                low_heart.clear();
                                high_heart.clear();
                                // With n = TimeUtils.getWeek() as an integer there are n points: q
                                // runs from -(n-1) to 0 and the index is n - 1 + q, so for n = 5,
                                // indices 0..4 hold weeks 1..5.
                                date = new String[Integer.valueOf(TimeUtils.getWeek())];
                                score = new int[Integer.valueOf(TimeUtils.getWeek())];
                                mstepList=new ArrayList<Heart>();
                                for (int q = -(Integer.valueOf(TimeUtils.getWeek()) - 1); q < 1; q++) {
                                    // The label is "第", the week number n + q, "周T" and
                                    // getDateFromWeekNo for that week, in the year taken from the
                                    // first four characters of getNowTime.
                                    date[Integer.valueOf(TimeUtils.getWeek()) - 1 + q] = "第" + String.valueOf(Integer.valueOf(TimeUtils.getWeek()) + q) + "周T" + TimeUtils.getDateFromWeekNo(Integer.valueOf(TimeUtils.getNowTime().substring(0, 4)), Integer.valueOf(TimeUtils.getWeek()) + q);
                                    if (errorCode.equals("107")) {
                                        score[Integer.valueOf(TimeUtils.getWeek()) - 1 + q] = 0;
                                        mstepList.add(Integer.valueOf(TimeUtils.getWeek()) - 1 + q,null);
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                        JSONArray message = successString.getJSONArray("message");
                                        stepList = CommomUtil.parserJsonArrayToList(message, Heart.class);
                                        int flag = -1;//添加集合中占位
                                        //找出集合中时间相等的元素
                                        for (int m = 0; m < stepList.size(); m++) {
                                            // A week matches when getTime equals the week number
                                            // written as plain digits, for example "3" for week 3.
                                            if (String.valueOf(Integer.valueOf(TimeUtils.getWeek()) + q).equals(stepList.get(m).getTime())) {
                                                flag = m;
                                            }
                                        }
                                        if (flag == -1) {
                                            score[Integer.valueOf(TimeUtils.getWeek()) - 1 + q] = 0;
                                            mstepList.add(Integer.valueOf(TimeUtils.getWeek()) - 1 + q,null);
                                            low_heart.add(0);
                                            high_heart.add(0);
                                        } else {
                                            score[(q + (Integer.valueOf(TimeUtils.getWeek()) - 1))] = Utils.getAbs(stepList.get(flag).getAvgheartrate());
                                            mstepList.add(Integer.valueOf(TimeUtils.getWeek()) - 1 + q,stepList.get(flag));
                                            low_heart.add(Utils.getAbs(stepList.get(flag).getMinheartrate()));
                                            high_heart.add(Utils.getAbs(stepList.get(flag).getMaxheartrate()));
                                        }
                                    }
                                }
                                setLine("week");
                                break;
                            case 2:
                                low_heart.clear();
                                high_heart.clear();
                                mstepList=new ArrayList<Heart>();
                                // The month count comes from characters 5 and 6 of getNowDay;
                                // Integer.valueOf("03") gives 3, which yields 3 points at indices
                                // 0..2 for months 1..3.
                                date = new String[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7))];
                                score = new int[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7))];
                                for (int q = -(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1); q < 1; q++) {
                                    // The label is the month number, "月T", then getMonthFirst and
                                    // getMonthLast for that month joined by "-".
                                    date[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + q] = (Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + q) + "月T" + TimeUtils.getMonthFirst(String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + q)) + "-" + TimeUtils.getMonthLast(String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + q));
                                    if (errorCode.equals("107")) {
                                        score[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + q] = 0;
                                        mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + q,null);
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                        JSONArray message = successString.getJSONArray("message");
                                        stepList = CommomUtil.parserJsonArrayToList(message, Heart.class);
                                        int flag = -1;//添加集合中占位
                                        //找出集合中时间相等的元素
                                        for (int m = 0; m < stepList.size(); m++) {
                                            // A month matches when getTime equals the month number
                                            // with no leading zero, for example "3", although the
                                            // request's end value keeps whatever the substring
                                            // held.
                                            if (String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) + q).equals(stepList.get(m).getTime())) {
                                                flag = m;
                                            }
                                        }
                                        if (flag == -1) {
                                            score[Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + q] = 0;
                                            mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + q,null);
                                            low_heart.add(0);
                                            high_heart.add(0);
                                        } else {
                                            score[q + (Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1)] = Utils.getAbs(stepList.get(flag).getAvgheartrate());
                                            mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 1 + q,stepList.get(flag));
                                            low_heart.add(Utils.getAbs(stepList.get(flag).getMinheartrate()));
                                            high_heart.add(Utils.getAbs(stepList.get(flag).getMaxheartrate()));
                                        }
                                    }
                                }
                                setLine("month");
                                break;
                        }
                    } else {
                        // Other error codes leave the previous chart on screen and the cleared
                        // details as they are.
                        ToastUtil.showToast("暂无数据");
                        LogUtil.e("获取最近心跳失败：" + errorCode);
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A parse error only dismisses the dialog; the fields may be partly rebuilt,
                    // and setLine is not called.
                    e.printStackTrace();
                    dialog.dismiss();
                }

            }

            // Upload or download progress is ignored.
            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onFail(JSONObject failString) {
                // A failure only ends loading; nothing is shown to the user.
                dialog.dismiss();
            }
        });
    }

    // 设置折线图
    private void setLine(String period) {
        // Builds the chart inputs from the parallel fields: labels in order, a map from label to
        // average, and a min/max pair per point.
        ArrayList<HeartPointBean> heart_list = new ArrayList();
        List<String> date_list = new ArrayList<String>();
        Map<String, Integer> maps = new HashMap<String, Integer>();
        List<Integer> y_list = new ArrayList<Integer>();

        // date.length sets the count, so low_heart and high_heart must hold at least that many
        // entries; each parse branch appends exactly one per point.
        for (int i = 0; i < date.length; i++) {
            date_list.add(date[i]);
            // Labels are the map keys, so each label must be distinct for every point to keep its
            // own average.
            maps.put(date[i], score[i]);
            heart_list.add(new HeartPointBean(low_heart.get(i), high_heart.get(i)));
        }
        // Y axis ticks are 0, 40, 80, 120, 160 and 200.
        for (int i = 0; i < 6; i++) {
            y_list.add(i * 40);
        }
        statics_heart_chart.setValue(maps, date_list, y_list, heart_list);
        // The dialog closes only after the chart has received its values.
        dialog.dismiss();
    }
}
