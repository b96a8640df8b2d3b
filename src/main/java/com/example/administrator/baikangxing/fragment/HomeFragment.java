/*
 * Shows the home screen for the selected device of the current account: an AMap map with the
 * device's last position, an image banner, a pager holding one MeterFragment, and a menu that
 * switches devices. initView and initListerner run once per created view. initData loads the
 * banner and calls setBaseData, which is also called on resume, on pause and on SelectBean events.
 * setBaseData reads the device number stored for the account, looks up its factory in the local
 * watch_list table and passes both to setData, whose reply is posted as a sticky HomeInfo and
 * which also starts getLocationType. getLocationType stores the location type, battery and
 * description in fields, may start a reverse geocode that fills shortAddress and description, and
 * places the marker whose info window render draws from those fields.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.HomeAdapter;
import com.example.administrator.baikangxing.adapter.SelectItemAdapter;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.bean.BindWatch;
import com.example.administrator.baikangxing.bean.HomeBanner;
import com.example.administrator.baikangxing.goods.GoodsListActivity;
import com.example.administrator.baikangxing.bean.HomeInfo;
import com.example.administrator.baikangxing.bean.LocationBean;
import com.example.administrator.baikangxing.bean.SelectBean;
import com.example.administrator.baikangxing.bean.SelectMsgBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ScreenUtils;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TextureSupportMapFragment but inflates its own layout and drives the TextureMapView
 * inside it. It acts as the map's info window adapter and info window click listener, and it
 * receives reverse geocode results.
 */
public class HomeFragment extends TextureSupportMapFragment implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Set from home_map in initView. Every listener, marker and camera move goes through it, so it
     * must exist before initListerner runs.
     */
    private AMap aMap;
    /**
     * The last marker that was clicked, or null until a marker is clicked. The map click handler
     * hides its info window.
     */
    private Marker currentMarker;
    private CameraUpdateFactory cameraUpdateFactory;
    private ImageButton home_menu;
    private ViewPager home_vp;
    private TabLayout home_tb;
    private LinearLayout.LayoutParams lp;
    private TextView home_tv_title;
    private LinearLayout home_ll_head;
    private Banner home_banner;
    private UiSettings mUiSettings;                //定义一个UiSettings对象
    private ArrayList<HomeBanner> homeBanners;
    /**
     * URLs handed to the banner, in the same order as homeBanners, so the banner click handler
     * maps position p to homeBanners index p - 1.
     */
    private ArrayList<String> images = new ArrayList<>();
    private String default_img_url="http://images.example:9002/banners/1.jpg";
    /**
     * Filled by the device menu request. A dialog item at index i is read from bindDevices,
     * device_list_num and the BindWatch list at that same index, because all three are built in
     * one loop.
     */
    private ArrayList<BindDevice> bindDevices;
    private ArrayList<String> device_list_num;
    private ImageView home_iv_getlocation;
    private TextureMapView home_map;
    /**
     * Device number stored for the current account. An empty value or the text "null" means no
     * device is chosen.
     */
    private String select_num;
    private View view;
    /**
     * Kept so that initView can pass it to home_map.onCreate.
     */
    private Bundle savedInstanceState;
    /**
     * Written by setMap only when the fix is accepted.
     */
    private   LatLng mLatLng;
   private  GeocodeSearch geocoderSearch;
    /**
     * shortAddress, description, location_type and battery are written by getLocationType and
     * onRegeocodeSearched and read by render. getLocationType sets them before it adds the marker.
     */
    private String shortAddress;
    private String description;
    private String location_type;
    private String battery;
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // view and savedInstanceState are stored before initView because initView reads both.
        // initListerner runs second because it uses aMap and home_banner, which initView sets.
        this.view=view;
        this.savedInstanceState=savedInstanceState;
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListerner();
    }

    //设置地图数据
    public void initView() {
        home_ll_head = view.findViewById(R.id.home_ll_head);
        home_iv_getlocation = view.findViewById(R.id.home_iv_getlocation);
        home_tb = view.findViewById(R.id.home_tb);
        home_tv_title = view.findViewById(R.id.home_tv_title);
        home_vp = view.findViewById(R.id.home_vp);
        home_map = view.findViewById(R.id.home_map_map);
        home_menu = view.findViewById(R.id.home_ib_menu);
        // The map view needs each lifecycle call forwarded. onCreate must run before getMap, and
        // onResume, onPause, onSaveInstanceState and onDestroyView (as its onDestroy) are
        // forwarded below.
        home_map.onCreate(savedInstanceState);// 此方法必须调用
        // aMap is reset first, so the block below runs on every initView call and takes the map of
        // the newly created home_map.
        aMap = null;
        if (aMap == null) {
            aMap = home_map.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setScaleControlsEnabled(false);
            home_banner = (Banner) view.findViewById(R.id.home_banner);
            //设置banner样式
            home_banner.setBannerStyle(6);
            // Of the two style calls, the second sets the style in effect.
            home_banner.setBannerStyle(1);
            //修改分割线
            LinearLayout menuView = (LinearLayout) home_tb.getChildAt(0);
            menuView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            menuView.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.layout_divider_vertical));
            menuView.setDividerPadding(20);
            //设置banner数据
            initData();
        }
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Reverse geocode answers come back to onRegeocodeSearched of this fragment.
        geocoderSearch=new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    //设置图表数据
    public void initData() {
        // The pager has only one page, a MeterFragment, and the tab layout takes its tab from the
        // pager's adapter.
        ArrayList<Fragment> mFragments=new ArrayList<>();
        mFragments.add(new MeterFragment());
        HomeAdapter adapter = new HomeAdapter(getChildFragmentManager(), mFragments);
        home_vp.setAdapter(adapter);
        home_tb.setupWithViewPager(home_vp);
        //获取banner图片数据
        getBanner();
        //获取设备号，查询实时数据
        setBaseData();
    }

    //获取banner
    private void getBanner() {
        // A view made again would otherwise add the pictures of this answer to those of the last.
        images.clear();
        // Only the fixed "ext" parameter is posted. An errorCode of "0" means the message array
        // holds the banners.
        HttpUtil.getInstance().postString(
                Url.LoadBanners,
                new String[]{"ext"},
                new String[]{"ext"},
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            if (successString.getString("errorCode").equals("0")) {
                                JSONArray message = successString.getJSONArray("message");
                                // An errorCode other than "0" leaves the banner unchanged. A
                                // JSONException or a network failure falls back to the single
                                // default image.
                                homeBanners = CommomUtil.parserJsonArrayToList(message, HomeBanner.class);
                                for (int i = 0; i < homeBanners.size(); i++) {
                                    images.add(homeBanners.get(i).getImg());
                                }
                                //设置图片数据
                                home_banner.setImages(images);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            images.add(default_img_url);
                            home_banner.setImages(images);
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onFail(JSONObject failString) {
                        images.add(default_img_url);
                        home_banner.setImages(images);
                    }
                });

    }

    //获取选中的设备号，查询设备数据并显示
    private String factory;
    private void setBaseData() {

        // The key joins NEW_SELECT_DEVICE_NUM with the current account name, so each account keeps
        // its own chosen device.
        select_num = OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        if (!select_num.equals("") && select_num != null && !"null".equals(select_num)) {
            MySQLiteOpenHelper openHelper = MySQLiteOpenHelper.getInstance(getContext());
            String find_sql = "select * from watch_list where devid =? ";
            // Only the factory of the first row is used. With no matching row, factory keeps its
            // value from an earlier call, or stays null on the first call.
            List<Map<String, String>> maps = openHelper.selectList(find_sql, new String[]{select_num});

            if (maps.size() > 0) {
                factory = maps.get(0).get("factory");
            }

            // The number and name are read again from storage, with the same account-specific keys
            // as above.
            setData(OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),
                    OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName()),
                    factory);
            LogUtil.e("获取到的设备名称为：" + OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName())
            +"数据来源："+Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName());
            LogUtil.e("现在登录的环信帐号是："+DemoHelper.getInstance().getCurrentUsernName());
        } else {
            // With no device chosen, the map is emptied and the title is reset.
            aMap.clear();
            home_tv_title.setText("首页");
        }


    }

    //设置经纬度
    private void setMap(LatLng latLng, String time) {
        // A latitude of exactly 0 is taken as no fix. The map is cleared, nothing is drawn, and
        // mLatLng keeps its old value.
        if (latLng.latitude == 0){
            ToastUtil.showToast("获取手表位置失败");
            LogUtil.e("获取手表位置失败");
            aMap.clear();
        }else {
            aMap.clear();
            mLatLng=latLng;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            // The title carries the fix time, which render formats for the info window. render
            // does not read the snippet.
            aMap.addMarker(new MarkerOptions().position(latLng).snippet("内容").title(time));
        }

    }

    private void initListerner() {
        // The time of the last answered request is kept under REQUEST_TIME, and "null" means there
        // has been none. Example: a stored 100000 with a current time of 150000 gives a gap of
        // 50000 ms, which is not over 60000, so a toast is shown instead of a request. At 170000
        // the gap is 70000 and the request is sent.
        home_iv_getlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断该次请求与上次请求的时间差是否大于一分钟
                String old_time = OperateData.getStringData(MyApplication.context, Constants.REQUEST_TIME);
                if (old_time.equals("null")) {
                    //直接请求
                    requestLocation();
                } else {
                    //计算与上次请求的时间差
                    long result_time = System.currentTimeMillis() - Long.valueOf(old_time);
                    LogUtil.e("时间：" + result_time + "原来的时间：" + old_time + "现在的时间：" + System.currentTimeMillis());
                    if (result_time > (1000L * 60L)) {
                        requestLocation();
                    } else {
                        ToastUtil.showToast("请求频率过快，请稍后重试");
                    }
                }

            }
        });

        //banner设置监听
        home_banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // position - 1 gives the list index, so banner position 1 opens homeBanners[0].
                // Clicks before the banners load, or on a banner with no goodsids, do nothing.
                if (homeBanners == null) {

                } else if (homeBanners.get(position - 1).getGoodsids() == null || "".equals(homeBanners.get(position - 1).getGoodsids())) {

                } else {
                    startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("goodsids", homeBanners.get(position - 1).getGoodsids()));
                }
            }
        });

        //菜单栏，选择已绑定的设备
        home_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取是否绑定了设备
                String[] values = {OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "ext"};
                HttpUtil.getInstance().postString(Url.get_dev_list,
                        new String[]{"user", "ext"},
                        values,
                        new HttpUtil.CallBackPostString() {
                            @Override
                            public void onSuccess(JSONObject successString) {
                                try {
                                    // An errorCode of "0" with an empty list and an errorCode of
                                    // "105" both report that no devices are bound. Any other code
                                    // logs errorInfo and shows a retry hint.
                                    if (successString.getString("errorCode").equals("0")) {
                                        JSONArray message = successString.getJSONArray("message");
                                        bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);
                                        if (bindDevices.size() > 0) {
                                            device_list_num = new ArrayList<>();
                                            ArrayList<String> device_list_name = new ArrayList<>();
                                            ArrayList<BindWatch> device_list = new ArrayList<>();
                                            // The three lists are filled in a single pass, so
                                            // index i in each one refers to the same device.
                                            for (int i = 0; i < bindDevices.size(); i++) {
                                                String device = bindDevices.get(i).getDevid();
                                                String nickName = bindDevices.get(i).getNickname();
                                                device_list.add(new BindWatch(nickName, device));
                                                device_list_num.add(device);
                                                device_list_name.add(nickName);
                                            }
                                            //获得数据后进行显示
                                            showDialog(device_list);
                                        } else {
                                            ToastUtil.showToast("暂无绑定设备");
                                        }

                                    } else if (successString.getString("errorCode").equals("105")) {
                                        ToastUtil.showToast("暂无绑定设备");
                                    } else {
                                        LogUtil.e("获取失败：" + successString.getString("errorInfo"));
                                        ToastUtil.showToast("未获取到绑定设备，请稍后重试");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {

                            }

                            @Override
                            public void onFail(JSONObject failString) {
                                ToastUtil.showToast(getString(R.string.error_net_hint));
                            }
                        });

            }
        });

        //设置地图监听，点击地图时隐藏信息窗口
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (currentMarker != null && currentMarker.isInfoWindowShown()) {
                    currentMarker.hideInfoWindow();
                }
            }
        });
        //设置标点监听
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng position = marker.getPosition();
                // The camera centres 0.02 degrees of latitude north of the marker, at zoom 13. For
                // example, a marker at 30.00 gives a centre of 30.02, which places the marker
                // below the middle of the screen.
                LatLng mlatLng = new LatLng(position.latitude + 0.02, position.longitude);
                LogUtil.e("原来的经纬度：" + position.latitude + "----" + position.longitude);
                LogUtil.e("改变的经纬度：" + (position.latitude + 0.02) + "----" + position.longitude);
                CameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngZoom(mlatLng, 13);
                aMap.moveCamera(cameraUpdate);
                marker.showInfoWindow();
                currentMarker = marker;
                // Returning true consumes the click, so the map's default marker handling does not
                // run. The info window is shown by the showInfoWindow call above instead.
                return true;
            }
        });
    }

    //刷新位置
    private void requestLocation() {
        // A successful answer only reports the outcome. The marker changes when setBaseData runs
        // again and getLocationType fetches the latest fix.
        String[] new_values = {OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "ext"};
        HttpUtil.getInstance().postString(
                Url.CurLocation,
                new String[]{"devid", "ext"},
                new_values,
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            //记录刷新的时间
                            long now_time = System.currentTimeMillis();
                            // The time is saved before errorCode is read, so any answer that
                            // reaches onSuccess, whether it succeeded or failed, starts the
                            // one-minute wait. onFail saves nothing, so a network failure allows
                            // an immediate retry.
                            OperateData.saveStringData(MyApplication.context, Constants.REQUEST_TIME, String.valueOf(now_time));
                            if (successString.getString("errorCode").equals("0")) {
                                ToastUtil.showToast("获取当前位置成功");
                            }else {
                                ToastUtil.showToast("获取当前位置失败，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast("获取当前位置失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onFail(JSONObject failString) {
                        ToastUtil.showToast("获取当前位置失败，请稍后重试");
                    }
                });
    }

    /**
     * The parameter named device_list_name holds BindWatch items, and each item's nickname is what
     * the list shows.
     */
    private void showDialog(ArrayList<BindWatch> device_list_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        //加载要显示的布局
        LinearLayout linearLayoutMain =new  LinearLayout(getContext());
        linearLayoutMain.setGravity(Gravity.CENTER);//设置内容显示在正中间
        if (Build.VERSION.SDK_INT >=16){
        }

        linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayoutMain.setPadding(0,0,0,0);
        ListView listView=new ListView(getContext());
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable());
        listView.setBackground(getResources().getDrawable(R.drawable.new2_drop_box));
        SelectItemAdapter adapter=new SelectItemAdapter(device_list_name);
        listView.setAdapter(adapter);
        linearLayoutMain.addView(listView);
        // getLayoutParams returns a LinearLayout.LayoutParams here because addView into
        // linearLayoutMain has just assigned one.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams(); //取listView当前的布局参数
        linearParams.gravity = Gravity.CENTER;
        linearParams.setMargins(0,0,0,0);
        // For example, a screen 1080 px wide gives a list 360 px wide.
        linearParams.width = ScreenUtils.getScreenWidth(getContext())/3;  //宽度设为屏幕宽度的三分之一
        listView.setLayoutParams(linearParams); //应用设置好的布局参数
        AlertDialog dialog = builder
                .setView(linearLayoutMain)
                .create();
        //设置dialog的位置和宽度
       Window window= dialog.getWindow();
       // With RIGHT|TOP gravity, x is the offset from the right edge and y the offset from the
       // top. Example: a 150 px header and a 60 px status bar give y = 150 + 60 - 40 = 170.
       window.setGravity(Gravity.RIGHT|Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window gets a quarter of the screen width, for example 270 px on a 1080 px screen,
        // which is narrower than the 360 px list inside it.
        layoutParams.width = ScreenUtils.getScreenWidth(MyApplication.context)/4;
        layoutParams.y = (home_ll_head.getHeight()+getStatusBarHeight())-40;
        layoutParams.x = 10;
        window.setAttributes(layoutParams);

        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //获取选中设备的型号
                String select_dev_factory = bindDevices.get(i).getFactory();
                ToastUtil.showToast("你选择了" + device_list_name.get(i).getNickname());
                OperateData.saveStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), device_list_num.get(i));
                OperateData.saveStringData(getContext(), Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), device_list_name.get(i).getNickname());
                LogUtil.e("点击的设备型号：" + select_dev_factory);
                //再次获取最新设备数据
                setData(device_list_num.get(i),device_list_name.get(i).getNickname(), select_dev_factory);
                //发布设备切换事件
                EventBus.getDefault().post(new SelectMsgBean("select_dev"));
                LogUtil.e("查看设备：" + device_list_num.get(i));
                dialog.dismiss();
            }
        });

        LogUtil.e("listview的宽度为" + listView.getMeasuredWidth());
    }

    /**
     * devid is the device number, nickname the display name and select_dev_factory the model. A
     * missing key in any reading group throws JSONException, which skips both the HomeInfo post and
     * the title update. onFail does nothing.
     */
    private void setData(String devid,String nickname, String select_dev_factory) {
        HttpUtil.getInstance().postString(
                Url.get_dev_single,
                new String[]{"devid"},
                new String[]{devid},
                new HttpUtil.CallBackPostString() {

                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            String errorCode = successString.getString("errorCode");
                            if (errorCode.equals("0")) {
                                //获取最后一次定位

                                getLocationType();

                                JSONObject message = successString.getJSONObject("message");
                                JSONObject heartrate = message.getJSONObject("heartrate");
                                String heartrateValue = heartrate.getString("heartrate");
                                //脉率
                                JSONObject bloodoxygen = message.getJSONObject("bloodoxygen");
                                String bloodoxygenValue = bloodoxygen.getString("bloodoxygen");
                                //血氧
                                JSONObject passometer = message.getJSONObject("passometer");
                                String passometerValue = passometer.getString("passometer");
                                String step_time = passometer.getString("time");
                                //步数
                                JSONObject location = message.getJSONObject("location");
                                //经纬度
                                String lng = location.getString("lng");
                                String lat = location.getString("lat");

                                JSONObject sleeping = message.getJSONObject("sleeping");
                                String sleeptime = sleeping.getString("sleeptime");
                                String deepsleeptime = sleeping.getString("deepsleeptime");

                                JSONObject bloodpressure = message.getJSONObject("bloodpressure");
                                String lowpressure = bloodpressure.getString("lowpressure");
                                String highpressure = bloodpressure.getString("highpressure");

                                LogUtil.e("传输的设备型号：" + select_dev_factory);

                                JSONObject hrv = message.getJSONObject("hrv");
                                String hrvValue = hrv.getString("hrv");
                                //房颤指数
                                JSONObject af = message.getJSONObject("af");
                                String afValue =af.getString("af");

                                //通过EventBus将数据传递出去
                                // Sticky: the dashboard page may not exist yet when the first answer arrives.
                                EventBus.getDefault().postSticky(new HomeInfo(select_dev_factory, heartrateValue, bloodoxygenValue, passometerValue, lng, lat, sleeptime, deepsleeptime,lowpressure,highpressure,step_time,afValue,hrvValue));

                                // A nickname of "0" shows the default title instead.
                                if (nickname.equals("0")){
                                    home_tv_title.setText("首页");
                                }else {
                                    home_tv_title.setText(nickname);
                                }

                            } else {
                                LogUtil.e("首页加载数据失败，原因：" + successString.getString("errorInfo"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onFail(JSONObject failString) {

                    }
                });

    }

    private void getLocationType() {
        // The URL is base_url plus entry 3 of HEALTH_TARGET. ext is sent as "latest", and only the
        // first element of the reply is used.
        String url = Url.base_url + Constants.HEALTH_TARGET[3];
        String[] values = {OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "latest"};
        HttpUtil.getInstance().postString(url,
                new String[]{"devid", "ext"},
                values,
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            // A device with no fix yet may answer "0" with an empty message.
                            if (successString.getString("errorCode").equals("0") && successString.getJSONArray("message").length() > 0) {
                                JSONArray message = successString.getJSONArray("message");
                                ArrayList<LocationBean> locationBeen = CommomUtil.parserJsonArrayToList(message, LocationBean.class);
                                //获取定位类型
                                location_type = locationBeen.get(0).getType();
                                //电池剩余电量
                                battery = locationBeen.get(0).getBatterycap();
                                //设定的位置
                                description = locationBeen.get(0).getDescription();
                                // The server sends lat and lng as strings, and they are parsed
                                // into the marker position here.
                                LatLng point = new LatLng(Double.parseDouble(locationBeen.get(0).getLat()),
                                        Double.parseDouble(locationBeen.get(0).getLng()));
                                // Without one, the info window shows the address found for the point.
                                if (description == null || "".equals(description)) {
                                    // The geocode runs asynchronously, and its answer arrives
                                    // later through onRegeocodeSearched, so an info window opened
                                    // before then shows the earlier shortAddress. 200 is the
                                    // search radius in metres.
                                    geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude), 200, GeocodeSearch.AMAP));
                                }
                                // setMap runs whether or not a geocode was started, so the marker
                                // appears at once.
                                setMap(point, locationBeen.get(0).getTime());
                            } else {
                                LogUtil.e("获取最后一次定位失败" + successString.getString("errorCode"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onFail(JSONObject failString) {

                    }

                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view is paused along with the fragment, and setBaseData then reloads the device
        // data.
        home_map.onPause();
        setBaseData();
    }

    @Override
    public  void onResume() {
        super.onResume();
        // The map view is forwarded the resume, and the data reloaded, only once initView has set
        // home_map.
        if(home_map!=null){
            home_map.onResume();
            setBaseData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(SelectBean msgBean) {
        setBaseData();
    }

   @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state is saved into the same bundle that initView later passes to
        // home_map.onCreate.
        home_map.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view made again has a map view of its own.
        home_map.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onStart. After onDestroy, no SelectBean reaches this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * 获取状态栏高度
     */
     private int getStatusBarHeight() {
        // Reads the status_bar_height id from the platform's internal dimen class by reflection
        // and converts it to pixels. Any failure returns 0, which only moves the device dialog up
        // by the status bar height.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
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

    /**
     * One info window view is inflated once and reused for every marker, and render fills it again
     * on each call.
     */
    View infoWindow = null;
    @Override
    public View getInfoWindow(Marker marker) {
        if(infoWindow == null){
            infoWindow = LayoutInflater.from(getContext()).inflate(
                    R.layout.infowindow_layout, null);
        }
        render(marker,infoWindow);
        return infoWindow;

    }

    /**
     * Returns null because getInfoWindow always supplies the whole window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Reads the battery, location_type and description fields set by getLocationType and fills the
     * views of the infoWindow field. When called from getInfoWindow, the view parameter is that
     * same view.
     */
    public void render(Marker marker, View view) {

        //首先获取控件
        ImageView info_iv_type = infoWindow.findViewById(R.id.info_iv_type);
        TextView info_tv_time = infoWindow.findViewById(R.id.info_tv_time);
        TextView info_tv_address = infoWindow.findViewById(R.id.info_tv_address);
        ImageView info_tv_battery = infoWindow.findViewById(R.id.info_tv_battery);
        // Utils.getPowerImg turns the battery value into a number n, and the drawable power_n is
        // looked up by name. getIdentifier returns 0 if no such drawable exists.
        int powerImg = Utils.getPowerImg(Integer.valueOf(battery));
        String image_name = "power_"+powerImg;
        int drawable = getActivity().getResources().getIdentifier(image_name, "drawable", getActivity().getPackageName());
        info_tv_battery.setImageResource(drawable);
        // A location type other than gps, lbs or wifi leaves the icon set by the previous render.
        if (location_type.equals("gps")){
            info_iv_type.setImageResource(R.drawable.gps_dw);
        }else if (location_type.equals("lbs")){
            info_iv_type.setImageResource(R.drawable.jz_dw);
        }else if (location_type.equals("wifi")){
            info_iv_type.setImageResource(R.drawable.wifi_dw);
        }

        // The marker title holds the fix time that setMap stored.
        String title = marker.getTitle();
        //发生时间
        info_tv_time.setText(TimeUtils.putOffTTime(title));
        // The stored description or the trimmed geocoded address is preferred. shortAddress, the
        // address with only province, city and district removed, is the fallback.
        if (description==null||"".equals(description)){
            info_tv_address.setText(shortAddress);
        }else {
            info_tv_address.setText(description);
        }

    }

    /*
    自带infowindow监听方法
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // 1000 is the success rCode of the AMap search services. Other codes leave shortAddress and
        // description unchanged.
        if (i==1000){
            String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            String province = regeocodeResult.getRegeocodeAddress().getProvince();
            String city = regeocodeResult.getRegeocodeAddress().getCity();
            String district = regeocodeResult.getRegeocodeAddress().getDistrict();
            String township = regeocodeResult.getRegeocodeAddress().getTownship();
             // String.replace removes every occurrence. With a province P, city C, district D and
             // township T, the address "P C D T Road 1" gives shortAddress = "T Road 1" and
             // description = "Road 1".
             shortAddress = formatAddress.replace(province, "").replace(city, "").replace(district, "");
             description = shortAddress.replace(township, "");
            Log.e("formatAddress","rCode:"+i+"位置："+formatAddress);
        }else {
            LogUtil.e("地理位置转换失败："+i);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
