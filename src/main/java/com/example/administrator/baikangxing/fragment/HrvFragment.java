/*
 * Shows today's HRV readings for the selected device: a list, plus a header row with the latest
 * value, a countdown ring and a measure button. initData reads the countdown length and the device
 * id once, then attaches the adapter and fetches today's history. Pull-to-refresh and the end of a
 * measurement fetch the history again. Tapping measure posts a command; once the server accepts
 * it, the timer and ring run and the button stays disabled until the ring finishes. The shared
 * list feeds both the adapter and item taps, which open a detail screen with that reading and its
 * time.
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
import com.example.administrator.baikangxing.activity.DeclareHrvActivity;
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

/**
 * HRV fragment
 */

public class HrvFragment extends BaseFragment {

    private ListView hrv_lv_history;
    private TextView hrv_tv_number;
    private TextView hrv_tv_time;
    private TextView hrv_tv_measure;
    private CircleTextProgressbar hrv_circle_pro;
    private SwipeRefreshLayout hrv_rl_pressure;
    /**
     * Backs both the adapter and item taps; a fetch that returns rows replaces its contents.
     */
    private ArrayList<HRVBean> list = new ArrayList<>();
    private HRVAdapter adapter;
    /**
     * Built in initData from the argument's length, started only by an accepted measure command,
     * and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Read once in initData and reused by every fetch and measure command, so a device chosen
     * later takes effect only when the fragment is set up again.
     */
    private String select_num;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_hrv;
    }

    @Override
    public void initView() {
        hrv_lv_history = (ListView) findView(R.id.hrv_lv_history);
        hrv_rl_pressure = (SwipeRefreshLayout) findView(R.id.hrv_rl_pressure);
        hrv_rl_pressure.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        View view = getActivity().getLayoutInflater().inflate(R.layout.hrv_head_layout, hrv_lv_history, false);
        // Non-selectable, so taps on the header never reach the item listener.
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
                LogUtil.e("数据的长度：" + list.size() + "点击的条目：" + position);
                Intent intent = new Intent(getActivity(), DeclareHrvActivity.class);
                // position counts the header row, so the index into list comes from the adapter's
                // item id; the HRV value goes through Utils.stringToInt and reuses the heart-rate
                // extra keys.
                intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt
                        (list.get((int) parent.getAdapter().getItemId(position)).getHrv()));
                intent.putExtra(Constants.HEART_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                startActivity(intent);
            }
        });
        hrv_rl_pressure.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromNet();
                // The fetch runs asynchronously, so the spinner hides before the data arrives.
                hrv_rl_pressure.setRefreshing(false);
            }
        });
        hrv_tv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击测量
                getHrv();
            }
        });
    }

    private void getHrv() {
        String[] values = {select_num, "ext"};
        String[] keys = {"devid", "ext"};
        HttpUtil.getInstance().postString(Url.GetCurrentHRV, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        // Starts only after the server accepts the command; the button stays
                        // disabled until the ring listener re-enables it.
                        time.start();
                        hrv_tv_measure.setEnabled(false);
                        hrv_circle_pro.start();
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
            public void onProgress(long mCurrentBytes, long mTotalBytes) {

            }
        });
    }

    /*倒计时的接口回调处理*/
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // what 1 is the id used when registering in getHrv and 100 is the ring's end;
            // TimeCount.onFinish also calls getDataFromNet, so a measurement may fetch twice.
            if (what == 1 && progress == 100) {
                hrv_tv_measure.setEnabled(true);
                getDataFromNet();
            }
        }
    };


    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // NEED_TIME must be whole seconds as text, e.g. "45" gives 45000 ms for the ring and the
        // timer; a missing or non-numeric value makes Integer.valueOf throw.
        String need_time = bundle.getString(Constants.NEED_TIME);
        hrv_circle_pro.setTimeMillis(Integer.valueOf(need_time) * 1000);
        time = new TimeCount(Integer.valueOf(need_time) * 1000, 1000);
        // Must be read before getDataFromNet, which sends it as devid.
        select_num = OperateData.getStringData(getContext(),
                Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // The adapter must exist before the fetch callback calls notifyDataSetChanged.
        adapter = new HRVAdapter(list);
        hrv_lv_history.setAdapter(adapter);
        getDataFromNet();
    }

    //访问网络
    private void getDataFromNet() {
        // Same one-day request as for heart rate but with a different endpoint entry; begin and
        // end are both today.
        String target = Url.base_url + Constants.HEALTH_TARGET[6];
        String[] values = {select_num, "day", TimeUtils.getNowDay(), TimeUtils.getNowDay()};
        String[] keys = {"devid", "ext", "begin", "end"};
        HttpUtil.getInstance().postString(target, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        //返回正常
                        JSONObject jsonobj = successString.getJSONArray("message").getJSONObject(0);
                        JSONArray jsonArray = jsonobj.getJSONArray("detail");
                        ArrayList<HRVBean> arrayList = CommomUtil.parserJsonArrayToList(jsonArray, HRVBean.class);
                        // No rows shows a toast and leaves the earlier list in place.
                        if (arrayList.size() == 0 || arrayList == null) {
                            ToastUtil.showToast("暂无数据");
                        } else {
                            list.clear();
                            // Reversed, so the server's last entry sits at index 0, which the
                            // header check below reads.
                            Collections.reverse(arrayList);
                            list.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                            hrv_tv_time.setText(TimeUtils.putOffTTime(arrayList.get(arrayList.size() - 1).getTime()));
                        }
                        //显示最新的HRV
                        if (arrayList.isEmpty() || arrayList.get(0).getHrv() == null || "".equals(arrayList.get(0).getHrv())) {
                            hrv_tv_time.setText("今日暂无测量记录");
                            hrv_tv_number.setText("--");
                        } else {
                            hrv_tv_time.setText(TimeUtils.putOffTTime(arrayList.get(0).getTime()));
                            hrv_tv_number.setText(arrayList.get(0).getHrv());
                        }
                    } else if (successString.getString("errorCode").equals("107")) {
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
            public void onProgress(long mCurrentBytes, long mTotalBytes) {

            }
        });
    }

    //接口来回掉倒计时的精度和更新的频率
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            //millisInFuture表示倒计时总时长（毫秒）
//countDownInterval表示回调间隔（毫秒）
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Measurement countdown in the time label; for example, 125000 ms left shows "2:5",
            // since seconds are not padded.
            hrv_tv_time.setText(millisUntilFinished / 1000 / 60 + ":" + (millisUntilFinished / 1000) % 60);
        }

        @Override
        public void onFinish() {

            // Reloads today's history once the measurement time is over.
            getDataFromNet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would write to the gone screen and reload the history
        // when it ends.
        time.cancel();
        // Detaches the ring listener registered under id 1, so a finishing ring no longer touches
        // the button or fetches.
        hrv_circle_pro.setCountdownProgressListener(1, null);
    }
}
