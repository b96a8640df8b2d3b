/*
 * Lets the user find another user by name or by scanned QR code and send them a friend request.
 * findFriend posts the typed name to the user-info endpoint and, on a hit, shows the avatar and
 * nickname and records the found id in userid. The confirm button then sends a contact request for
 * that id on a background thread. The QR button opens CaptureActivity, and onActivityResult puts
 * the decoded text in the search field and runs findFriend again.
 */
package com.example.administrator.baikangxing.huan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.yztc.zxinglibrary.android.CaptureActivity;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends EaseBaseActivity {

    private EditText add_et_username;
    private TextView add_tv_back;
    private TextView add_friend_tv_find;
    private LinearLayout add_ll_content;
    private TextView add_friend_tv_qr;
    private LinearLayout add_friend_ll_title;
    private TextView add_bt_sure;
    private ImageView add_friend_iv_head;
    private TextView add_friend_usernmae_copy;
    /**
     * Set only by a successful lookup in findFriend and never cleared, so it holds the id of the
     * most recent user found. The confirm button sends nothing while it is null or empty.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature has to run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This second setSoftInputMode call replaces the first. It keeps the keyboard hidden on
        // entry and pans the window instead of resizing it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_friend);
        initView();
        // setTab reads add_friend_ll_title, so it must follow initView.
        setTab();
    }

    private void setTab() {
        // From KitKat on, the status bar is made translucent and content would draw beneath it. A
        // placeholder bar is therefore shown at the top, sized to the status bar height and given
        // the title bar's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.add_friend_ll_top);
            linear_bar.setVisibility(View.VISIBLE);
            // If the reflective lookup fails, the height is 0 and the placeholder takes no visible
            // space.
            int statusHeight = getStatusBarHeight();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear_bar.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = statusHeight;
            linear_bar.setLayoutParams(linearParams);
            linear_bar.setBackground(add_friend_ll_title.getBackground());
        }
    }

    private void initView() {
        add_friend_ll_title = (LinearLayout) findViewById(R.id.add_friend_ll_title);
        add_bt_sure = (TextView) findViewById(R.id.add_bt_sure);
        add_friend_iv_head = (ImageView) findViewById(R.id.add_friend_iv_head);
        add_friend_usernmae_copy = (TextView) findViewById(R.id.add_friend_usernmae_copy);
        add_friend_tv_find = (TextView) findViewById(R.id.add_friend_tv_find);
        add_ll_content = (LinearLayout) findViewById(R.id.add_ll_content);
        add_friend_tv_qr = (TextView) findViewById(R.id.add_friend_tv_qr);
        add_tv_back = (TextView) findViewById(R.id.add_tv_back);
        add_et_username = (EditText) findViewById(R.id.add_et_username);
        add_bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null && !"".equals(userid)) {
                    // Copied into a final local so the anonymous Runnable can capture it. A later
                    // lookup that changes userid then cannot alter the id this request sends.
                    final String id = userid;
                    // addContact waits for the server, so it runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().contactManager().addContact(id, "交个朋友呗");
                                // The toast is posted back to the UI thread. On HyphenateException
                                // only the error code is logged, and the user sees no message.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddFriendActivity.this, "发送请求成功，等待对方验证", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                Log.e("hello", "错误代码：" + e.getErrorCode());
                            }
                        }
                    }).start();
                } else {
                    LogUtil.e("请求好友为空");
                }

            }
        });
        add_friend_tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findFriend();
            }
        });
        add_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_friend_tv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFriendActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void findFriend() {
        String username = add_et_username.getText().toString().trim();
        // Names and values are paired by position, so the request sends user as the typed name and
        // ext as the fixed value "user".
        String[] params=new String[]{username, "user"};
        HttpUtil.getInstance().postString(Url.GetSingleUserInfo, new String[]{"user", "ext"}, params, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // A non-zero errorCode is ignored with no feedback. getString throws
                    // JSONException, caught below, if the key is missing.
                    if (successString.getString("errorCode").equals("0")) {
                        // optJSONObject yields null when message is absent or not an object, which
                        // counts as user not found. userid keeps its earlier value in that case.
                        if (successString.optJSONObject("message") == null) {
                            add_ll_content.setVisibility(View.GONE);
                            ToastUtil.showToast("未找到该用户");
                        } else {
                            add_ll_content.setVisibility(View.VISIBLE);
                            JSONObject message = successString.getJSONObject("message");
                            userid = successString.getJSONObject("message").getString("userid");
                            // An image url whose text is "null" counts as no avatar, and the
                            // default avatar drawable is loaded instead.
                            if (message.getString("imgurl") != null && !"null".equals(message.getString("imgurl"))) {
                                Glide.with(AddFriendActivity.this).load(message.getString("imgurl")).into(add_friend_iv_head);
                            } else {
                                Glide.with(AddFriendActivity.this).load(R.drawable.ease_default_avatar).into(add_friend_iv_head);
                            }
                            add_friend_usernmae_copy.setText(message.getString("nickname"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures and upload progress are ignored, so a failed request leaves the previous
            // result on screen.
            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    //利用反射获得状态栏的高度（px），失败时返回0
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reflection reads the resource id stored in the internal dimen class field, and
            // getDimensionPixelSize turns that id into pixels. Any exception, such as a missing
            // class or field, leaves the result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());

            statusBarHeight = getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the scan started from add_friend_tv_qr. A cancelled scan returns
        // a non-OK result and changes nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The scanner returns its text in the codedContent extra, which becomes the search
                // name before the lookup runs.
                String codedContent = data.getStringExtra("codedContent");
                add_et_username.setText(codedContent);
                findFriend();
            }
        }
    }
}
