/*
 * Base class for the app's screens: it provides a shared title bar (back text, title and right
 * button) and a frame that holds each subclass's own layout. onCreate sets the base layout and
 * inflates getContentViewLayoutId() into the frame. It then calls initView, initData and
 * initListener in that order, so subclasses find their views in initView and can use them in the
 * later two. It also registers the activity with MyApplication, tints a status-bar strip to match
 * the title bar, warns with a snackbar when there is no network, and reports resume and pause to
 * MobclickAgent.
 */
package com.example.administrator.baikangxing.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.interfaces.UiOpration;
import com.example.administrator.baikangxing.utils.NetworkHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

/**
 * 所有界面的基类，用于控制整体UI显示方式
 */
public abstract class BaseActivity extends FragmentActivity implements UiOpration {

    //标题
    public TextView base_tv_title;
    //左边按钮
    public TextView base_tv_back;
    //右边按钮
    public TextView base_ib_menu;
    //可添加各类控件的容器
    private FrameLayout base_fl_content;
    //声明context
    public Context context;
    public LinearLayout base_ll_title;
    /**
     * Holds the subclass layout that onCreate inflates and places in base_fl_content.
     */
    public View childView;


    private boolean isImmersive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Window features must be requested before any content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //设置视图
        setContentView(R.layout.activity_base);
        MyApplication.getInstance().addActivity(this);
        // Set before initView so that subclass code can already use it there.
        context = this;
        /*声明控件*/
        base_tv_title = findView(R.id.base_tv_title);
        base_tv_back = findView(R.id.base_tv_back);
        base_ib_menu = findView(R.id.base_ib_menu);
        base_fl_content = findView(R.id.base_fl_content);
        base_ll_title = findView(R.id.base_ll_title);
        // Inflated with no parent and then added to the frame by setContainer; until it is
        // attached, findView cannot reach the subclass's views.
        childView = View.inflate(this, getContentViewLayoutId(), null);
        setContainer(childView);
        base_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //初始化界面、数据和监听
        initView();
        initData();
        initListener();
        // Runs after the subclass init methods, so the strip copies the title bar background as
        // the subclass left it.
        setTopColor();
        //网络监听
        boolean networkConnected = NetworkHelper.isNetworkConnected(MyApplication.context);
        if (!networkConnected) {
            TSnackbar snackbar = TSnackbar.make(base_fl_content, "无网络连接,请检查网络", TSnackbar.LENGTH_SHORT);
            snackbar.setActionTextColor(getResources().getColor(R.color.gray));
            View view = snackbar.getView();
            view.setBackgroundColor(getResources().getColor(R.color.register_bg));
            snackbar.show();
        }
    }

    //设置顶部系统条颜色
    public void setTopColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status bar lets content draw beneath it, so the base_ll_bar strip is
            // given the bar's height to keep the title bar below it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.base_ll_bar);
            linear_bar.setVisibility(View.VISIBLE);
            int statusHeight = getStatusBarHeight();

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
            params.height = statusHeight;
            linear_bar.setLayoutParams(params);
            linear_bar.setBackground(base_ll_title.getBackground());

        }

    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }


    /**
     * 设置不同子界面布局
     */
    public void setContainer(View child) {
        // Clears the frame first, so each call leaves exactly one child in it.
        base_fl_content.removeAllViews();
        base_fl_content.addView(child);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitles(String title) {
        base_tv_title.setText(title);
    }

    /**
     * 设置右边图标
     *
     * @param srcId 资源id
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setRightIcon(int srcId) {
        base_ib_menu.setBackground(getResources().getDrawable(srcId));
        //width
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) base_ib_menu.getLayoutParams();
        // WRAP_CONTENT sizes the button to its background; callers that need a fixed width must
        // set it after this call.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        base_ib_menu.setLayoutParams(lp);
    }

    /**
     * 设置左边图标
     *
     * @param srcId 资源id
     */
    public void setLeftIcon(int srcId) {
        base_tv_back.setText("");
        base_tv_back.setBackgroundResource(srcId);
    }


    /**
     * 得到布局文件中的控件
     *
     * @param id 控件id
     */
    public <T> T findView(int id) {
        // Unchecked cast: a mismatched target type fails with ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning false after finish reports the key as unhandled, and keys other than back are
        // not consumed here either.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(BaseActivity.this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(BaseActivity.this);
    }
}
