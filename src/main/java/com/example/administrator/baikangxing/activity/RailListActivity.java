/*
 * Shows the electronic-fence safe areas of the watch currently selected for the logged-in user,
 * and lets a guardian add or delete them. getBaseData sends two independent requests: one fills
 * the list from the server's fence array, and the other sets the guardian flag by comparing the
 * bound guardian's userid with the stored user name. The flag gates both the add button and the
 * long-press delete. Tapping an item is open to everyone and hands the tapped fence to
 * RailListMapActivity. Data is reloaded in initData, in onResume and after every delete response,
 * so the list follows changes made in RailActivity.
 */
package com.example.administrator.baikangxing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.RailListAdapter;
import com.example.administrator.baikangxing.bean.RailListBean;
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

public class RailListActivity extends BaseActivity {

    private ListView rail_list_lv;
    /**
     * Fences from the last successful GetFence response, indexed by list position. It stays null
     * until the first load succeeds, and until then the list has no adapter and so no rows to tap.
     */
    private ArrayList<RailListBean> railListBeen;
    /**
     * True only when the device's guardian is the logged-in user. It starts false, so add and
     * delete are refused until the bind-info response arrives and confirms the guardian.
     */
    private boolean flag = false;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_rail_list;
    }

    @Override
    public void initView() {
        setTitles("电子围栏安全区域");
        // The title bar's menu button is relabelled and reused as the add button.
        base_ib_menu.setText("添加");
        setRightIcon(R.color.transparent);
        rail_list_lv = (ListView) findView(R.id.rail_list_lv);
    }

    @Override
    public void initListener() {
        base_ib_menu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Without guardian rights a toast explains the refusal instead of opening the
                // fence editor.
                if(flag){
                    startActivity(new Intent(RailListActivity.this, RailActivity.class));
                }else{
                    ToastUtil.showToast("抱歉，您没有监护人权限");
                }


            }
        });

        rail_list_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
                if(flag){
                    // The pressed fence's name and devid go to the dialog, and the delete request
                    // identifies the fence by both.
                    showDelete(railListBeen.get(position).getName(),railListBeen.get(position).getDevid());
                }else{
                    ToastUtil.showToast("抱歉，您没有监护人权限");
                }

                // Returning true consumes the long press, so the ordinary item click does not also
                // fire and open the map.
                return true;
            }
        });

        rail_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RailListActivity.this,RailListMapActivity.class);
                Bundle bundle = new Bundle();
                // The whole bean travels as a Serializable extra under "rail_list", the key that
                // RailListMapActivity.initData reads back.
                bundle.putSerializable("rail_list",railListBeen.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void showDelete(final String name,final String dev_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(RailListActivity.this);
        builder.setTitle("请选择");
        builder.setIcon(R.mipmap.ic_launcher);
        // The dialog has a single item, so any selection (index 0) means delete.
        String[] items = {"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteFence(name,dev_id);
            }
        });

        builder.create();
        builder.show();
    }

    private void deleteFence(String name, String dev_id) {

        // Values are listed in the same order as the keys devid, name, ext, and "ext" is sent
        // literally as the ext value.
        String[] values = new String[]{dev_id, name, "ext"};
        HttpUtil.getInstance().postString(Url.DeleteFence, new String[]{"devid", "name", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("删除围栏成功");
                    } else {
                        ToastUtil.showToast("删除围栏失败");
                        LogUtil.e("删除围栏失败：" + successString.getString("errorCode"));
                    }
                    // The list is reloaded after success and after a non-zero errorCode alike, so
                    // it shows the server's current fences either way. A JSONException skips the
                    // reload, and onFail leaves the list as it is.
                    getBaseData();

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

        getBaseData();
    }

    private void getBaseData() {
        // The device id is stored per user under NEW_SELECT_DEVICE_NUM plus the current user name,
        // so each logged-in user keeps their own selected device.
        String[] values1 = new String[]{OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"};
        HttpUtil.getInstance().postString(Url.GetFence, new String[]{"devid", "ext"}, values1, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only errorCode "0" replaces the list and its adapter. Any other code leaves
                    // the previously shown fences in place.
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        railListBeen = CommomUtil.parserJsonArrayToList(message, RailListBean.class);
                        RailListAdapter adapter = new RailListAdapter(railListBeen);
                        rail_list_lv.setAdapter(adapter);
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

        // This second request is independent of the first: its answer can arrive before or after
        // the fence list, and only the flag depends on it.
        String[] values = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"};
        HttpUtil.getInstance().postString(Url.GetDeviceBindInfo, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // The guardian check runs only for errorCode "102". Any other code, or a parse
                    // failure, leaves flag with its previous value.
                    if (successString.getString("errorCode").equals("102")) {
                        String userid = successString.getJSONObject("message").getJSONObject("guardian").getString("userid");
                        // Guardian rights follow from the guardian userid matching the stored
                        // USER_NAME exactly.
                        if (userid.equals(OperateData.getStringData(MyApplication.context, Constants.USER_NAME))) {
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
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume picks up fences added in RailActivity when the user comes back to
        // this screen.
        getBaseData();
    }
}
