/*
 * Shows and edits either a watch's contact list or its SOS list for the selected device. A local
 * SQLite copy lives in the phone_book table, keyed by user, style and device id, and is kept in
 * step with the server. The BOOK_STYLE extra read in initView picks the list: "phone_book" means
 * contacts and any other value means SOS. Every later path reads that value. initBaseData fetches
 * the server list into phoneUsers, resetBook mirrors it into the table, and getData loads the rows
 * into list and a new adapter. A separate bind-info request sets flag, which gates save, add and
 * delete. Saving posts the whole in-memory list. Leaving refetches the server list so
 * resetPhoneBook can remove local rows the server lacks.
 */
package com.example.administrator.baikangxing.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.PhoneBookAdapter;
import com.example.administrator.baikangxing.bean.PhoneUser;
import com.example.administrator.baikangxing.bean.SOSPhoneBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.NetworkHelper;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initView over the application context. Every read and write of the phone_book table
     * goes through it.
     */
    private MySQLiteOpenHelper openHelper;
    private ListView phone_book_lv;
    /**
     * Rows currently shown in the ListView. getData replaces this with a fresh list on each load,
     * and upload serialises it exactly as it stands.
     */
    private ArrayList<PhoneUser> list = new ArrayList<>();
    /**
     * True only after a bind-info response names the stored user as guardian. While false,
     * including before that response arrives, save, add and long-click delete only show a toast.
     */
    private boolean flag = false;
    /**
     * Last list parsed from a server response with code "0". It stays null until such a response,
     * and later failures keep the old value.
     */
    private ArrayList<PhoneUser> phoneUsers;
    /**
     * Loading dialog shown by initBaseData and dismissed by each outcome of the book request.
     */
    private ProgressDialog dialog;
    /**
     * Set once in initView from the intent. Every equals call on it assumes it is non-null.
     */
    private String book_style;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_phone_book;
    }

    @Override
    public void initView() {
        base_ib_menu.setText("保存");
        setRightIcon(R.color.transparent);
        // Gives the text menu button a 20-pixel right margin; setMargins takes pixels, not dp.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) base_ib_menu.getLayoutParams();
        lp.setMargins(0, 0, 20, 0);
        base_ib_menu.setLayoutParams(lp);
        phone_book_lv = (ListView) findView(R.id.phone_book_lv);
        LinearLayout phone_ll_add = (LinearLayout) findView(R.id.phone_ll_add);
        phone_ll_add.setOnClickListener(this);
        openHelper = new MySQLiteOpenHelper(MyApplication.context);
        Intent intent = getIntent();
        book_style = intent.getStringExtra(Constants.BOOK_STYLE);
        // Offline, the local rows are shown at once. Online, list stays empty until the server
        // fetch reaches resetBook, which calls getData.
        boolean networkConnected = NetworkHelper.isNetworkConnected(this);
        if(!networkConnected){
            getData(book_style);
        }

    }


    @Override
    public void initListener() {
        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save only posts the in-memory list to the server; it does not touch the table.
                if(flag ){
                    upload();
                }else {
                    ToastUtil.showToast("只有监护人才可以修改手表电话本");
                }
            }
        });
        //长按删除联系人
        phone_book_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(flag ){
                    // The style passed on decides which rows the delete matches and which list is
                    // reloaded afterwards.
                    if(book_style.equals("phone_book")){
                        showDelete("phone_book",list.get(position),position);
                    }else {
                        showDelete("sos_book",list.get(position),position);

                    }
                }else {
                    ToastUtil.showToast("只有监护人才可以修改手表电话本");
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        base_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title back button takes the same path as the hardware back key: it starts
                // the server resync and finishes without waiting for the reply.
                deleteNoSave();
                finish();
            }
        });
    }

    /**
     * Offers a one-item menu. Choosing it deletes the matching table row, drops index position
     * from list, uploads, and reloads from the table.
     */
    private void showDelete(final String style,  final PhoneUser phoneUser,final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setIcon(R.mipmap.ic_launcher);
        final String[] items = {"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The row must match on user, name, number, style and device id, so only exact
                // duplicates of the chosen entry are removed.
                String delete = "delete from phone_book where user =? and name = ? and number = ?and style = ? and dev_id = ?";
                boolean deleted = openHelper.execData(delete, new String[]{OperateData.getStringData(PhoneBookActivity.this, Constants.USER_NAME),
                        phoneUser.getName(),phoneUser.getPhone(), style
                        , OperateData.getStringData(PhoneBookActivity.this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
                // If execData returns false, list, server and view are all left as they were.
                if(deleted){
                    // Order matters here. list is trimmed before upload, so the posted books lack
                    // the removed entry. upload builds its JSON synchronously, so getData
                    // replacing list afterwards does not change what is sent.
                    list.remove(position);
                    upload();
                    getData(style);
                }
            }
        });
        builder.create();
        builder.show();
    }


    //上传电话本到服务器
    private void upload() {
        // Both branches post the same body built from list, {"devid", "ext":"ext", "token",
        // "books":[{"name","phone"},...]}; only the URL and messages differ. Example: a list of
        // two entries gives a books array of two objects in list order.
        if(book_style.equals("phone_book")){
            Gson gson = new Gson();
            String toJson = gson.toJson(list);
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("devid", OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()));
                jsonObject.put("ext","ext");
                // The token is read from stored data keyed by APP_TOKEN plus the current username.
                jsonObject.put("token",OperateData.getStringData(MyApplication.context,Constants.APP_TOKEN+DemoHelper.getInstance().getCurrentUsernName()));
                JSONArray jsonArray=new JSONArray();
                for (int i = 0; i <list.size() ; i++) {
                    JSONObject entry = new JSONObject().put("name", list.get(i).getName()).put("phone", list.get(i).getPhone());
                    jsonArray.put(i,entry);
                }
                jsonObject.put("books",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtil.getInstance().postJsonString(Url.upload_phone_book, jsonObject, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {

                    try {
                        // Only errorCode "0" counts as success. Any other code shows a toast and
                        // logs the code.
                        if(successString.getString("errorCode").equals("0")){
                            LogUtil.e("通讯录上传成功");
                            ToastUtil.showToast("通讯录上传成功");
                        }else{
                            ToastUtil.showToast("通讯录上传失败，请稍后重试");
                            LogUtil.e("通讯录上传失败，请稍后重试"+successString.getString("errorCode"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(JSONObject failString) {
                    ToastUtil.showToast("通讯录上传失败，请稍后重试");
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }
            });


        }else{
            ArrayList<SOSPhoneBean> sosPhoneBeans = new ArrayList<>();
            for (int i = 0; i <list.size() ; i++) {
                sosPhoneBeans.add(new SOSPhoneBean(list.get(i).getPhone()));
            }
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("devid",OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()));
                jsonObject.put("ext","ext");
                jsonObject.put("token",OperateData.getStringData(MyApplication.context,Constants.APP_TOKEN+DemoHelper.getInstance().getCurrentUsernName()));
                JSONArray jsonArray=new JSONArray();
                for (int i = 0; i <list.size() ; i++) {
                    JSONObject entry = new JSONObject().put("name", list.get(i).getName()).put("phone", list.get(i).getPhone());
                    jsonArray.put(i,entry);
                }
                jsonObject.put("books",jsonArray);

                // In this branch the request is inside the try, so a JSONException while building
                // the body skips the post entirely.
                HttpUtil.getInstance().postJsonString(Url.sos_book, jsonObject, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            if(successString.getString("errorCode").equals("0")){
                                LogUtil.e("SOS通讯录上传成功");
                                ToastUtil.showToast("SOS通讯录上传成功");
                            }else{
                                // A non-zero code in the SOS branch is only logged, with no toast,
                                // unlike the contact branch.
                                LogUtil.e("SOS上传失败");
                                LogUtil.e("SOS上传失败，请稍后重试"+successString.getString("errorCode") );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(JSONObject failString) {
                        ToastUtil.showToast("SOS通讯录上传失败，请稍后重试");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void initData() {
        initBaseData();

    }

    private void initBaseData() {
        // The bind-info request below never touches this dialog. Only the book request's callbacks
        // dismiss it.
        dialog = ProgressDialogUtils.createProgressDialog(this, "加载中");
        dialog.show();
        //获取通讯录信息
        String[] values = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),"ext"};
        if(book_style.equals("phone_book")){
            HttpUtil.getInstance().postString(Url.GetAddressBook, new String[]{"devid","ext",},values, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        // Only code "0" replaces phoneUsers. Any other code leaves the earlier
                        // value, and resetBook decides from that.
                        if (successString.getString("errorCode").equals("0")){
                            JSONArray message = successString.getJSONArray("message");
                            phoneUsers = CommomUtil.parserJsonArrayToList(message, PhoneUser.class);
                        }
                        // Another code shows the local book, as a failed request does.
                        resetBook();
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }

                }

                @Override
                public void onFail(JSONObject failString) {
                    // On failure phoneUsers keeps whatever an earlier fetch stored. resetBook only
                    // shows the local rows while it is null or empty.
                    resetBook();
                    dialog.dismiss();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }
            });

        }else {
            HttpUtil.getInstance().postString(Url.GetSOSBook, new String[]{"devid","ext",},values, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        if (successString.getString("errorCode").equals("0")) {
                            JSONArray message = successString.getJSONArray("message");
                            phoneUsers = CommomUtil.parserJsonArrayToList(message, PhoneUser.class);
                        }
                        resetBook();
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFail(JSONObject failString) {
                    resetBook();
                    dialog.dismiss();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }
            });

        }

        String[] value = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),"ext"};
        // This request runs alongside the book request, and their responses may arrive in either
        // order.
        HttpUtil.getInstance().postString(Url.GetDeviceBindInfo,new String[]{"devid","ext"},value,new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only a "102" response updates flag, by comparing the guardian's userid with
                    // the stored USER_NAME. Other codes, parse errors and failures leave flag
                    // unchanged, which is false unless an earlier response set it.
                    if(successString.getString("errorCode").equals("102")){
                        JSONObject message = successString.getJSONObject("message");
                        //设备绑定者
                        JSONObject guardian = message.getJSONObject("guardian");
                        String userid = guardian.getString("userid");
                        if(userid.equals(OperateData.getStringData(MyApplication.context, Constants.USER_NAME))){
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
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });

    }

    //获取数据库信息
    private void getData(String book_style) {
        // The parameter shadows the field, so onActivityResult can pass the style carried back in
        // the result intent.
        String find_sql = "select * from phone_book where user =? and style = ? and dev_id = ? ";
        // Each call builds a fresh list and a new adapter over it. The name and number columns of
        // each row become a PhoneUser, in query order.
        list = new ArrayList<>();
        if(book_style.equals("phone_book")) {
            setTitles("电话本");
           List<Map<String, String>> maps = openHelper.selectList(find_sql, new String[]{OperateData.getStringData(this, Constants.USER_NAME), "phone_book", OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
            for (int i = 0; i < maps.size(); i++) {
                PhoneUser phoneUser = new PhoneUser(maps.get(i).get("name"), maps.get(i).get("number"));
                list.add(phoneUser);
            }
            PhoneBookAdapter adapter = new PhoneBookAdapter(list);
            phone_book_lv.setAdapter(adapter);
        }
        else{
            setTitles("SOS联系人");
            List<Map<String, String>> maps = openHelper.selectList(find_sql, new String[]{OperateData.getStringData(this, Constants.USER_NAME), "sos_book", OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
            for (int i = 0; i < maps.size(); i++) {
                PhoneUser phoneUser = new PhoneUser(maps.get(i).get("name"), maps.get(i).get("number"));
                list.add(phoneUser);
            }
            PhoneBookAdapter adapter = new PhoneBookAdapter(list);
            phone_book_lv.setAdapter(adapter);

        }
    }
    /**
     * Mirrors the server list into the database: delete every row for this user/style/device, then
     * insert the server entries. When the server list is null or empty the local rows stay and are
     * shown.
     */
    private void resetBook() {
        // Example: the server returns two entries, so every row for this user, style and device is
        // deleted, two rows are inserted, and getData shows those two. If the delete returns
        // false, nothing is inserted and getData is not called, so the view keeps its previous
        // rows.
        if(phoneUsers != null && phoneUsers.size()>0){

            String delete = "delete from phone_book where user =? and style = ? and dev_id = ? ";
            boolean deleted = openHelper.execData(delete, new String[]{OperateData.getStringData(this, Constants.USER_NAME), book_style, OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
            if(deleted){
                for (int i = 0; i <phoneUsers.size() ; i++) {
                    ContentValues value = new ContentValues();
                    value.put("user",OperateData.getStringData(this, Constants.USER_NAME));
                    value.put("name",phoneUsers.get(i).getName());
                    value.put("number",phoneUsers.get(i).getPhone());
                    value.put("style", book_style);
                    value.put("dev_id", OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()));
                    long rowId = openHelper.insertData("phone_book", null, value);
                    // A failed insert only goes unlogged; the loop carries on with the next entry.
                    if(rowId>0){
                      LogUtil.e("删除旧通讯录，添加新通讯录成功");
                    }
                }
                getData(book_style);

            }

        } else {
            getData(book_style);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_ll_add:
                if(flag){
                    if(book_style.equals("phone_book")) {
                        // The caps are checked against the shown list: 10 contacts, or 3 SOS
                        // numbers.
                        if (list.size() >= 10) {
                            ToastUtil.showToast("手表最多可接收10个电话");
                        } else {
                            // Request codes 0 and 1 are not read back; onActivityResult looks only
                            // at resultCode.
                            startActivityForResult(new Intent(this, AddPhoneActivity.class).putExtra(Constants.BOOK_STYLE, "phone_book"), 0);
                        }
                    }else{
                        if (list.size() >= 3) {
                            ToastUtil.showToast("手表最多可接收3个SOS电话");
                        } else {
                            startActivityForResult(new Intent(this, AddPhoneActivity.class).putExtra(Constants.BOOK_STYLE, "sos_book"), 1);
                        }

                    }

                }else {
                    ToastUtil.showToast("只有监护人才可以修改手表电话本");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                // On RESULT_OK the style comes from the returned intent and getData reloads from
                // the table. The list then reflects whatever the table holds when the add screen
                // returns.
                if(resultCode == RESULT_OK){
                    String book_style = data.getStringExtra(Constants.BOOK_STYLE);
                    getData(book_style);
                }
    }

    //如果电话本未保存，点击返回的点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super.onKeyDown is never called. Back runs deleteNoSave and
        // then finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                deleteNoSave();
                finish();
                return false;
        }
        return false;
    }

    /**
     * Sends the same fetch as initBaseData, but on code "0" it prunes local rows instead of
     * mirroring them. The activity finishes right after the request is sent, so these callbacks
     * run after finish().
     */
    private void deleteNoSave() {

        String[] values = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),"ext"};
        if(book_style.equals("phone_book")){
            HttpUtil.getInstance().postString(Url.GetAddressBook, new String[]{"devid","ext",},values, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        if (successString.getString("errorCode").equals("0")){
                            JSONArray message = successString.getJSONArray("message");
                           phoneUsers = CommomUtil.parserJsonArrayToList(message, PhoneUser.class);
                           resetPhoneBook(phoneUsers);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(JSONObject failString) {
                    // On failure the contact branch re-mirrors the previously fetched phoneUsers,
                    // if any, through resetBook. The SOS branch's onFail does nothing.
                    resetBook();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }
            });

        }else {
            HttpUtil.getInstance().postString(Url.GetSOSBook, new String[]{"devid","ext",},values, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        if (successString.getString("errorCode").equals("0")) {
                            JSONArray message = successString.getJSONArray("message");
                            phoneUsers = CommomUtil.parserJsonArrayToList(message, PhoneUser.class);
                            resetPhoneBook(phoneUsers);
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
    }

    /**
     * Walks the in-memory list, not the table. Table rows missing from list are never checked, and
     * an empty list deletes nothing. The parameter shadows the field.
     */
    private void resetPhoneBook(ArrayList<PhoneUser> phoneUsers) {
         for (int i = 0; i <list.size() ; i++) {
             String phone = list.get(i).getPhone();
             String name = list.get(i).getName();
             // With a null or empty server list, every row for this user, style and device is
             // deleted. The same statement repeats once per entry in list, with the same effect
             // each time.
             if(phoneUsers ==null || phoneUsers.size() ==0){
                 String delete = "delete from phone_book where user =?  and style = ? and dev_id = ?";
                 openHelper.execData(delete, new String[]{OperateData.getStringData(this, Constants.USER_NAME), book_style
                         , OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
                 LogUtil.e("删除了未上传的通讯录："  );
                 continue;

             }else{
                 //只删除服务器上不存在的联系人
                 boolean uploaded = false;
                 for (int j = 0; j <phoneUsers.size() ; j++) {
                     // An entry counts as uploaded only if both phone and name equal one server
                     // entry. Example: local [A 111, B 222] and server [A 111] mean B is deleted.
                     if(phone.equals(phoneUsers.get(j).getPhone()) && name.equals(phoneUsers.get(j).getName())){
                         uploaded = true;
                         break;
                     }
                 }
                 if(!uploaded){
                     // Matches by name, not number, so every local row with that name goes.
                     // Example: local [A 111, A 333] and server [A 111] mean A 333 is unmatched,
                     // and this deletes both A rows.
                     String delete = "delete from phone_book where user =? and name = ? and style = ? and dev_id = ?";
                     openHelper.execData(delete, new String[]{OperateData.getStringData(this, Constants.USER_NAME), name, book_style
                             , OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName())});
                     LogUtil.e("删除了未上传的通讯录："+name+":电话"+phone );
                 }

             }

         }

    }
}
