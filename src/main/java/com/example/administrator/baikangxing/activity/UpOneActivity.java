/*
 * Builds a health-data screen whose tabs depend on what the selected watch's factory record
 * supports. initData first calls getPower, which finds a factory name (from the intent, from the
 * stored device row, or "V01" by default) and copies that factory row's feature columns into
 * fields. It then adds one fragment and one title for each column that is not "-1", wires them
 * into the ViewPager and TabLayout, and selects the requested page. initListener then keeps the
 * header colours and the menu button's target in step with the selected tab.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.UponeAdapter;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.fragment.AfFragment;
import com.example.administrator.baikangxing.fragment.HeartFragment;
import com.example.administrator.baikangxing.fragment.HrvFragment;
import com.example.administrator.baikangxing.fragment.OxyFragment;
import com.example.administrator.baikangxing.fragment.PressureFragment;
import com.example.administrator.baikangxing.fragment.StepFragment;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpOneActivity extends BaseActivity {

    private TextView up_one_ib_menu;
    private TabLayout up_one_tab;
    private ViewPager up_one_vp;
    /**
     * Column values copied by getPower from the first matching factory row; initData treats "-1"
     * as "feature not offered" and passes any other value to the fragment under
     * Constants.NEED_TIME.
     */
    private String heartrate, bloodpressure,bloodoxygen,passometer,af,hrv,sleeping,watch_factory;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_up_one;
    }

    @Override
    public void initView() {
        // Starts with the heart colour, the same one setTab gives position 0.
        base_ll_title.setBackgroundResource(R.color.heart_bg);
        setTitles("健康数据");
        setRightIcon(R.drawable.count);
        up_one_tab = (TabLayout) findView(R.id.up_one_tab);
        up_one_vp = (ViewPager) findView(R.id.up_one_vp);
        up_one_ib_menu = (TextView) findView(R.id.up_one_ib_menu);
    }

    /**
     * Resolves a factory name, then reads that factory's row into the feature fields; initData
     * relies on it having run before it tests them.
     */
    private void getPower(String factory) {
        MySQLiteOpenHelper instance = MySQLiteOpenHelper.getInstance(this);
        String sql = "select * from factory where factory =? ";
        List<Map<String, String>> maps;
        // A factory name passed in is kept only if the selected device exists in watch_list;
        // otherwise it is replaced by "V01".
        if (factory != null && !"".equals(factory)) {
            String find = "select * from watch_list where devid =? ";
            // The device id is the string stored under NEW_SELECT_DEVICE_NUM plus the current user
            // name, so each user has their own selected device.
            List<Map<String, String>> devices = instance.selectList(find, new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM +
                    DemoHelper.getInstance().getCurrentUsernName())});
            if(devices.size()<=0){
                //监测版本是v01版本
                factory = "V01";
            }
            maps = instance.selectList(sql, new String[]{factory});
        } else {
            // With no factory given, the factory column of the first device row is used, again
            // falling back to "V01" when there is no row.
            String find = "select * from watch_list where devid =? ";
            maps = instance.selectList(find, new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM +
                    DemoHelper.getInstance().getCurrentUsernName())});
            if (maps.size() > 0) {
                factory = maps.get(0).get("factory");
            } else {
                //监测版本是v01版本
                factory = "V01";
            }
            maps = instance.selectList(sql, new String[]{factory});
        }

        // If the factory table has no row, the fields keep their earlier values (null on first
        // use); because "-1".equals(null) is false, initData then builds every tab with a null
        // argument.
        if (maps.size() > 0) {
            bloodpressure = maps.get(0).get("bloodpressure");
            bloodoxygen = maps.get(0).get("bloodoxygen");
            passometer = maps.get(0).get("passometer");
            heartrate = maps.get(0).get("heartrate");
            af = maps.get(0).get("af");
            sleeping = maps.get(0).get("sleeping");
            hrv = maps.get(0).get("hrv");
            LogUtil.e("得到的数据是：" + bloodpressure + "_" + bloodoxygen + "_" + passometer + "_" + heartrate + "_" + af + "_" + hrv + "_" + sleeping);
        }
    }

    @Override
    public void initListener() {
        // Only selection matters here; unselect and reselect do nothing.
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager and recolours the header for the new position.
                setTab(tab.getPosition());
                // Each selection installs a new menu handler, so the click always acts on the tab
                // that is selected now rather than the first one.
                base_ib_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The statistics screen is chosen by the tab's title, so that a hidden tab
                        // doesn't shift the later ones onto another screen. The AF tab opens nothing.
                        switch (String.valueOf(tab.getText())) {
                            case "心率":
                                startActivity(new Intent(UpOneActivity.this, StatisticsHeartActivity.class));
                                break;
                            case "血压":
                                startActivity(new Intent(UpOneActivity.this, StatisticsPressureActivity.class));
                                break;
                            case "计步":
                                startActivity(new Intent(UpOneActivity.this, StatisticsStepActivity.class));
                                break;
                            case "血氧":
                                startActivity(new Intent(UpOneActivity.this, StaticsOxyActivity.class));
                                break;
                            case "HRV":
                                startActivity(new Intent(UpOneActivity.this, StaticsHrvActivity.class));
                                break;
                        }

                    }
                });

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        up_one_tab.setOnTabSelectedListener(listener);
        // The tab initData selected came before the listener, so its menu handler is set here.
        listener.onTabSelected(up_one_tab.getTabAt(up_one_tab.getSelectedTabPosition()));
    }

    /**
     * Colours and menu visibility are keyed by page position, not by title: positions 0, 4 and 5
     * use heart_bg, 1 to 3 use steps_bg, and only 5 hides the menu; any other position only
     * changes the page.
     */
    private void setTab(int tab) {
        up_one_vp.setCurrentItem(tab);
        switch (tab) {
            case 0:
                base_ll_title.setBackgroundResource(R.color.heart_bg);
                setTopColor();
                up_one_tab.setBackgroundColor(getResources().getColor(R.color.heart_bg));
                base_ib_menu.setVisibility(View.VISIBLE);
                break;
            case 1:
                base_ll_title.setBackgroundResource(R.color.steps_bg);
                setTopColor();
                up_one_tab.setBackgroundColor(getResources().getColor(R.color.steps_bg));
                base_ib_menu.setVisibility(View.VISIBLE);
                break;
            case 2:
                base_ll_title.setBackgroundResource(R.color.steps_bg);
                setTopColor();
                up_one_tab.setBackgroundColor(getResources().getColor(R.color.steps_bg));
                base_ib_menu.setVisibility(View.VISIBLE);
                break;
            case 3:
                base_ll_title.setBackgroundResource(R.color.steps_bg);
                setTopColor();
                up_one_tab.setBackgroundColor(getResources().getColor(R.color.steps_bg));
                base_ib_menu.setVisibility(View.VISIBLE);
                break;
            case 4:
                base_ll_title.setBackgroundResource(R.color.heart_bg);
                setTopColor();
                up_one_tab.setBackgroundColor(getResources().getColor(R.color.heart_bg));
                base_ib_menu.setVisibility(View.VISIBLE);
                break;
            case 5:
                base_ll_title.setBackgroundResource(R.color.heart_bg);
                setTopColor();
                up_one_tab.setBackgroundColor(getResources().getColor(R.color.heart_bg));
                // With all six tabs shown, position 5 is the AF tab, whose menu click has no
                // screen to open.
                base_ib_menu.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The factory name arrives under the NEED_TIME key; null or empty makes getPower look it
        // up from the device list.
        String factory = intent.getStringExtra(Constants.NEED_TIME);
        // Index into the filtered tab list, not into the full set of six, and 0 when the extra is
        // missing.
        int select_fragment = intent.getIntExtra(Constants.SELECT_FRAGMENT, 0);

        // Must run before the checks below, which read the fields it fills.
        getPower(factory);

        List<Fragment> list = new ArrayList<>();
        List<String> name_list = new ArrayList<>();
        // Fragments are added in a fixed order: heart, pressure, steps, oxygen, HRV, AF. For
        // example, if only bloodpressure is "-1", the steps tab moves to position 1 and AF to
        // position 4.
        if (!"-1".equals(heartrate)) {
            HeartFragment heartFragment = new HeartFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.NEED_TIME, heartrate);
            heartFragment.setArguments(bundle);
            list.add(heartFragment);
            name_list.add("心率");
        }
        if (!"-1".equals(bloodpressure)) {
            PressureFragment pressureFragment = new PressureFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.NEED_TIME, bloodpressure);
            pressureFragment.setArguments(bundle);
            list.add(pressureFragment);
            name_list.add("血压");
        }

        if (!"-1".equals(passometer)) {
            StepFragment stepFragment = new StepFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.NEED_TIME, passometer);
            stepFragment.setArguments(bundle);
            list.add(stepFragment);
            name_list.add("计步");
        }
        if (!"-1".equals(bloodoxygen)) {
            OxyFragment oxyFragment = new OxyFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.NEED_TIME, bloodoxygen);
            oxyFragment.setArguments(bundle);
            list.add(oxyFragment);
            name_list.add("血氧");
        }
        if (!"-1".equals(hrv)) {
            HrvFragment hrvFragment = new HrvFragment();
            Bundle bundle = new Bundle();
            // HRV's value goes in with putSerializable while the others use putString, under the
            // same key.
            bundle.putSerializable(Constants.NEED_TIME, hrv);
            hrvFragment.setArguments(bundle);
            list.add(hrvFragment);
            name_list.add("HRV");
        }
        if (!"-1".equals(af)) {
            AfFragment afFragment = new AfFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.NEED_TIME, af);
            afFragment.setArguments(bundle);
            list.add(afFragment);
            name_list.add("房颤");
        }

        // The fragment list and the title list are paired by index, so both must be added to
        // together as above.
        UponeAdapter adapter = new UponeAdapter(getSupportFragmentManager(),
                up_one_vp, list, name_list);
        up_one_vp.setAdapter(adapter);
        // Creates the tabs from the adapter's pages and titles, so it must follow setAdapter.
        up_one_tab.setupWithViewPager(up_one_vp);

        up_one_vp.setCurrentItem(select_fragment);
        // getTabAt returns null when select_fragment is not below the number of tabs built, so the
        // index passed in must fit the filtered list.
        up_one_tab.getTabAt(select_fragment).select();
        // Applied directly because no tab listener is attached yet at this point.
        setTab(select_fragment);
    }
}
