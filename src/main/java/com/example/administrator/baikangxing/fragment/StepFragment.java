/*
 * Shows a device's step data: the day's hourly step counts as a column chart, and the latest count
 * as labels with distance and calories. initData reads the selected device number stored for the
 * current user and sends two POSTs to the same step URL. The first fills the date and score arrays
 * and then calls setLine to build the chart. The second fills the labels from the first record it
 * returns. Tapping a column swaps the selected-count, distance and calorie labels for that hour's
 * values, and tapping the statistics row opens the share screen.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.StepshareActivity;
import com.example.administrator.baikangxing.bean.StepBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计步器的对应结果显示
 */

public class StepFragment extends BaseFragment implements View.OnClickListener {
    private TextView steps_tv_number;
    private TextView steps_tv_number_two;
    private TextView step_tv_time;
    private TextView steps_tv_mileage;
    private TextView steps_tv_carle;
    private ColumnChartView steps_chart;
    /**
     * Filled by the day request with one label per returned record, in server order; it always has
     * the same length as score and lines up with it index by index.
     */
    private String[] date;//X轴的标注
    /**
     * Step count per record, at the same index as its label in date; it is replaced on each
     * successful day response.
     */
    private int[] score;//图表的数据
    /**
     * Rebuilt on every setLine call and then handed to the chart view.
     */
    ColumnChartData columnData;
    private LinearLayout step_ll_statistics;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_step;
    }

    @Override
    public void initView() {
        step_ll_statistics = (LinearLayout) findView(R.id.step_ll_statistics);//统计
        steps_tv_number = (TextView) findView(R.id.steps_tv_number);//显示的总的数字
        steps_tv_number_two = (TextView) findView(R.id.steps_tv_number_two);//点击的数字
        step_tv_time = (TextView) findView(R.id.step_tv_time);//同步的时间
        steps_tv_mileage = (TextView) findView(R.id.steps_tv_mileage);//左边显示的公里数
        steps_tv_carle = (TextView) findView(R.id.steps_tv_carle);//右边显示的卡路里数
        steps_chart = (ColumnChartView) findView(R.id.steps_chart);//chartview控件
        steps_chart.setValueSelectionEnabled(true);//设置可以点击选中
        step_ll_statistics.setOnClickListener(this);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        final String step_time = arguments.getString(Constants.NEED_TIME);
        // The device number is stored under a per-user key, NEW_SELECT_DEVICE_NUM joined with the
        // current username, so each logged-in user reads their own selected device.
        String select_num = OperateData.getStringData(getActivity(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // With ext "hour", begin 0 and end 23, the request asks for that device's rows for hours 0
        // through 23.
        String[] values = {select_num, "hour", "0", "23"};//一天的数据
        // The "latest" request sends empty begin and end values.
        final String[] values_lasted = {select_num, "latest", "", ""};//获取最新一条的数据
        final String stepUrl = Url.base_url + Constants.HEALTH_TARGET[4];//查询步数的链接
        //首先获取对应的一天数据
        //查询步数
        HttpUtil.getInstance().postString(stepUrl, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // errorCode is compared as a string: "0" parses the records, "107" shows a
                    // toast that there are no records today, and any other code logs errorInfo.
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<StepBean> stepList = CommomUtil.parserJsonArrayToList(message, StepBean.class);//转变为list
                        //创建原始数据的X轴
                        date = new String[stepList.size()];
                        score = new int[stepList.size()];
                        for (int i = 0; i < stepList.size(); i++) {
                            // Example: a record with time "9" and passometer 1200 gives the label
                            // "9:00" and a score equal to Utils.getAbs(1200).
                            date[i] = stepList.get(i).getTime() + ":00";
                            score[i] = Utils.getAbs(stepList.get(i).getPassometer());
                        }
                        // setLine reads date and score, so it has to run only after the loop has
                        // filled both arrays.
                        setLine();//进行柱状图的显示
                    } else if (successString.getString("errorCode").equals("107")) {
                        ToastUtil.showToast("今天没有记录");
                    } else {
                        LogUtil.e("请求失败:" + successString.getString("errorInfo"));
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

        //首先获取最新的一条数据
        //查询步数
        HttpUtil.getInstance().postString(stepUrl, new String[]{"devid", "ext", "begin", "end"}, values_lasted, new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        // Only the first element is read; an empty array makes getJSONObject throw
                        // a JSONException, which the catch below takes, and the labels stay
                        // unchanged.
                        JSONObject latestStep = message.getJSONObject(0);//获取第一个json对象
                        String passometer = latestStep.getString("passometer");//获取最新的步数
                        // The labels update only when the fragment was given a non-empty NEED_TIME
                        // argument; that value is not shown, and the sync label uses the current
                        // time from TimeUtils.
                        if (step_time != null && !"".equals(step_time)) {
                            step_tv_time.setText(TimeUtils.getNowDayAndTime() + "同步");//获取当前步数同步时间
                            steps_tv_number.setText(passometer);
                            // The total label and the selected-count label both start at the
                            // latest count; a later column tap replaces only the second one.
                            steps_tv_number_two.setText(passometer);
                            int counts = Integer.parseInt(passometer);
                            // Utils.calc with mode 0 gives the distance text and with mode 1 the
                            // calorie text, both from the same step count; the unit marks come
                            // from string resources.
                            String mileage = Utils.calc(0, counts);
                            steps_tv_mileage.setText(mileage + getResources().getString(R.string.text_distance_mark));
                            String carle = Utils.calc(1, counts);
                            steps_tv_carle.setText(carle + getResources().getString(R.string.text_carle_mark));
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

    //柱状图进行界面设计
    private void setLine() {
        // With one subcolumn per column, each record becomes a single white bar whose height is
        // score[i].
        int numSubcolumns = 1;
        int numColumns = date.length;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < numColumns; ++i) {//每个x轴队列用一个列的list来装载
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {//列柱状图的子数据
                values.add(new SubcolumnValue(score[i], Color.WHITE));
            }
            // AxisValue(i) ties the label to column position i, which is why date and score must
            // have the same length.
            axisValues.add(new AxisValue(i).setLabel(date[i]));//显示X轴的标签
            // A value label appears only on the column that is tapped.
            Column column = new Column(values).setHasLabelsOnlyForSelected(true);//点击的时候显示对应的Y抽数据
            columns.add(column);
        }
        columnData = new ColumnChartData(columns);
        columnData.setAxisXBottom(new Axis(axisValues)
                .setHasLines(false)/**X轴不显示网格*/
                .setTextColor(Color.BLACK)/**X轴字体颜色*/
                .setMaxLabelChars(7));/**x轴标签的字长*/
        //Y轴文字颜色，线的颜色，以及字的最大字符
        columnData.setAxisYLeft(new Axis()
                .setHasLines(false)/**Y轴文字不需要网格*/
                .setTextColor(getResources().getColor(R.color.steps_bg))
                .setLineColor(getResources().getColor(R.color.steps_bg))
                .setMaxLabelChars(0));
        steps_chart.setColumnChartData(columnData);

        steps_chart.setValueSelectionEnabled(true);//设置是否可点
        // Zoom and scroll work only along X, so the bar heights keep their scale.
        steps_chart.setZoomType(ZoomType.HORIZONTAL);//X轴方向可以左右移动
        steps_chart.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {
            //点击列时更新显示的步数、公里数和卡路里数
            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue subcolumnValue) {
                LogUtil.e("点击的数据为：" + subcolumnValue.getValue());
                // Subcolumn values are floats, so the cast drops any fractional part before the
                // count is shown and passed to Utils.calc.
                steps_tv_number_two.setText((int) subcolumnValue.getValue() + "");//点击显示的文字
                String mileage = Utils.calc(0, (int) subcolumnValue.getValue());
                steps_tv_mileage.setText(mileage + getResources().getString(R.string.text_distance_mark));//左边的公里数改变
                String carle = Utils.calc(1, (int) subcolumnValue.getValue());
                steps_tv_carle.setText(carle + getResources().getString(R.string.text_carle_mark));//右边的卡路里数改变
            }

            @Override
            public void onValueDeselected() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step_ll_statistics://点击跳入对应的分享页面
                // The share screen opens with no extras.
                Intent intent = new Intent(getActivity(), StepshareActivity.class);
                startActivity(intent);
                break;
        }
    }
}
