/*
 * Hosts four tab fragments in one container and switches between them by showing one and hiding
 * the rest. onCreate finds or creates the fragments under the tags "tab0" to "tab3" and adds any
 * missing ones in a single transaction. It then selects tab 0. The tabs and fragments arrays share
 * indexes, and both onClick and selectTab rely on that.
 */
package com.example.administrator.baikangxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.fragment.HomeFragment;
import com.example.administrator.baikangxing.fragment.LocationFragment;
import com.example.administrator.baikangxing.fragment.MeFragment;
import com.example.administrator.baikangxing.fragment.ServiceFragment;

/**
 * 主界面：首页、定位、服务、我的四个标签页。
 * 四个页面同时存在，切换时只显示和隐藏，首页和定位页之间靠EventBus互相通知。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tv_home), (TextView) findViewById(R.id.main_tv_location),
                (TextView) findViewById(R.id.main_tv_service), (TextView) findViewById(R.id.main_tv_me)};
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(this);
            // After a restart from saved state, the fragment manager can already hold the
            // fragments. Looking them up by tag reuses them instead of adding duplicates.
            fragments[i] = manager.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = createFragment(i);
                transaction.add(R.id.main_fl_content, fragments[i], "tab" + i);
            }
        }
        transaction.commit();
        // This second transaction is committed after the first, so show and hide act on fragments
        // that are already added.
        selectTab(0);
    }

    /**
     * Index 3, and any index above it, returns MeFragment.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new LocationFragment();
            case 2:
                return new ServiceFragment();
            default:
                return new MeFragment();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // The clicked view is matched by identity against the four tab views.
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    /**
     * 显示选中的页面，隐藏其他页面
     */
    public void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen tab is marked selected; every other tab is cleared, even one that
            // was already clear.
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }
}
