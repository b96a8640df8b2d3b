/*
 * Loads a device's step records for a chosen time range from the server and draws them as a line
 * chart. onCreate finds the chart, reads the device number stored for the current user, then
 * requests range type 0. getDatafromNet builds the begin and end parameters for the type and posts
 * them. Its success callback parses the records into stepList. For the day range it turns them
 * into one label and one value per day, which setLine copies into the fields that feed
 * NewChartView.
 */
package com.example.administrator.baikangxing.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.Heart;
import com.example.administrator.baikangxing.bean.HeartPointBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;
import com.example.administrator.baikangxing.view.NewChartView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStatisticsStepActivity extends FragmentActivity {

    private NewChartView statiscs_chartview;
    /**
     * Request parameter values, in the same order as the keys devid, ext, begin, end;
     * getDatafromNet rebuilds them before each post.
     */
    private String[] values;
    private List<String> xValue = new ArrayList<String>();// 放置X轴文字
    private List<String> mxValue = new ArrayList<String>();// 放置X轴文字（月）
    private List<Integer> yValue = new ArrayList<Integer>();// 放置Y轴文字
    private List<Integer> myValue = new ArrayList<Integer>();// 放置Y轴文字（月）
    /**
     * Records parsed from the latest successful response; each errorCode "0" answer replaces the
     * list.
     */
    private ArrayList<Heart> stepList;
    /**
     * Chart data keyed by x label; LinkedHashMap keeps the day order in which setLine inserts
     * them, and a repeated label overwrites its earlier value.
     */
    private Map<String, Integer> value = new LinkedHashMap<>();
    private Map<String, Integer> mvalue = new LinkedHashMap<>();
    /**
     * Device number read in initData and sent as devid, so initData has to run before any request.
     */
    private String select_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_statistics_step);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
    }

    public void initView() {
        statiscs_chartview = (NewChartView) findViewById(R.id.statiscs_chartview);
    }

    public void initData() {
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        getDatafromNet(0);
    }

    /**
     * type selects the range: 0 is the last days up to today by date, 1 is four week numbers
     * ending at the current week, and 2 is four months ending at the current month. Any other type
     * leaves values as it was, which is null on the first call.
     */
    private void getDatafromNet(final int type) {
        switch (type) {
            case 0:
                values = new String[]{select_num, "day", TimeUtils.getAgoDay(), TimeUtils.getNowDay()};
                LogUtil.e("开始的日期为：" + TimeUtils.getAgoDay());
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay());
                break;
            case 1:
                // Week number minus three, so week 10 gives begin "7" and end "10"; week 2 gives a
                // begin of "-1", since nothing adjusts across the year.
                values = new String[]{select_num, "week", String.valueOf(Integer.valueOf(TimeUtils.getWeek()) - 3), TimeUtils.getWeek()};
                LogUtil.e("开始的日期为：" + String.valueOf(Integer.valueOf(TimeUtils.getWeek()) - 3));
                LogUtil.e("今天的日期为：" + TimeUtils.getWeek());
                break;
            case 2:
                // The month comes from characters 5 and 6 of today's string, so a month part "05"
                // gives begin "2" and end "05"; "01" gives begin "-2".
                values = new String[]{select_num, "month", String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 3), TimeUtils.getNowDay().substring(5, 7)};
                LogUtil.e("开始的日期为：" + String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5, 7)) - 3));
                LogUtil.e("今天的日期为：" + TimeUtils.getNowDay().substring(5, 7));
                break;
        }
        String url = Url.base_url + Constants.HEALTH_TARGET[4];

        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values,
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            String errorCode = successString.getString("errorCode");
                            // Only errorCode "0" carries records; "105" shows a no-data toast, and
                            // any other code is ignored.
                            if (errorCode.equals("0")) {
                                LogUtil.e(successString.toString());
                                //将返回数据缓存在stepList中
                                JSONArray message = successString.getJSONArray("message");
                                stepList = CommomUtil.parserJsonArrayToList(message, Heart.class);

                                // type is the captured range argument, so the response is handled by
                                // the same range that built the request.
                                switch (type) {
                                    case 0:
                                        List<String> xValue = new ArrayList<String>();// 放置X轴文字
                                        List<Integer> yValue = new ArrayList<Integer>();// 放置Y轴文字
                                        // j runs from -30 to 0, giving 31 points that end with
                                        // today; each x label is characters 5 to 9 of the date,
                                        // then "T", then its weekday string.
                                        for (int j = -30; j < 1; j++) {
                                            xValue.add(TimeUtils.getOldDate(j).substring(5, 10) + "T" + TimeUtils.getWeekByDateStr(TimeUtils.getOldDate(j)));
                                            // The scan keeps the last record whose time equals the
                                            // date, so with duplicate dates the later record wins;
                                            // a day with no record is plotted as 0.
                                            int num = -1;
                                            for (int k = 0; k < stepList.size(); k++) {
                                                if (TimeUtils.getOldDate(j).equals(stepList.get(k).getTime())) {
                                                    num = k;
                                                }
                                            }
                                            if (num == -1) {
                                                yValue.add(0);
                                            } else {
                                                // The plotted value is the absolute value of the
                                                // record's average heart rate.
                                                yValue.add(Utils.getAbs(stepList.get(num).getAvgheartrate()));
                                            }
                                        }
                                        setLine("day", xValue, yValue);
                                        break;
                                }
                            } else if (errorCode.equals("105")) {
                                ToastUtil.showToast("暂无数据");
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
     * 填充按日显示的坐标数据
     *
     * @param type 显示类型，仅处理"day"
     */
    private void setLine(String type, List<String> xValue, List<Integer> yValue) {
        if (type.equals("day")) {
            if (xValue.size() > 0) {
                // Entries are added to the field lists and map; an empty xValue leaves the chart
                // untouched.
                for (int j = 0; j < xValue.size(); j++) {
                    this.xValue.add(xValue.get(j));
                    value.put(xValue.get(j), yValue.get(j));
                }
                // Six fixed y-axis ticks, 0 to 250 in steps of 50, whatever the data range.
                for (int j = 0; j < 6; j++) {
                    this.yValue.add(j * 50);
                }
                // No highlight points are passed; the chart gets the value map plus the two axis
                // label lists.
                statiscs_chartview.setValue(value, this.xValue, this.yValue, new ArrayList<HeartPointBean>());
            }
        }
    }

}
