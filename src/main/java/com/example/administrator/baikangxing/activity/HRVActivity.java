/*
 * Shows today's HRV records for the selected device, with a header tile holding the newest value
 * and a measure button. initData sizes both the countdown ring and a CountDownTimer from the
 * NEED_TIME extra, in seconds. It also reads the device id that OperateData stores per current
 * user, then loads the list. Measuring posts to GetCurrentHRV; on errorCode "0" it starts the
 * timer and ring and disables the button. When the ring reaches 100, and again when the timer
 * finishes, the records are fetched again. Pull-to-refresh also goes through getDataFromNet, which
 * replaces list in place.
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
import com.example.administrator.baikangxing.adapter.HRVAdapter;
import com.example.administrator.baikangxing.bean.HRVBean;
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

public class HRVActivity extends BaseActivity {
    private ListView hrv_lv_history;
    private ArrayList<HRVBean> list = new ArrayList<HRVBean>();
    private SwipeRefreshLayout hrv_rl_pressure;
    private HRVAdapter adapter;
    private TextView hrv_tv_number;
    private TextView hrv_tv_measure;
    private TextView hrv_tv_time;
    private CircleTextProgressbar hrv_circle_pro;
    /**
     * Created in initData with the measurement length, and started only after the server accepts a
     * measure command.
     */
    private TimeCount time;
    /**
     * The device id sent as devid in every request. It is empty until initData has read it.
     */
    private String select_num;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_hrv;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.heart_bg);
        setTitles("HRV");
        setRightIcon(R.drawable.count);
        hrv_lv_history = (ListView) findView(R.id.hrv_lv_history);
        hrv_rl_pressure = (SwipeRefreshLayout) findView(R.id.hrv_rl_pressure);
        hrv_rl_pressure.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        View view = getLayoutInflater().inflate(R.layout.hrv_head_layout, hrv_lv_history, false);
        // The header is added as not selectable, so taps on it do not reach the item click
        // listener.
        hrv_lv_history.addHeaderView(view, null, false);
        hrv_tv_number = (TextView) view.findViewById(R.id.hrv_tv_number);
        hrv_tv_measure = (TextView) view.findViewById(R.id.hrv_tv_measure);
        hrv_tv_time = (TextView) view.findViewById(R.id.hrv_tv_time);
        hrv_circle_pro = (CircleTextProgressbar) view.findViewById(R.id.hrv_circle_pro);
    }

    @Override
    public void initListener() {
        hrv_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到新的界面，携带该点击的数据
                LogUtil.e("数据的长度：" + list.size() + "点击的条目：" + position);
                Intent intent = new Intent(HRVActivity.this, DeclareHrvActivity.class);
                // The header occupies position 0, so the index into list is taken from the
                // adapter's item id rather than the raw position. The HRV string goes through
                // Utils.stringToInt and is passed on as a string.
                intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt(list.get((int) parent.getAdapter().getItemId(position)).getHrv()));
                intent.putExtra(Constants.HEART_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                startActivity(intent);
            }
        });
        hrv_rl_pressure.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromNet();
                // The spinner is stopped right after the request is sent, not when the response
                // arrives.
                hrv_rl_pressure.setRefreshing(false);
            }
        });
        hrv_tv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHrv();
            }
        });
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HRVActivity.this, StaticsHrvActivity.class));
            }
        });
    }

    private void getHrv() {
        String[] pas = new String[]{"devid", "ext"};
        // The second value repeats the literal "ext" as the ext parameter.
        String[] value = new String[]{select_num, "ext"};
        HttpUtil.getInstance().postString(Url.GetCurrentHRV, pas, value, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only errorCode "0" starts a measurement. Any other code leaves the button
                    // enabled and only shows a toast, and a JSONException is just printed.
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        time.start();
                        hrv_tv_measure.setEnabled(false);
                        // The ring and the timer are started together with the same length, so the
                        // ring's completion and onFinish occur around the same time.
                        hrv_circle_pro.start();
                        //设置倒计时监听
                        hrv_circle_pro.setCountdownProgressListener(1, progressListener);
                    } else {
                        ToastUtil.showToast("获取HRV失败，请稍后重试");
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
     * This listens only for id 1 and reacts only at progress 100. It re-enables the measure button
     * and reloads the list, alongside the reload that TimeCount.onFinish also makes.
     */
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            if (what == 1 && progress == 100) {
                hrv_tv_measure.setEnabled(true);
                getDataFromNet();
            }
        }
    };

    @Override
    public void initData() {
        Intent intent = getIntent();
        String need_time = intent.getStringExtra(Constants.NEED_TIME);
        //时间转换成毫秒。
        hrv_circle_pro.setTimeMillis(Integer.valueOf(need_time) * 1000);
        // The NEED_TIME extra is taken as whole seconds. For example, "60" gives 60000 ms for both
        // the ring and the timer, ticking every 1000 ms. A missing or non-numeric extra makes
        // Integer.valueOf throw. This method also relies on initView having already found
        // hrv_circle_pro.
        time = new TimeCount(Integer.valueOf(need_time) * 1000, 1000);
        //获取当前选中设备的devid
        select_num = OperateData.getStringData(HRVActivity.this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        adapter = new HRVAdapter(list);
        hrv_lv_history.setAdapter(adapter);
        // The first load happens only after the adapter is attached, so notifyDataSetChanged in
        // the response has a view to update.
        getDataFromNet();
    }

    /**
     * 获取来自网络的数据
     */
    private void getDataFromNet() {
        // The endpoint is the seventh entry of HEALTH_TARGET, appended to base_url.
        String url = Url.base_url + Constants.HEALTH_TARGET[6];
        String[] pas = new String[]{"devid", "ext", "begin", "end"};
        // Begin and end are both today, with ext "day", so only one day of records is requested.
        String[] value = new String[]{select_num, "day", TimeUtils.getNowDay(), TimeUtils.getNowDay()};
        HttpUtil.getInstance().postString(url, pas, value, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray detail = successString.getJSONArray("message")
                                .getJSONObject(0).getJSONArray("detail");
                        ArrayList<HRVBean> beenList = CommomUtil.parserJsonArrayToList(detail, HRVBean.class);
                        //判断数据非空
                        if (beenList == null || beenList.size() == 0) {
                            ToastUtil.showToast("暂无数据");
                        } else {
                            // Existing rows are cleared only when new data is present. An empty
                            // result keeps the previous rows on screen.
                            list.clear();
                            Collections.reverse(beenList);//让数据正序
                            list.addAll(beenList);
                            adapter.notifyDataSetChanged();
                            // This time is overwritten just below by either the "no record" text
                            // or the time of the first item.
                            hrv_tv_time.setText(TimeUtils.putOffTTime(beenList.get(beenList.size() - 1).getTime()));
                        }
                        //获取最新一条数据
                        if (beenList == null || beenList.size() == 0 || beenList.get(0).getHrv() == null || "".equals(beenList.get(0).getHrv())) {
                            // The tile is reset when the list is empty or the first record has a
                            // null or empty HRV value.
                            hrv_tv_time.setText("今日暂无测量记录");
                            hrv_tv_number.setText("--");
                        } else {
                            // After the reversal, element 0 supplies the header's time and number.
                            hrv_tv_time.setText(TimeUtils.putOffTTime(beenList.get(0).getTime()));
                            hrv_tv_number.setText(beenList.get(0).getHrv());
                        }
                    } else if (successString.getString("errorCode").equals("107")) {
                        // errorCode "107" and any other code leave the list and number unchanged
                        // and only change the time label.
                        ToastUtil.showToast("今天没有记录");
                        hrv_tv_time.setText("上次测量的结果");
                    } else {
                        LogUtil.e("请求失败:" + successString.getString("errorInfo"));
                        hrv_tv_time.setText("上次测量的结果");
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

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Both arguments are in milliseconds. initData passes need_time × 1000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的是时间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The finished countdown reloads today's records. This fetch happens in addition to
            // the one triggered by the ring's listener.
            getDataFromNet();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The label shows minutes and seconds without zero padding. For example, 125000 ms
            // gives 125 / 60 = 2 and 125 % 60 = 5, displayed as "2:5".
            hrv_tv_time.setText(millisUntilFinished / 1000 / 60 + ":" + millisUntilFinished / 1000 % 60);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would otherwise fetch and write into this closed screen.
        time.cancel();
        // Setting listener id 1 to null detaches progressListener, so the ring's completion can no
        // longer re-enable the button or start a fetch.
        hrv_circle_pro.setCountdownProgressListener(1, null);
    }
}
