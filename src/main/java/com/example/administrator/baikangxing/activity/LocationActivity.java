/*
 * Shows the last reported position of the watch the user has selected on an AMap map, with a
 * marker whose info window shows fix time, fix type, battery and address. Loading runs as a chain
 * of callbacks: location() binds the views and calls setBaseData, which reads the selected device
 * from preferences keyed by the current user name; setData checks that device with the server,
 * then getLocationType fetches its latest fix, fills the shared fields location_type, battery and
 * description, and setMap draws the marker that getInfoWindow and render later read. The menu
 * button loads the bound devices into a popup, and choosing one saves it, reloads the map and
 * posts a SelectBean event. setBaseData also runs on every onResume and on each SelectMsgBean
 * event. initListener uses views that location() binds, so initView must have run before it.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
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

public class LocationActivity extends
        BaseActivity
        implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    /**
     * Matched in onRequestPermissionsResult; a grant under this code runs location() again.
     */
    private final int REQUEST_CODE = 100;
    private Bundle savedInstanceState;
    private MapView location_map;
    private AMap map;
    private GeocodeSearch geocoderSearch;
    private View view;
    private TextView location_tv_location;
    private TextView location_tv_address;
    private ImageButton location_ib_menu;
    private LinearLayout location_ll_top;
    private TextView location_tv_title;
    private ImageView location_iv_trail;
    /**
     * Filled in the menu callback in the same order as the list given to showDialog, so one list
     * position refers to the same device in both lists.
     */
    private ArrayList<String> device_list_num;

    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Last marker the user tapped or whose info window was clicked; a tap on the map hides that
     * marker's info window.
     */
    private Marker currentMarker;

    private ImageView location_iv_getlocation;
    private String formatAddress;
    private String shortAddress;
    /**
     * Text of the latest fix; getLocationType sets it, setMap copies it into the address view, and
     * render prefers it over shortAddress.
     */
    private String description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location_map = (MapView) findViewById(R.id.location_map);
        // The MapView must get the saved state before getMap is used; onSaveInstanceState below
        // writes the matching state back.
        location_map.onCreate(savedInstanceState);// 此方法必须重写
        if (map == null) {
            map = location_map.getMap();
        }

        map.setOnInfoWindowClickListener(this);//点击infowindow的事件回调
        map.setInfoWindowAdapter(this);//监听infowindow的刷新
        mUiSettings = map.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomPosition(1);
        //对amap添加单击地图事件监听器
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The window is hidden only when the last tapped marker is showing one, so a tap
                // on an empty map does nothing else.
                if (currentMarker != null && currentMarker.isInfoWindowShown()) {
                    currentMarker.hideInfoWindow();
                }
            }
        });
        //设置点击marker事件监听器
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                currentMarker = marker;
                // Returning false lets the map go on with its default marker handling, which shows
                // the view built by getInfoWindow.
                return false;
            }
        });
        // Receives the device switch that the Home tab posts (getEventBus below).
        EventBus.getDefault().register(this);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_location;
    }


    @Override
    public void initView() {
        location();
    }

    @Override
    public void initListener() {
        location_iv_getlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key joins a constant with the current user name, so each logged-in user
                // keeps a separate selection.
                String select_num = OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
                String[] keys = new String[]{"devid", "ext"};
                String[] values = new String[]{select_num, "ext"};
                // This call only asks the server for a new fix and reports whether the request was
                // accepted; the map is not redrawn here, only on a later setBaseData from onResume
                // or an event.
                HttpUtil.getInstance().postString(Url.CurLocation, keys, values, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            // As in the other calls here, errorCode "0" is success; a response
                            // without errorCode ends in the JSONException branch and shows the
                            // same failure toast.
                            if (successString.getString("errorCode").equals("0")) {
                                ToastUtil.showToast("获取当前位置成功");
                            } else {
                                ToastUtil.showToast("获取当前位置失败，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            public void onClick(View v) {
                String[] keys = new String[]{"user", "ext"};
                // The device list is looked up by the stored USER_NAME value, while the selection
                // keys use the chat user name from DemoHelper.
                String[] values = new String[]{OperateData.getStringData(MyApplication.context, Constants.USER_NAME), "ext"};
                HttpUtil.getInstance().postString(Url.get_dev_list, keys, values, new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            if (successString.getString("errorCode").equals("0")) {
                                JSONArray message = successString.getJSONArray("message");
                                ArrayList<BindDevice> bindDevices = CommomUtil.parserJsonArrayToList(message, BindDevice.class);
                                // Example: devices (devid "A1", nickname "Grandpa") and (devid
                                // "B2", nickname "Grandma") give device_list_num ["A1","B2"];
                                // tapping row 1 in the popup selects "B2".
                                if (bindDevices.size() > 0) {
                                    device_list_num = new ArrayList<>();
                                    ArrayList<String> device_list_name = new ArrayList<>();
                                    ArrayList<BindWatch> device_list = new ArrayList<>();
                                    for (int i = 0; i < bindDevices.size(); i++) {
                                        String device = bindDevices.get(i).getDevid();
                                        String nickName = bindDevices.get(i).getNickname();
                                        device_list_num.add(device);
                                        device_list_name.add(nickName);
                                        device_list.add(new BindWatch(nickName, device));
                                    }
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
                            // A parse error is only printed; the user gets no toast in this case.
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
    }

    @Override
    public void initData() {
    }

    private void setBaseData() {
        String select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        // An empty string or the text "null" means no device is chosen yet; the method returns and
        // the map stays as it is.
        if (select_num.equals("") || select_num == null || "null".equals(select_num)) {
            return;
        } else {
            // Passes the stored device number and stored name for the same user.
            setData(OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName()));
        }
    }

    private void setData(String select_num, final String device_name) {
        // The device number checks the device, but the later getLocationType reads the number from
        // preferences again; showDialog saves the choice before calling here, so both refer to the
        // same device.
        HttpUtil.getInstance().postString(Url.get_dev_single, new String[]{"devid"}, new String[]{select_num}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        // The fix is requested only after the device check succeeds, so an unknown
                        // device leaves the old marker in place.
                        getLocationType();
                        successString.getJSONObject("message").getJSONObject("location");
                        // A stored name of "0" gets the generic title instead of a nickname.
                        if (device_name.equals("0")) {
                            location_tv_title.setText("定位");
                        } else {
                            location_tv_title.setText(device_name);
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
     * Position and title of the last marker drawn; only setMap sets them, and only for a non-zero
     * latitude.
     */
    private LatLng mLatLng;
    private String mstr;

    private void setMap(LatLng latLng, String title) {
        // A latitude of exactly 0 counts as no fix: for example a fix with lat "0" parses to 0.0,
        // and the map is cleared with a toast. Longitude is not checked.
        if (latLng.latitude == 0) {
            ToastUtil.showToast("获取手表位置失败");
            LogUtil.e("获取手表位置失败");
            map.clear();
        } else {
            mLatLng = latLng;
            mstr = title;
            // Clearing first keeps at most one marker on the map.
            map.clear();
            // The camera jumps to the point, then animates to zoom level 14 on the same point.
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
            map.moveCamera(cameraUpdate);
            location_tv_address.setText(description);

            // render reads only the title, which holds the fix time, so the snippet text is never
            // displayed.
            map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(title)
                    .snippet("内容"));
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
            map.animateCamera(cameraUpdate);
        }
    }

    //绑定手表选择dialog
    private void showDialog(final ArrayList<BindWatch> deviceList) {
        // Builds a small device list popup and places it at the top right, below the title bar.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);// 内容居中
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(0, 0, 0, 0);

        ListView listView = new ListView(this);
        listView.setDivider(new ColorDrawable(Color.WHITE));// 设置分隔线
        listView.setDividerHeight(1);// 设置分隔线高度
        listView.setSelector(new ColorDrawable());
        listView.setBackground(getResources().getDrawable(R.drawable.new2_drop_box));
        SelectItemAdapter adapter = new SelectItemAdapter(deviceList);
        listView.setAdapter(adapter);// 适配器
        linearLayout.addView(listView);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        linearParams.gravity = Gravity.CENTER;// 控件居中
        linearParams.setMargins(0, 0, 0, 0);
        // The list is a third of the screen wide, and the dialog window below is set to a quarter
        // of the screen width.
        linearParams.width = ScreenUtils.getScreenWidth(this) / 3;
        listView.setLayoutParams(linearParams);

        AlertDialog dialog = builder.setView(linearLayout).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(MyApplication.context) / 4;
        // Vertical offset from the top is the bar height plus the status bar height; if
        // getStatusBarHeight fails it adds 0.
        lp.y = location_ll_top.getHeight() + getStatusBarHeight() - 40;
        lp.x = 10;
        window.setAttributes(lp);
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showToast("你选择了" + deviceList.get(position).getNickname());
                //选中设备存入SP
                OperateData.saveStringData(LocationActivity.this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName(), device_list_num.get(position));
                OperateData.saveStringData(LocationActivity.this, Constants.NEW_SELECT_DEVICE_NAME + DemoHelper.getInstance().getCurrentUsernName(), deviceList.get(position).getNickname());
                setData(device_list_num.get(position), deviceList.get(position).getNickname());
                // Lets other screens that follow the selected device pick up the change.
                EventBus.getDefault().post(new SelectBean("select_dev"));
                LogUtil.e("查看设备：" + device_list_num.get(position));
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (location_map != null) {
            location_map.onResume();
            // Reloads the latest fix on every return to this screen; on first start location() has
            // already called setBaseData, so both calls run.
            setBaseData();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if (location_map != null) {
            location_map.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards to the MapView so the map state pairs with the restore done in onCreate.
        location_map.onSaveInstanceState(outState);
    }

    /**
     * Delivered on the main thread, so setBaseData and its callbacks can update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(SelectMsgBean msg) {
        setBaseData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (location_map != null) {
            // Each platform object is released only if it exists; the isRegistered check keeps
            // unregister for the EventBus registration made in onCreate.
            location_map.onDestroy();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first permission result is checked; a denial or an empty result does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("走了这个方法");
                    location();
                }
                break;
        }
    }

    /**
     * Binds the views, creates a reverse geocoder with this activity as listener, then starts
     * loading through setBaseData.
     */
    private void location() {
        base_ll_title.setVisibility(View.GONE);
        location_iv_getlocation = (ImageView) findViewById(R.id.location_iv_getlocation);
        location_tv_location = (TextView) findViewById(R.id.location_tv_location);
        location_tv_address = (TextView) findViewById(R.id.location_tv_address);
        location_ib_menu = (ImageButton) findViewById(R.id.location_ib_menu);
        location_ll_top = (LinearLayout) findViewById(R.id.location_ll_top);
        location_tv_title = (TextView) findViewById(R.id.location_tv_title);
        // location_iv_trail is bound to R.id.location_iv_location, the id that onClick checks.
        location_iv_trail = (ImageView) findViewById(R.id.location_iv_location);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        location_iv_trail.setOnClickListener(this);
        location_tv_location.setOnClickListener(this);
        setBaseData();

    }


    /**
     * Reads the resource id of the system status_bar_height dimension by reflection on the
     * internal R$dimen class, then converts it to pixels. Any failure along the way is printed and
     * the method returns 0.
     */
    private int getStatusBarHeight() {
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

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // The formatted address goes only to the log; the local formatAddress hides the field of
        // the same name, so that field is not set here.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            Log.e("formatAddress", "rCode:" + rCode + "位置：" + formatAddress);
        } else {
            LogUtil.e("地理位置转换失败：" + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onClick(View v) {
        // The icon and its label both open TrailActivity.
        switch (v.getId()) {

            case R.id.location_iv_location:
                startActivity(new Intent(this, TrailActivity.class));
                break;
            case R.id.location_tv_location:
                startActivity(new Intent(this, TrailActivity.class));
                break;

        }
    }

    /**
     * Fix type and battery level of the latest fix; render reads them when the marker's info
     * window is built, after setMap has added the marker.
     */
    private String location_type;
    private String battery;

    private void getLocationType() {
        // The endpoint is base_url joined with the fourth HEALTH_TARGET entry, called with ext
        // "latest".
        String url = Url.base_url + Constants.HEALTH_TARGET[3];
        String select_num = OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String[] values = new String[]{select_num, "latest"};
        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<LocationBean> locationBeen = CommomUtil.parserJsonArrayToList(message, LocationBean.class);
                        // Only the first entry is read. The request asks for "latest"; an empty
                        // array (a watch that has no fix yet) leaves the map as it is.
                        if (locationBeen.isEmpty()) return;
                        location_type = locationBeen.get(0).getType();
                        battery = locationBeen.get(0).getBatterycap();
                        // Must be assigned before setMap, which copies description into the address
                        // text view.
                        description = locationBeen.get(0).getDescription();
                        // Example: lat "22.5", lng "113.9" and time "2020-01-01T08:00:00" become
                        // LatLng(22.5, 113.9) with that time string as the marker title.
                        setMap(new LatLng(Double.parseDouble(locationBeen.get(0).getLat()), Double.parseDouble(locationBeen.get(0).getLng())), locationBeen.get(0).getTime());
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


    /**
     * Inflated once and reused for every info window; render overwrites its fields each time.
     */
    View infoWindow = null;

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this)
                    .inflate(R.layout.infowindow_layout, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowinfow窗口
     */
    private void render(Marker marker, View view) {
        ImageView info_iv_type = (ImageView) view.findViewById(R.id.info_iv_type);
        TextView info_tv_time = (TextView) view.findViewById(R.id.info_tv_time);
        TextView info_tv_address = (TextView) view.findViewById(R.id.info_tv_address);
        ImageView info_tv_battery = (ImageView) view.findViewById(R.id.info_tv_battery);
        // The battery text is parsed as an int and mapped by getPowerImg to a number n; the
        // drawable named "power_n" is then found by name at runtime, and getIdentifier returns 0
        // if no such drawable exists.
        int img = Utils.getPowerImg(Integer.valueOf(battery));
        String image_name = "power_" + img;
        int imageViewId = getResources().getIdentifier(image_name, "drawable", getPackageName());
        info_tv_battery.setImageResource(imageViewId);
        // Types "gps", "lbs" and "wifi" each pick an icon; any other type keeps whatever icon the
        // reused view already shows.
        if (location_type.equals("gps")) {
            info_iv_type.setImageResource(R.drawable.gps_dw);
        } else if (location_type.equals("lbs")) {
            info_iv_type.setImageResource(R.drawable.jz_dw);
        } else if (location_type.equals("wifi")) {
            info_iv_type.setImageResource(R.drawable.wifi_dw);
        }
        String title = marker.getTitle();
        // The marker title holds the fix time, which putOffTTime formats for display.
        info_tv_time.setText(TimeUtils.putOffTTime(title));
        // Uses the description from the latest fix when present, otherwise falls back to shortAddress.
        if (description == null || "".equals(description)) {
            info_tv_address.setText(shortAddress);
        } else {
            info_tv_address.setText(description);
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window view.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Clicking the info window records its marker, so a later tap on the map can hide that
        // window.
        currentMarker = marker;
    }
}
