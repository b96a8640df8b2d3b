/*
 * Lets the user look up a username and send a friend request for it through the EMClient contact
 * manager. The find button copies the trimmed input into a display field and reveals the content
 * area. The confirm button sends a request for whatever that display field holds, on a new thread,
 * and posts a toast back on success. On KitKat and later, setTab makes the status bar translucent
 * and fills its space with a strip as tall as the bar, carrying the title bar's background.
 */
package com.hyphenate.easeui.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.hyphenate.exceptions.HyphenateException;

import java.lang.reflect.Field;

//添加好友
public class AddFriendActivity extends EaseBaseActivity {

    private LinearLayout add_ll_content;//内容
    private LinearLayout add_friend_ll_title;//标题栏
    private TextView add_tv_back;//返回按钮
    private Button add_bt_sure;//确定按钮
    private TextView add_friend_usernmae_copy;//用户名
    private TextView add_friend_tv_find;//查询按钮
    private EditText add_et_username;//用户名输入框



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first mode is replaced by the fuller mode set two lines below, which also pans the
        // window when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 设置软件盘不自动弹出

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //软键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // setContentView follows requestWindowFeature because Android rejects a window feature
        // requested after the content is set.
        setContentView(R.layout.activity_add_friend);
        initView();
        // setTab reads add_friend_ll_title, which initView assigns, so this order is needed to
        // avoid a null title view.
        setTab();
    }
    //设置沉浸式状态栏
    private void setTab() {
        // 当系统版本为4.4或者4.4以上时可以使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent flag lets the layout draw under the status bar, so the top strip is
            // sized below to cover exactly that area.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 获取到顶部的状态栏,并实现同色
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.add_friend_ll_top);
            linear_bar.setVisibility(View.VISIBLE);
            // If the reflective lookup fails this is 0, and the strip gets no height.
            int statusHeight = getStatusBarHeight();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
            linearParams.height = statusHeight;
            linear_bar.setLayoutParams(linearParams);

            
            // Copies the title bar's background so the strip matches it; setBackground exists from
            // API 16, and this branch only runs from API 19.
            linear_bar.setBackground(add_friend_ll_title.getBackground());
        }
    }


    private void initView() {
        add_friend_ll_title = (LinearLayout) findViewById(R.id.add_friend_ll_title);//标题栏
        add_bt_sure = (Button) findViewById(R.id.add_bt_sure);//确定按钮
        add_friend_usernmae_copy = (TextView) findViewById(R.id.add_friend_usernmae_copy);//用户名
        add_friend_tv_find = (TextView) findViewById(R.id.add_friend_tv_find);//查询
        add_ll_content = (LinearLayout) findViewById(R.id.add_ll_content);//内容
        add_tv_back = (TextView) findViewById(R.id.add_tv_back);//返回按钮
        add_et_username = (EditText) findViewById(R.id.add_et_username);//用户名输入框

        //确定按钮
        add_bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shown copy, not the input box, so the request goes to the name copied
                // by the last press of find.
                final String username= add_friend_usernmae_copy.getText().toString().trim();
                // addContact waits for the server, so it runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 第一个参数：要添加的好友的username
                            // 第二个参数：申请添加好友的理由
                            EMClient.getInstance().contactManager().addContact(username,"交个朋友呗");
                            // The toast is posted through runOnUiThread because this code runs on
                            // the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddFriendActivity.this, "发送请求成功，等待对方验证", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            // Failure only logs the SDK error code under tag "hello"; the user
                            // sees no message.
                            Log.e("hello","错误代码："+e.getErrorCode());

                        }
                    }
                }).start();
            }
        });

        //查询按钮
        add_friend_tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing find only copies text; it does not check that the user exists.
                add_ll_content.setVisibility(View.VISIBLE);//显示内容信息
                //获取用户名
                String username= add_et_username.getText().toString().trim();
                add_friend_usernmae_copy.setText(username);
            }
        });

        //返回按钮
        add_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //获取状态栏高度
    private int  getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the status_bar_height field of the platform's internal dimension class by
            // reflection to obtain a resource id.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field value is a resource id, turned into pixels on the next line with this
            // activity's resources.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            // Any failure along the way, such as the class or field being absent, leaves sbar at
            // 0, and that 0 is returned.
            e1.printStackTrace();
        }
        return sbar;
    }


}
