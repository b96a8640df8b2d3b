/*
 * Shows the step count passed in by the caller and a column chart of hourly counts for the
 * selected device. initData fills the header from the intent extras, then posts an hourly request.
 * A successful reply fills date and score, and setLine builds the hellocharts column data from
 * them. Selecting a column rewrites the second count, distance and calorie fields from that
 * column's value. The menu button opens StatisticsStepActivity and the statistics row opens
 * StepshareActivity.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.graphics.Color;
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
 * 描述:步数界面
 */

public class StepActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout step_ll_statistics;
    private TextView steps_tv_number;
    private TextView steps_tv_number_two;
    private TextView step_tv_time;
    private TextView steps_tv_mileage;
    private TextView steps_tv_carle;
    private ColumnChartView steps_chart;
    /**
     * Hour labels and counts from the latest reply, index-aligned; setLine builds one column per
     * entry.
     */
    private String[] date;
    private int[] score;
    /**
     * Column chart data built by setLine and handed to steps_chart.
     */
    ColumnChartData columnData;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_step;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.steps_bg);
        setTitles("步数");
        setRightIcon(R.drawable.count);
        step_ll_statistics = (LinearLayout) findView(R.id.step_ll_statistics);
        steps_tv_number = (TextView) findView(R.id.steps_tv_number);
        steps_tv_number_two = (TextView) findView(R.id.steps_tv_number_two);
        step_tv_time = (TextView) findView(R.id.step_tv_time);
        steps_tv_mileage = (TextView) findView(R.id.steps_tv_mileage);
        steps_tv_carle = (TextView) findView(R.id.steps_tv_carle);
        steps_chart = (ColumnChartView) findView(R.id.steps_chart);
        steps_chart.setValueSelectionEnabled(true);

        step_ll_statistics.setOnClickListener(this);
        // onClick below has no case for base_ib_menu, so this listener does nothing for it;
        // initListener also sets a listener on the same button, and a View keeps only the last one
        // set.
        base_ib_menu.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StepActivity.this, StatisticsStepActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        final Intent intent = getIntent();
        // The extra key is the same constant used as the endpoint path suffix.
        final String passometer = intent.getStringExtra(Constants.HEALTH_TARGET[4]);
        String step_time = intent.getStringExtra(Constants.STEP_TIME);
        // Header figures are filled only when a sync time was passed. passometer must then parse
        // as an int, or parseInt throws NumberFormatException.
        if (step_time != null && !"".equals(step_time)) {
            // The sync label shows the current date and time, not the value of step_time.
            step_tv_time.setText(TimeUtils.getNowDayAndTime() + "同步");
            // Both count fields start with the passed total; only the second is later changed by
            // column selection.
            steps_tv_number.setText(passometer);
            steps_tv_number_two.setText(passometer);
            int counts = Integer.parseInt(passometer);
            String mileage = Utils.calc(0, counts);
            steps_tv_mileage.setText(mileage + getResources().getString(R.string.text_distance_mark));
            String carle = Utils.calc(1, counts);
            steps_tv_carle.setText(carle + getResources().getString(R.string.text_carle_mark));
        }
        String select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM+DemoHelper.getInstance().getCurrentUsernName());
        // The range covers hours 0 to 23, one record per returned hour.
        String[] values = new String[]{select_num, "hour", "0", "23",};
        String url= Url.base_url+Constants.HEALTH_TARGET[4];
        HttpUtil.getInstance().postString(url,new String[]{"devid", "ext", "begin", "end"},values,new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String error = jsonObject.getString("errorCode");
                    if (error.equals("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        ArrayList<StepBean> stepBeans = CommomUtil.parserJsonArrayToList(jsonArray, StepBean.class);
                        date = new String[stepBeans.size()];
                        score = new int[stepBeans.size()];
                        for (int i = 0; i < stepBeans.size(); i++) {
                            // The record time is an hour number here; appending ":00" turns 9 into
                            // the label 9:00.
                            date[i] = stepBeans.get(i).getTime()+":00";
                            score[i] = Utils.getAbs(stepBeans.get(i).getPassometer());
                        }
                        // The chart is built only on code 0. Code 107 shows a toast and any other
                        // code is only logged, so the chart stays empty in those cases.
                        setLine();
                    }else if(error.equals("107")){
                        ToastUtil.showToast("今天没有记录");
                    }else {
                        LogUtil.e("请求失败:"+jsonObject.getString("errorInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {

            }
        });



    }

    private void setLine() {
        // Each column has one bar; a larger numSubcolumns would repeat the same score in each
        // subcolumn.
        int numSubcolumns = 1;
        int numColumns=date.length;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(score[i], Color.WHITE));
            }
            // Axis value i ties label date[i] to column i.
            axisValues.add(new AxisValue(i).setLabel(date[i]));
            Column column = new Column(values);
            // A column's value label appears only while that column is selected.
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }

        columnData = new ColumnChartData(columns);
        // X labels are limited to 7 characters, enough for labels such as 23:00.
        columnData.setAxisXBottom(new Axis(axisValues).setHasLines(false).setTextColor(Color.BLACK).setMaxLabelChars(7));
        // The Y axis shows no label characters and uses the steps_bg colour for its text and line.
        columnData.setAxisYLeft(new Axis().setHasLines(false).setTextColor(getResources().getColor(R.color.steps_bg)).setLineColor(getResources().getColor(R.color.steps_bg)).setMaxLabelChars(0));

        //绘制图表
        steps_chart.setColumnChartData(columnData);//重新设置数据
        steps_chart.setValueSelectionEnabled(true);//可点击状态
        steps_chart.setZoomType(ZoomType.HORIZONTAL);//zoomType表示可以在x轴y轴或者两个都有互动.

        steps_chart.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
                LogUtil.e("点击的数据为："+value.getValue());
                steps_tv_number_two.setText("" + (int)value.getValue());
                String mileage = Utils.calc(0, (int)value.getValue());
                steps_tv_mileage.setText(mileage+getResources().getString(R.string.text_distance_mark));
                String carle = Utils.calc(1, (int)value.getValue());
                steps_tv_carle.setText(carle+getResources().getString(R.string.text_carle_mark));

            }
            @Override
            public void onValueDeselected() {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step_ll_statistics:
                Intent intent = new Intent(this, StepshareActivity.class);
                startActivity(intent);
                break;
        }
    }
}
