/*
 * Shows today's blood pressure readings for the device the current user has selected, and lets the
 * user start a new measurement. initView builds a list whose non-selectable header holds the
 * latest reading, a countdown circle and the measure button. initData reads the countdown length,
 * binds the adapter to the shared list, and loads thresholds and today's records. Pressing measure
 * posts a command for the device id cached by the last records load; a CountDownTimer and the
 * progress circle then run for the same length and both reload the records when they end. Pull to
 * refresh and each reload replace the list contents in place.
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
import com.example.administrator.baikangxing.activity.PressureDeclareActivity;
import com.example.administrator.baikangxing.adapter.BloodPressureAdapter;
import com.example.administrator.baikangxing.bean.BloodPressureBean;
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

public class PressureFragment extends BaseFragment implements View.OnClickListener {

    private TextView pressure_high, pressure_low, pressure_head_tv_time;
    private CircleTextProgressbar heart_pressure_circle_pro;
    private ListView pressure_lv_history;
    /**
     * Backing store shared with the adapter: each load clears and refills it in place and then
     * notifies, so the adapter is never recreated.
     */
    private ArrayList<BloodPressureBean> list = new ArrayList<BloodPressureBean>();
    private BloodPressureAdapter adapter;
    private SwipeRefreshLayout pressre_srl;
    /**
     * Created in initData from the same duration as the progress circle; onDestroy cancels it, so
     * initData must have run before the fragment is destroyed.
     */
    private TimeCount time;
    private TextView pressure_tv_measure;
    /**
     * Device id cached by getDataFromNet and reused by get_pressure; until the first records load
     * sets it, a measure request carries null.
     */
    private String select_num;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_pressure;
    }

    @Override
    public void initView() {
        pressure_lv_history = (ListView) findView(R.id.pressure_lv_history);
        // Inflated against the list with attachToRoot false so it gets the list's layout params
        // without being attached twice; isSelectable false below keeps taps on the header from
        // reaching the item click listener.
        View view = getActivity().getLayoutInflater().inflate(R.layout.pressure_head_layout, pressure_lv_history, false);
        pressure_lv_history.addHeaderView(view, null, false);
        pressre_srl = (SwipeRefreshLayout) findView(R.id.pressure_rl_pressure);
        heart_pressure_circle_pro = (CircleTextProgressbar) view.findViewById(R.id.heart_pressure_circle_pro);
        pressure_head_tv_time = (TextView) view.findViewById(R.id.pressure_head_tv_time);
        pressure_high = (TextView) view.findViewById(R.id.pressure_tv_high);
        pressure_low = (TextView) view.findViewById(R.id.pressure_tv_low);
        pressure_tv_measure = (TextView) view.findViewById(R.id.pressure_tv_measure);
        pressure_tv_measure.setOnClickListener(this);
        pressre_srl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);


    }

    @Override
    public void initListener() {
        pressure_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PressureDeclareActivity.class);
                // The header shifts row positions by one, so the raw position cannot index list;
                // the wrapping header adapter's getItemId removes that offset and the resulting id
                // is taken as the index, e.g. the first row under the header is position 1 and
                // must map to list.get(0).
                intent.putExtra(Constants.HIGH_PRESSURE, list.get((int) parent.getAdapter().getItemId(position)).getHighpressure());
                intent.putExtra(Constants.LOW_PRESSURE, list.get((int) parent.getAdapter().getItemId(position)).getLowpressure());
                intent.putExtra(Constants.PRESSURE_TIME, list.get((int) parent.getAdapter().getItemId(position)).getTime());
                startActivity(intent);
            }
        });
        pressre_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromNet();
                // Stops the spinner right after the request is issued rather than when its
                // response arrives.
                pressre_srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        String need_time = arguments.getString(Constants.NEED_TIME);

        // NEED_TIME is a whole number of seconds held as a string, e.g. "60" gives 60000 ms for
        // both the circle and the timer, which ticks once per second; a missing argument bundle or
        // a non-numeric value throws here.
        heart_pressure_circle_pro.setTimeMillis(Integer.valueOf(need_time) * 1000);
        time = new TimeCount(Integer.valueOf(need_time) * 1000, 1000);
        adapter = new BloodPressureAdapter(list);
        pressure_lv_history.setAdapter(adapter);
        // Both loads are posted at start-up, and the records load also fills select_num for the
        // measure button.
        getBaseDataFromNet();
        getDataFromNet();
    }

    //获取心率健康目标值
    private void getBaseDataFromNet() {
        // The selected device is stored per user, keyed by the selected-device key plus the
        // current user name.
        String devnumber = OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String[] values = new String[]{devnumber, "ext"};
        String[] keys = new String[]{"devid", "ext"};
        HttpUtil.getInstance().postString(Url.GetDeviceThreshold, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // A low threshold of "0" leaves any saved heart-rate thresholds unchanged;
                        // otherwise both low and high are stored as ints.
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
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });

    }
    private void getDataFromNet() {
        String url = Url.base_url + Constants.HEALTH_TARGET[1];
       select_num = OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // Day-granularity request whose begin and end are both today's date, so only today's
        // measurements come back.
        String[] values = new String[]{select_num, "day", TimeUtils.getNowDay(), TimeUtils.getNowDay()};
        String[] keys = new String[]{"devid", "ext", "begin", "end"};
        HttpUtil.getInstance().postString(url, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // Only the first entry of message is read; its detail array holds the
                        // individual readings.
                        JSONArray detail = successString.getJSONArray("message").getJSONObject(0).getJSONArray("detail");
                        ArrayList<BloodPressureBean> bloodPressureBeen = CommomUtil.parserJsonArrayToList(detail, BloodPressureBean.class);
                        if (bloodPressureBeen != null && bloodPressureBeen.size() != 0) {
                            list.clear();
                            // Reversing puts the last reading the server sent at index 0, which
                            // becomes both the first row and the source of the header reading
                            // below.
                            Collections.reverse(bloodPressureBeen);
                            list.addAll(bloodPressureBeen);
                            adapter.notifyDataSetChanged();
                            pressure_head_tv_time.setText(TimeUtils.putOffTTime(bloodPressureBeen.get(bloodPressureBeen.size() - 1).getTime()));
                        } else {
                            ToastUtil.showToast("今天没有记录");
                        }
                        // The header is filled from index 0 after the reversal; an empty result or
                        // a blank low value shows the placeholder and resets only the low text,
                        // leaving the high text as it was.
                        if (bloodPressureBeen == null || bloodPressureBeen.size() == 0
                                || bloodPressureBeen.get(0).getLowpressure() == null || "".equals(bloodPressureBeen.get(0).getLowpressure())) {
                            pressure_head_tv_time.setText("今日暂无测量记录");
                            pressure_low.setText("--/--");
                        } else {
                            pressure_head_tv_time.setText(TimeUtils.putOffTTime(bloodPressureBeen.get(0).getTime()));
                            // Low first: low 80 and high 120 show as "80" and "/120".
                            pressure_low.setText(bloodPressureBeen.get(0).getLowpressure());
                            pressure_high.setText("/" + bloodPressureBeen.get(0).getHighpressure());
                        }
                    } else if (successString.getString("errorCode").equals("107")) {
                        ToastUtil.showToast("今天没有记录");
                        pressure_head_tv_time.setText("上次测量的结果");
                    } else {
                        LogUtil.e("请求失败:" + successString.getString("errorInfo"));
                        pressure_head_tv_time.setText("上次测量的结果");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pressure_tv_measure:
                get_pressure();
                break;
        }
    }

    private void get_pressure() {
        // Reuses the device id from the last records load instead of reading preferences again.
        String[] values = new String[]{select_num, "ext"};
        String[] keys = new String[]{"devid", "ext"};
        HttpUtil.getInstance().postString(Url.get_pressure, keys, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("下发指令成功");
                        // Timer and circle start together with the same duration; the button stays
                        // disabled until the circle's listener, registered under what 1, sees
                        // progress 100.
                        time.start();
                        pressure_tv_measure.setEnabled(false);
                        heart_pressure_circle_pro.start();
                        heart_pressure_circle_pro.setCountdownProgressListener(1, progressListener);
                    } else {
                        ToastUtil.showToast("获取血压失败，请稍后重试");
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
   class TimeCount extends CountDownTimer {
       public TimeCount(long millisInFuture, long countDownInterval) {
           super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
       }

       @Override
       public void onFinish() {//计时完毕的时候
           // Reloads today's records once the measurement time has passed, which replaces the
           // countdown text in the header.
           getDataFromNet();
       }

       @Override
       public void onTick(long millisUntilFinished) {//计时过程显示
           // Shows minutes and seconds without zero padding, e.g. 65000 ms left gives 65 / 60 = 1
           // and 65 % 60 = 5, shown as "1:5".
           pressure_head_tv_time.setText(millisUntilFinished / 1000 / 60+":"+millisUntilFinished / 1000 % 60);
       }
   }

    /**
     * Receives the circle's progress updates; only what 1, the id registered in get_pressure, at
     * progress 100 re-enables the button and triggers a reload in addition to the timer's.
     */
    CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            if (what == 1 && progress == 100) {
                pressure_tv_measure.setEnabled(true);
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
        // Unregistering what 1 keeps the circle from re-enabling the button or reloading after the
        // fragment is gone.
        heart_pressure_circle_pro.setCountdownProgressListener(1, null);
    }
}
