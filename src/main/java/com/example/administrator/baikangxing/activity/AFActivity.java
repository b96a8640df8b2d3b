/*
 * Screen that starts an on-demand 房颤 measurement on the user's selected watch and lists today's
 * records. initData reads the measuring time in seconds, sizes the circular progress and the
 * TimeCount to match, loads the device id and fetches today's history. Tapping measure posts
 * GetCurrentAF; on success the countdown and the circle start, and the button stays disabled. When
 * the circle reaches 100 the button is re-enabled and the history is fetched again;
 * TimeCount.onFinish and pull-to-refresh also refetch. onDestroy stops both countdowns.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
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

public class AFActivity extends BaseActivity {


    private TextView af_tv_number;
    private TextView af_tv_measure;
    private ListView af_lv_history;
    private TextView af_tv_time;
    private CircleTextProgressbar af_circle_pro;
    private TimeCount time;
    private AfAdapter adapter;
    /**
     * Adapter backing list; it is cleared and refilled in place, so the adapter keeps the same
     * reference.
     */
    private ArrayList<AfBean> list =new ArrayList<>();
    /**
     * Device id sent as devid in both requests; it is set in initData before the first request.
     */
    private String select_num;
    private SwipeRefreshLayout af_rl;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_af;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.heart_bg);
        setTitles("房颤");
        setRightIcon(R.drawable.count);
        base_ib_menu.setVisibility(View.INVISIBLE);


        af_lv_history = (ListView) findView(R.id.af_lv_history);
        af_rl= (SwipeRefreshLayout) findView(R.id.af_rl);
        af_rl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The result widgets live in a list header, so they scroll with the history and are found
        // through view, not the activity. The header is added as not selectable.
        View view = getLayoutInflater().inflate(R.layout.af_head_layout, af_lv_history, false);
        af_lv_history.addHeaderView(view,null,false);

        af_tv_number = (TextView) view.findViewById(R.id.af_tv_number);
        af_tv_measure = (TextView) view.findViewById(R.id.af_tv_measure);
        af_tv_time = (TextView) view.findViewById(R.id.af_tv_time);
        af_circle_pro = (CircleTextProgressbar) view.findViewById(R.id.af_circle_pro);

    }

    @Override
    public void initListener() {
        af_tv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAf();
            }
        });
        af_rl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromNet();
                // The spinner is cleared right after the request is sent, not when its callback
                // runs.
                af_rl.setRefreshing(false);
            }
        });
    }
    private void getAf() {
       // The second parameter is always the fixed text "ext".
       String[] values=new String[]{select_num,"ext"};
        HttpUtil.getInstance().postString(Url.GetCurrentAF, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        // The two countdowns are started together and use the same duration, which
                        // was set in initData.
                        time.start();
                        af_tv_measure.setEnabled(false);
                        af_circle_pro.start();
                        // Id 1 matches the what==1 test in progressListener; other progress ids
                        // are ignored.
                        af_circle_pro.setCountdownProgressListener(1,progressListener);
                    }else {
                        ToastUtil.showToast("获取房颤失败，请稍后重试");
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

    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // Only the completion event matters. It re-enables the measure button, which is the
            // only place that happens, and fetches the fresh result.
            if (what==1&&progress==100){
                af_tv_measure.setEnabled(true);
                getDataFromNet();
            }
        }
    };
    @Override
    public void initData() {
        Intent intent = getIntent();
        String need_time = intent.getStringExtra(Constants.NEED_TIME);
        // NEED_TIME holds seconds as text; "60" gives 60000 ms. A missing or non-numeric extra
        // makes Integer.valueOf throw.
        af_circle_pro.setTimeMillis(Integer.valueOf(need_time)*1000);
        time =new TimeCount( Integer.valueOf(need_time)*1000,1000);
        // The key includes the current user name, so each account keeps its own selected device.
        // If nothing is stored, the id is the string "null".
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        adapter = new AfAdapter(list);
        af_lv_history.setAdapter(adapter);

        getDataFromNet();
    }
    private void getDataFromNet() {
        String url=Url.base_url+ Constants.HEALTH_TARGET[7];
        // Begin and end are both today's date, so only today's records are requested.
        String[] values=new String[]{select_num,"day", TimeUtils.getNowDay(),TimeUtils.getNowDay()};

        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext","begin","end"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        // Only the detail array of the first element of message is read.
                        JSONArray detail = successString.getJSONArray("message").getJSONObject(0).getJSONArray("detail");
                        //解析json数组工具类
                        ArrayList<AfBean> afBeen = CommomUtil.parserJsonArrayToList(detail, AfBean.class);
                        if (afBeen.size()==0||afBeen==null){
                            // An empty result only shows a toast; the previous list stays on
                            // screen.
                            ToastUtil.showToast("暂无数据");
                        }else {
                            list.clear();
                            Collections.reverse(afBeen);
                            list.addAll(afBeen);
                            adapter.notifyDataSetChanged();
                            af_tv_time.setText(TimeUtils.putOffTTime(afBeen.get(afBeen.size()-1).getTime()));
                        }
                        if (afBeen.size()!=0&&afBeen.get(0).getAf()!=null&&!"".equals(afBeen.get(0).getAf())){
                            af_tv_time.setText(TimeUtils.putOffTTime(afBeen.get(0).getTime()));
                            // An af value of "0" shows 有; any other non-empty value shows 无.
                            if (afBeen.get(0).getAf().equals("0")){
                                af_tv_number.setText("有");
                            }else {
                                af_tv_number.setText("无");
                            }
                        }else {
                            // Placeholders are used when there are no records or the first record
                            // has no af value.
                            af_tv_time.setText("今日暂无测量记录");
                            af_tv_number.setText("--");
                        }

                    }else if (successString.getString("errorCode").equals("107")){
                        ToastUtil.showToast("今天没有记录");
                        af_tv_time.setText("上次测量的结果");
                    }else {
                        LogUtil.e("请求失败:"+successString.getString("errorInfo"));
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

    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished)
        {
            // Shows minutes:seconds left, without zero padding; 65000 ms shows "1:5". The fetch in
            // onFinish then replaces this text.
            af_tv_time.setText(millisUntilFinished / 1000/60 + ":" +millisUntilFinished / 1000 % 60);
        }
        @Override
        public void onFinish()
        {
            getDataFromNet();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would otherwise fetch and write into this closed screen.
        time.cancel();
        // time.cancel stops only TimeCount; the circle runs its own countdown, so its listener is
        // cleared separately.
        af_circle_pro.setCountdownProgressListener(1, null);
    }
}
