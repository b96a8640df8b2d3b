/*
 * Shows today's heart-rate readings for the device selected for the current user, and lets the
 * user ask that device for a new measurement. initData reads the countdown length from the
 * launching intent, stores the device's heart-rate thresholds locally, and fetches today's records
 * into the list and its header. Tapping the header's refresh text sends a measure command. On
 * success a CountDownTimer and the circular progress run together, and the end of each one fetches
 * the day's records again. getDataFromNet must run before getHeart, because it fills the device id
 * that the command sends.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.HeartAdapter;
import com.example.administrator.baikangxing.bean.HeartBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;
import com.example.administrator.baikangxing.view.CircleTextProgressbar;
import com.example.administrator.baikangxing.view.dashedprogress.DashedCircularProgress;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartActivity extends BaseActivity implements View.OnClickListener {
    private ListView heart_lv_history;
    private SwipeRefreshLayout heart_srf;
    private TextView heart_tv_near_time;
    private CircleTextProgressbar heart_head_circle_pro;
    private DashedCircularProgress heart_dashed_pro;
    private TextView heart_tv_number;
    private TextView heart_tv_renovate;
    /**
     * Rows shown by the adapter built in initData. getDataFromNet clears and refills this same
     * object instead of assigning a new one, then calls notifyDataSetChanged.
     */
    private ArrayList<HeartBean> list = new ArrayList<>();
    private HeartAdapter adapter;
    /**
     * Device id read from local storage by getDataFromNet and reused by getHeart, so it stays null
     * until the first data request has been issued.
     */
    private String select_num;
    /**
     * Measurement countdown. initData replaces it with one of the caller's duration, getHeart
     * starts it and onDestroy cancels it.
     */
    private TimeCount time;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_heart;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.heart_bg);
        setTitles("心率");
        setRightIcon(R.drawable.count);
        heart_lv_history = (ListView) findView(R.id.heart_lv_history);
        // The header is inflated against the list without attaching it, then added as
        // non-selectable. The ListView therefore wraps the adapter, and every row position is
        // shifted by one.
        View view = getLayoutInflater().inflate(R.layout.heart_head_layout, heart_lv_history, false);
        heart_lv_history.addHeaderView(view, null, false);
        heart_srf = (SwipeRefreshLayout) findView(R.id.heart_srf);
        heart_tv_near_time = (TextView) view.findViewById(R.id.heart_tv_near_time);
        heart_head_circle_pro = (CircleTextProgressbar) view.findViewById(R.id.heart_head_circle_pro);
        heart_head_circle_pro.setInCircleColor(getResources().getColor(R.color.transparent));
        heart_dashed_pro = (DashedCircularProgress) view.findViewById(R.id.heart_dashed_pro);
        heart_tv_number = (TextView) view.findViewById(R.id.heart_tv_number);
        heart_tv_renovate = (TextView) view.findViewById(R.id.heart_tv_renovate);
        heart_tv_renovate.setOnClickListener(this);
        heart_srf.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // One-minute defaults for both the progress circle and the timer.
        heart_head_circle_pro.setTimeMillis(1 * 60 * 1000);
        time = new TimeCount(1 * 60 * 1000, 1000);
    }


    @Override
    public void initListener() {
        heart_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("数据的长度：" + list.size() + "点击的条目：" + position);
                Intent intent = new Intent(HeartActivity.this, DeclareActivity.class);
                // position counts the header, so the index into list comes from the wrapping
                // adapter's getItemId, which removes the header offset before asking HeartAdapter.
                // The heart rate goes through Utils.stringToInt and is sent on as a string.
                intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt(list.get((int) parent.getAdapter().getItemId(position)).getHeartrate()));
                intent.putExtra(Constants.HEART_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                HeartActivity.this.startActivity(intent);
            }
        });
        heart_srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched off as soon as the request is issued, not when its reply
                // arrives.
                getDataFromNet();
                heart_srf.setRefreshing(false);
            }
        });
        // The title bar's right icon opens the heart-rate statistics screen.
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeartActivity.this, StatisticsHeartActivity.class);
                HeartActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String need_time = intent.getStringExtra(Constants.NEED_TIME);
        // NEED_TIME is a whole number of seconds held as a string, and Integer.valueOf throws if
        // it is missing or not numeric. For example "45" gives 45000 ms for both the circle and
        // the timer, replacing the one-minute defaults.
        heart_head_circle_pro.setTimeMillis(Integer.valueOf(need_time) * 1000);
        time = new TimeCount(Integer.valueOf(need_time) * 1000, 1000);
        getBaseDataFromNet();
        // The adapter is attached before the first fetch so that the reply's notifyDataSetChanged
        // has an adapter to refresh.
        adapter = new HeartAdapter(list);
        heart_lv_history.setAdapter(adapter);
        getDataFromNet();

    }

    /**
     * Fetches the device's stored thresholds and copies them into local int storage under
     * HEART_LOW and HEART_HIGH, with no change on screen. A low threshold of "0" skips both saves,
     * so any values stored earlier remain. The device id here is a local variable and does not
     * fill the select_num field.
     */
    private void getBaseDataFromNet() {
        String select_num = OperateData.getStringData(MyApplication.context,
                Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String[] values = {select_num, "ext"};

        HttpUtil.getInstance().postString(Url.GetDeviceThreshold, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        if (!successString.getJSONObject("message").getString("heartratelowthreshold").equals("0")) {
                            OperateData.saveIntData(MyApplication.context, Constants.HEART_LOW, Integer.parseInt(successString.getJSONObject("message").getString("heartratelowthreshold")));
                            OperateData.saveIntData(MyApplication.context, Constants.HEART_HIGH, Integer.parseInt(successString.getJSONObject("message").getString("heartratehighthreshold")));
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
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });

    }

    /**
     * Requests today's day-level records by sending the same date as both begin and end, then
     * updates the list and header from the reply. It runs from initData, on swipe refresh and at
     * the end of a measurement countdown, and it reloads select_num from storage each time.
     */
    private void getDataFromNet() {
        String url = Url.base_url + Constants.HEALTH_TARGET[0];
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String[] values = {select_num, "day", TimeUtils.getNowDay(), TimeUtils.getNowDay()};
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {

                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // Only the first element of message is read. An empty message array throws
                        // JSONException, which is caught and leaves the screen unchanged.
                        JSONArray detail = successString.getJSONArray("message").getJSONObject(0).getJSONArray("detail");
                        ArrayList<HeartBean> heartBeen = CommomUtil.parserJsonArrayToList(detail, HeartBean.class);
                        // With no records the list is not cleared, so earlier rows stay visible
                        // while the header below falls back to "--".
                        if (heartBeen == null || heartBeen.size() == 0) {
                            ToastUtil.showToast("暂无数据");
                        } else {//必须有数据的时候放再下面的判断里面
                            list.clear();
                            // The reversal happens in place on heartBeen. From here on, index 0 is
                            // the record that came last in the server's array, and list receives
                            // the same reversed order.
                            Collections.reverse(heartBeen);
                            list.addAll(heartBeen);
                            adapter.notifyDataSetChanged();
                            heart_tv_near_time.setText(TimeUtils.putOffTTime(heartBeen.get(heartBeen.size() - 1).getTime()));
                        }
                        // The header shows a result only when the newest record has a non-empty
                        // heart rate. Otherwise it falls back to "--".
                        if (heartBeen != null && heartBeen.size() != 0
                                && heartBeen.get(0).getHeartrate() != null && !"".equals(heartBeen.get(0).getHeartrate())) {
                            heart_tv_near_time.setText(TimeUtils.putOffTTime(heartBeen.get(0).getTime()));
                            heart_tv_number.setText(heartBeen.get(0).getHeartrate());
                        } else {
                            heart_tv_near_time.setText("今日暂无测量记录");
                            heart_tv_number.setText("--");
                        }

                    } else if (successString.getString("errorCode").equals("107")) {
                        ToastUtil.showToast("今天没有记录");
                        heart_tv_near_time.setText("上次测量的结果");
                    } else {
                        LogUtil.e("请求失败:" + successString.getString("errorInfo"));
                        heart_tv_near_time.setText("上次测量的结果");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_tv_renovate:
                getHeart();
                break;
        }
    }

    /**
     * Sends the measure command for select_num. On errorCode 0 it starts the timer and the circle
     * together and disables the refresh text until the circle reports completion. Any other code
     * only shows a toast.
     */
    private void getHeart() {
        String[] values = {select_num, "ext"};
        HttpUtil.getInstance().postString(Url.get_heart, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        time.start();
                        heart_tv_renovate.setEnabled(false);
                        heart_head_circle_pro.start();
                        // The listener is registered under id 1, the only id that progressListener
                        // acts on.
                        heart_head_circle_pro.setCountdownProgressListener(1, progressListener);
                    } else {
                        ToastUtil.showToast("获取心率失败，请稍后重试");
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
     * Once the circle reports 100 with id 1, this re-enables the refresh text and fetches the new
     * reading. Other ids and progress values are ignored.
     */
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {

        @Override
        public void onProgress(int what, int progress) {
            if (what == 1 && progress == 100) {
                heart_tv_renovate.setEnabled(true);
                getDataFromNet();
            }
        }
    };

    /**
     * Counts down the measurement and fetches results when it finishes. It runs alongside
     * progressListener, so one completed measurement can trigger two fetches.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            getDataFromNet();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows minutes and seconds without zero padding. For example, 65000 ms left is 65 s,
            // which prints as 1:5.
            heart_tv_near_time.setText(millisUntilFinished / 1000 / 60 + ":" + millisUntilFinished / 1000 % 60);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would otherwise fetch and write into this closed screen.
        time.cancel();
        heart_head_circle_pro.setCountdownProgressListener(1, null);
    }
}
