/*
 * Dialog-styled screen that sets the selected device's low and high heart-rate thresholds with two
 * pickers limited to 40 through 160. On start it fetches the current thresholds to preset the
 * pickers and the fields that mirror them. It also fetches bind info to decide whether the current
 * user is the device's guardian. The confirm button sends the picked pair only for the guardian
 * and only when high exceeds low. After the reply the screen closes whatever the outcome,
 * returning RESULT_OK only on success. Touches that no view consumes close it too.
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

public class HeartDialogActivity extends BaseActivity implements View.OnClickListener {
    private Button heart_dialog_bt_sure;
    private QNumberPicker heart_dialog_np_max;
    private QNumberPicker heart_dialog_np_min;
    // Start where the pickers start, 40, so that a failed threshold request saves what they show.
    private int max_heart = 40;
    private int min_heart = 40;
    /**
     * Whether the current user is the device's guardian. Only the bind-info reply sets it, so it
     * stays false until that reply arrives, and also when its code is not 102.
     */
    private boolean flag = false;

    @Override
    public void initData() {
        String select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String[] values = {select_num, "ext"};

        HttpUtil.getInstance().postString(Url.GetDeviceThreshold, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // A threshold of "0" means none is set. The field and the picker fall
                        // back to 60.
                        if (successString.getJSONObject("message").getString("heartratelowthreshold").equals("0")) {
                            heart_dialog_np_min.setValue(60);
                            min_heart = 60;
                        } else {
                            // The picker and the field get the same parsed value; for example "55"
                            // sets both to 55.
                            heart_dialog_np_min.setValue(Integer.parseInt(successString.getJSONObject("message").getString("heartratelowthreshold")));
                            min_heart = Integer.parseInt(successString.getJSONObject("message").getString("heartratelowthreshold"));
                        }
                        // The high threshold is handled on its own, independently of the low one,
                        // so only one of the two may fall back to 60.
                        if (successString.getJSONObject("message").getString("heartratehighthreshold").equals("0")) {
                            heart_dialog_np_max.setValue(60);
                            max_heart = 60;
                        } else {
                            heart_dialog_np_max.setValue(Integer.parseInt(successString.getJSONObject("message").getString("heartratehighthreshold")));
                            max_heart = Integer.parseInt(successString.getJSONObject("message").getString("heartratehighthreshold"));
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
        // Bind info decides guardian rights. Only errorCode 102 is read, and the guardian's user
        // id is compared with the stored USER_NAME.
        String[] value = {OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"};
        HttpUtil.getInstance().postString(Url.GetDeviceBindInfo, new String[]{"devid", "ext"}, value, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("102")) {
                        String guardian = successString.getJSONObject("message").getJSONObject("guardian").getString("userid");
                        if (guardian.equals(OperateData.getStringData(MyApplication.context, Constants.USER_NAME))) {
                            flag = true;
                        } else {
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
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_heart_dialog;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        base_ll_title.setVisibility(View.GONE);
        heart_dialog_np_max = (QNumberPicker) findViewById(R.id.heart_dialog_np_max);
        heart_dialog_np_min = (QNumberPicker) findViewById(R.id.heart_dialog_np_min);
        heart_dialog_bt_sure = (Button) findViewById(R.id.heart_dialog_bt_sure);
        heart_dialog_bt_sure.setOnClickListener(this);
        // Both pickers span 40 to 160 inclusive.
        heart_dialog_np_min.setMaxValue(160);
        heart_dialog_np_max.setMaxValue(160);
        heart_dialog_np_min.setMinValue(40);
        heart_dialog_np_max.setMinValue(40);
        setNumberPickerDividerColor(heart_dialog_np_max);
        setNumberPickerDividerColor(heart_dialog_np_min);
    }

    @Override
    public void initListener() {
        // These listeners keep min_heart and max_heart in step with the pickers, because onClick
        // and sureData read the fields and not the pickers.
        heart_dialog_np_min.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                min_heart = newVal;
            }
        });
        heart_dialog_np_max.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                max_heart = newVal;
            }
        });
    }

    /**
     * Any touch that no view consumed closes the screen without saving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Finds NumberPicker's private mSelectionDivider field by name through reflection and sets it
     * to a transparent drawable, which hides the divider lines. If no such field exists nothing
     * changes, and errors are only printed. The loop stops at the first match.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(this.getResources().getColor(R.color.transparent)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_dialog_bt_sure:
                // A non-guardian gets a toast and the screen closes. A guardian must pick a high
                // strictly above the low: 80 and 80 is rejected, and the screen stays open for
                // another try.
                if (flag) {
                    if (max_heart <= min_heart) {
                        ToastUtil.showToast("最大心率需大于最小心率");
                    } else {
                        sureData();
                    }
                } else {
                    ToastUtil.showToast("抱歉，您没有监护人权限");
                    finish();
                }

                break;
        }
    }

    /**
     * Posts the picked pair as high and low for the stored device id. Every outcome closes the
     * screen. Success returns RESULT_OK with an empty intent, while a bad code, an unreadable
     * reply or a failed request shows a retry toast and sets no result.
     */
    private void sureData() {
        String[] values = {OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext", "" + max_heart, "" + min_heart};
        HttpUtil.getInstance().postString(Url.set_heartrate, new String[]{"devid", "ext", "high", "low"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {

                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("设置成功");
                        Intent intent = new Intent();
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
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }
}
