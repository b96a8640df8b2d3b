/*
 * Lets the user hand guardianship of the currently selected device to another account bound to
 * that device. The device id read in initView is posted by initData to fetch the bound users. The
 * entry whose phone matches the stored own phone is removed, and the rest fill the list. Tapping a
 * row posts that row's phone together with the device id to the change endpoint. bindUsers is
 * shared between the loader and the click handler, so a row maps to a user by position, and a
 * successful change closes the screen.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.BindUserAdapter;
import com.example.administrator.baikangxing.bean.BindUser;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换监护人
 */
public class ChangeGuardianActivity extends BaseActivity {
    /**
     * Id of the device chosen elsewhere in the app, sent as devid by both the list request and the
     * change request.
     */
    private String dev_num;
    /**
     * Users bound to the device, without the current account; stays null until the list request
     * returns errorCode "0", and its order matches the list rows because the adapter is built from
     * this same list.
     */
    private  ArrayList<BindUser> bindUsers;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_change_guardian;
    }

    private ListView change_guardian_lv;
    @Override
    public void initView() {
        setTitles("更换监护人");
        base_ib_menu.setVisibility(View.INVISIBLE);
        change_guardian_lv=(ListView)findView(R.id.change_guardian_lv);
         // The key is NEW_SELECT_DEVICE_NUM plus the current chat user name, so each logged-in
         // account keeps its own selected device.
         dev_num = OperateData.getStringData(ChangeGuardianActivity.this, Constants.NEW_SELECT_DEVICE_NUM+ DemoHelper.getInstance().getCurrentUsernName());//当前选择的设备ID
    }

    @Override
    public void initListener() {
        change_guardian_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bindUsers directly because the adapter shows this list; the
                // three values pair in order with the keys user, devid and ext.
                String[] values=new String[]{bindUsers.get(position).getPhone(),dev_num,"ext"};
                HttpUtil.getInstance().postString(Url.ChangeGuardian, new String[]{"user","devid","ext"}, values, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            // Only errorCode "0" counts as success; any other code shows the
                            // failure toast and leaves the screen open so another row can be
                            // tried.
                            if (successString.getString("errorCode").equals("0")){
                                ToastUtil.showToast("更改监护人成功");
                                finish();
                            }else {
                                ToastUtil.showToast("更改监护人失败");
                            }
                        } catch (JSONException e) {
                            // A reply without a string errorCode ends here with only a stack
                            // trace, so the user sees no toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(JSONObject failString) {
                        ToastUtil.showToast("更改监护人失败");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Keys and values are parallel arrays: devid gets dev_num and ext gets the literal "ext".
        HttpUtil.getInstance().postString(Url.GetUserBindedWatch, new String[]{"devid", "ext"},new String[]{dev_num, "ext"}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        JSONArray message = successString.getJSONArray("message");
                        // message is a JSON array of user objects, converted into BindUser
                        // instances by the shared parser.
                        bindUsers = CommomUtil.parserJsonArrayToList(message, BindUser.class);
                            if (bindUsers.size()>0){
                                // Compares each user's phone with the phone saved under USER_PHONE
                                // and removes the match, so the current account is not offered as
                                // a new guardian.
                                for (int i = 0;i<bindUsers.size();i++){
                                    if (bindUsers.get(i).getPhone().equals(OperateData.getStringData(MyApplication.context, Constants.USER_PHONE))){
                                     bindUsers.remove(i);
                                    }
                                }
                                // The adapter is built after the removal loop, so it shows the
                                // filtered list.
                                BindUserAdapter adapter = new BindUserAdapter(bindUsers);
                                change_guardian_lv.setAdapter(adapter);
                            }else {
                                // With an empty list no adapter is set, so the list view stays
                                // blank and only the toast tells the user why.
                                LogUtil.e("暂无绑定设备");
                                ToastUtil.showToast("暂无其他用户绑定");
                            }

                    }
                } catch (JSONException e) {
                    // A malformed reply shows the same message as a failed request in onFail.
                    ToastUtil.showToast("获取用户失败，请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {
                ToastUtil.showToast("获取用户失败，请稍后重试");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });

    }

}
