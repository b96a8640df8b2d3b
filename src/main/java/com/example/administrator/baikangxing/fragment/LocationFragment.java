/*
 * Shows the latest reported position of the currently selected watch on an AMap map and lets the
 * user switch devices or open the trail screen. After the view is created, location() binds the
 * views and map (initView), loads the stored device selection (setBaseData) and wires the button
 * and map listeners (initListerner). setData, then getLocationType, then setMap form a chain of
 * HTTP callbacks that end with one marker on the map. The fields location_type, battery and
 * description are filled just before that marker is added, and render reads them when the marker's
 * info window is drawn. The selected device id and nickname are stored under keys suffixed with
 * the current user name, so each login keeps its own selection.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.TrailActivity;
import com.example.administrator.baikangxing.adapter.SelectItemAdapter;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.bean.BindWatch;
import com.example.administrator.baikangxing.bean.LocationBean;
import com.example.administrator.baikangxing.bean.SelectBean;
import com.example.administrator.baikangxing.bean.SelectMsgBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ScreenUtils;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends SupportMapFragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    /**
     * Request code that onRequestPermissionsResult matches before it reruns location().
     */
    private final int REQUEST_CODE = 100;
    /**
     * Device ids from the last device-list fetch, in the same order as the BindWatch list passed
     * to showDialog, so one list index picks matching entries in both lists.
     */
    private ArrayList<String> device_list_num;
    private ImageButton location_ib_menu;
    private TextureMapView location_map;
    private LinearLayout location_ll_top;
    private TextView location_tv_location;
    private TextView location_tv_title;
    private TextView location_tv_address;
    private UiSettings mUiSettings;
    private ImageView location_iv_trail;
    private ImageView location_iv_getlocation;
    /**
     * The reverse-geocode callback writes to a local variable of the same name, not to this field.
     */
    private String formatAddress;
    private String shortAddress;
    /**
     * Text description of the latest fix, set by getLocationType before setMap runs and read by
     * both setMap and render.
     */
    private String description;
    private LatLng mLatLng;
    private String mTime;
    private View view;
    /**
     * Kept so location() can rebuild the map view later from the permission callback without the
     * lifecycle arguments.
     */
    private Bundle savedInstanceState;
    private GeocodeSearch geocoderSearch;
    /**
     * Fix source ("gps", "lbs" or "wifi") and battery level from the latest fix; render turns them
     * into icons.
     */
    private String location_type;
    private String battery;
    /**
     * Last marker the user tapped, or whose info window the user tapped; a tap on empty map space
     * hides its info window.
     */
    private Marker currentMarker;
    private AMap map; //地图对象
    //声明AMapLocationClient类对象，定位发起端
    AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象，定位参数
    AMapLocationClientOption mLocationOption;

    @Override
    public void onStart() {
        // Registration is checked first because onStart runs on every return to the foreground,
        // while onDestroy is the only place that unregisters.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both arguments are saved before location() runs, because location() reads them from the
        // fields.
        this.view = view;
        this.savedInstanceState = savedInstanceState;
        super.onViewCreated(this.view, this.savedInstanceState);
        location();
    }

    private void location() {
        // initView must run first: it creates the map that initListerner attaches its map and
        // marker listeners to.
        initView(view, savedInstanceState);
        initListerner();

    }


    private void initListerner() {
        location_iv_getlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device id is read from storage at click time, so a device picked in the
                // dialog is used without rebinding the listener.
                String[] new_values = {
                        OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),
                        "ext"};
                HttpUtil.getInstance().postString(Url.CurLocation, new String[]{"devid", "ext"}, new_values, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            // The map is not redrawn here; the response only decides which toast
                            // is shown.
                            if (successString.getString("errorCode").equals("0")){
                                ToastUtil.showToast("获取当前位置成功");
                            }else{
                                ToastUtil.showToast("获取当前位置失败，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response without an errorCode gets the same failure toast as an
                            // error code or a network failure.
                            ToastUtil.showToast("获取当前位置失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFail(JSONObject failString) {
                        ToastUtil.showToast("获取当前位置失败，请稍后重试");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            }
        });

        location_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device list is fetched again on every menu tap, so the dialog always
                // reflects the server's current bindings.
                String[] values = {OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "ext"};
                HttpUtil.getInstance().postString(Url.get_dev_list, new String[]{"user", "ext"}, values, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            if (successString.getString("errorCode").equals("0")) {
                                JSONArray message = successString.getJSONArray("message");
                                ArrayList<BindDevice> bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);
                                // An empty list with code 0 and error code "105" both lead to the
                                // same no-devices toast.
                                if (bindDevices.size() > 0) {
                                    // Replaced with a new list on each successful fetch; the
                                    // dialog's item handler indexes into whichever list is current
                                    // when the user taps.
                                    device_list_num = new ArrayList<>();
                                    ArrayList<String> device_list_name = new ArrayList<>();
                                    ArrayList<BindWatch> device_list = new ArrayList<>();
                                    for (int i = 0; i < bindDevices.size(); i++) {
                                        String device = bindDevices.get(i).getDevid();
                                        String nickName = bindDevices.get(i).getNickname();
                                        device_list.add(new BindWatch(nickName, device));
                                        device_list_num.add(device);
                                        device_list_name.add(nickName);

                                    }
                                    showDialog(device_list);
                                } else {
                                    ToastUtil.showToast("暂无绑定设备");
                                }
                            } else if (successString.getString("errorCode").equals("105")) {
                                ToastUtil.showToast("暂无绑定设备");
                            } else {
                                // Any other error code logs the server's errorInfo and shows a
                                // retry toast; a JSONException is only printed, with no toast.
                                LogUtil.e("获取失败：" + successString.getString("errorInfo"));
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
        });

        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
               // Only the marker recorded by a marker tap or info-window tap is checked, so a tap
               // on empty map space closes that marker's window.
               if (currentMarker != null && currentMarker.isInfoWindowShown()) {
                   currentMarker.hideInfoWindow();
               }
            }
        });
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                currentMarker = marker;
                // Returning false leaves the map's default marker handling in place, so the tap
                // still shows the info window from getInfoWindow.
                return false;
            }
        });

    }

    /**
     * Builds a small list dialog anchored under the top bar, then saves the tapped device and
     * reloads the map for it.
     */
    private void showDialog(final ArrayList<BindWatch> device_list_name) {
        //创建设备选择弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);


        LinearLayout linearLayoutMain = new LinearLayout(getContext());
        linearLayoutMain.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutMain.setLayoutParams(linearLayoutParams);
        linearLayoutMain.setPadding(0, 0, 0, 0);

        ListView listView = new ListView(getContext());
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
        // An empty ColorDrawable as selector removes the visible press highlight on rows.
        listView.setSelector(new ColorDrawable());
        listView.setBackground(getResources().getDrawable(R.drawable.new2_drop_box));

        final SelectItemAdapter adapter = new SelectItemAdapter(device_list_name);
        listView.setAdapter(adapter);

        linearLayoutMain.addView(listView);


        // The list's layout params are available here only because addView has just given it
        // LinearLayout params; reading them before addView would yield null.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams(); // 取listView当前的布局参数
        linearParams.gravity = Gravity.CENTER;


        linearParams.setMargins(0, 0, 0, 0);
        // The list is a third of the screen width, e.g. 360 px on a 1080 px screen.
        linearParams.width = ScreenUtils.getScreenWidth(getContext()) / 3;
        listView.setLayoutParams(linearParams); // 使设置好的布局参数应用到listView



        final AlertDialog dialog = builder
                .setView(linearLayoutMain)
                .create();
        Window window = dialog.getWindow();
        // Anchoring the window top-right makes lp.x and lp.y offsets from that corner instead of
        // the centre.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is a quarter of the screen width, e.g. 270 px on a 1080 px screen.
        lp.width = ScreenUtils.getScreenWidth(MyApplication.context)/4;
        // Height of the top bar plus the status bar height (0 if the lookup fails), minus 40 px,
        // places the dialog just below the bar; the bar must already be laid out for getHeight to
        // be non-zero.
        lp.y = location_ll_top.getHeight()+getStatusBarHeight()-40;
        lp.x = 10;

        window.setAttributes(lp);

        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ToastUtil.showToast("你选择了" + device_list_name.get(i).getNickname());

                // The id and nickname are saved under keys that include the current user name, so
                // setBaseData finds the same choice after a restart or a resume.
                OperateData.saveStringData(getContext(),
                        Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), device_list_num.get(i));
                OperateData.saveStringData(getContext(),
                        Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), device_list_name.get(i).getNickname());

                // The map and title are reloaded right away for the chosen device instead of
                // waiting for onResume.
                setData(device_list_num.get(i), device_list_name.get(i).getNickname());
                //给页面发生变化信号
                EventBus.getDefault().post(new SelectBean("select_dev"));
                LogUtil.e("查看设备：" + device_list_num.get(i));
                dialog.dismiss();
            }
        });

    }

    /**
     * Finds the views, creates the map from the saved state, attaches the info-window adapter and
     * geocoder listener, then loads the stored selection.
     */
    private void initView(View view, Bundle savedInstanceState) {
        location_iv_getlocation = (ImageView) view.findViewById(R.id.location_iv_getlocation);
        location_tv_location = (TextView) view.findViewById(R.id.location_tv_location);
        location_map = (TextureMapView) view.findViewById(R.id.location_map);
        location_tv_address = (TextView) view.findViewById(R.id.location_tv_address);
        location_ib_menu = (ImageButton) view.findViewById(R.id.location_ib_menu);
        location_ll_top = (LinearLayout) view.findViewById(R.id.location_ll_top);
        location_tv_title = (TextView) view.findViewById(R.id.location_tv_title);
        location_iv_trail = (ImageView) view.findViewById(R.id.location_iv_location);
        // The map view needs onCreate with the saved state before getMap returns a usable map.
        location_map.onCreate(savedInstanceState);
        map = null;
        if (map == null) {
            map = location_map.getMap();
        }
        // The fragment itself supplies the custom info window (getInfoWindow) and records
        // info-window taps.
        map.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        map.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        mUiSettings = map.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomPosition(1);  //设置缩放按钮的位置
        //初始化geocoderSearch
        geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(this);
        //获取轨迹
        location_iv_trail.setOnClickListener(this);
        location_tv_location.setOnClickListener(this);

        setBaseData();//数据
    }

    /**
     * Called on creation, on every resume and on each SelectMsgBean event, so the map always shows
     * the latest fix of the stored device.
     */
    private void setBaseData() {
        //首先判断当前用户是否已选择设备
        String select_num = OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // An empty value or the literal text "null" counts as no device selected: the map is
        // cleared and the default title is shown.
        if (select_num.equals("") || select_num == null || "null".equals(select_num)) {
            map.clear();
            location_tv_title.setText("定位");
        } else {
            setData(OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),
                    OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName()));
        }
    }

    /**
     * Fetches one device record; only when it succeeds is the latest fix requested and the title
     * updated.
     */
    private void setData(String num, final String nickname) {
        HttpUtil.getInstance().postString(Url.get_dev_single, new String[]{"devid"}, new String[]{num}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // The latest-fix request goes out before the location check below, so it
                        // is sent even when the title is left unchanged.
                        getLocationType();
                        // 返回数据中缺少位置信息时抛出异常，不更新标题
                        successString.getJSONObject("message").getJSONObject("location");

                        // A nickname of "0" is shown as the default title instead of the nickname.
                        if (nickname.equals("0")) {
                            location_tv_title.setText("定位");
                        } else {
                            location_tv_title.setText(nickname);
                        }

                    } else {
                        LogUtil.e(successString.getString("errorInfo"));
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
     * Draws a single marker for the fix; the marker title carries the fix time so render can show
     * it later.
     */
    private void setMap(LatLng latLng, String time) {
        // A latitude of exactly 0 is taken as no valid fix: a toast is shown and the map is
        // cleared, leaving no marker.
        if (latLng.latitude == 0) {
            ToastUtil.showToast("获取手表位置失败");
            LogUtil.e("获取手表位置失败");
            map.clear();
        } else {
            mLatLng = latLng;
            mTime = time;
            // Clearing first keeps at most one marker on the map after each refresh.
            map.clear(); //清理遮盖物
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//地图变化第一种方式
            location_tv_address.setText(description);
            map.addMarker(new MarkerOptions()//Marker图层
                    .position(latLng)//位置点
                    .title(time)//标题，存放定位时间
                    .snippet("内容"));//详情

            CameraUpdateFactory cameraUpdateFactory = new CameraUpdateFactory();
            // Centres on the fix at zoom level 14, animated, after the instant moveCamera above.
            CameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngZoom(latLng,14);
            map.animateCamera(cameraUpdate);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // location_map is null until initView has run, so before the view exists neither the map
        // nor setBaseData is touched.
        if (location_map != null) {
            location_map.onResume();
            setBaseData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (location_map != null) {
            location_map.onPause();
        }
    }

    /**
     * Runs on the main thread, so setBaseData can touch the map and views directly when another
     * screen posts a SelectMsgBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(SelectMsgBean msgBean) {
        setBaseData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the state so the map view can restore itself in its next onCreate call.
        location_map.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view made again has a map view of its own.
        if (location_map != null) {
            // Releases the map view's resources; a later onViewCreated creates a fresh one through
            // initView.
            location_map.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client exists only if one was assigned, so the null check leaves nothing to
        // destroy otherwise.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();  //销毁定位客户端
        }
        // Pairs with the registration in onStart; the check keeps a second unregister from
        // running.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE: {
                // Only the first result is checked; when granted, location() rebuilds the views
                // and reloads the data from the saved view and state.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("走了这个方法");
                    location();
                    //允许权限
                }
                return;
            }
        }
    }

    /**
     * Looks up the status bar height dimension through reflection on the platform's internal
     * resource class, then converts that resource id to pixels.
     */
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

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 1000 reads the formatted address, and it is only logged; any other code
        // logs the code.
        if (i == 1000) {
            String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            Log.e("formatAddress", "rCode:" + i + "位置：" + formatAddress);
        } else {
            LogUtil.e("地理位置转换失败：" + i);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onClick(View view) {
        // Both ids open the same trail activity, so the two cases behave the same.
        switch (view.getId()) {
            case R.id.location_iv_location:
                startActivity(new Intent(getActivity(), TrailActivity.class));
                break;
            case R.id.location_tv_location:
                startActivity(new Intent(getActivity(), TrailActivity.class));
                break;
        }
    }

    /**
     * Requests the device's latest fix, stores its type, battery and description, then hands the
     * coordinates and time to setMap.
     */
    private void getLocationType() {
        final String url = Url.base_url + Constants.HEALTH_TARGET[3];
        // The device id is read from storage again instead of being passed in, so it must already
        // have been saved by the time setData's callback runs.
        String[] values = {OperateData.getStringData(getContext(), Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "latest"};
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // A device with no fix yet may answer "0" with an empty message; like "107" it
                    // leaves the map as it is.
                    if (successString.getString("errorCode").equals("0") && successString.getJSONArray("message").length() > 0) {
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<LocationBean> locationBeen = CommomUtil.parserJsonArrayToList(message, LocationBean.class);

                        // Only the first entry of the "latest" response is used.
                        location_type = locationBeen.get(0).getType();
                        battery = locationBeen.get(0).getBatterycap();
                        // description must be set before setMap runs, because setMap copies it into
                        // the address line and render reads it for the info window.
                        description = locationBeen.get(0).getDescription();
                        LogUtil.e("获取的经纬度是：" + locationBeen.get(0).getLat() + "__" + locationBeen.get(0).getLng());
                        // Lat and lng arrive as strings and are parsed to doubles; setMap treats a
                        // parsed latitude of 0 as no fix.
                        setMap(new LatLng((Double.parseDouble(locationBeen.get(0).getLat())), Double.parseDouble(locationBeen.get(0).getLng())), locationBeen.get(0).getTime());

                    } else {
                        LogUtil.e("获取最后一次定位失败" + successString.getString("errorCode"));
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

    // 自定义信息窗口视图
    View infoWindow = null;

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated on first use only, without a parent, because the map attaches the returned view
        // itself.
        if (infoWindow == null) {
            // 通过Layoutinflater.inflate()方法手动加载信息窗口布局文件
            infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.infowindow_layout, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowindow窗口
     */
    private void render(Marker marker, View view) {
        // Reads battery, location_type and description from the fields, which getLocationType
        // fills before setMap adds the only marker.
        ImageView info_iv_type = (ImageView) view.findViewById(R.id.info_iv_type);
        TextView info_tv_time = (TextView) view.findViewById(R.id.info_tv_time);
        TextView info_tv_address = (TextView) view.findViewById(R.id.info_tv_address);
        ImageView info_tv_battery = (ImageView) view.findViewById(R.id.info_tv_battery);

        // 获取  电量
        int powerImg = Utils.getPowerImg(Integer.valueOf(battery));
        String image_name = "power_" + powerImg;

        int drawable = getActivity().getResources().getIdentifier(image_name, "drawable", getActivity().getPackageName());

        info_tv_battery.setImageResource(drawable);//按电量等级取对应的图片
        // Only "gps", "lbs" and "wifi" change the type icon; any other value leaves the icon from
        // the last render, since the view is reused.
        if (location_type.equals("gps")) {
            info_iv_type.setImageResource(R.drawable.gps_dw);
        } else if (location_type.equals("lbs")) {
            info_iv_type.setImageResource(R.drawable.jz_dw);
        } else if (location_type.equals("wifi")) {
            info_iv_type.setImageResource(R.drawable.wifi_dw);
        }
        String title = marker.getTitle();
        // The marker title holds the fix time from setMap, reformatted here for display.
        String timeStr = TimeUtils.putOffTTime(title);
        info_tv_time.setText(timeStr);
        // The description from the latest fix is preferred; shortAddress is used only when the
        // description is null or empty.
        if (description != null && !"".equals(description)) {
            info_tv_address.setText(description);
        } else {
            info_tv_address.setText(shortAddress);
        }
    }


    @Override
    public View getInfoContents(Marker marker) {

        // Returning null here has no effect on the window, since getInfoWindow already returns the
        // full custom view.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Lets a later tap on empty map space close this marker's window.
        currentMarker = marker;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection after detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field is rethrown as a RuntimeException, so detach fails
            // loudly instead of going on silently.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
