/*
 * Shows step statistics as a column chart by day, week or month for the device selected by the
 * current user. initData reads the stored device number and loads the day view. Each tab click
 * restyles the three tabs, sets the title and calls getDatafromNet with 0, 1 or 2. getDatafromNet
 * posts the range to the server and builds the label array date and the count array score from the
 * reply. setLine then hands the labels, a label-to-count map and seven Y ticks to the ColumnChart.
 * Tapping a column reads score at that index to fill the count, distance, calorie and time fields.
 */
package com.example.administrator.baikangxing.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.StepBean;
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
import com.example.administrator.baikangxing.view.ColumnChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:步数统计
 */

public class StatisticsStepActivity extends BaseActivity implements View.OnClickListener {
    private TextView statics_step_tv_day;
    private TextView statics_step_tv_week;
    private TextView statics_step_tv_month;
    private LinearLayout statics_step_ll_day;
    private LinearLayout statics_step_ll_week;
    private LinearLayout statics_step_ll_month;
    private ColumnChart statics_step_column;
    private TextView statics_steps_tv_time;
    private TextView statics_steps_tv_carle;
    private TextView statics_steps_tv_mileage;
    private TextView statics_steps_tv_number;
    private ProgressDialog dialog;
    /**
     * Device number read in initData and sent as devid in every request.
     */
    private String select_num;
    /**
     * Request parameters in the order devid, ext, begin, end, rebuilt by each getDatafromNet call
     * for the chosen range.
     */
    private String[] values;
    /**
     * Column labels, one per returned record, index-aligned with score.
     */
    private String[] date;
    /**
     * Step count per column, index-aligned with date; the column click listener reads it by
     * position.
     */
    private int[] score;
    /**
     * Chart inputs are cleared and refilled on each successful load; setLine only appends, so
     * without the clear a tab switch would add to the old columns.
     */
    private List<String> date_list = new ArrayList<String>();
    private List<Integer> y_list = new ArrayList<Integer>();
    private Map<String, Integer> maps = new HashMap<String, Integer>();

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_statics_step;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.steps_bg);
        setTitles("步数统计(日)");
        base_ib_menu.setVisibility(View.INVISIBLE);
        statics_step_tv_day = (TextView) findView(R.id.statics_step_tv_day);
        statics_step_tv_week = (TextView) findView(R.id.statics_step_tv_week);
        statics_step_tv_month = (TextView) findView(R.id.statics_step_tv_month);
        statics_step_ll_day = (LinearLayout) findView(R.id.statics_step_ll_day);
        statics_step_ll_week = (LinearLayout) findView(R.id.statics_step_ll_week);
        statics_steps_tv_time = (TextView) findView(R.id.statics_steps_tv_time);
        statics_step_ll_month = (LinearLayout) findView(R.id.statics_step_ll_month);
        statics_steps_tv_carle = (TextView) findView(R.id.statics_steps_tv_carle);
        statics_steps_tv_mileage = (TextView) findView(R.id.statics_steps_tv_mileage);
        statics_steps_tv_number = (TextView) findView(R.id.statics_steps_tv_number);
        statics_step_column = (ColumnChart) findView(R.id.statics_step_column);

        statics_step_ll_day.setOnClickListener(this);
        statics_step_ll_week.setOnClickListener(this);
        statics_step_ll_month.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // position is the tapped column, used as an index into score from the latest load.
        statics_step_column.setOnClickListener(new ChartView.OnOKClickListener() {
            @Override
            public void onOKClick(int position) {
                statics_steps_tv_number.setText("" + score[position]);
                // Utils.calc with selector 0, 1 or 2 gives the text shown with the distance,
                // calorie and minute marks.
                statics_steps_tv_mileage.setText(Utils.calc(0, score[position]) + getResources().getString(R.string.text_distance_mark));
                statics_steps_tv_carle.setText(Utils.calc(1, score[position]) + getResources().getString(R.string.text_carle_mark));
                // The time text must parse as an int for the checks below, or Integer.valueOf
                // throws NumberFormatException.
                String time = Utils.calc(2, score[position]);
                // Only values above 60 minutes are split: 135 gives 2 hours 15 minutes, while
                // exactly 60 falls to the else branch and stays as 60 minutes.
                if (Integer.valueOf(time) > 60) {
                    statics_steps_tv_time.setText((Integer.valueOf(time) / 60) + getResources().getString(R.string.text_hour) + (Integer.valueOf(time) % 60) + getResources().getString(R.string.text_minute));
                } else {
                    statics_steps_tv_time.setText(time + getResources().getString(R.string.text_minute));
                }
            }
        });
    }

    @Override
    public void initData() {
        // The key is the new-device constant plus the current user name, so each user keeps a
        // separate selected device.
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // The day range is loaded first, matching the day title set in initView.
        getDatafromNet(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statics_step_ll_day:
                // setBackground exists only from API 16, so older devices keep their old
                // backgrounds and change only text colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_step_tv_day.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }
                setTitles("步数统计(日)");
                statics_step_tv_day.setTextColor(getResources().getColor(R.color.white));
                statics_step_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_step_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_step_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_step_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                // Each tab click starts a new request; the tab styling is applied before the reply
                // arrives, whatever its result.
                getDatafromNet(0);
                break;

            case R.id.statics_step_ll_week:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_step_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                setTitles("步数统计(周)");
                statics_step_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_step_tv_week.setTextColor(getResources().getColor(R.color.white));
                statics_step_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_step_tv_week.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    statics_step_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                getDatafromNet(1);
                break;
            case R.id.statics_step_ll_month:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_step_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                setTitles("步数统计(月)");
                statics_step_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_step_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_step_tv_month.setTextColor(getResources().getColor(R.color.white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_step_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_step_tv_month.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }
                getDatafromNet(2);
                break;
        }
    }

    /**
     * type 0, 1 or 2 picks day, week or month; the same value later picks how labels are built in
     * the reply handler.
     */
    private void getDatafromNet(final int type) {
        // A new dialog is stored in the field on each call; setLine, the error branch, the
        // JSONException handler and onFail each dismiss it.
        dialog = ProgressDialogUtils.createProgressDialog(this, "加载中");
        dialog.show();
        switch (type) {
            case 0:
                // The day range runs from TimeUtils.getAgoDay() to today's date.
                values = new String[]{select_num, "day", TimeUtils.getAgoDay(), TimeUtils.getNowDay()};
                LogUtil.e("开始的日期为：" + TimeUtils.getAgoDay());
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay());
                break;
            case 1:
                // The week range runs from week 1 to the current week number from
                // TimeUtils.getWeek().
                values = new String[]{select_num, "week", "1", TimeUtils.getWeek()};
                LogUtil.e("开始的日期为：1");
                LogUtil.e("今天的日期为：" + TimeUtils.getWeek());
                break;
            case 2:
                // The month range runs from 1 to characters 5 and 6 of TimeUtils.getNowDay(),
                // taken as the month.
                values = new String[]{select_num, "month", "1", TimeUtils.getNowDay().substring(5, 7)};
                LogUtil.e("开始的日期为：1");
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay().substring(5, 7));
                break;
        }
        // All three ranges use the same endpoint; only the ext value and the range differ.
        String url = Url.base_url + Constants.HEALTH_TARGET[4];
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values,
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            String error = jsonObject.getString("errorCode");
                            // "0" is success. Any other code, such as "105" or "107", means no data
                            // for the range and only shows a toast.
                            if (error.equals("0")) {
                                LogUtil.e(jsonObject.toString());
                                JSONArray jsonArray = jsonObject.getJSONArray("message");
                                // Each record supplies a time string and a step count.
                                ArrayList<StepBean> stepBeans = CommomUtil.parserJsonArrayToList(jsonArray, StepBean.class);
                                switch (type) {
                                    case 0:
                                        // The lists are cleared only inside the success branch, so
                                        // a failed load leaves the previous chart data in them.
                                        date_list.clear();
                                        y_list.clear();
                                        maps.clear();
                                        date = new String[stepBeans.size()];
                                        score = new int[stepBeans.size()];
                                        for (int i = 0; i < stepBeans.size(); i++) {
                                            // The label is characters 5 to 9 of the record time, a
                                            // "T", then the weekday from
                                            // TimeUtils.getWeekByDateStr for that time.
                                            date[i] = stepBeans.get(i).getTime().substring(5, 10) + "T" + TimeUtils.getWeekByDateStr(stepBeans.get(i).getTime());
                                            LogUtil.e("对应的日期为"+date[i]);
                                            // Counts pass through Utils.getAbs before charting.
                                            score[i] = Utils.getAbs(stepBeans.get(i).getPassometer());
                                        }
                                        setLine("day", score);
                                        break;
                                    case 1:
                                        date_list.clear();
                                        y_list.clear();
                                        maps.clear();
                                        date = new String[stepBeans.size()];
                                        score = new int[stepBeans.size()];
                                        for (int i = 0; i < stepBeans.size(); i++) {
                                            // Here the record time is a week number. The label is
                                            // 第N周, a "T", then the date
                                            // TimeUtils.getDateFromWeekNo gives for that week in
                                            // the year taken from the first four characters of
                                            // getNowTime().
                                            date[i] = "第" + stepBeans.get(i).getTime() + "周T" + TimeUtils.getDateFromWeekNo(Integer.valueOf(TimeUtils.getNowTime().substring(0, 4)), Integer.parseInt(stepBeans.get(i).getTime()));
                                            LogUtil.e("对应的日期为"+date[i]);
                                            score[i] = Utils.getAbs(stepBeans.get(i).getPassometer());
                                        }
                                        setLine("week", score);
                                        break;
                                    case 2:
                                        date_list.clear();
                                        y_list.clear();
                                        maps.clear();
                                        date = new String[stepBeans.size()];
                                        score = new int[stepBeans.size()];
                                        for (int i = 0; i < stepBeans.size(); i++) {
                                            // Here the record time is a month. The label is N月, a
                                            // "T", then the first and last day of that month from
                                            // TimeUtils, joined by a dash.
                                            date[i] = stepBeans.get(i).getTime() + "月T" + TimeUtils.getMonthFirst(stepBeans.get(i).getTime()) + "-" + TimeUtils.getMonthLast(stepBeans.get(i).getTime());
                                            LogUtil.e("对应的日期为"+date[i]);
                                            score[i] = Utils.getAbs(stepBeans.get(i).getPassometer());
                                        }
                                        setLine("month", score);
                                        break;
                                }
                            } else {
                                ToastUtil.showToast("暂无数据");
                                // The dialog is dismissed here because setLine, which normally
                                // closes it, is not reached.
                                dialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // Only the dialog is dismissed; the chart keeps its previous data and no
                        // message is shown.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Copies date and score into the chart collections. maps is keyed by label, so a repeated
     * label keeps only the last score. Callers always pass the field score, so scores and score
     * are the same array.
     */
    private void setLine(String period, int[] scores) {
        // date and score have the same length because both were sized from the same record list.
        for (int i = 0; i < date.length; i++) {
            date_list.add(date[i]);
            maps.put(date[i], score[i]);
        }
        int max = getMax(scores);
        // The Y axis gets seven ticks, 0 to 6 × (max / 6), using integer division. For example,
        // max 1250 gives step 208 and ticks 0 to 1248, so the top tick can sit just under max.
        int step = max / 6;
        for (int i = 0; i < 7; i++) {
            y_list.add(step * i);
        }

        // The chart receives the label-to-count map, the labels in order and the tick values.
        statics_step_column.setValue(maps, date_list, y_list);
        dialog.dismiss();
    }

    /**
     * Returns Integer.MIN_VALUE for null or an empty array.
     */
    public static int getMax(int[] num) {
        int max = Integer.MIN_VALUE;
        if (num != null && num.length > 0) {
            max = num[0];
            // The loop starts at 0, so num[0] is compared with itself, which leaves the result
            // unchanged.
            for (int i = 0; i < num.length; i++) {
                if (max < num[i]) {
                    max = num[i];
                }
            }

        }
        return max;
    }
}
