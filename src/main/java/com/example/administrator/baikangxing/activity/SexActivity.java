/*
 * Screen for picking the user's sex from a fixed three-item list and saving the choice to the
 * server. initData fills list and hands it to SexAdapter. A row tap sends that row's string to
 * Url.UpdateUserInfo, and only an errorCode of "0" stores the value locally and closes the screen.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.SexAdapter;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SexActivity extends BaseActivity {


    private ListView sex_lv;
    /**
     * This list is shared by the adapter and change(), so a tapped position indexes the same
     * string the row displays.
     */
    private ArrayList<String> list=new ArrayList<>();

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_sex;
    }

    @Override
    public void initView() {
        setTitles("修改性别");
        base_ib_menu.setVisibility(View.INVISIBLE);
        sex_lv = (ListView) findView(R.id.sex_lv);
    }

    @Override
    public void initListener() {
        sex_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                change(position);

            }

        });

    }

    private void change(final int position) {
        // Values pair by index with desc, ext and value, and desc "sex" names the field to change;
        // for example, tapping position 1 sends value "女".
        String[] attrs = {"sex", "ext", list.get(position)};
        HttpUtil.getInstance().postString(Url.UpdateUserInfo, new String[]{"desc", "ext", "value"}, attrs, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // The key is USER_SEX plus the current chat user name, so each account on
                        // the device keeps its own stored value.
                        OperateData.saveStringData(SexActivity.this, Constants.USER_SEX + DemoHelper.getInstance().getCurrentUsernName(),
                                list.get(position));
                        ToastUtil.showToast("修改成功");
                        finish();
                    } else {
                        ToastUtil.showToast("修改失败，请稍后重试");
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
        // The insertion order fixes the positions: 0, 1 and 2 map to these three strings in
        // change().
        list.add("男");
        list.add("女");
        list.add("保密");
        SexAdapter sexAdapter = new SexAdapter( list);
        sex_lv.setAdapter(sexAdapter);

    }
}
