/*
 * Shows blood-oxygen statistics for the selected device by day, week or month: a tab click clears
 * the summary, posts a range query, and the reply is spread into one chart slot per period. Each
 * slot keeps a record or null in mstepList, an average in score, a label in date and a low/high
 * pair in low_heart/high_heart; setLine turns these parallel structures into the chart and
 * dismisses the loading dialog. Tapping a chart slot fills the min/max/average views and the
 * detail list, and tapping a detail row opens DeclareOxyActivity with that reading and its time.
 * The summary views switch between an empty state (centered "0 %", unit labels hidden) and a data
 * state (right-aligned raw values, unit labels shown).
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
import com.example.administrator.baikangxing.adapter.OXYAdapter;
import com.example.administrator.baikangxing.bean.HeartPointBean;
import com.example.administrator.baikangxing.bean.OXY;
import com.example.administrator.baikangxing.bean.OXYBean;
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

public class StaticsOxyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three tab labels, the three min/max/average summary values and the three unit labels shown
     * beside those values only when a slot with data is selected.
     */
    private TextView statics_oxy_tv_day,statics_oxy_tv_week,statics_oxy_tv_month,statics_oxy_tv_min,statics_oxy_tv_unit_one,statics_oxy_tv_unit_two,
            statics_oxy_tv_unit_three,statics_oxy_tv_high,statics_oxy_tv_mean;
    private NewChartView statics_oxy_chart;
    private ListView statics_oxy_lv;
    /**
     * values holds the four request parameters in the order devid, ext, begin, end; date holds one
     * chart label per slot, parallel to score.
     */
    private String[] values,date;
    /**
     * Average oxygen per chart slot, 0 for a slot without a record; same length and order as date.
     */
    private int score[];
    private int minY = 0,maxY = 200;
    /**
     * Device number sent as devid, read once in initData.
     */
    private String select_num;
    /**
     * One entry per chart slot in chart order, null where the reply had no record for that period;
     * the chart click handler indexes it by slot position.
     */
    private   List<OXY> mstepList;
    /**
     * Records parsed from the reply's message array, in server order, searched for each slot's
     * period.
     */
    private   ArrayList<OXY> stepList;
    /**
     * Per-slot lowest and highest readings, appended in slot order so index i matches date[i] and
     * score[i]; setLine pairs them into chart points.
     */
    private ArrayList<Integer> low_heart = new ArrayList<>();
    private ArrayList<Integer> high_heart = new ArrayList<>();
    private OXYAdapter adapter;
    /**
     * Backing list of the detail ListView; it is cleared and refilled in place, then the adapter
     * is notified, so OXYAdapter keeps the same list instance.
     */
    private ArrayList<OXYBean> list = new ArrayList<>();
    /**
     * Loading dialog; each fetch replaces it, and every reply path dismisses it (setLine, an
     * unknown error code, a JSON error or onFail).
     */
    private ProgressDialog dialog;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_statics_oxy;
    }

    @Override
    public void initView() {
        // The screen opens on the daily view, matching the getDatafromNet(0) call in initData.
        base_ll_title.setBackgroundResource(R.color.chart_bg);
        setTitles("血氧统计（日）");
        base_ib_menu.setVisibility(View.INVISIBLE);

        // The surrounding layouts, not the tab text views, receive clicks; onClick switches on
        // these layout ids.
        LinearLayout statics_oxy_ll_day =(LinearLayout) findView(R.id.statics_oxy_ll_day);
        LinearLayout statics_oxy_ll_month =(LinearLayout) findView(R.id.statics_oxy_ll_month);
        LinearLayout statics_oxy_ll_week =(LinearLayout) findView(R.id.statics_oxy_ll_week);

        statics_oxy_tv_day =(TextView) findView(R.id.statics_oxy_tv_day);
        statics_oxy_tv_week =(TextView) findView(R.id.statics_oxy_tv_week);
        statics_oxy_tv_month =(TextView) findView(R.id.statics_oxy_tv_month);

        statics_oxy_tv_min =(TextView) findView(R.id.statics_oxy_tv_min);
        statics_oxy_tv_unit_one =(TextView) findView(R.id.statics_oxy_tv_unit_one);
        statics_oxy_tv_unit_two =(TextView) findView(R.id.statics_oxy_tv_unit_two);
        statics_oxy_tv_unit_three =(TextView) findView(R.id.statics_oxy_tv_unit_three);

        statics_oxy_tv_high =(TextView) findView(R.id.statics_oxy_tv_high);
        statics_oxy_tv_mean =(TextView) findView(R.id.statics_oxy_tv_mean);
        statics_oxy_lv =(ListView) findView(R.id.statics_oxy_lv);
        statics_oxy_chart =(NewChartView) findView(R.id.statics_oxy_chart);

        statics_oxy_ll_week.setOnClickListener(this);
        statics_oxy_ll_month.setOnClickListener(this);
        statics_oxy_ll_day.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // position is the index of the tapped chart slot, in the same order as mstepList, date and
        // score.
        statics_oxy_chart.setOnClickListener(new ChartView.OnOKClickListener() {
            @Override
            public void onOKClick(int position) {
                // position is a chart slot index into mstepList. A null slot means no record for
                // that period, and a slot past its end (a reply that failed to parse leaves it
                // short), no data either, so the summary falls back to the same empty state
                // clearData() sets.
                if(position >= mstepList.size() || mstepList.get(position) ==null){
                    ToastUtil.showToast("该天暂无数据");
                    list.clear();
                    adapter.notifyDataSetChanged();
                    statics_oxy_tv_min.setText("0 %");
                    statics_oxy_tv_high.setText("0 %");
                    statics_oxy_tv_mean.setText("0 %");
                    statics_oxy_tv_min.setGravity(Gravity.CENTER);
                    statics_oxy_tv_high.setGravity(Gravity.CENTER);
                    statics_oxy_tv_mean.setGravity(Gravity.CENTER);
                    statics_oxy_tv_unit_one.setVisibility(View.GONE);
                    statics_oxy_tv_unit_three.setVisibility(View.GONE);
                    statics_oxy_tv_unit_two.setVisibility(View.GONE);
                }else {
                    // Data state: the summary shows the slot record's raw min, max and average
                    // strings, and the list is rebuilt from that record's detail readings.
                    list.clear();
                    List<OXY.DetailBean> detailBeen=mstepList.get(position).getDetail();
                    statics_oxy_tv_min.setText(mstepList.get(position).getMinbloodoxygen());
                    statics_oxy_tv_high.setText(mstepList.get(position).getMaxbloodoxygen());
                    statics_oxy_tv_mean.setText(mstepList.get(position).getAvgbloodoxygen());
                    // Right gravity plus visible unit views sets each raw value beside its unit
                    // label, unlike the empty state, where the unit is part of the centered "0 %"
                    // text.
                    statics_oxy_tv_min.setGravity(Gravity.RIGHT);
                    statics_oxy_tv_high.setGravity(Gravity.RIGHT);
                    statics_oxy_tv_mean.setGravity(Gravity.RIGHT);
                    statics_oxy_tv_unit_one.setVisibility(View.VISIBLE);
                    statics_oxy_tv_unit_three.setVisibility(View.VISIBLE);
                    statics_oxy_tv_unit_two.setVisibility(View.VISIBLE);
                    // Each detail reading becomes one list row holding its oxygen value and time,
                    // in the record's order.
                    for(int j=0;j<detailBeen.size();j++){
                        list.add(new OXYBean(detailBeen.get(j).getBloodoxygen(),detailBeen.get(j).getTime()));
                    }
                    adapter.notifyDataSetChanged();
                    // The row listener is replaced on every slot tap; it reads the shared list
                    // field, so it always refers to the slot shown last.
                    statics_oxy_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LogUtil.e("数据的长度："+list.size()+"点击的条目："+position);
                            Intent intent =new Intent(StaticsOxyActivity.this,DeclareOxyActivity.class);
                            // The row index comes from the adapter's getItemId for that row, cast
                            // to int; the oxygen string passes through Utils.stringToInt and back
                            // to text before it is sent as HEART_NUM.
                            intent.putExtra(Constants.HEART_NUM,Utils.stringToInt(list.get((int) parent.getAdapter().getItemId(position)).getBloodoxygen())+"");
                            intent.putExtra(Constants.HEART_TIME,list.get((int) parent.getAdapter().getItemId(position)).getTime());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        // Creates the adapter over the shared list and attaches it; statics_oxy_lv must already be
        // bound by initView. The first fetch loads the daily view.
        adapter =new OXYAdapter(list);
        statics_oxy_lv.setAdapter(adapter);
        // The stored device number is keyed by NEW_SELECT_DEVICE_NUM plus the current user name,
        // so each signed-in user reads their own selected device.
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        getDatafromNet(0);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its title, makes its own label white on blue_circle and the other two gray
        // on gray_circle, resets the summary and fetches its range: day 0, week 1, month 2.
        switch (v.getId()){
            case R.id.statics_oxy_ll_day:
                setTitles("血氧统计（日）");
                // setBackground(Drawable) exists only from API 16 on, so older devices get the
                // text-color change only.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    statics_oxy_tv_day.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }

                statics_oxy_tv_day.setTextColor(getResources().getColor(R.color.white));
                statics_oxy_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_oxy_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    statics_oxy_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_oxy_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                // Clearing before the request keeps the previous range's summary and list off
                // screen while the new reply is pending.
                clearData();

                getDatafromNet(0);
                break;
            case R.id.statics_oxy_ll_week:
                setTitles("血氧统计（周）");
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    statics_oxy_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }

                statics_oxy_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_oxy_tv_week.setTextColor(getResources().getColor(R.color.white));
                statics_oxy_tv_month.setTextColor(getResources().getColor(R.color.gray));
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    statics_oxy_tv_week.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    statics_oxy_tv_month.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }
                clearData();

                getDatafromNet(1);
                break;
            case R.id.statics_oxy_ll_month:
                setTitles("血氧统计（月）");
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    statics_oxy_tv_day.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                }

                statics_oxy_tv_day.setTextColor(getResources().getColor(R.color.gray));
                statics_oxy_tv_week.setTextColor(getResources().getColor(R.color.gray));
                statics_oxy_tv_month.setTextColor(getResources().getColor(R.color.white));
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    statics_oxy_tv_week.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    statics_oxy_tv_month.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                }
                clearData();

                getDatafromNet(2);
                break;
        }
    }
    /**
     * Empty state shared with the no-data branch of the chart click: the detail list is emptied
     * and each summary value is reset to a centered "0 %" with its unit label hidden.
     */
    private void clearData(){
        list.clear();
        adapter.notifyDataSetChanged();
        statics_oxy_tv_min.setText("0 %");
        statics_oxy_tv_high.setText("0 %");
        statics_oxy_tv_mean.setText("0 %");
        statics_oxy_tv_min.setGravity(Gravity.CENTER);
        statics_oxy_tv_high.setGravity(Gravity.CENTER);
        statics_oxy_tv_mean.setGravity(Gravity.CENTER);
        statics_oxy_tv_unit_one.setVisibility(View.GONE);
        statics_oxy_tv_unit_three.setVisibility(View.GONE);
        statics_oxy_tv_unit_two.setVisibility(View.GONE);
    }

    private void getDatafromNet(int type){
        // The dialog is shown before the request and dismissed in the reply handlers, so input is
        // blocked until a reply or failure comes back.
        dialog = ProgressDialogUtils.createProgressDialog(StaticsOxyActivity.this, "加载中");
        dialog.show();
        switch (type){
            case 0://日
                // Day range: begin and end come from TimeUtils.getAgoDay() and getNowDay(), with
                // ext "day".
                values = new String[]{select_num, "day",TimeUtils.getAgoDay(),TimeUtils.getNowDay()};
                LogUtil.e("开始的日期为："+ TimeUtils.getAgoDay());
                LogUtil.e("今天的日期为："+ TimeUtils.getNowDay());
                break;
            case 1://周
                // Week range: begin is "1" and end is the current week number from
                // TimeUtils.getWeek(), so the reply covers week 1 through the current week.
                values = new String[]{select_num, "week", "1",TimeUtils.getWeek()};
                LogUtil.e("开始的日期为：1");
                LogUtil.e("今天的日期为："+ TimeUtils.getWeek());
                break;
            case 2://月
                // Month range: end is characters 5–6 of getNowDay(), e.g. "03" for a date such as
                // 2019-03-15, so the request covers month 1 through the current month.
                values = new String[]{select_num, "month", "1",TimeUtils.getNowDay().substring(5,7)};
                LogUtil.e("开始的日期为：" + 1);
                LogUtil.e("今天的日期为："+TimeUtils.getNowDay().substring(5,7));
                break;
        }

        // Posts to base_url plus HEALTH_TARGET[2], with the keys paired one-to-one with values in
        // order.
        String url = Url.base_url+ Constants.HEALTH_TARGET[2];
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    String errorCode = successString.getString("errorCode");
                    // Code 0 means records came back; code 107 is still drawn, with every slot
                    // empty and zero. Any other code gets a toast and no chart update.
                    if(errorCode.equals("0")||errorCode.equals("107")){
                        LogUtil.e(successString.toString());
                        // A fresh list each time, so every range starts with no slots and the
                        // add(index, ...) calls below, which require index == size(), line up from
                        // slot 0.
                        mstepList =new ArrayList<>();
                        // type is the range chosen by the caller. The anonymous callback can read it
                        // because it is never reassigned.
                        switch (type){
                            case 0://日
                                low_heart.clear();
                                high_heart.clear();
                                // The daily view always has 31 slots: offsets -30 through 0 from
                                // TimeUtils.getOldDate.
                                date =new String[31];
                                score=new int[31];
                                // Slot index is j+30, e.g. j=-30 → slot 0 and j=0 → slot 30; each
                                // label is characters 5–9 of that date, then "T" and the weekday
                                // from getWeekByDateStr.
                                for(int j=-30;j<1;j++){
                                    date[j+30]= TimeUtils.getOldDate(j).substring(5,10)+"T"+ TimeUtils.getWeekByDateStr(TimeUtils.getOldDate(j));
                                    if(errorCode.equals("107")){
                                        // Each iteration adds exactly one entry to mstepList,
                                        // low_heart and high_heart, so all of them stay as long as
                                        // date and score.
                                        mstepList.add(j+30,null);
                                        score[j+30] = 0;
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                        JSONArray message = successString.getJSONArray("message");
                                        stepList = CommomUtil.parserJsonArrayToList(message, OXY.class);
                                        int index=-1;
                                        // A slot matches a record whose time equals the full date
                                        // string for offset j; if several records match, the last
                                        // one in the array wins because index is overwritten.
                                        for(int k=0;k<stepList.size();k++){
                                            if(TimeUtils.getOldDate(j).equals(stepList.get(k).getTime())){
                                                index=k;
                                            }
                                        }
                                        if(index ==-1){
                                            mstepList.add(j+30,null);
                                            score[j+30] = 0;
                                            low_heart.add(0);
                                            high_heart.add(0);
                                        }else {
                                            // The average feeds the chart line and the min/max
                                            // pair feeds the point bars, each converted with
                                            // Utils.getAbs; the whole record is kept for the
                                            // slot's detail list.
                                            score[j+30 ] = Utils.getAbs(stepList.get(index).getAvgbloodoxygen());
                                            mstepList.add(j+30,stepList.get(index));
                                            low_heart.add(Utils.getAbs(stepList.get(index).getMinbloodoxygen()));
                                            high_heart.add(Utils.getAbs(stepList.get(index).getMaxbloodoxygen()));
                                        }
                                    }
                                }
                                // setLine also dismisses the dialog, ending the success path.
                                setLine("day");
                                break;
                            case 1://周
                                low_heart.clear();
                                high_heart.clear();
                                // The weekly view has one slot per week from week 1 to the current
                                // week n = getWeek().
                                date =new String[Integer.valueOf(TimeUtils.getWeek())];
                                score=new int[Integer.valueOf(TimeUtils.getWeek())];
                                mstepList =new ArrayList<>();
                                // Slot n-1+j holds week n+j; for n=3, j runs -2, -1, 0 → slots 0,
                                // 1, 2 → weeks 1, 2, 3. Each label is "第<week>周T" plus
                                // getDateFromWeekNo for the current year (first four characters of
                                // getNowTime()).
                                for(int j=-( Integer.valueOf(TimeUtils.getWeek())-1);j<1;j++){
                                    date[ Integer.valueOf(TimeUtils.getWeek())-1+j]="第"+String.valueOf(Integer.valueOf(TimeUtils.getWeek())+j)
                                            +"周T"+ TimeUtils.getDateFromWeekNo(Integer.valueOf(TimeUtils.getNowTime().substring(0,4)), Integer.valueOf(TimeUtils.getWeek())+j);

                                    if(errorCode.equals("107")){
                                        score[ Integer.valueOf(TimeUtils.getWeek())-1+j] = 0;
                                        mstepList.add( Integer.valueOf(TimeUtils.getWeek())-1+j,null);
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                    JSONArray message = successString.getJSONArray("message");
                                    stepList = CommomUtil.parserJsonArrayToList(message, OXY.class);
                                    int index=-1;
                                    for(int k=0;k<stepList.size();k++){
                                        // Week slots match a record whose time equals the decimal
                                        // week number, e.g. "2"; as in the daily view, the last
                                        // match wins.
                                        if(String.valueOf(Integer.valueOf(TimeUtils.getWeek())+j).equals(stepList.get(k).getTime())){
                                            index=k;
                                        }
                                    }
                                    if(index ==-1){
                                        score[ Integer.valueOf(TimeUtils.getWeek())-1+j] = 0;
                                        mstepList.add( Integer.valueOf(TimeUtils.getWeek())-1+j,null);
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                        score[j+( Integer.valueOf(TimeUtils.getWeek())-1)] = Utils.getAbs(stepList.get(index).getAvgbloodoxygen());
                                        mstepList.add( Integer.valueOf(TimeUtils.getWeek())-1+j,stepList.get(index));
                                        low_heart.add(Utils.getAbs(stepList.get(index).getMinbloodoxygen()));
                                        high_heart.add(Utils.getAbs(stepList.get(index).getMaxbloodoxygen()));
                                    }
                                    }
                                }
                                setLine("week");
                                break;
                            case 2://月
                                low_heart.clear();
                                high_heart.clear();
                                // The monthly view has one slot per month from month 1 to the
                                // current month m, parsed from characters 5–6 of getNowDay().
                                date =new String[Integer.valueOf(TimeUtils.getNowDay().substring(5,7))];
                                score=new int[Integer.valueOf(TimeUtils.getNowDay().substring(5,7))];
                                mstepList =new ArrayList<>();
                                // Slot m-1+j holds month m+j; for m=3, j runs -2..0 → months 1, 2,
                                // 3. Each label is "<month>月T" plus getMonthFirst and getMonthLast
                                // of that month joined by "-".
                                for(int j=-(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1);j<1;j++){

                                    date[Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1+j]=Integer.valueOf(TimeUtils.getNowDay().substring(5,7))+j
                                            +"月T"+ TimeUtils.getMonthFirst(String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))+j))
                                            +"-"+TimeUtils.getMonthLast(String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))+j));

                                    if(errorCode.equals("107")){
                                        score[Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1+j] = 0;
                                        mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1+j,null);
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                    JSONArray message = successString.getJSONArray("message");
                                    stepList = CommomUtil.parserJsonArrayToList(message, OXY.class);
                                    int index=-1;
                                    for(int k=0;k<stepList.size();k++){
                                        // A record matches when its time equals the month number
                                        // without a leading zero, e.g. "3"; the last match wins.
                                        if(String.valueOf(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))+j).equals(stepList.get(k).getTime())){
                                            index=k;
                                        }
                                    }
                                    if(index ==-1){
                                        score[Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1+j] = 0;
                                        mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1+j,null);
                                        low_heart.add(0);
                                        high_heart.add(0);
                                    }else {
                                        score[j+(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1)] = Utils.getAbs(stepList.get(index).getAvgbloodoxygen());
                                        mstepList.add(Integer.valueOf(TimeUtils.getNowDay().substring(5,7))-1+j,stepList.get(index));
                                        low_heart.add(Utils.getAbs(stepList.get(index).getMinbloodoxygen()));
                                        high_heart.add(Utils.getAbs(stepList.get(index).getMaxbloodoxygen()));
                                    }}
                                }
                                setLine("month");
                                break;
                        }
                    }else {
                        // Unknown error code: the chart and slot list keep their previous
                        // contents, and only the dialog is closed.
                        ToastUtil.showToast("暂无数据");
                        LogUtil.e("获取最近血氧失败："+errorCode);
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A JSON error can stop a slot loop partway, leaving mstepList shorter than
                    // the slot count; the chart click checks the size for this reason.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFail(JSONObject failString) {
                // On transport failure only the dialog is closed; the summary stays in the empty
                // state that the tab click set.
                dialog.dismiss();
            }
        });
    }
    private void setLine(String period){
        // Builds the chart inputs: labels in slot order, a label-to-average map and one low/high
        // point per slot, then hands them to the chart together.
        ArrayList<HeartPointBean> heart_list =new ArrayList<HeartPointBean>();
        List<String> date_list =new ArrayList<>();
        Map<String, Integer> maps = new HashMap<>();
        List<Integer> y_list = new ArrayList<>();
        // Relies on date, score, low_heart and high_heart having equal lengths, which the slot
        // loops guarantee by adding one entry to each per slot.
        for(int i=0;i<date.length;i++){
            date_list.add(date[i]);
            maps.put(date[i], score[i]);
            heart_list.add(new HeartPointBean(low_heart.get(i),high_heart.get(i)));
        }
        // Y-axis ticks are fixed at 0, 40, 80, 120, 160 and 200, whatever the data range.
        for(int i=0;i<6;i++){
            y_list.add(i*40);
        }
        statics_oxy_chart.setValue(maps, date_list, y_list,heart_list);
        // Dismissing here closes the dialog only after the chart has its values.
        dialog.dismiss();
    }
}
