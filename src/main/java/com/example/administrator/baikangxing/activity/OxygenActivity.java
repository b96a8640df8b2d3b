/*
 * Shows a device's blood oxygen readings for today and lets the user start a new measurement.
 * initData reads the measurement duration from the Intent, sets up the countdown and adapter, and
 * fetches today's readings. getDataFromNet refills the shared list and the header's latest value
 * and time. Tapping the header's refresh text posts a measure command through getOxy. On success a
 * CountDownTimer and the circular progress bar run for that duration, and each fetches the list
 * again when it ends. Rows open a detail screen, the menu icon opens statistics, and a swipe
 * fetches the list again.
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
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.OXYAdapter;
import com.example.administrator.baikangxing.bean.OXYBean;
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

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OxygenActivity extends BaseActivity {

    private TextView oxy_tv_renovate;
    private TextView oxy_top_tv_number;
    private ListView oxy_lv_history;
    /**
     * Countdown sized from the Intent's duration in initData; it is null until then and started
     * only after the measure command succeeds.
     */
    private TimeCount time;
    private OXYAdapter adapter;
    /**
     * Readings shown by the list, in reverse of the server's order; initData hands this list to
     * the adapter, and getDataFromNet refills it in place before notifying.
     */
    private ArrayList<OXYBean> list = new ArrayList<>();
    private SwipeRefreshLayout oxy_srf;
    /**
     * Device number stored for the current user; both requests send it as devid.
     */
    private String select_num;
    private CircleTextProgressbar oxy_head_circle_pro;
    private TextView oxy_tv_near_time;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_oxygen;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.heart_bg);
        setTitles("血氧");
        setRightIcon(R.drawable.count);
        oxy_srf = (SwipeRefreshLayout) findView(R.id.oxy_srf);
        oxy_lv_history = (ListView) findView(R.id.oxy_lv_history);
        View view = getLayoutInflater().inflate(R.layout.oxy_top_layout, oxy_lv_history, false);
        // The header is added with isSelectable false, so tapping it fires no item click, and it
        // takes list position 0, pushing every row down by one.
        oxy_lv_history.addHeaderView(view, null, false);
        oxy_top_tv_number = (TextView) view.findViewById(R.id.oxy_top_tv_number);
        oxy_tv_renovate = (TextView) view.findViewById(R.id.oxy_tv_renovate);
        oxy_tv_near_time = (TextView) view.findViewById(R.id.oxy_tv_near_time);
        oxy_head_circle_pro = (CircleTextProgressbar) view.findViewById(R.id.oxy_head_circle_pro);
        oxy_srf.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }

    @Override
    public void initListener() {
        oxy_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("数据的长度：" + list.size() + "点击的条目：" + position);
                Intent intent = new Intent(OxygenActivity.this, DeclareOxyActivity.class);
                // Because of the header, the ListView's adapter wraps OXYAdapter and position
                // counts the header row; the id from that adapter, not position, is the index into
                // list. The reading goes through Utils.stringToInt and is passed on as a string.
                intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt(list.get((int) parent.getAdapter().getItemId(position)).getBloodoxygen()));
                intent.putExtra(Constants.HEART_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                startActivity(intent);
            }
        });
        oxy_tv_renovate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOxy();
            }
        });
        oxy_srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped as soon as the request is issued, without waiting for its
                // callback.
                getDataFromNet();
                oxy_srf.setRefreshing(false);
            }
        });
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OxygenActivity.this, StaticsOxyActivity.class));
            }
        });
    }


    /**
     * 测量血氧
     */
    private void getOxy() {
        // The keys are devid and ext; the literal "ext" is sent as the ext value.
        String[] values = new String[]{select_num, "ext"};
        HttpUtil.getInstance().postString(Url.GetCurrentBloodOxygen, new String[]{"devid", "ext"}, values,
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            String errorCode = successString.getString("errorCode");
                            if (errorCode.equals("0")) {
                                ToastUtil.showToast("下发指令成功");
                                // Timer, progress bar and disabled refresh text all begin
                                // together, only after the command is accepted.
                                time.start();
                                oxy_tv_renovate.setEnabled(false);
                                oxy_head_circle_pro.start();
                                // Id 1 is the value that progressListener checks for in what.
                                oxy_head_circle_pro.setCountdownProgressListener(1, progressListener);
                            } else {
                                ToastUtil.showToast("获取血氧失败，请稍后重试");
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
     * 获取当前设备今日的血氧列表
     */
    private void getDataFromNet() {
        String url = Url.base_url + Constants.HEALTH_TARGET[2];
        // begin and end are both today, so only today's readings are asked for.
        String[] values = new String[]{select_num, "day", TimeUtils.getNowDay(),
                TimeUtils.getNowDay()};
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext", "begin", "end"}, values,
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            String errorCode = successString.getString("errorCode");
                            if (errorCode.equals("0")) {
                                JSONArray message = successString.getJSONArray("message");
                                // Readings sit in the detail array of the first message entry; an
                                // empty message array throws JSONException, which is caught and
                                // only printed.
                                JSONObject jsonObject = message.getJSONObject(0);
                                JSONArray detail = jsonObject.getJSONArray("detail");
                                ArrayList<OXYBean> oxyBeen = CommomUtil.parserJsonArrayToList(detail, OXYBean.class);
                                if (oxyBeen.size() == 0 || oxyBeen == null) {
                                    ToastUtil.showToast("暂无数据");
                                } else {
                                    //清空list中的数据在进行添加
                                    list.clear();
                                    // After the reversal, index 0 is the server's last entry:
                                    // server order a, b, c shows as c, b, a, and c supplies the
                                    // header value and time below.
                                    Collections.reverse(oxyBeen);
                                    list.addAll(oxyBeen);
                                    adapter.notifyDataSetChanged();
                                    oxy_tv_near_time.setText(TimeUtils.putOffTTime(oxyBeen.get(oxyBeen.size() - 1).getTime()));
                                }
                                // The header falls back to "--" when the list is empty or its
                                // first reading is null or empty.
                                if (oxyBeen.isEmpty() || oxyBeen.get(0).getBloodoxygen() == null || "".equals(oxyBeen.get(0).getBloodoxygen())) {
                                    oxy_tv_near_time.setText("今日暂无测量记录");
                                    oxy_top_tv_number.setText("--");
                                } else {
                                    oxy_tv_near_time.setText(TimeUtils.putOffTTime(oxyBeen.get(0).getTime()));
                                    oxy_top_tv_number.setText(oxyBeen.get(0).getBloodoxygen());
                                }
                            } else if (successString.getString("errorCode").equals("107")) {
                                ToastUtil.showToast("今天没有记录");
                                oxy_tv_near_time.setText("上次测量的结果");
                            } else {
                                LogUtil.e("请求失败:" + successString.getString("errorInfo"));
                                oxy_tv_near_time.setText("上次测量的结果");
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

    @Override
    public void initData() {
        //从Intent中拿到测量所需的秒数
        Intent intent = getIntent();
        String need_time = intent.getStringExtra(Constants.NEED_TIME);
        // NEED_TIME has to be a numeric string of seconds, because Integer.valueOf throws on a
        // missing or non-numeric extra; "60" gives a 60000 ms countdown that ticks each second.
        oxy_head_circle_pro.setTimeMillis(Integer.valueOf(need_time) * 1000);
        time = new TimeCount(Integer.valueOf(need_time) * 1000, 1000);
        select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        adapter = new OXYAdapter(list);
        oxy_lv_history.setAdapter(adapter);
        getDataFromNet();
    }

    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // At 100 the measurement time has passed, so this is where the refresh text is enabled
            // again and today's list is fetched.
            if (what == 1 && progress == 100) {
                oxy_tv_renovate.setEnabled(true);
                getDataFromNet();
            }
        }
    };

    // 测量倒计时：millisInFuture为总时间，countDownInterval为间隔时间
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //构造方法
        }

        @Override
        public void onFinish() {//计时完毕时重新获取数据
            // The timer's finish also fetches, so a finished measurement runs this fetch alongside
            // the progress bar's.
            getDataFromNet();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示剩余时间
            // Shows minutes and seconds left without zero padding: 75000 ms shows "1:15" and 65000
            // ms shows "1:5"; the next fetch overwrites this label.
            oxy_tv_near_time.setText(millisUntilFinished / 1000 / 60 + ":" + millisUntilFinished / 1000 % 60);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would otherwise fetch and write into this closed screen.
        time.cancel();
        oxy_head_circle_pro.setCountdownProgressListener(1, null);
    }
}
