/*
 * Shows one text field whose hint, keyboard type and title are chosen from an int extra, then
 * returns the trimmed entry to the caller. initData reads Constants.ADD_DEV after initView has
 * found the field, because BaseActivity calls initView before initData. onClick either finishes
 * with RESULT_OK and the text under Constants.ADD_DEV_INFO, or finishes without setting a result.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;

public class AddDevInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText add_dev_info_et;
    private Button add_dev_info_bt_exit, add_dev_info_bt_sure;
    /**
     * Selector read from the launching intent: 4 sets up a name field, 5 a phone number field and
     * 6 a device serial number field.
     */
    private int add_dev;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_add_dev_info;
    }

    @Override
    public void initView() {
        base_ib_menu.setVisibility(View.INVISIBLE);
        add_dev_info_et = findView(R.id.add_dev_info_et);
        add_dev_info_bt_exit = findView(R.id.add_dev_info_bt_exit);
        add_dev_info_bt_sure = findView(R.id.add_dev_info_bt_sure);

        add_dev_info_bt_exit.setOnClickListener(this);
        add_dev_info_bt_sure.setOnClickListener(this);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        add_dev = intent.getIntExtra(Constants.ADD_DEV, 0);
        // A missing extra gives 0, which matches no case, so the field keeps its layout hint and
        // input type and no title is set.
        switch (add_dev) {
            case 4:
                add_dev_info_et.setHint("请输入名字");
                add_dev_info_et.setInputType(InputType.TYPE_CLASS_TEXT);
                setTitles("姓名");
                break;
            case 5:
                add_dev_info_et.setHint("请输入电话号码");
                add_dev_info_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                setTitles("电话号码");

                break;
            case 6:
                add_dev_info_et.setHint("请输入设备序列号");
                add_dev_info_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                setTitles("设备序列号");

                break;


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving this way sets no result, so the caller gets RESULT_CANCELED and no text.
            case R.id.add_dev_info_bt_exit:
                finish();
                break;
            case R.id.add_dev_info_bt_sure:
                Intent intent = new Intent();
                intent.putExtra(Constants.ADD_DEV_INFO, add_dev_info_et.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // BaseActivity.onKeyDown also finishes on back and returns false, so the key is reported
        // as not consumed.
        return super.onKeyDown(keyCode, event);
    }
}
