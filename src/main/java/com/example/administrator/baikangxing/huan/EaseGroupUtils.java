/*
 * Sets avatar and nickname views for members of a group chat. Both methods first ask the EaseUI
 * user profile provider for the user. They then consult the local groups table by userid and
 * group_id, which supplies per-group nicknames and image urls. When neither source has a value,
 * they fall back to the default head drawable or the raw username.
 */
package com.example.administrator.baikangxing.huan;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

public class EaseGroupUtils {

    /**
     * Captured once when the class loads and never refreshed by this code. A provider registered
     * with EaseUI after that is not seen here.
     */
    static EaseUI.EaseUserProfileProvider userProvider = EaseUI.getInstance().getUserProfileProvider();
    private static MySQLiteOpenHelper openHelper = MySQLiteOpenHelper.getInstance(MyApplication.context);

    /**
     * 获取用户信息
     *
     * @param username
     * @return
     */
    public static EaseUser getUserInfo(String username) {
        if (userProvider != null)
            return userProvider.getUser(username);

        return null;
    }

    /**
     * 设置默认头像
     *
     * @param username
     * @param context
     * @param imageView
     */
    public static void setUserAvatar(String groupId, Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        // An avatar that parses as an integer, such as "3", means the default head image. Any
        // other text makes parseInt throw and is loaded as a URL with full disk caching.
        if (user != null && user.getAvatar() != null) {
            try {
                Integer.parseInt(user.getAvatar());
                //use default avatar
                Glide.with(context).load(R.drawable.head).into(imageView);
            } catch (Exception e) {
                Glide.with(context).load(user.getAvatar())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.head)
                        .into(imageView);
            }
        } else {
            // Without a profile avatar, the groups table is searched by user and group. When the
            // user is unknown, the given username serves as the userid.
            String find_sql = "select * from groups where userid =? and group_id = ?";
            String userid = user != null ? user.getUsername() : username;
            List<Map<String, String>> maps = openHelper.selectList(find_sql, new String[]{userid, groupId});
            if(maps.size()>0){
                // Every matching row loads into the same ImageView, so with several rows the last
                // one's image ends up shown.
                for(int i =0;i<maps.size();i++){
                    String imgurl = maps.get(i).get("imgurl");
                    LogUtil.e("得到的群组好友头像是："+imgurl);
                    // A null, empty, "null" or "0" url means no picture. The null test comes
                    // before imgurl.equals, so that call never sees null.
                    if("null".equals(imgurl)||imgurl==null||"".equals(imgurl)||imgurl.equals("0")){
                        Glide.with(context).load(R.drawable.head).placeholder(R.drawable.head).into(imageView);
                    }else {
                        Glide.with(context).load(imgurl).placeholder(R.drawable.head).error(R.drawable.head).into(imageView);
                    }
                }
            }else {
                Glide.with(context).load(R.drawable.head).into(imageView);
            }
        }
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public static void setUserNick(String groupId, String username, TextView textView) {
        if (textView != null) {
            EaseUser user = getUserInfo(username);
            // A group nickname from the table overrides the profile nickname, and the last row
            // wins if several match. With no profile or no nickname the raw username is shown, and
            // a null textView makes the method do nothing.
            if (user != null && user.getNick() != null) {
                String find_sql = "select * from groups where userid =? and group_id =?";
                List<Map<String, String>> maps = openHelper.selectList(find_sql, new String[]{user.getUsername(), groupId});
                if(maps.size()>0){
                    for(int i = 0;i<maps.size();i++){
                        String nickname = maps.get(i).get("nickname");
                        textView.setText(nickname);
                    }
                }else {
                    textView.setText(user.getNick());
                }

            } else {
                textView.setText(username);
            }
        }
    }

}
