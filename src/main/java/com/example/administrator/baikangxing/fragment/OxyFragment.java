/*
 * Shows the selected device's blood-oxygen readings for today: getDataFromNet fills a history
 * list, which has a header showing the latest value and its time. initData must run first, because
 * it reads the device number and the countdown length and creates the adapter. The refresh text
 * calls getOxy, which asks the server to start a measurement. On success it starts a TimeCount and
 * the circular bar over the same span. Both reload the data when they end, and the bar's listener
 * re-enables the refresh text. The shared list is refilled in place, and the item click handler
 * indexes into it to open a detail screen.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.DeclareOxyActivity;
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

/**
 * 血氧页面
 */
public class OxyFragment extends BaseFragment {
    /**
     * Device number read in initData; it is sent as devid in both requests, so a request made
     * before initData runs sends null.
     */
    private String select_num;
    private ListView oxy_lv_history;
    private CircleTextProgressbar oxy_head_circle_pro;
    private TextView oxy_tv_renovate, oxy_tv_near_time, oxy_top_tv_number;

    /**
     * One list instance is shared with the adapter; getDataFromNet clears and refills it instead
     * of replacing it, so the adapter keeps showing the current data.
     */
    private ArrayList<OXYBean> list = new ArrayList<>();
    private OXYAdapter adapter;
    /**
     * Built in initData from NEED_TIME; getOxy and onDestroy both use it, so initData must have
     * run before either.
     */
    private TimeCount time;

    private SwipeRefreshLayout oxy_srf;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_oxy;
    }

    @Override
    public void initView() {
        oxy_srf = (SwipeRefreshLayout) findView(R.id.oxy_srf);

        oxy_lv_history = (ListView) findView(R.id.oxy_lv_history);
        // The ListView is passed as parent only for layout params (attach false), and
        // addHeaderView does the attaching; isSelectable false keeps taps on the header from
        // reaching the item click listener.
        View view = getActivity().getLayoutInflater().inflate(R.layout.oxy_top_layout, oxy_lv_history, false);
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
                Intent intent = new Intent(getActivity(), DeclareOxyActivity.class);
                // With a header present, the ListView's adapter wraps OXYAdapter, and getItemId
                // shifts the position past the header before asking OXYAdapter. That id is then
                // used as the index into list, so OXYAdapter's ids must equal its positions. The
                // reading is parsed to an int and turned back into a string before it is sent.
                intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt(list.get((int) parent.getAdapter().getItemId(position)).getBloodoxygen()));
                intent.putExtra(Constants.HEART_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                startActivity(intent);
            }
        });

        oxy_tv_renovate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the device to measure; the new reading is fetched later by
                // getDataFromNet when the countdown or the progress bar finishes.
                getOxy();
            }
        });

        oxy_srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromNet();
                // The spinner is cleared right after getDataFromNet is called, not from its
                // response callback.
                oxy_srf.setRefreshing(false);
            }
        });
    }

    //获取血氧
    private void getOxy() {
        String[] value = {select_num, "ext"};
        HttpUtil.getInstance().postString(Url.GetCurrentBloodOxygen, new String[]{"devid", "ext"}, value, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // On "0", the NEED_TIME span drives two clocks: TimeCount ticks the label and
                    // reloads when it finishes, and the circular bar reloads through
                    // progressListener at 100. The refresh text stays disabled until that listener
                    // enables it again. Any other code only shows a toast, and onFail does
                    // nothing.
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        time.start();
                        oxy_tv_renovate.setEnabled(false);
                        oxy_head_circle_pro.start();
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
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    private void getDataFromNet() {

        // Uses the third HEALTH_TARGET entry with ext "day", and begin and end both set to today's
        // date.
        String url = Url.base_url + Constants.HEALTH_TARGET[2];
        String[] value = {select_num, "day", TimeUtils.getNowDay(), TimeUtils.getNowDay()};


        HttpUtil.getInstance().postString(url,
                new String[]{"devid", "ext", "begin", "end"}, value, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {

                        try {
                            if (successString.getString("errorCode").equals("0")) {
                                // Only the first element of message is read, and its detail array
                                // holds the records; a missing key throws a JSONException, which
                                // is caught below and leaves the screen unchanged.
                                JSONArray array = successString.getJSONArray("message").getJSONObject(0).getJSONArray("detail");


                                ArrayList<OXYBean> oxyBeen = CommomUtil.parserJsonArrayToList(array, OXYBean.class);
                                if (oxyBeen == null || oxyBeen.size() == 0) {
                                    ToastUtil.showToast("暂无数据");
                                } else {
                                    list.clear();
                                    // The records are reversed before display, so server order
                                    // A,B,C shows as C,B,A, and list index 0 becomes C, the last
                                    // record the server sent.
                                    Collections.reverse(oxyBeen);
                                    list.addAll(oxyBeen);
                                    adapter.notifyDataSetChanged();
                                    oxy_tv_near_time.setText(TimeUtils.putOffTTime(oxyBeen.get(oxyBeen.size() - 1).getTime()));
                                }

                                // The header number and time come from index 0 of the reversed
                                // list. A null or empty reading there shows "--" with the
                                // no-record text, and the label text set here takes the place of
                                // the one set above.
                                if (oxyBeen == null || oxyBeen.size() == 0
                                        || oxyBeen.get(0).getBloodoxygen() == null || "".equals(oxyBeen.get(0).getBloodoxygen())) {
                                    oxy_tv_near_time.setText("今日暂无测量记录");
                                    oxy_top_tv_number.setText("--");
                                } else {
                                    oxy_tv_near_time.setText(TimeUtils.putOffTTime(oxyBeen.get(0).getTime()));//前一个是距今时间，后面是数值
                                    oxy_top_tv_number.setText(oxyBeen.get(0).getBloodoxygen());
                                }
                            } else if (successString.getString("errorCode").equals("107")) {
                                ToastUtil.showToast("今天没有记录");
                                oxy_tv_near_time.setText("上次测量的结果");
                            } else {
                                // Any other code logs the server's errorInfo and resets the label
                                // only.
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
                    public void onProgress(long currentBytes, long totalBytes) {

                    }
                });
    }


    @Override
    public void initData() {
        //获取需要的时间长度
        Bundle bundle = getArguments();
        String need_time = bundle.getString(Constants.NEED_TIME);
        // NEED_TIME holds seconds as a decimal string; for example, "60" gives a 60000 ms bar and
        // a 60000 ms timer that ticks every 1000 ms. Missing arguments or a non-numeric value
        // throw an exception here.
        oxy_head_circle_pro.setTimeMillis(Integer.valueOf(need_time) * 1000);
        time = new TimeCount(Integer.valueOf(need_time) * 1000, 1000);

        // The device number is stored per user, under NEW_SELECT_DEVICE_NUM followed by the
        // current user name.
        select_num = OperateData.getStringData(getActivity(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        adapter = new OXYAdapter(list);
        oxy_lv_history.setAdapter(adapter);
        // The first load comes after setAdapter, because the callback calls notifyDataSetChanged
        // on adapter.
        getDataFromNet();
    }

    /*圆形进度条监听*/
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // Only channel 1, the one getOxy registers, and only when it reaches 100, re-enables
            // the refresh text and reloads.
            if (what == 1 && progress == 100) {
                oxy_tv_renovate.setEnabled(true);
                getDataFromNet();
            }
        }
    };

    /**
     * Runs alongside the circular bar during a measurement, so one finished measurement can
     * trigger two reloads: one from onFinish and one from progressListener.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            getDataFromNet();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示(1000为一秒)
            oxy_tv_near_time.setText(millisUntilFinished / 1000 / 60 + ":" + millisUntilFinished / 1000 % 60);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would write to the gone screen and reload the history
        // when it ends.
        time.cancel();
        oxy_head_circle_pro.setCountdownProgressListener(1, null);
    }
}
