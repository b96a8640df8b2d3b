/*
 * Adds a contact to the local SQLite table "phone_book", either as an ordinary contact or as an
 * SOS contact depending on the BOOK_STYLE extra. initView reads the style and sets the title.
 * onClick checks that the name and number are non-blank. saveData then inserts the row and returns
 * the style to the caller with RESULT_OK. Both kinds share one table and are told apart only by
 * the "style" column.
 */
package com.example.administrator.baikangxing.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.ToastUtil;

public class AddPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText addphone_et_name, addphone_et_number;
    /**
     * "phone_book" selects an ordinary contact; any other value is handled as SOS.
     */
    private String book_style;
    private MySQLiteOpenHelper openHelper;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_add_phone;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        book_style = intent.getStringExtra(Constants.BOOK_STYLE);

        if (book_style.equals("phone_book")) {
            setTitles("添加联系人");

        } else {
            setTitles("添加SOS联系人");

        }
        base_ib_menu.setVisibility(View.INVISIBLE);
        Button addphone_bt_sure = findView(R.id.addphone_bt_sure);
        addphone_et_name = findView(R.id.addphone_et_name);
        addphone_et_number = findView(R.id.addphone_et_number);

        addphone_bt_sure.setOnClickListener(this);

        // The helper is built on the application context rather than on this activity.
        openHelper = new MySQLiteOpenHelper(MyApplication.context);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addphone_bt_sure:
                // The name is checked before the number, so when both are blank only the name
                // message appears.
                if ("".equals(addphone_et_name.getText().toString().trim())) {
                    ToastUtil.showToast("姓名不能为空");
                } else if ("".equals(addphone_et_number.getText().toString().trim())) {
                    ToastUtil.showToast("电话号码不能为空");
                } else {
                    if (book_style.equals("phone_book")) {
                        saveData("phone_book");
                    } else {
                        saveData("sos_book");
                    }
                }
                break;
        }

    }

    /**
     * The parameter shadows the field; onClick passes only "phone_book" or "sos_book".
     */
    private void saveData(String book_style) {
        if (book_style.equals("phone_book")) {
            ContentValues value = new ContentValues();
            // The row is tagged with the stored user name and, under dev_id, with the device
            // number stored under NEW_SELECT_DEVICE_NUM plus the current chat user name, so
            // contacts are kept per user and per selected device.
            value.put("user", OperateData.getStringData(AddPhoneActivity.this, Constants.USER_NAME));
            value.put("name", addphone_et_name.getText().toString().trim());
            value.put("number", addphone_et_number.getText().toString().trim());
            value.put("style", "phone_book");
            value.put("dev_id",OperateData.getStringData(AddPhoneActivity.this,Constants.NEW_SELECT_DEVICE_NUM+ DemoHelper.getInstance().getCurrentUsernName()));

            long rowId = openHelper.insertData("phone_book", null, value);
            // Only a positive row id counts as saved; otherwise no message is shown and the screen
            // stays open.
            if (rowId > 0) {
                ToastUtil.showToast("保存成功");
                Intent intent = new Intent();
                intent.putExtra(Constants.BOOK_STYLE, "phone_book");
                setResult(RESULT_OK, intent);
                finish();


            }
        } else {
            ContentValues value = new ContentValues();
            value.put("user", OperateData.getStringData(AddPhoneActivity.this, Constants.USER_NAME));
            value.put("name", addphone_et_name.getText().toString().trim());
            value.put("number", addphone_et_number.getText().toString().trim());
            value.put("style", "sos_book");
            value.put("dev_id",OperateData.getStringData(AddPhoneActivity.this,Constants.NEW_SELECT_DEVICE_NUM+ DemoHelper.getInstance().getCurrentUsernName()));
            // The SOS row also goes into "phone_book"; only the style value differs.
            long rowId = openHelper.insertData("phone_book", null, value);
            if (rowId > 0) {
                ToastUtil.showToast("保存成功");
                Intent intent = new Intent();
                intent.putExtra(Constants.BOOK_STYLE, "sos_book");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
