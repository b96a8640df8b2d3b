/*
 * Fetches a user's friends, groups, watch devices, own profile and watch-manufacturer function
 * flags from the server and copies them into the local tables friends, groups, watch_list and
 * factory. Most methods post a request through HttpUtil with a user/ext pair, where ext selects
 * what comes back, and they write only inside the success callback when errorCode is "0". Tables
 * are refreshed by deleting rows and then inserting the answer, so each answer replaces what was
 * stored. savaAll fills friends and groups in one transaction and then starts the watch,
 * own-profile and factory requests, while the other methods each refresh one slice. A failed
 * request changes nothing.
 */
package com.example.administrator.baikangxing.Dao;

import android.content.ContentValues;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.bean.EaseUserBean;
import com.example.administrator.baikangxing.bean.GroupUserBean;
import com.example.administrator.baikangxing.bean.WatchFunctions;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**初始化保存群组和好友基础数据
 */
public class GetBaseData {

    /**
     * 加载所有基础数据
     * friends
     * me
     * all
     * @param openHelper
     */
    public static void getFriendsAndGroupsHead(final MySQLiteOpenHelper openHelper) {
        // This is the entry point for a full refresh: savaAll below replaces friends and groups
        // and then triggers the watch, own-profile and factory requests.
        final String username = OperateData.getStringData(MyApplication.context, Constants.USER_NAME);
        // A missing name ("null" from OperateData), an empty one or "0" counts as no user, and then nothing is fetched or
        // changed.
        if (username != null&&!username.equals("")&&!username.equals("0")&&!username.equals("null")) {
            // With no network the refresh is skipped without notice, and nothing here retries it
            // later.
            if(NetworkHelper.isNetworkAvailable(MyApplication.context)){
                // The tables change only inside the request's success callback, not in this method
                // itself.
                savaAll(username, openHelper);
            }
        }
    }

    /**
     * Asks for the whole social relation set with ext "all" and replaces both friends and groups
     * from one answer. Only after that does it start the three follow-up requests.
     */
    private static void savaAll(String username, final MySQLiteOpenHelper openHelper) {
        // The values are given in the same order as the keys {"user", "ext"}, so the user name
        // goes with "user" and "all" goes with "ext".
        final String[] values_all = {username, "all"};
        HttpUtil.getInstance().postString(Url.GetUserSocialRelationsInfo, new String[]{"user", "ext"}, values_all, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // A missing errorCode key makes getString throw JSONException before any
                    // transaction begins. Any code other than "0" skips every write and every
                    // follow-up request.
                    if (successString.getString("errorCode").equals("0")) {
                        //获取好友和群组对象
                        // The deletes and inserts below form one transaction, so a malformed answer
                        // keeps the previous friends and groups.
                        MySQLiteOpenHelper.mDbConn.beginTransaction();
                        // Emptying both tables before parsing relies on the rollback in the
                        // finally block to bring the rows back if a later getJSONObject or
                        // getJSONArray throws.
                        openHelper.deleteTable("friends");
                        openHelper.deleteTable("groups");
                        // message must be an object that holds both a friends array and a groups
                        // array. If either is missing, the read throws and the whole refresh rolls
                        // back.
                        JSONObject message = successString.getJSONObject("message");
                        JSONArray friends = message.getJSONArray("friends");
                        ArrayList<EaseUserBean> easeUserBeen = CommomUtil.parserJsonArrayToList(friends, EaseUserBean.class);
                        JSONArray groups = message.getJSONArray("groups");
                        ArrayList<GroupUserBean> groupUserBeen = CommomUtil.parserJsonArrayToList(groups, GroupUserBean.class);
                        // Each friend becomes one row with the same five columns used elsewhere in
                        // this class. No duplicate check is made, so an id listed twice in the
                        // answer is stored twice.
                        for (int i = 0; i < easeUserBeen.size(); i++) {
                            ContentValues value = new ContentValues();
                            value.put("userid", easeUserBeen.get(i).getUserid());
                            value.put("usertype", easeUserBeen.get(i).getUsertype());
                            value.put("nickname", easeUserBeen.get(i).getNickname());
                            value.put("imgurl", easeUserBeen.get(i).getImgurl());
                            value.put("thumbnailurl", easeUserBeen.get(i).getThumbnailurl());
                            openHelper.insertData("friends", null, value);
                            LogUtil.e("保存了单个用户：" + easeUserBeen.get(i).getNickname());
                        }

                        // Groups are flattened into one row per member per group, each tagged with
                        // that group's id. For example, two groups of 3 and 4 members give 7 rows,
                        // a member of both groups appears twice, and a group with an empty users
                        // list adds no row.
                        for (int i = 0; i < groupUserBeen.size(); i++) {
                            List<GroupUserBean.UsersBean> users = groupUserBeen.get(i).getUsers();
                            for (int j = 0; j < users.size(); j++) {
                                ContentValues value = new ContentValues();
                                value.put("group_id", groupUserBeen.get(i).getGroupid());
                                value.put("userid", users.get(j).getUserid());
                                value.put("usertype", users.get(j).getUsertype());
                                value.put("nickname", users.get(j).getNickname());
                                value.put("imgurl", users.get(j).getImgurl());
                                value.put("thumbnailurl", users.get(j).getThumbnailurl());
                                openHelper.insertData("groups", null, value);
                                LogUtil.e("保存了群组用户：" + users.get(j).getNickname());
                            }
                        }
                        // This is reached only after every insert has run. The follow-up requests
                        // below are therefore started only when parsing succeeded, so a malformed
                        // answer starts none of them.
                        MySQLiteOpenHelper.mDbConn.setTransactionSuccessful();

                        //另外添加手表的好友信息和我自己
                        //保存手表信息
                        saveWatchList(openHelper);
                        //保存自己信息
                        saveMe(openHelper);
                        //加载厂商配置信息
                        saveFactory(openHelper);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; the error is printed, and nothing is
                    // retried or shown to the user.
                    e.printStackTrace();
                } finally {
                    // Without setTransactionSuccessful, as when the answer is malformed, endTransaction
                    // rolls the transaction back.
                    if (MySQLiteOpenHelper.mDbConn.inTransaction()) {
                        MySQLiteOpenHelper.mDbConn.endTransaction();
                    }
                }
            }

            // Server or network failures are ignored, so the tables keep their old rows.
            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * 手表厂商配置信息
     * @param openHelper
     */
    private static void saveFactory(final MySQLiteOpenHelper openHelper){
        // Replaces the factory rows with one row per manufacturer entry, with each function flag
        // copied field by field.
        HttpUtil.getInstance().postHelpString(Url.GetWatchFunctions, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // message is read as an array here, not as an object as in savaAll, so
                    // getJSONArray throws if the server sends an object.
                    if(successString.getString("errorCode").equals("0")){
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<WatchFunctions> watchFunctionses = CommomUtil.parserJsonArrayToList(message,WatchFunctions.class);
                        // The delete comes after parsing, so an answer whose message cannot be
                        // parsed keeps the old factory rows. An empty array leaves the table
                        // empty.
                        openHelper.deleteTable("factory");
                        for (int i = 0; i <watchFunctionses.size() ; i++) {
                            ContentValues value=new ContentValues();
                            value.put("factory", watchFunctionses.get(i).getFactory());
                            value.put("heartrate",watchFunctionses.get(i).getHeartrate());
                            value.put("bloodpressure",watchFunctionses.get(i).getBloodpressure());
                            value.put("passometer",watchFunctionses.get(i).getPassometer());
                            value.put("sleeping",watchFunctionses.get(i).getSleeping());
                            value.put("bloodoxygen",watchFunctionses.get(i).getBloodoxygen());
                            value.put("af",watchFunctionses.get(i).getAf());
                            value.put("hrv",watchFunctionses.get(i).getHrv());
                            value.put("addressbook",watchFunctionses.get(i).getAddressbook());
                            value.put("sosbook",watchFunctionses.get(i).getSosbook());
                            value.put("bloodpressurecorrect",watchFunctionses.get(i).getBloodpressurecorrect());
                            value.put("reset",watchFunctionses.get(i).getReset());
                            value.put("whitelist",watchFunctionses.get(i).getWhitelist());
                            openHelper.insertData("factory",null,value);
                            LogUtil.e("保存了厂商配置："+watchFunctionses.get(i).getFactory());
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

    /**
     * 加载群组数据
     * groups
     * @param openHelper
     */
    public static void getGroupsHead(final MySQLiteOpenHelper openHelper) {
        // This uses the same user check as getFriendsAndGroupsHead but has no network check. Its
        // writes also run without a transaction.
        final String username = OperateData.getStringData(MyApplication.context, Constants.USER_NAME);
        if (username != null&&!username.equals("")&&!username.equals("0")&&!username.equals("null")) {
            final String[] values_group = {username, "groups"};
            HttpUtil.getInstance().postString(Url.GetUserSocialRelationsInfo, new String[]{"user", "ext"}, values_group, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        if (successString.getString("errorCode").equals("0")) {
                            // groups is emptied before the message is parsed and outside any
                            // transaction. If getJSONObject or getJSONArray then throws, the table
                            // stays empty until the next successful refresh.
                            openHelper.deleteTable("groups");
                            JSONObject message = successString.getJSONObject("message");
                            JSONArray groups = message.getJSONArray("groups");
                            ArrayList<GroupUserBean> groupUserBeen = CommomUtil.parserJsonArrayToList(groups, GroupUserBean.class);
                            // Rows are written one per member per group, as in savaAll, so a
                            // member of two groups gets two rows.
                            for (int i = 0; i < groupUserBeen.size(); i++) {
                                List<GroupUserBean.UsersBean> users = groupUserBeen.get(i).getUsers();
                                for (int j = 0; j < users.size(); j++) {
                                    ContentValues value = new ContentValues();
                                    value.put("group_id", groupUserBeen.get(i).getGroupid());
                                    value.put("userid", users.get(j).getUserid());
                                    value.put("usertype", users.get(j).getUsertype());
                                    value.put("nickname", users.get(j).getNickname());
                                    value.put("imgurl", users.get(j).getImgurl());
                                    value.put("thumbnailurl", users.get(j).getThumbnailurl());
                                    openHelper.insertData("groups", null, value);
                                    LogUtil.e("保存成功群组用户：" + users.get(j).getNickname());

                                }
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
    }


    /**
     * 加载好友和自己的数据
     * friends
     * me
     * @param openHelper
     */
    public static void getFriendsHead(final MySQLiteOpenHelper openHelper) {
        final String username = OperateData.getStringData(MyApplication.context, Constants.USER_NAME);
        // Only the friends request is inside this check. The own-profile request further down is
        // sent on every call.
        if (username != null&&!username.equals("")&&!username.equals("0")&&!username.equals("null")) {
            // ext "friends" asks only for friends, and this method never touches the groups table.
            final String[] values_friend = {username, "friends"};
            HttpUtil.getInstance().postString(Url.GetUserSocialRelationsInfo, new String[]{"user", "ext"}, values_friend, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        if (successString.getString("errorCode").equals("0")) {
                            //获取好友对象
                            // The user's own row is kept: the request for it below may answer first.
                            openHelper.deleteData("friends", "userid != ?", new String[]{username});
                            // Parsing follows the delete, so a malformed answer leaves friends
                            // holding only the rows whose userid equals the user name.
                            JSONObject message = successString.getJSONObject("message");
                            JSONArray friends = message.getJSONArray("friends");
                            ArrayList<EaseUserBean> easeUserBeen = CommomUtil.parserJsonArrayToList(friends, EaseUserBean.class);
                            // Each friend becomes one row. The device rows that the delete above
                            // also removed, whose userid is a device id, are put back by
                            // saveWatchList once this loop ends.
                            for (int i = 0; i < easeUserBeen.size(); i++) {
                                ContentValues value = new ContentValues();
                                value.put("userid", easeUserBeen.get(i).getUserid());
                                value.put("usertype", easeUserBeen.get(i).getUsertype());
                                value.put("nickname", easeUserBeen.get(i).getNickname());
                                value.put("imgurl", easeUserBeen.get(i).getImgurl());
                                value.put("thumbnailurl", easeUserBeen.get(i).getThumbnailurl());
                                openHelper.insertData("friends", null, value);
                            }

                            //另外添加手表的好友信息
                            //保存手表信息
                            saveWatchList(openHelper);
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


        // The stored name is read again without the check above. For example, with a stored "0" no
        // friends request is sent, but this request still asks for user "0".
        String[] values_me = {OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "user"};
        HttpUtil.getInstance().postString(Url.GetSingleUserInfo, new String[]{"user", "ext"}, values_me, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONObject message = successString.getJSONObject("message");
                        ContentValues value = new ContentValues();
                        // Every field is read with getString, so a profile missing any of the five
                        // keys throws before the delete below and leaves the old own row in place.
                        value.put("userid", message.getString("userid"));
                        value.put("usertype", message.getString("usertype"));
                        value.put("nickname", message.getString("nickname"));
                        value.put("imgurl", message.getString("imgurl"));
                        value.put("thumbnailurl", message.getString("thumbnailurl"));
                        // Replaces the own row that the friends answer keeps.
                        openHelper.deleteData("friends", "userid = ?", new String[]{message.getString("userid")});
                        openHelper.insertData("friends", null, value);
                        LogUtil.e("保存了自己");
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


    /**
     * 加载单个好友信息
     * @param user
     */
    public static void saveSingleUserInfo(final String user){
        // Takes the helper from MySQLiteOpenHelper.getInstance on MyApplication.context, so it
        // depends on that context, which MyApplication sets only in the main process.
        final MySQLiteOpenHelper openHelper = MySQLiteOpenHelper.getInstance(MyApplication.context);
        // ext "user" asks for a single profile, and the answer's message is read as one object.
        final String[] values = {user,"user"};
        HttpUtil.getInstance().postString(Url.GetSingleUserInfo, new String[]{"user", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONObject message = successString.getJSONObject("message");
                        ContentValues value = new ContentValues();
                        value.put("userid", message.getString("userid"));
                        value.put("usertype", message.getString("usertype"));
                        value.put("nickname", message.getString("nickname"));
                        value.put("imgurl", message.getString("imgurl"));
                        value.put("thumbnailurl", message.getString("thumbnailurl"));
                        // The delete is keyed on the userid in the answer rather than on the user
                        // argument. It removes every row with that id, so asking for "u1" and
                        // getting userid "u1" back leaves exactly one u1 row after the insert.
                        openHelper.deleteData("friends","userid = ?",new String[]{message.getString("userid")});
                        openHelper.insertData("friends", null, value);
                        LogUtil.e("更新单个用户信息成功");
                    }else{
                        LogUtil.e("更新单个用户信息失败");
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

    /**
     * 加载单个群组信息
     * @param user
     */
    public static void saveSingleGrooupInfo(final String user){
        final MySQLiteOpenHelper openHelper = MySQLiteOpenHelper.getInstance(MyApplication.context);
        // The argument is a group id, sent under the user key with ext "group".
        final String[] values = {user,"group"};
        HttpUtil.getInstance().postString(Url.GetSingleUserInfo, new String[]{"user", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONObject message = successString.getJSONObject("message");
                        // groupid comes from the answer and is written on each row, while the
                        // delete below matches the requested id. The two must agree for the old
                        // rows to be replaced rather than kept beside the new ones.
                        String groupid = message.getString("groupid");
                        JSONArray users = message.getJSONArray("users");
                        // Group members are parsed as EaseUserBean, the same type used for
                        // friends, and not as GroupUserBean.UsersBean as in savaAll.
                        ArrayList<EaseUserBean> easeUserBeen = CommomUtil.parserJsonArrayToList(users,EaseUserBean.class);
                        // The delete comes after the members list has been parsed, so a malformed
                        // answer keeps the old rows. An empty users array leaves the group with no
                        // rows.
                        openHelper.deleteData("groups", "group_id = ?", new String[]{user});
                        for(int i=0;i<easeUserBeen.size();i++){
                            ContentValues value = new ContentValues();
                            value.put("userid",easeUserBeen.get(i).getUserid());
                            value.put("group_id",groupid);
                            value.put("usertype",easeUserBeen.get(i).getUsertype());
                            value.put("nickname",easeUserBeen.get(i).getNickname());
                            value.put("imgurl",easeUserBeen.get(i).getImgurl());
                            value.put("thumbnailurl",easeUserBeen.get(i).getThumbnailurl());
                            openHelper.insertData("groups", null, value);
                            LogUtil.e("更新单个群组用户信息成功");
                        }

                    }else{
                        LogUtil.e("更新单个群组用户信息失败");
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

    /**
     * 保存手表好友列表
     * watch_list
     * @param openHelper
     */
    public static void saveWatchList(final MySQLiteOpenHelper openHelper) {
        // The stored user name is sent under the user key, as every get_dev_list caller sends it.
        final String[] values = {OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "ext"};
        HttpUtil.getInstance().postString(Url.get_dev_list, new String[]{"user", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // Only watch_list is cleared here. Device rows are added to friends
                        // without a delete, and both callers in this class clear friends before
                        // calling this method: savaAll empties it, and getFriendsHead removes all
                        // but the user's own row.
                        openHelper.deleteTable("watch_list");
                        JSONArray message = successString.getJSONArray("message");
                        // Each device gives two rows: a friends row with userid set to devid and
                        // usertype 1, and a watch_list row with its guardian, phone and factory.
                        // For example, 3 devices add 3 rows to each table. If an entry lacks a
                        // key, getString throws partway through and the earlier entries stay
                        // written.
                        for (int i = 0; i < message.length(); i++) {
                            ContentValues value = new ContentValues();
                            value.put("userid", message.getJSONObject(i).getString("devid"));
                            // usertype is stored as the integer 1 here, while other friends rows
                            // store whatever getUsertype or the answer's usertype string gives.
                            value.put("usertype", 1);
                            value.put("nickname", message.getJSONObject(i).getString("nickname"));
                            value.put("imgurl", message.getJSONObject(i).getString("imgurl"));
                            value.put("thumbnailurl", message.getJSONObject(i).getString("thumbnailurl"));
                            openHelper.insertData("friends", null, value);

                            ContentValues value1 = new ContentValues();
                            value1.put("guardian", message.getJSONObject(i).getString("guardian"));
                            value1.put("nickname", message.getJSONObject(i).getString("nickname"));
                            value1.put("phone", message.getJSONObject(i).getString("phone"));
                            value1.put("devid", message.getJSONObject(i).getString("devid"));
                            // The factory value is kept per device; saveFactory stores its rows
                            // under a column of the same name.
                            value1.put("factory", message.getJSONObject(i).getString("factory"));
                            value1.put("imgurl", message.getJSONObject(i).getString("imgurl"));
                            value1.put("thumbnailurl", message.getJSONObject(i).getString("thumbnailurl"));
                            openHelper.insertData("watch_list", null, value1);
                        }
                        LogUtil.e("保存用户手表信息成功");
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

    /**
     * 保存好友自己
     * @param openHelper
     */
    public static void saveMe(final MySQLiteOpenHelper openHelper) {
        // No user check is made here. Its only caller in this class, savaAll, runs after
        // getFriendsAndGroupsHead has checked the name.
        String[] values_me = {OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "user"};
        HttpUtil.getInstance().postString(Url.GetSingleUserInfo, new String[]{"user", "ext"}, values_me, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONObject message = successString.getJSONObject("message");
                        ContentValues value = new ContentValues();
                        value.put("userid", message.getString("userid"));
                        value.put("usertype", message.getString("usertype"));
                        value.put("nickname", message.getString("nickname"));
                        value.put("imgurl", message.getString("imgurl"));
                        value.put("thumbnailurl", message.getString("thumbnailurl"));
                        // Unlike getFriendsHead, this inserts without first deleting the user's
                        // existing row. Within savaAll the friends table was emptied just before.
                        openHelper.insertData("friends", null, value);
                        LogUtil.e("保存了自己");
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
