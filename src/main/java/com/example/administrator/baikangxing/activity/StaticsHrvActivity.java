/*
 * Shows heart-rate-variability statistics for the selected device as a chart over a day, week or
 * month range, with a minimum, maximum and average summary and a tappable list of detail records.
 * A range tab resets the summary and list, then getDatafromNet posts the range to the server and,
 * on an accepted reply, builds parallel per-slot arrays (labels, averages, minimums, maximums and
 * the raw HRV entries) that setLine hands to the chart. Tapping a chart slot reads that slot's raw
 * entry to fill the summary texts and the adapter's list. Tapping a list row opens
 * DeclareHrvActivity with that reading. initData must run before any request, since it creates the
 * adapter and loads the device number that every request sends.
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
import com.example.administrator.baikangxing.adapter.HRVAdapter;
import com.example.administrator.baikangxing.bean.HRV;
import com.example.administrator.baikangxing.bean.HRVBean;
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
 * Activity that supplies its layout, view lookup, listener setup and first data load through the
 * BaseActivity hooks, and handles the three range tabs itself as their click listener.
 */
public class StaticsHrvActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Range tabs (day, week, month), the three summary values and their unit labels. The unit
     * labels are hidden whenever the summary shows placeholder zeros and shown when it holds real
     * values.
     */
    private TextView statics_hrv_tv_day, statics_hrv_tv_week,
            statics_hrv_tv_month, statics_hrv_tv_min, statics_hrv_tv_high,
            statics_hrv_tv_mean, statics_hrv_tv_unit_one,
            statics_hrv_tv_unit_two, statics_hrv_tv_unit_three;
    /**
     * Device number read in initData and sent as devid in every request.
     */
    private String select_num;
    /**
     * Loading dialog for the latest request. It is replaced on each call to getDatafromNet and
     * dismissed when setLine finishes, the reply is rejected or unparsable, or the request fails.
     */
    private ProgressDialog dialog;
    private NewChartView statics_hrv_chart;
    /**
     * Average HRV per chart slot, with the same length and order as date. It holds 0 for slots
     * without data.
     */
    private int[] score;
    /**
     * values holds the four request parameters in the order devid, ext, begin, end. date holds one
     * chart label per slot, oldest first.
     */
    private String[] values, date;
    private int minY = 0, maxY = 200;
    /**
     * Per-slot minimum and maximum HRV, appended in slot order so that index i lines up with
     * date[i] and score[i]. setLine reads them by that index.
     */
    private ArrayList<Integer> low_heart = new ArrayList<>(),
            high_heart = new ArrayList<>();
    /**
     * Raw HRV entry per chart slot, or null where the reply had none. It is rebuilt on each
     * accepted reply and read when a slot is tapped.
     */
    private List<HRV> mstepList;
    /**
     * Result of the latest parse of the reply's message array into HRV objects.
     */
    private ArrayList<HRV> stepList;
    private HRVAdapter adapter;
    /**
     * Detail rows of the tapped slot. The adapter shares this same list, so it is cleared and
     * refilled in place, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<HRVBean> list = new ArrayList<>();
    private ListView statics_hrv_lv;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_statics_hrv;
    }

    /**
     * Looks up all views, starts on the day title and hides the base menu button. The three tab
     * containers, not the inner text views, receive the clicks that onClick handles.
     */
    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.chart_bg);
        setTitles("HRV统计（日）");
        base_ib_menu.setVisibility(View.INVISIBLE);
        LinearLayout statics_hrv_ll_day = (LinearLayout) findView(R.id.statics_hrv_ll_day);
        LinearLayout statics_hrv_ll_month = (LinearLayout) findView(R.id.statics_hrv_ll_month);
        LinearLayout statics_hrv_ll_week = (LinearLayout) findView(R.id.statics_hrv_ll_week);
        statics_hrv_tv_day = (TextView) findView(R.id.statics_hrv_tv_day);
        statics_hrv_tv_week = (TextView) findView(R.id.statics_hrv_tv_week);
        statics_hrv_tv_month = (TextView) findView(R.id.statics_hrv_tv_month);
        statics_hrv_tv_min = (TextView) findView(R.id.statics_hrv_tv_min);
        statics_hrv_tv_unit_one = (TextView) findView(R.id.statics_hrv_tv_unit_one);
        statics_hrv_tv_unit_two = (TextView) findView(R.id.statics_hrv_tv_unit_two);
        statics_hrv_tv_unit_three = (TextView) findView(R.id.statics_hrv_tv_unit_three);
        statics_hrv_tv_high = (TextView) findView(R.id.statics_hrv_tv_high);
        statics_hrv_tv_mean = (TextView) findView(R.id.statics_hrv_tv_mean);
        statics_hrv_lv = (ListView) findView(R.id.statics_hrv_lv);
        statics_hrv_chart = (NewChartView) findView(R.id.statics_hrv_chart);
        statics_hrv_ll_week.setOnClickListener(this);
        statics_hrv_ll_month.setOnClickListener(this);
        statics_hrv_ll_day.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Registered once. It reads mstepList and list at tap time, so every tap works on whatever
        // the latest accepted reply produced.
        statics_hrv_chart.setOnClickListener(new ChartView.OnOKClickListener() {
            @Override
            public void onOKClick(int position) {
                // position is the chart slot index. It matches mstepList because that list is
                // filled with one entry per slot, in order, unless a reply failed to parse and left
                // it short. A missing or null slot clears the detail list and resets the summary to
                // zero with the units hidden.
                if (position >= mstepList.size() || mstepList.get(position) == null) {
                    ToastUtil.showToast("该天暂无数据");
                    list.clear();
                    adapter.notifyDataSetChanged();
                    statics_hrv_tv_min.setText("0次/分");
                    statics_hrv_tv_high.setText("0次/分");
                    statics_hrv_tv_mean.setText("0次/分");
                    statics_hrv_tv_min.setGravity(Gravity.CENTER);
                    statics_hrv_tv_high.setGravity(Gravity.CENTER);
                    statics_hrv_tv_mean.setGravity(Gravity.CENTER);
                    statics_hrv_tv_unit_one.setVisibility(View.GONE);
                    statics_hrv_tv_unit_three.setVisibility(View.GONE);
                    statics_hrv_tv_unit_two.setVisibility(View.GONE);


                } else {
                    // The summary texts come straight from the entry's min, max and average
                    // strings. Right alignment and visible unit labels are the reverse of the
                    // empty state above.
                    list.clear();
                    List<HRV.DetailBean> detailBeen = mstepList.get(position).getDetail();

                    statics_hrv_tv_min.setText(mstepList.get(position).getMinhrv());
                    statics_hrv_tv_high.setText(mstepList.get(position).getMaxhrv());
                    statics_hrv_tv_mean.setText(mstepList.get(position).getAvghrv());
                    statics_hrv_tv_min.setGravity(Gravity.RIGHT);
                    statics_hrv_tv_high.setGravity(Gravity.RIGHT);
                    statics_hrv_tv_mean.setGravity(Gravity.RIGHT);
                    statics_hrv_tv_unit_one.setVisibility(View.VISIBLE);
                    statics_hrv_tv_unit_three.setVisibility(View.VISIBLE);
                    statics_hrv_tv_unit_two.setVisibility(View.VISIBLE);

                    // Copies each detail record's hrv and time into the shared list, keeping the
                    // order the entry holds them in.
                    for (int j = 0; j < detailBeen.size(); j++) {

                        list.add(new HRVBean(detailBeen.get(j).getHrv(),
                                detailBeen.get(j).getTime()));
                    }
                    adapter.notifyDataSetChanged();
                    // The row listener is set again on every populated tap. Because it reads the
                    // field list, it always sees the rows of the most recently tapped slot.
                    statics_hrv_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LogUtil.e("数据的长度：" + list.size() + "点击的条目：" + position);
                            Intent intent = new Intent(StaticsHrvActivity.this, DeclareHrvActivity.class);
                            // The adapter's item id for the tapped row is used as the index into
                            // list. The hrv string is passed through Utils.stringToInt and back
                            // into a string for HEART_NUM, while the time is passed unchanged as
                            // HEART_TIME.
                            intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt(list.get((int) parent.getAdapter().getItemId(position)).getHrv()));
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
        // The adapter is bound to the field list once. Later updates only change that list's
        // contents and notify the adapter.
        adapter = new HRVAdapter(list);
        statics_hrv_lv.setAdapter(adapter);
        // The key joins the device-number constant with the current user name, so each signed-in
        // user keeps their own selected device.
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // Day is the starting range, which matches the title set in initView.
        getDatafromNet(0);
    }

    @Override
    public void onClick(View v) {
        // Each tab repeats the same steps: set the title, highlight the chosen tab and gray the
        // other two, clear the old summary and list, then request that range as type 0 (day), 1
        // (week) or 2 (month).
        switch (v.getId()) {
            case R.id.statics_hrv_ll_day:
                setTitles("HRV统计（日）");
                // View.setBackground(Drawable) exists from API 16 (Jelly Bean) on. On older
                // devices only the text colors change, and the tab circles keep their previous
                // drawables.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_hrv_tv_day.setBackground(getResources().getDrawable(
                            R.drawable.blue_circle));
                }
                statics_hrv_tv_day.setTextColor(getResources().getColor(
                        R.color.white));
                statics_hrv_tv_week.setTextColor(getResources().getColor(
                        R.color.gray));
                statics_hrv_tv_month.setTextColor(getResources().getColor(
                        R.color.gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_hrv_tv_week.setBackground(getResources().getDrawable(
                            R.drawable.gray_circle));
                    statics_hrv_tv_month.setBackground(getResources().getDrawable(
                            R.drawable.gray_circle));
                }
                // Clearing before the request keeps the previous range's rows and values from
                // showing while the new range loads.
                clearData();
                getDatafromNet(0);
                break;
            case R.id.statics_hrv_ll_week:
                setTitles("HRV统计（周）");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_hrv_tv_day.setBackground(getResources().getDrawable(
                            R.drawable.gray_circle));
                }
                statics_hrv_tv_day.setTextColor(getResources().getColor(
                        R.color.gray));
                statics_hrv_tv_week.setTextColor(getResources().getColor(
                        R.color.white));
                statics_hrv_tv_month.setTextColor(getResources().getColor(
                        R.color.gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_hrv_tv_week.setBackground(getResources().getDrawable(
                            R.drawable.blue_circle));
                    statics_hrv_tv_month.setBackground(getResources().getDrawable(
                            R.drawable.gray_circle));
                }
                clearData();
                getDatafromNet(1);
                break;
            case R.id.statics_hrv_ll_month:
                setTitles("HRV统计（月）");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_hrv_tv_day.setBackground(getResources().getDrawable(
                            R.drawable.gray_circle));
                }
                statics_hrv_tv_day.setTextColor(getResources().getColor(
                        R.color.gray));
                statics_hrv_tv_week.setTextColor(getResources().getColor(
                        R.color.gray));
                statics_hrv_tv_month.setTextColor(getResources().getColor(
                        R.color.white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    statics_hrv_tv_week.setBackground(getResources().getDrawable(
                            R.drawable.gray_circle));
                    statics_hrv_tv_month.setBackground(getResources().getDrawable(
                            R.drawable.blue_circle));
                }
                clearData();
                getDatafromNet(2);
                break;
            default:
                break;
        }
    }

    /**
     * Empties the detail list and shows centered "0 %" placeholders with the unit labels hidden.
     * The chart itself is not touched here and keeps its old values until setLine runs for the
     * next accepted reply.
     */
    private void clearData() {
        list.clear();
        adapter.notifyDataSetChanged();
        statics_hrv_tv_min.setText("0 %");
        statics_hrv_tv_high.setText("0 %");
        statics_hrv_tv_mean.setText("0 %");
        statics_hrv_tv_min.setGravity(Gravity.CENTER);
        statics_hrv_tv_high.setGravity(Gravity.CENTER);
        statics_hrv_tv_mean.setGravity(Gravity.CENTER);
        statics_hrv_tv_unit_one.setVisibility(View.GONE);
        statics_hrv_tv_unit_three.setVisibility(View.GONE);
        statics_hrv_tv_unit_two.setVisibility(View.GONE);
    }

    /**
     * Builds the request for one range type, posts it, and on an accepted reply fills date, score,
     * low_heart, high_heart and mstepList slot by slot before calling setLine. The type is
     * captured by the callback so the reply is laid out for the range that was asked for.
     */
    private void getDatafromNet(final int type) {
        // A new dialog is shown for every call. Each path of the callback ends by dismissing it,
        // either through setLine or directly.
        dialog = ProgressDialogUtils.createProgressDialog(this, "加载中");
        dialog.show();
        switch (type) {
            case 0:
                // Day range: begin and end come from TimeUtils.getAgoDay and TimeUtils.getNowDay.
                values = new String[]{select_num,
                        "day", TimeUtils.getAgoDay(), TimeUtils.getNowDay()};
                LogUtil.e("开始的日期为：" + TimeUtils.getAgoDay());
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay());
                break;
            case 1:
                // Week range: begin is "1" and end is the current week number from
                // TimeUtils.getWeek, so the request covers every week of the year up to now.
                values = new String[]{select_num,
                        "week", "1", TimeUtils.getWeek()};

                LogUtil.e("开始的日期为：" + "1");
                LogUtil.e("今天的日期为：" + TimeUtils.getWeek());
                break;
            case 2:
                // Month range: begin is "1" and end is characters 5 to 6 of getNowDay, which the
                // month branch below reads as the current month number. The raw substring is sent
                // here, for example "03", while slot matching later compares against its integer
                // form as a string, "3".
                values = new String[]{select_num,
                        "month", "1", TimeUtils.getNowDay().substring(5, 7)};
                LogUtil.e("开始的日期为：" + "1");
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay().substring(5, 7));

                break;
            // values keeps its previous array here. onClick and initData only ever pass 0, 1 or 2.
            default:
                break;
        }


        // The endpoint is the base URL plus entry 6 of Constants.HEALTH_TARGET. The four key names
        // pair by position with the entries of values.
        String url = Url.base_url + Constants.HEALTH_TARGET[6];
        HttpUtil.getInstance().postString(url,
                new String[]{"devid", "ext", "begin", "end"},
                values, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {

                            // Both "0" and "107" lead to a chart. With "107", every slot gets a
                            // null entry and zeros without reading message. Any other code only
                            // shows a toast and closes the dialog, leaving the previous chart and
                            // arrays as they were.
                            String errorCode = successString.getString("errorCode");
                            if (errorCode.equals("0")
                                    || errorCode.equals("107")) {
                                LogUtil.e(successString.toString());
                                // A fresh list is made for each reply. Each branch adds exactly
                                // one item per slot in slot order, starting at index 0, so
                                // add(index, item) always appends.
                                mstepList = new ArrayList<>();
                                switch (type) {
                                    case 0:
                                        low_heart.clear();
                                        high_heart.clear();
                                        // Builds 31 slots: j runs from -30 to 0 and slot j + 30
                                        // holds the day j days from today. Slot 0 is 30 days back
                                        // and slot 30 is today.
                                        date = new String[31];
                                        score = new int[31];
                                        for (int j = -30; j < 1; j++) {
                                            // The label is characters 5 to 9 of getOldDate(j),
                                            // then "T", then the weekday that
                                            // TimeUtils.getWeekByDateStr gives for the same date
                                            // string.
                                            date[j + 30] = TimeUtils
                                                    .getOldDate(j).substring(5, 10)
                                                    + "T"
                                                    + TimeUtils
                                                    .getWeekByDateStr(TimeUtils
                                                            .getOldDate(j));
                                            if (errorCode.equals("107")) {
                                                mstepList.add(j + 30, null);
                                                score[j + 30] = 0;
                                                low_heart.add(0);
                                                high_heart.add(0);
                                            } else {
                                                // The message array is parsed again for each slot
                                                // rather than once per reply.
                                                JSONArray message = successString
                                                        .getJSONArray("message");
                                                stepList = CommomUtil
                                                        .parserJsonArrayToList(
                                                                message, HRV.class);
                                                int index = -1;
                                                // Finds the entry whose time string equals
                                                // getOldDate(j) exactly. When several entries match,
                                                // the loop keeps the last one.
                                                for (int k = 0; k < stepList
                                                        .size(); k++) {

                                                    if (TimeUtils.getOldDate(j)
                                                            .equals(stepList
                                                                    .get(k).getTime())) {
                                                        index = k;
                                                    }

                                                }
                                                // With no match the slot gets a null entry and
                                                // zeros. The chart then shows 0 there, and tapping
                                                // the slot takes the no-data path of the chart
                                                // listener.
                                                if (index == -1) {
                                                    mstepList.add(j + 30, null);
                                                    score[j + 30] = 0;
                                                    low_heart.add(0);
                                                    high_heart.add(0);
                                                } else {
                                                    // With a match, the average becomes the chart score
                                                    // and the minimum and maximum become the slot's
                                                    // range point, each converted with Utils.getAbs.
                                                    score[j + 30] = Utils.getAbs(stepList
                                                            .get(index).getAvghrv());
                                                    mstepList.add(j + 30, stepList
                                                            .get(index));
                                                    low_heart.add(Utils.getAbs(
                                                            stepList.get(index)
                                                                    .getMinhrv()));
                                                    high_heart.add(Utils.getAbs(
                                                            stepList.get(index)
                                                                    .getMaxhrv()));
                                                }
                                            }
                                        }
                                        setLine("day");
                                        break;
                                    case 1:
                                        low_heart.clear();
                                        high_heart.clear();
                                        // With n = Integer.valueOf(TimeUtils.getWeek()), there are
                                        // n slots. j runs from -(n - 1) to 0, and slot n - 1 + j
                                        // holds week n + j. For n = 5, j goes from -4 to 0 and
                                        // slots 0 to 4 hold weeks 1 to 5.
                                        date = new String[Integer.valueOf(TimeUtils
                                                .getWeek())];
                                        score = new int[Integer.valueOf(TimeUtils
                                                .getWeek())];
                                        mstepList = new ArrayList<>();
                                        for (int j = -(Integer.valueOf(TimeUtils
                                                .getWeek()) - 1); j < 1; j++) {
                                            // The label is "第" + week number + "周", then "T", then
                                            // getDateFromWeekNo for that week in the year taken
                                            // from the first four characters of getNowTime.
                                            date[Integer.valueOf(TimeUtils
                                                    .getWeek()) - 1 + j] = "第"
                                                    + String.valueOf(Integer
                                                    .valueOf(TimeUtils
                                                            .getWeek()) + j)
                                                    + "周"
                                                    + "T"
                                                    + TimeUtils
                                                    .getDateFromWeekNo(
                                                            Integer.valueOf(TimeUtils
                                                                    .getNowTime()
                                                                    .substring(0, 4)),
                                                            Integer.valueOf(TimeUtils
                                                                    .getWeek()) + j);
                                            // With "107", the slot gets zeros and a null entry
                                            // without reading message, the same as in the day
                                            // branch.
                                            if (errorCode.equals("107")) {
                                                score[Integer.valueOf(TimeUtils
                                                        .getWeek()) - 1 + j] = 0;
                                                mstepList.add(Integer.valueOf(TimeUtils
                                                        .getWeek()) - 1 + j, null);
                                                low_heart.add(0);
                                                high_heart.add(0);
                                            } else {
                                                JSONArray message = successString
                                                        .getJSONArray("message");
                                                stepList = CommomUtil
                                                        .parserJsonArrayToList(
                                                                message, HRV.class);
                                                int index = -1;
                                                for (int k = 0; k < stepList
                                                        .size(); k++) {
                                                    // A week entry's time is compared with the week
                                                    // number written as a plain decimal string, for
                                                    // example "3". Because String.equals is exact, a
                                                    // zero-padded "03" would not count as a match.
                                                    if (String
                                                            .valueOf(Integer.valueOf(TimeUtils
                                                                    .getWeek())
                                                                    + j)
                                                            .equals(stepList
                                                                    .get(k).getTime())) {
                                                        index = k;
                                                    }
                                                }
                                                if (index == -1) {
                                                    score[Integer.valueOf(TimeUtils
                                                            .getWeek()) - 1 + j] = 0;
                                                    mstepList.add(Integer.valueOf(TimeUtils
                                                            .getWeek()) - 1 + j, null);
                                                    low_heart.add(0);
                                                    high_heart.add(0);
                                                } else {
                                                    // Same layout as the day branch: average to score,
                                                    // the entry itself to mstepList, and minimum and
                                                    // maximum to the range lists, all at slot n - 1 + j.
                                                    score[j
                                                            + (Integer
                                                            .valueOf(TimeUtils
                                                                    .getWeek()) - 1)] = Utils
                                                            .getAbs(stepList.get(
                                                                    index)
                                                                    .getAvghrv());
                                                    mstepList.add(
                                                            Integer.valueOf(TimeUtils
                                                                    .getWeek()) - 1 + j,
                                                            stepList.get(index));
                                                    low_heart.add(Utils.getAbs(stepList
                                                            .get(index).getMinhrv()));
                                                    high_heart.add(Utils.getAbs(stepList
                                                            .get(index).getMaxhrv()));
                                                }
                                            }
                                        }
                                        setLine("week");
                                        break;
                                    case 2:
                                        low_heart.clear();
                                        high_heart.clear();
                                        // With m = the current month read from getNowDay, there
                                        // are m slots, and slot m - 1 + j holds month m + j. In
                                        // month 3, j runs from -2 to 0 and slots 0 to 2 hold
                                        // months 1 to 3.
                                        date = new String[Integer.valueOf(TimeUtils
                                                .getNowDay().substring(5, 7))];
                                        score = new int[Integer.valueOf(TimeUtils
                                                .getNowDay().substring(5, 7))];
                                        mstepList = new ArrayList<>();
                                        for (int j = -(Integer.valueOf(TimeUtils
                                                .getNowDay().substring(5, 7)) - 1); j < 1; j++) {
                                            // The label is month number + "月", then "T", then
                                            // getMonthFirst and getMonthLast for that month joined
                                            // by "-".
                                            date[Integer.valueOf(TimeUtils.getNowDay()
                                                    .substring(5, 7)) - 1 + j] = Integer
                                                    .valueOf(TimeUtils.getNowDay()
                                                            .substring(5, 7))
                                                    + j
                                                    + "月"
                                                    + "T"
                                                    + TimeUtils
                                                    .getMonthFirst(String
                                                            .valueOf(Integer
                                                                    .valueOf(TimeUtils
                                                                            .getNowDay()
                                                                            .substring(
                                                                                    5,
                                                                                    7))
                                                                    + j))
                                                    + "-"
                                                    + TimeUtils
                                                    .getMonthLast(String
                                                            .valueOf(Integer
                                                                    .valueOf(TimeUtils
                                                                            .getNowDay()
                                                                            .substring(
                                                                                    5,
                                                                                    7))
                                                                    + j));
                                            if (errorCode.equals("107")) {
                                                score[Integer.valueOf(TimeUtils.getNowDay()
                                                        .substring(5, 7)) - 1 + j] = 0;
                                                mstepList.add(Integer.valueOf(TimeUtils
                                                        .getNowDay().substring(5, 7)) - 1 + j, null);
                                                low_heart.add(0);
                                                high_heart.add(0);
                                            } else {
                                                JSONArray message = successString
                                                        .getJSONArray("message");
                                                stepList = CommomUtil
                                                        .parserJsonArrayToList(
                                                                message, HRV.class);
                                                int index = -1;
                                                for (int k = 0; k < stepList
                                                        .size(); k++) {
                                                    // A month entry matches when its time equals the
                                                    // month number as an unpadded decimal string, so
                                                    // month 3 is compared against "3".
                                                    if (String
                                                            .valueOf(Integer.valueOf(TimeUtils
                                                                    .getNowDay()
                                                                    .substring(
                                                                            5,
                                                                            7))
                                                                    + j)
                                                            .equals(stepList
                                                                    .get(k).getTime())) {
                                                        index = k;
                                                    }
                                                }
                                                if (index == -1) {
                                                    score[Integer.valueOf(TimeUtils
                                                            .getNowDay().substring(5, 7)) - 1 + j] = 0;
                                                    mstepList.add(Integer.valueOf(TimeUtils
                                                            .getNowDay().substring(5, 7)) - 1 + j, null);
                                                    low_heart.add(0);
                                                    high_heart.add(0);
                                                } else {
                                                    // A matched month fills score, mstepList, low_heart
                                                    // and high_heart at slot m - 1 + j in the same way
                                                    // as the other branches.
                                                    score[j
                                                            + (Integer
                                                            .valueOf(TimeUtils
                                                                    .getNowDay()
                                                                    .substring(5, 7)) - 1)] = Utils
                                                            .getAbs(stepList.get(
                                                                    index)
                                                                    .getAvghrv());
                                                    mstepList.add(
                                                            Integer.valueOf(TimeUtils
                                                                    .getNowDay().substring(5, 7)) - 1 + j,
                                                            stepList.get(index));
                                                    low_heart.add(Utils.getAbs(stepList
                                                            .get(index).getMinhrv()));
                                                    high_heart.add(Utils.getAbs(stepList
                                                            .get(index).getMaxhrv()));
                                                }
                                            }
                                        }
                                        setLine("month");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Rejected replies leave the chart, the arrays and mstepList from
                                // the previous accepted reply in place.
                                ToastUtil.showToast("暂无数据");
                                LogUtil.e("获取最近HRV失败：" + errorCode);
                                dialog.dismiss();
                            }

                        } catch (JSONException e) {
                            // A missing errorCode or message field, or a malformed array, ends up
                            // here. The chart is not redrawn, and mstepList keeps whatever slots
                            // were added before the failure.
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                    }

                    @Override
                    public void onFail(JSONObject failString) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * 将拟合的点设置到直线上
     */
    private void setLine(String period) {
        // Builds the chart inputs from the per-slot arrays: the label list in slot order, a
        // label-to-average map and one low/high point per slot. It needs low_heart and high_heart
        // to hold at least date.length items, which every fetch branch meets by adding one pair
        // per slot.
        ArrayList<HeartPointBean> heart_list = new ArrayList<>();
        List<String> date_list = new ArrayList<>();
        // HashMap does not keep insertion order, so date_list carries the slot order to the chart
        // separately.
        Map<String, Integer> maps = new HashMap<>();
        List<Integer> y_list = new ArrayList<>();
        for (int i = 0; i < date.length; i++) {
            date_list.add(date[i]);
            maps.put(date[i], score[i]);
            heart_list.add(new HeartPointBean(low_heart.get(i),
                    high_heart.get(i)));
        }
        // Six y-axis ticks: 0, 40, 80, 120, 160 and 200.
        for (int i = 0; i < 6; i++) {
            y_list.add(i * 40);
        }

        statics_hrv_chart.setValue(maps, date_list, y_list, heart_list);
        // The dialog from getDatafromNet is closed only after the chart has received its new
        // values.
        dialog.dismiss();
    }
}
