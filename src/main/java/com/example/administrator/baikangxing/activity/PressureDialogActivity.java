/*
 * Shows a dialog-style screen with two pickers for the high (90–140) and low (60–90) blood
 * pressure thresholds of the device selected for the current account. initData sends two requests.
 * One reads the stored thresholds and presets the pickers and the max_pressure and min_pressure
 * fields. The other reads the binding info and sets flag when the device's guardian is the
 * logged-in user. The pickers' change listeners keep the two fields current, and the confirm
 * button posts them only while flag is true; otherwise, and after any save attempt, the screen
 * closes.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.QNumberPicker;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class PressureDialogActivity extends BaseActivity implements View.OnClickListener {


    private Button pressure_dialog_bt_sure;
    private QNumberPicker pressure_dialog_np_max;
    private QNumberPicker pressure_dialog_np_min;
    // Start where the pickers start, 90 and 60, as the "0" replies below do.
    private int max_pressure = 90;
    private int min_pressure = 60;
    /**
     * Guardian permission. It stays false until the bind-info reply arrives with errorCode "102"
     * and a matching guardian, so a confirm tap before that reply, or after a failed one, is
     * refused.
     */
    private boolean flag = false;


    @Override
    public void initData() {
        String url_max = Url.GetDeviceThreshold;
        String[] keys_max = new String[]{"devid", "ext"};
        // The device id is read from local storage under NEW_SELECT_DEVICE_NUM plus the current
        // user name, so each account keeps its own selected device; the second value is the
        // literal "ext".
        String[] value_max = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"};
        HttpUtil.getInstance().postString(url_max, keys_max, value_max, new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {

                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // A threshold of "0" means none is stored: the field gets its default and
                        // the picker is left where it is.
                        if (successString.getJSONObject("message").getString("bloodpressurelowthreshold").equals("0")){
                            min_pressure = 60;
                        }else{
                            // NumberPicker.setValue does not call the value-change listener, so
                            // the field is assigned separately on the next line; without that, a
                            // confirm without touching the picker would send the default instead
                            // of the stored value.
                            pressure_dialog_np_min.setValue(Integer.parseInt(successString.getJSONObject("message").getString("bloodpressurelowthreshold")));
                            min_pressure = Integer.parseInt(successString.getJSONObject("message").getString("bloodpressurelowthreshold"));
                        }
                        if (successString.getJSONObject("message").getString("bloodpressurehighthreshold").equals("0")){
                            max_pressure = 90;
                        }else{
                            pressure_dialog_np_max.setValue(Integer.parseInt(successString.getJSONObject("message").getString("bloodpressurehighthreshold")));
                            max_pressure = Integer.parseInt(successString.getJSONObject("message").getString("bloodpressurehighthreshold"));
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
            public void onProgress(long curCount, long totalCount) {

            }
        });
        String url_judge = Url.GetDeviceBindInfo;
        String[] keys_judge = new String[]{"devid", "ext"};
        String[] value_judge = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"};
        HttpUtil.getInstance().postString(url_judge, keys_judge, value_judge, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only errorCode "102" is read as a bound device; any other code, or a failed
                    // request, leaves flag as it was. Example: guardian userid "abc" and stored
                    // USER_NAME "abc" give true, while "abc" against "abd" gives false.
                    if (successString.getString("errorCode").equals("102")) {

                        String guardian_name = successString.getJSONObject("message").getJSONObject("guardian").getString("userid");
                        if (guardian_name.equals(OperateData.getStringData(MyApplication.context, Constants.USER_NAME))){
                            flag = true;
                        }else{
                            flag = false;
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
            public void onProgress(long curCount, long totalCount) {

            }
        });
    }


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pressure_dialog;
    }

    @Override
    public void initView() {

        base_ll_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The shared title bar is hidden so the layout shows as a bare dialog.
        base_ll_title.setVisibility(View.GONE);
        pressure_dialog_bt_sure = (Button) findViewById(R.id.pressure_dialog_bt_sure);
        pressure_dialog_np_max = (QNumberPicker) findViewById(R.id.pressure_dialog_np_max);
        pressure_dialog_np_min = (QNumberPicker) findViewById(R.id.pressure_dialog_np_min);
        pressure_dialog_bt_sure.setOnClickListener(this);
        // High covers 90–140 and low covers 60–90, so any pair the pickers allow keeps low ≤ 90 ≤
        // high.
        pressure_dialog_np_max.setMaxValue(140);
        pressure_dialog_np_max.setMinValue(90);
        pressure_dialog_np_min.setMaxValue(90);
        pressure_dialog_np_min.setMinValue(60);
        // Both pickers get a transparent selection divider through the reflective helper below.
        setNumberPickerDividerColor(pressure_dialog_np_max);
        setNumberPickerDividerColor(pressure_dialog_np_min);
    }

    @Override
    public void initListener() {

        // These listeners are the only way user scrolling reaches max_pressure and min_pressure,
        // which sureData reads when posting.
        pressure_dialog_np_max.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                max_pressure = newVal;
            }
        });
        pressure_dialog_np_min.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                min_pressure = newVal;
            }
        });
    }

    /**
     * Runs only for touches that no view in the layout handled; any such touch closes the screen
     * without saving and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pressure_dialog_bt_sure:
                if (flag){
                    sureData();
                }else{
                    // Without guardian rights the screen closes right after the toast, so nothing
                    // is posted.
                    ToastUtil.showToast("抱歉，您没有监护人权限");
                    finish();
                }
                break;
        }
    }

    //确认按钮的点击事件
    private void sureData() {
        String url_set = Url.set_blood_pressure;
        String[] keys_set = new String[]{"devid", "ext","high","low"};
        // High and low are sent as decimal strings built from the fields; for example, max 120 and
        // min 80 become "120" and "80".
        String[] value_set = new String[]{OperateData.getStringData(PressureDialogActivity.this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),"ext",""+max_pressure,""+min_pressure};
        HttpUtil.getInstance().postString(url_set, keys_set, value_set, new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {

                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("设置成功");
                        Intent intent = new Intent();
                        // RESULT_OK is set only on errorCode "0"; every other path finishes
                        // without setting a result, which the caller receives as RESULT_CANCELED.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToast("设置失败,请稍候重试");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("设置失败,请稍候重试");
                    finish();
                }

            }

            @Override
            public void onFail(JSONObject failString) {
                ToastUtil.showToast("设置失败,请稍候重试");
                finish();
            }

            @Override
            public void onProgress(long curCount, long totalCount) {

            }
        });
    }


    /**
     * Replaces NumberPicker's private mSelectionDivider drawable with a transparent ColorDrawable
     * through reflection. The lookup uses NumberPicker.class rather than the argument's class
     * because getDeclaredFields lists only fields declared on that exact class, and QNumberPicker
     * inherits the field. If no field has that name, nothing changes; reflection errors are
     * printed and ignored.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.transparent)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the single matching field.
                break;
            }

        }
    }
}
