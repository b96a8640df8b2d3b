/*
 * Shows today's atrial fibrillation readings for the selected device and lets the user request a
 * new measurement. initData reads the measurement length from the fragment arguments, builds the
 * countdown and loads today's history through getDataFromNet. It uses views found in initView, so
 * initView must run first. Tapping the measure text sends a command through getAf. On success, a
 * CountDownTimer and the circular progress bar run for the same length while the button stays
 * disabled, and when they finish both the timer and the bar reload the history. A swipe refresh
 * also reloads it.
 */
package com.example.administrator.baikangxing.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.AfAdapter;
import com.example.administrator.baikangxing.bean.AfBean;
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
 * 房颤的Fragment
 */

public class AfFragment extends BaseFragment {
    private ListView af_lv_history;
    private SwipeRefreshLayout af_rl;
    private TextView af_tv_measure;
    private TextView af_tv_number, af_tv_time;
    private CircleTextProgressbar af_circle_pro;
    /**
     * Device id sent as devid in both requests, read once in initData from stored data keyed by
     * the current user's name.
     */
    private String select_num;
    private AfAdapter adapter;
    /**
     * Backing list for the history adapter; getDataFromNet clears and refills this same object
     * rather than assigning a new one.
     */
    private ArrayList<AfBean> list = new ArrayList<>();
    /**
     * Countdown created in initData; getAf starts it and onDestroy cancels it, so initData must
     * have run before either of them.
     */
    private TimeCount time;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_af;
    }

    @Override
    public void initView() {
        af_lv_history = (ListView) findView(R.id.af_lv_history);
        af_rl = (SwipeRefreshLayout) findView(R.id.af_rl);

        af_rl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置头布局
        View  head_view = getActivity().getLayoutInflater().inflate(R.layout.af_head_layout,af_lv_history,false);
        // Adds the header as a non-selectable list item, so the result, time text, measure button
        // and progress ring scroll together with the history rows.
        af_lv_history.addHeaderView(head_view,null,false);
        af_tv_number = (TextView) head_view.findViewById(R.id.af_tv_number);
        af_tv_measure = (TextView) head_view.findViewById(R.id.af_tv_measure);
        af_tv_time = (TextView) head_view.findViewById(R.id.af_tv_time);
        af_circle_pro = (CircleTextProgressbar)head_view.findViewById(R.id.af_circle_pro);
    }

    @Override
    public void initListener() {
        af_tv_measure.setOnClickListener(new View.OnClickListener() {//测量房颤的结果的操作
            @Override
            public void onClick(View v) {
                getAf();
            }
        });

        af_rl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//刷新数据的操作
            @Override
            public void onRefresh() {
                getDataFromNet();
                // The spinner is stopped as soon as the request is sent, not when the response
                // arrives, so it disappears before the list updates.
                af_rl.setRefreshing(false);
            }
        });


    }

    private void getAf() {//房颤测量的网络请求
        // The ext parameter is sent as the literal text "ext"; the device id comes from
        // select_num, set in initData.
        String values[] = new String[]{select_num,"ext"};
        HttpUtil.getInstance().postString(Url.GetCurrentAF, new String[]{"devid","ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        ToastUtil.showToast("下发指令成功");
                        // Starts the timer and the ring together for the same length set in
                        // initData, and disables the button so a second command cannot be sent
                        // until the ring reports completion.
                        time.start();
                        af_tv_measure.setEnabled(false);
                        af_circle_pro.start();
                        // The id 1 registered here is the what value that progressListener checks
                        // for.
                        af_circle_pro.setCountdownProgressListener(1,progressListener);
                    }else {
                        ToastUtil.showToast("获取房颤失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request does nothing: there is no toast, and the button stays enabled.
            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        String need_time = bundle.getString(Constants.NEED_TIME);
        // NEED_TIME must hold a whole number of seconds as text; for example "60" gives 60000 ms
        // for the ring and a 60000 ms countdown ticking every 1000 ms.
        af_circle_pro.setTimeMillis(Integer.valueOf(need_time) *1000);
        time = new TimeCount(Integer.valueOf(need_time) * 1000,1000);
        select_num = OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM+ DemoHelper.getInstance().getCurrentUsernName());

        adapter = new AfAdapter(list);
        af_lv_history.setAdapter(adapter);
        getDataFromNet();

    }
    //房颤数据展示的网络请求
    private void getDataFromNet() {
        String url = Url.base_url + Constants.HEALTH_TARGET[7];
        // Begin and end are both today's date, so only today's readings are requested, with ext
        // "day".
        String values[] = new String[]{select_num,"day", TimeUtils.getNowDay(),TimeUtils.getNowDay()};
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray jsonArray = successString.getJSONArray("message");
                        // Only the first message entry is read; an empty message array throws
                        // JSONException, which is caught below and leaves the screen as it was.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        JSONArray detailArray = jsonObject.getJSONArray("detail");
                        ArrayList<AfBean> afBeen = CommomUtil.parserJsonArrayToList(detailArray, AfBean.class);
                        if (afBeen != null && afBeen.size() != 0) {
                            list.clear();
                            // The detail list is reversed before display, and afBeen.get(0) below
                            // refers to the first entry after that reversal.
                            Collections.reverse(afBeen);
                            list.addAll(afBeen);
                            adapter.notifyDataSetChanged();
                            af_tv_time.setText(TimeUtils.putOffTTime(afBeen.get(afBeen.size()-1).getTime()));//设置时间
                        } else {
                            ToastUtil.showToast("暂无数据");
                        }
                        // The header follows the first entry after reversal: a missing or empty af
                        // value shows the no-record text and "--", even when other rows were
                        // loaded.
                        if (afBeen == null || afBeen.isEmpty() || afBeen.get(0).getAf() == null || "".equals(afBeen.get(0).getAf())) {
                            af_tv_time.setText("今日暂无测量记录");
                            af_tv_number.setText("--");
                        } else {
                            af_tv_time.setText(TimeUtils.putOffTTime(afBeen.get(0).getTime()));//设置时间
                            if (afBeen.get(0).getAf().equals("0")) {// 0为有
                                af_tv_number.setText("有");
                            } else {
                                // Any af value other than "0", for example "1", shows 无.
                                af_tv_number.setText("无");
                            }
                        }
                    } else if (successString.getString("errorCode").equals("107")) {
                        ToastUtil.showToast("今天没有记录");
                        af_tv_time.setText("上次测量的结果");
                    } else {
                        LogUtil.e("请求失败:" + successString.getString("errorInfo"));
                        af_tv_time.setText("上次测量的结果");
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





    /*
   倒计时方法
    */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            // When the countdown ends the history is reloaded; progressListener also reloads when
            // the ring completes, so one measurement can send two requests.
            getDataFromNet();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows minutes:seconds without zero padding; for example, 65000 ms left gives 65/60 =
            // 1 and 65%60 = 5, shown as "1:5". This writes the same time text that getDataFromNet
            // fills.
            af_tv_time.setText(millisUntilFinished /1000/60 + ":" + millisUntilFinished/1000%60);
        }
    }

    /**
     * Created as a field initializer, so it already exists when getAf registers it.
     */
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // Only events for id 1 at progress 100 count; every other progress value is ignored.
            if(what == 1 && progress == 100){//完成了，按钮可用
                af_tv_measure.setEnabled(true);
                getDataFromNet();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would write to the gone screen and reload the history
        // when it ends.
        time.cancel();
        af_circle_pro.setCountdownProgressListener(1, null);
    }
}
