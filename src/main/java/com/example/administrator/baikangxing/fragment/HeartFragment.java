/*
 * Shows today's heart-rate readings for the selected device: a list, plus a header row with the
 * latest value, a countdown ring and a measure button. initData reads the countdown length from
 * the fragment arguments and stores the device's alarm thresholds in local storage. It then
 * attaches the adapter and fetches today's history, which pull-to-refresh and the end of a
 * countdown fetch again. Tapping the button posts a measure command; once the server accepts it,
 * the timer runs, the ring runs and the button stays locked until the countdown ends. The shared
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
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.DeclareActivity;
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

/**
 * 心率fragment
 */

public class HeartFragment extends BaseFragment implements View.OnClickListener {

    private ListView heart_lv_history;//列表显示的对象
    private CircleTextProgressbar heart_head_circle_pro;//测量的圆圈
    private DashedCircularProgress heart_dashed_pro;//外围的虚线
    private TextView heart_tv_number;//心率数字
    private TextView heart_tv_renovate;//刷新
    private TextView heart_tv_near_time;//显示上次测量的时间
    private SwipeRefreshLayout heart_srf;//下拉控件
    /**
     * Backs both the adapter and the item taps; a successful fetch with rows replaces its contents
     * with the new rows.
     */
    private ArrayList<HeartBean> list = new ArrayList<>();
    private HeartAdapter adapter;
    /**
     * Built here in initView with a fixed 60 s and replaced in initData with the argument's
     * length; only a command accepted in getHeart starts it, and onDestroy cancels it.
     */
    private TimeCount time;
    /**
     * Assigned on each getDataFromNet call and read by getHeart, so the measure command carries
     * whatever device id the last history fetch used.
     */
    private String select_num;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_heart;
    }

    @Override
    public void initView() {
        heart_lv_history = (ListView) findView(R.id.heart_lv_history);
        // Inflated against the list but not attached, so it gets list layout params; adding it as
        // non-selectable keeps taps on the header away from the item listener.
        View view = getActivity().getLayoutInflater().inflate(R.layout.heart_head_layout, heart_lv_history, false);
        heart_lv_history.addHeaderView(view, null, false);
        heart_srf = (SwipeRefreshLayout) findView(R.id.heart_srf);
        heart_tv_near_time = (TextView) view.findViewById(R.id.heart_tv_near_time);
        heart_head_circle_pro = (CircleTextProgressbar) view.findViewById(R.id.heart_head_circle_pro);
        heart_head_circle_pro.setInCircleColor(getResources().getColor(R.color.transparent));
        heart_dashed_pro = (DashedCircularProgress) view.findViewById(R.id.heart_dashed_pro);
        heart_tv_number = (TextView) view.findViewById(R.id.heart_tv_number);
        heart_tv_renovate = (TextView) view.findViewById(R.id.heart_tv_renovate);
        heart_tv_renovate.setOnClickListener(this);
        heart_srf.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Placeholder length; initData sets the ring and the timer again from the arguments.
        heart_head_circle_pro.setTimeMillis(60000);
        //倒数计时器
        time = new TimeCount(60000, 1000);

    }


    @Override
    public void initListener() {

        //点击某一个条目显示详细信息
        heart_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("数据的长度：" + list.size() + "点击的条目：" + position);
                Intent intent = new Intent(getActivity(), DeclareActivity.class);
                // position counts the header row, so the index into list is taken from the
                // adapter's item id instead; the heart rate is passed through Utils.stringToInt
                // and sent as a string.
                intent.putExtra(Constants.HEART_NUM, "" + Utils.stringToInt
                        (list.get((int) parent.getAdapter().getItemId(position)).getHeartrate()));
                intent.putExtra(Constants.HEART_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                startActivity(intent);
            }
        });
        //当下拉的时候，刷新最近的数据
        heart_srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request runs asynchronously, so the spinner is hidden at once rather than
                // when the response arrives.
                getDataFromNet();
                heart_srf.setRefreshing(false);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // NEED_TIME must hold whole seconds as text: "30" gives 30000 ms for both the ring and the
        // timer; a missing or non-numeric value makes Integer.valueOf throw.
        String need_time = bundle.getString(Constants.NEED_TIME);
        heart_head_circle_pro.setTimeMillis(Integer.valueOf(need_time) * 1000);
        time = new TimeCount(Integer.valueOf(need_time) * 1000, 1000);
        getBaseDataFromNet();
        // The adapter must exist before getDataFromNet, whose callback calls notifyDataSetChanged
        // on it.
        adapter = new HeartAdapter(list);
        heart_lv_history.setAdapter(adapter);
        getDataFromNet();
    }

    //访问网络后台获取基准数据
    private void getBaseDataFromNet() {
        // A local read of the device id, separate from the field, because the field is first
        // assigned by getDataFromNet, which initData calls after this.
        String select_num = OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM +
                DemoHelper.getInstance().getCurrentUsernName());
        String[] values = {select_num, "ext"};
        String[] keys = {"devid", "ext"};

        HttpUtil.getInstance().postString(Url.GetDeviceThreshold, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // The thresholds are written only when the low value is not "0"; the low
                        // and high values are saved together, so a "0" keeps whatever was stored
                        // before.
                        if (!successString.getJSONObject("message").getString("heartratelowthreshold")
                                .equals("0")) {
                            OperateData.saveIntData(MyApplication.context, Constants.HEART_LOW,
                                    Integer.parseInt(successString.getJSONObject("message").getString("heartratelowthreshold")));
                            OperateData.saveIntData(MyApplication.context, Constants.HEART_HIGH,
                                    Integer.parseInt(successString.getJSONObject("message").getString("heartratehighthreshold")));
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
            public void onProgress(long mCurrentBytes, long mTotalBytes) {

            }
        });
    }

    //访问网络
    private void getDataFromNet() {
        // Requests a one-day range, with begin and end both set to today.
        String target = Url.base_url + Constants.HEALTH_TARGET[0];
        select_num = OperateData.getStringData(getActivity(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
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
                        ArrayList<HeartBean> arrayList = CommomUtil.parserJsonArrayToList(jsonArray, HeartBean.class);
                        // With no rows, a toast appears and the previously shown list stays as it
                        // was.
                        if (arrayList.size() == 0 || arrayList == null) {
                            ToastUtil.showToast("暂无数据");
                        } else {
                            list.clear();
                            // Reversed, so the server's last entry comes first in list and is the
                            // entry that index 0 reads below.
                            Collections.reverse(arrayList);
                            list.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                            heart_tv_near_time.setText(TimeUtils.putOffTTime(arrayList.get(arrayList.size() - 1).getTime()));
                        }
                        // Runs after the branch above, so on success it overwrites the time label
                        // set there; an empty list or a blank newest reading shows "--".
                        if (arrayList.isEmpty() || arrayList.get(0).getHeartrate() == null || "".equals(arrayList.get(0).getHeartrate())) {
                            heart_tv_near_time.setText("今日暂无测量记录");
                            heart_tv_number.setText("--");
                        } else {
                            heart_tv_near_time.setText(TimeUtils.putOffTTime(arrayList.get(0).getTime()));
                            heart_tv_number.setText(arrayList.get(0).getHeartrate());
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
            public void onProgress(long mCurrentBytes, long mTotalBytes) {

            }
        });

    }

    /*倒计时的接口回调处理*/
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // what 1 matches the id passed when getHeart registers this listener, and 100 is the
            // ring's end. Re-enabling the button here also lets TimeCount.onFinish reload, so one
            // measurement can trigger two fetches.
            if (what == 1 && progress == 100) {
                heart_tv_renovate.setEnabled(true);
                getDataFromNet();
            }
        }
    };


    //点击刷新，下发测量心率的指令
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_tv_renovate:
                getHeart();
                break;
        }
    }

    private void getHeart() {
        //访问网络数据
        String[] values = {select_num, "ext"};
        String[] keys = {"devid", "ext"};
        HttpUtil.getInstance().postString(Url.get_heart, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        // Runs only once the server accepts the command: the timer, the disabled
                        // button, the ring and its listener all start together.
                        time.start();
                        heart_tv_renovate.setEnabled(false);
                        heart_head_circle_pro.start();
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

            // Shows minutes:seconds in the last-measured label while measuring. For example, 65000
            // ms left is 65 s, shown as "1:5", since the seconds are not zero-padded.
            heart_tv_near_time.setText(millisUntilFinished / 1000 / 60 + ":" + (millisUntilFinished / 1000) % 60);
        }

        @Override
        public void onFinish() {

            // Reloads today's history once the measurement time has passed.
            getDataFromNet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A measurement still counting down would write to the gone screen and reload the history
        // when it ends.
        time.cancel();
        // Registering null under the same id 1 detaches the listener, so a finishing ring no
        // longer re-enables the button or fetches.
        heart_head_circle_pro.setCountdownProgressListener(1, null);
    }
}
