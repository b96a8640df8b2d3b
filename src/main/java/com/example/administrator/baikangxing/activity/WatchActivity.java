/*
 * Shows the selected watch's heart-rate and blood-pressure thresholds and sends taps to settings
 * screens, device switching, unbinding and factory reset. The selected device id and name are
 * stored per account through OperateData, under a constant key plus the current user name. Every
 * server request and the local capability lookup read the id from there, so a new selection must
 * be saved before getBaseData or getPower runs. Picking a device in the header drop-down (select,
 * then showSelectDialog) saves it, clears the guardian flag and reloads both. Unbinding runs
 * through confirm dialogs, and for a guardian through a successor choice, into unBind; setWatch
 * then saves the next bound device or clears the selection and closes the screen.
 */
package com.example.administrator.baikangxing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.SelectItemAdapter;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.bean.BindUser;
import com.example.administrator.baikangxing.bean.BindWatch;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ScreenUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.CustomDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the currently selected watch. Most actions need a selected device
 * ("deviceSelected"); some also need the guardian role ("flag"). Some are hidden per device when
 * its factory row marks a capability as "-1".
 */
public class WatchActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the latest CustomDialog built by unBindDialog, toastMsg or resetDialog. Each of these
     * overwrites it, so only the most recent one stays referenced.
     */
    private CustomDialog dialog;
    private LinearLayout watch_ll_head;
    private TextView watch_tv_back,watch_tv_title,watch_tv_heart,watch_tv_pressure;
    private ImageButton watch_ib_menu;
    private LinearLayout watch_ll_guardian;
    private Button watch_bt_unbind;
    /**
     * Gates every action except back and the menu. It becomes true when initData finds a usable
     * saved name, when a device is picked in the drop-down, or when setWatch saves a remaining
     * device. setWatch sets it back to false when no device is left.
     */
    private boolean deviceSelected=false;
    /**
     * Device ids filled by select in the same order as the BindWatch list handed to
     * showSelectDialog. An item position in the drop-down therefore indexes both lists.
     */
    private ArrayList<String> device_list_num;
    /**
     * Capability values copied from the factory table row in getPower. The value "-1" makes the
     * matching tap show an unsupported toast. If no factory row is found, the fields keep their
     * previous values (null at first), and the "-1".equals checks then treat the action as
     * supported.
     */
    private String addressbook,sosbook,bloodpressurecorrect,reset,whitelist;
    /**
     * Guardian permission for the selected device. Only the bind-info reply in getBaseData grants
     * it, and picking another device clears it, so it stays false until that reply arrives.
     */
    private boolean flag=false;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_watch;
    }

    @Override
    public void initView() {
        // Hides the base screen's title bar because this layout has its own header with back,
        // title and menu controls.
        base_ll_title.setVisibility(View.GONE);
        LinearLayout watch_ll_heart=(LinearLayout)findView(R.id.watch_ll_heart);
        LinearLayout watch_ll_pressure=(LinearLayout)findView(R.id.watch_ll_pressure);
        LinearLayout watch_ll_phonebook=(LinearLayout)findView(R.id.watch_ll_phonebook);
        LinearLayout watch_ll_sos=(LinearLayout)findView(R.id.watch_ll_sos);
        LinearLayout watch_ll_incoming=(LinearLayout)findView(R.id.watch_ll_incoming);
        LinearLayout watch_ll_trail=(LinearLayout)findView(R.id.watch_ll_trail);
        LinearLayout watch_ll_transfer=(LinearLayout)findView(R.id.watch_ll_transfer);
        LinearLayout watch_ll_reset=(LinearLayout)findView(R.id.watch_ll_reset);
        watch_tv_title=(TextView)findView(R.id.watch_tv_title);
        watch_ll_head=(LinearLayout)findView(R.id.watch_ll_head);
        watch_tv_back=(TextView)findView(R.id.watch_tv_back);
        watch_tv_heart=(TextView)findView(R.id.watch_tv_heart);
        watch_tv_pressure=(TextView)findView(R.id.watch_tv_pressure);
        watch_ib_menu=(ImageButton)findView(R.id.watch_ib_menu);
        watch_ll_guardian=(LinearLayout)findView(R.id.watch_ll_guardian);
        watch_bt_unbind=(Button)findView(R.id.watch_bt_unbind);
        // Every clickable view registers this activity, so onClick is the single place that
        // dispatches by view id.
        watch_bt_unbind.setOnClickListener(this);
        watch_ib_menu.setOnClickListener(this);
        watch_tv_back.setOnClickListener(this);
        watch_ll_heart.setOnClickListener(this);
        watch_ll_guardian.setOnClickListener(this);
        watch_ll_pressure.setOnClickListener(this);
        watch_ll_phonebook.setOnClickListener(this);
        watch_ll_sos.setOnClickListener(this);
        watch_ll_incoming.setOnClickListener(this);
        watch_ll_trail.setOnClickListener(this);
        watch_ll_transfer.setOnClickListener(this);
        watch_ll_reset.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Sets a default title first, so the header has text even if the saved-name lookup below
        // fails its checks.
        watch_tv_title.setText("手表信息");
        // The key is a constant plus the current user name, so each account on the device keeps
        // its own selected watch.
        String select_dev_name = OperateData.getStringData(this,Constants.NEW_SELECT_DEVICE_NAME+ DemoHelper.getInstance().getCurrentUsernName());
        // "0", null, the empty string and the string "null" all count as no selection. "0".equals
        // is null-safe, so it can run before the null test. For example, the empty string that
        // setWatch saves after the last device is unbound leaves deviceSelected false.
        if (!"0".equals(select_dev_name)&&select_dev_name!=null&&!"".equals(select_dev_name)&&!"null".equals(select_dev_name)){
            watch_tv_title.setText(select_dev_name);
            deviceSelected=true;
        }else{
            watch_tv_title.setText("手表信息");
        }
        // Both loads run even when nothing is selected. They then send whatever id is stored under
        // the selection key.
        getBaseData();
        getPower("");
    }
    /**
     * Resolves the capability row for the selected device in two steps. It first finds the
     * watch_list row for the selected devid to get its factory code, then reads that factory's row
     * from the factory table. With an empty or null argument, the factory comes from watch_list;
     * if that devid has no row, "V01" is used. A non-empty argument is kept unless the devid has
     * no watch_list row, in which case it is also replaced by "V01". Example: devid with a
     * watch_list factory of "K3" leads to a factory lookup of "K3".
     */
    private void getPower(String watch_factory) {
        MySQLiteOpenHelper openHelper=MySQLiteOpenHelper.getInstance(this);
        String find_sql="select * from factory where factory =? ";
        List<Map<String, String>> maps;
        if (watch_factory ==null||"".equals(watch_factory)){
            find_sql="select * from watch_list where devid =? ";
            maps=openHelper.selectList(find_sql,new String[]{ OperateData.getStringData(this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
            if (maps.size()>0){
                watch_factory=maps.get(0).get("factory");
            }else{
                watch_factory="V01";
            }
        }else{
            find_sql="select * from watch_list where devid =? ";
            maps=openHelper.selectList(find_sql,new String[]{ OperateData.getStringData(this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
            if (maps.size()<=0){
                watch_factory="V01";
            }
        }
        // Both branches end here, querying the factory table with the resolved code. Only the
        // first matching row is used.
        find_sql="select * from factory where factory =? ";
        maps=openHelper.selectList(find_sql,new String[]{watch_factory});
        // With no factory row the five fields are not touched, so they keep the capabilities of
        // the previously selected device.
        if (maps.size()>0){
            addressbook=maps.get(0).get("addressbook");
            sosbook=maps.get(0).get("sosbook");
            bloodpressurecorrect=maps.get(0).get("bloodpressurecorrect");
            reset=maps.get(0).get("reset");
            whitelist=maps.get(0).get("whitelist");
        }
    }

    /**
     * Asks the server for the logged-in user's bound devices to fill the header drop-down.
     * errorCode "0" with a non-empty message opens showSelectDialog. Code "105" or an empty list
     * shows a no-device toast. Any other code logs errorInfo and shows a retry toast, and a
     * JSONException is only printed.
     */
    private void select() {
        String [] values = new String[]{OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "ext"};
        HttpUtil.getInstance().postString(Url.get_dev_list, new String[]{"user", "ext"}, values , new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<BindDevice> bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);
                        if (bindDevices.size()>0){
                            // Replaced on every call, so the ids always line up with the list
                            // about to be shown.
                            device_list_num=new ArrayList<>();
                            ArrayList<String>device_list_name=new ArrayList<>();
                            ArrayList<BindWatch> device_list=new ArrayList<>();
                            for (int i=0;i<bindDevices.size();i++){
                                String devid=bindDevices.get(i).getDevid();
                                String nickName=bindDevices.get(i).getNickname();
                                device_list_num.add(devid);
                                device_list_name.add(nickName);
                                device_list.add(new BindWatch(nickName,devid));
                            }
                            showSelectDialog(device_list);
                        }else{
                            ToastUtil.showToast("暂无绑定设备");
                        }
                    }else if (successString.getString("errorCode").equals("105")){
                        ToastUtil.showToast("暂无绑定设备");
                    }else{
                        LogUtil.e("获取失败："+successString.getString("errorInfo"));
                        ToastUtil.showToast("未获取到绑定设备，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {
                ToastUtil.showToast(getString(R.string.error_net_hint));
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }
    @Override
    public void onClick(View view) {
        // For gated actions the checks run in a fixed order: capability "-1" first, then
        // deviceSelected, then the guardian flag where needed. So a device whose factory row marks
        // whitelist as "-1" shows the unsupported toast for incoming calls even if the user is not
        // its guardian.
        switch (view.getId()){
            case R.id.watch_tv_back:
                finish();
                break;
            case R.id.watch_ib_menu:
                select();
                break;
            case R.id.watch_ll_phonebook:
                if ("-1".equals(addressbook)){
                    ToastUtil.showToast("该设备不支持设置d电话本");
                    break;
                }
                if (deviceSelected) {
                    startActivity(new Intent(this, PhoneBookActivity.class).putExtra(Constants.BOOK_STYLE, "phone_book"));
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            case R.id.watch_ll_sos:
                if ("-1".equals(sosbook)){
                    ToastUtil.showToast("该设备不支持设置SOS联系人");
                    break;
                }
                if (deviceSelected) {
                    startActivity(new Intent(this, PhoneBookActivity.class).putExtra(Constants.BOOK_STYLE, "sos_book"));
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            case R.id.watch_ll_incoming:
                if ("-1".equals(whitelist)){
                    ToastUtil.showToast("该设备不支持设置呼入限制");
                    break;
                }
                if (deviceSelected) {
                    if (flag) {
                        startActivity(new Intent(this, InComingActivity.class));
                    }else{
                        ToastUtil.showToast("抱歉，您没有监护人权限");
                    }
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            case R.id.watch_ll_pressure:
                if ("-1".equals(bloodpressurecorrect)){
                    ToastUtil.showToast("该设备不支持设置血压阈值");
                    break;
                }
                if (deviceSelected) {
                    // Request code 1 here and 0 for heart rate. onActivityResult refreshes on
                    // RESULT_OK without looking at the code.
                    startActivityForResult(new Intent(this, PressureDialogActivity.class), 1);
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            case R.id.watch_ll_heart:
                // Heart-rate thresholds are gated by the same bloodpressurecorrect capability as
                // blood pressure.
                if ("-1".equals(bloodpressurecorrect)){
                    ToastUtil.showToast("该设备不支持设置心率阈值");
                    break;
                }
                if (deviceSelected) {
                    startActivityForResult(new Intent(this, HeartDialogActivity.class), 0);
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            // The rail list only needs a selected device and has no capability or guardian check.
            case R.id.watch_ll_trail:
                if (deviceSelected) {
                    startActivity(new Intent(this, RailListActivity.class));
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            case R.id.watch_ll_guardian:
                // Changing the guardian needs both a selected device and the guardian flag set by
                // the bind-info reply in getBaseData.
                if (deviceSelected) {
                    if (flag){
                        startActivity(new Intent(this, ChangeGuardianActivity.class));
                    }else{
                        ToastUtil.showToast("抱歉，您没有监护人权限");
                    }
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            case R.id.watch_ll_reset:
                if ("-1".equals(reset)){
                    ToastUtil.showToast("该设备不支持恢复出厂设置");
                    break;
                }
                if (deviceSelected) {
                    if (flag){
                        resetDialog();
                    }else{
                        ToastUtil.showToast("抱歉，您没有监护人权限");
                    }
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
            case R.id.watch_bt_unbind:
                // Unbinding needs only a selected device. Whether a successor must be chosen is
                // decided in unBindDialog from flag.
                if (deviceSelected) {
                    unBindDialog();
                }else{
                    ToastUtil.showToast("请先选择设备");
                }
                break;
        }
    }

    /**
     * Confirms the unbind. The confirm label sits on the negative button and the cancel label on
     * the positive one.
     */
    private void unBindDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("解绑设备").setMessage("确定要解除绑定该设备吗？")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A non-guardian unbinds only themself, passing an empty user. A guardian
                        // goes through selectGuardian first, so the server receives either a
                        // successor's phone or an empty user after the sole-binder confirm.
                        if (!flag){
                            unBind("");
                        }else {
                            selectGuardian();
                        }
                        // The request started above is asynchronous, so the dialog closes before
                        // its reply arrives.
                        dialog.dismiss();
                    }
                }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = customBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Fetches every user bound to the selected device. Exactly one user means the caller is the
     * only binder, which leads to toastMsg. Any other count, including zero, leads to
     * selectGuardianDialog. Replies with a code other than "0" do nothing.
     */
    private void selectGuardian() {
        HttpUtil.getInstance().postString(Url.GetUserBindedWatch, new String[]{"devid", "ext"}, new String[]{OperateData.getStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"}
                , new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            LogUtil.e("选择绑定监护人的返回值："+successString.toString());
                            if (successString.getString("errorCode").equals("0")) {
                                JSONArray message = successString.getJSONArray("message");
                                ArrayList<BindUser> bindUsers = CommomUtil.parserJsonArrayToList(message, BindUser.class);
                                if (bindUsers.size() == 1){
                                    toastMsg();
                                }else{
                                    selectGuardianDialog(bindUsers);
                                }
                            }
                        } catch (JSONException e) {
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

    /**
     * Second confirmation for a guardian who is the device's only binder. Confirming unbinds with
     * an empty user, since there is no successor to name.
     */
    private void toastMsg() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("解绑设备").setMessage("您是该设备的唯一绑定人，确定要解绑么？")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        unBind("");
                        dialog.dismiss();
                    }
                }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = customBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Lists the other bound users by nickname so the departing guardian can pick a successor.
     * Entries whose phone equals the stored USER_PHONE are removed first, so the current user is
     * not offered. The chosen user's phone is passed to unBind.
     */
    private void selectGuardianDialog(final ArrayList<BindUser> bindUsers) {
        for (int i=0;i<bindUsers.size();i++){
            if (bindUsers.get(i).getPhone().equals(OperateData.getStringData(MyApplication.context, Constants.USER_PHONE))){
                bindUsers.remove(i);
            }
        }
        // The items array is built after the removals, so the position the dialog reports matches
        // an index into bindUsers.
        String[] items = new String[bindUsers.size()];
        for (int i = 0; i < bindUsers.size(); i++) {
            items[i] = bindUsers.get(i).getNickname();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("指定监护人");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unBind(bindUsers.get(which).getPhone());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Posts devid, user and ext to the unbind endpoint. user is a successor's phone or empty, and
     * ext is sent empty here rather than "ext" as in the other requests. On errorCode "0" the
     * title is reset and setWatch picks what to show next; other codes or a JSON error show a
     * failure toast.
     */
    private void unBind(String user) {
        String[] values = new String[]{OperateData.getStringData(this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),
                user, "" };
        HttpUtil.getInstance().postString(Url.UnbindDevice, new String[]{"devid", "user", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    LogUtil.e("解绑设备的返回值："+successString.toString());
                    if (successString.getString("errorCode").equals("0")) {
                        watch_tv_title.setText("手表信息");
                        ToastUtil.showToast("解绑成功");
                        // The unbound device may still be the saved selection, so setWatch must
                        // overwrite or clear it before the screen closes.
                        setWatch();
                    }else{
                        ToastUtil.showToast("解绑失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("解绑失败，请稍后重试");
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }
        });
    }
    /**
     * Reloads the bound-device list after a successful unbind. The first remaining device becomes
     * the saved selection; with none, both keys are saved as "", which initData later reads as no
     * selection. Code "105" also clears both keys. In these cases the screen then finishes. Any
     * other code keeps the screen open with a retry toast.
     */
    private void setWatch(){
        String [] values = new String[]{OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "ext"};
        HttpUtil.getInstance().postString(Url.get_dev_list, new String[]{"user", "ext"}, values , new HttpUtil.CallBackPostString() {

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<BindDevice> bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);
                        if (bindDevices.size()>0){
                            OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), bindDevices.get(0).getDevid());
                            OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), bindDevices.get(0).getNickname());
                            LogUtil.e("查看设备："+bindDevices.get(0).getNickname());
                            watch_tv_title.setText(bindDevices.get(0).getNickname());
                            deviceSelected=true;
                        }else{
                            OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), "");
                            OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), "");
                            watch_tv_title.setText("手表信息");
                            deviceSelected=false;
                        }
                        finish();
                    }else if (successString.getString("errorCode").equals("105")){
                        OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), "");
                        OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), "");
                        finish();
                    }else{
                        LogUtil.e("获取失败："+successString.getString("errorInfo"));
                        ToastUtil.showToast("未获取到绑定设备，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {
                ToastUtil.showToast(getString(R.string.error_net_hint));
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }
    /**
     * Confirms the factory reset. As in unBindDialog, the confirm label is on the negative button.
     */
    private void resetDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("恢复出厂设置").setMessage("确定要恢复出厂设置吗？这将抹除设备上的所有数据")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reset();
                        dialog.dismiss();
                    }
                }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = customBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Posts the selected devid to the reset endpoint. On errorCode "0", getBaseData refreshes the
     * thresholds and guardian flag, since a reset can change them. Other codes log errorInfo.
     */
    private void reset() {
        String [] values=new String[]{OperateData.getStringData(this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),"ext"};
        HttpUtil.getInstance().postString(Url.ResetDevice, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        ToastUtil.showToast("恢复出厂设置成功");
                        getBaseData();
                    }else{
                        ToastUtil.showToast("恢复出厂设置失败");
                        LogUtil.e("恢复出厂设置失败:"+successString.getString("errorInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }
        });
    }

    /**
     * Builds the device drop-down as an AlertDialog whose view is a LinearLayout holding a
     * ListView filled by SelectItemAdapter. The list is one third of the screen width and the
     * window one quarter. On a 1080 px wide screen that gives a 360 px list in a 270 px window.
     */
    private void showSelectDialog(final ArrayList<BindWatch>device_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
        LinearLayout linearLayoutMain = new LinearLayout(this);
        linearLayoutMain.setGravity(Gravity.CENTER);
        linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutMain.setPadding(0, 0, 0, 0);
        ListView listView = new ListView(this);
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable());
        listView.setBackground(getResources().getDrawable(R.drawable.new2_drop_box));
        SelectItemAdapter adapter=new SelectItemAdapter(device_list);
        listView.setAdapter(adapter);
        linearLayoutMain.addView(listView);
        // Layout params exist only after addView, so they are read and adjusted here rather than
        // before.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        linearParams.gravity = Gravity.CENTER;
        linearParams.setMargins(0, 0, 0, 0);
        linearParams.width= ScreenUtils.getScreenWidth(WatchActivity.this)/3;
        listView.setLayoutParams(linearParams);
        final AlertDialog dialog = builder.setView(linearLayoutMain).create();

        // Drop-down anchored at the top right, just below the header bar
        Window window = dialog.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(MyApplication.context)/4;
        // Vertical offset from the top, traced as header height minus 2 plus status bar height
        // minus 38. Example: a 150 px header with a 63 px status bar gives 150 - 2 + 63 - 38 = 173
        // px.
        lp.y = watch_ll_head.getHeight()-2+getStatusBarHeight()-38;
        lp.x = 10;
        window.setAttributes(lp);
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ToastUtil.showToast("你选择了"+device_list.get(i).getNickname());
                // Position i indexes both device_list_num and device_list, which select filled in
                // the same order.
                OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(),device_list_num .get(i));
                OperateData.saveStringData(WatchActivity.this,Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(),device_list.get(i).getNickname());
                LogUtil.e("查看设备："+device_list_num .get(i));
                watch_tv_title.setText(device_list.get(i).getNickname());
                deviceSelected=true;
                // The guardian role was for the device before; it is granted again only by this
                // device's bind info.
                flag=false;
                // Runs after the new id is saved, so both loads query the newly chosen device
                // rather than the previous one.
                getBaseData();
                getPower("");
                dialog.dismiss();
            }
        });
    }
    /**
     * Reads the status_bar_height resource id by reflection from com.android.internal.R$dimen and
     * converts it to pixels. Any exception is printed and 0 is returned, which lowers the
     * drop-down offset in showSelectDialog by the status bar height.
     */
    private int getStatusBarHeight() {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(object).toString());
            height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
    /**
     * Sends two independent asynchronous requests for the saved devid: thresholds and bind info.
     * They share one values array, and their replies may arrive in either order. Failures in
     * either one are ignored, leaving the previous text and flag in place.
     */
    private void getBaseData(){
        String [] values=new String[]{OperateData.getStringData(this,Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),"ext"};
        HttpUtil.getInstance().postString(Url.GetDeviceThreshold, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                        // A low heart-rate threshold of "0" means unset. Otherwise the text is
                        // low-high per minute; for example 60 and 100 give "60-100次/分".
                        if (successString.getJSONObject("message").getString("heartratelowthreshold").equals("0")){
                            watch_tv_heart.setText("未设置");
                        }else{
                            watch_tv_heart.setText(successString.getJSONObject("message").getString("heartratelowthreshold")+"-"+successString.getJSONObject("message").getString("heartratehighthreshold")+"次/分");
                        }
                        // Blood pressure is checked on its high threshold instead. For example,
                        // low 60 and high 140 give "60-140mmHg".
                        if (successString.getJSONObject("message").getString("bloodpressurehighthreshold").equals("0")){
                            watch_tv_pressure.setText("未设置");
                        }else{
                            watch_tv_pressure.setText(successString.getJSONObject("message").getString("bloodpressurelowthreshold")+"-"+successString.getJSONObject("message").getString("bloodpressurehighthreshold")+"mmHg");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }
        });
        HttpUtil.getInstance().postString(Url.GetDeviceBindInfo, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only errorCode "102" carries the guardian object. flag becomes true when the
                    // guardian's userid equals the stored USER_NAME. Any other code leaves flag
                    // unchanged, which after a device switch means false.
                    if (successString.getString("errorCode").equals("102")){
                        String guardian = successString.getJSONObject("message").getJSONObject("guardian").getString("userid");
                        if (guardian.equals(OperateData.getStringData(MyApplication.context, Constants.USER_NAME))){
                            flag=true;
                        }else{
                            flag=false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes thresholds and the guardian flag each time the screen returns to the
        // foreground, for example after leaving the guardian-change screen.
        super.onResume();
        getBaseData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the threshold dialogs triggers a reload. The request code
        // is not checked.
        if (resultCode==RESULT_OK){
            getBaseData();
        }
    }
}
