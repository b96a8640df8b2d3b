/*
 * Builds a circular fence around the selected device's latest reported position on an AMap map and
 * hands it to SureRailActivity for confirmation. Each radius change (500 m at start, plus 5 m per
 * seek-bar step) refetches the latest position. setCircle then redraws one marker and one circle,
 * centres the camera and starts a reverse-geocode lookup whose result fills the address text. The
 * radius travels as the marker title: showing the info window runs render, which copies it into
 * the title field. The submit button sends lat, lng, that title and the fence name, which the user
 * can change through edit().
 */
package com.example.administrator.baikangxing.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.TrailBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RailActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, View.OnClickListener {


    private SeekBar rail_seek;
    private TextView rail_tv_name;
    private MapView rail_map;
    private UiSettings mUiSettings;
    private Button rail_bt_submit;
    private GeocodeSearch geocoderSearch;
    private AMap aMap;
    /**
     * Inflated on the first request and reused for every marker after that.
     */
    View infoWindow = null;
    private TextView rail_tv_location;
    private AlertDialog dialog;
    private EditText rail_dialog_et;
    /**
     * Radius in metres as text, copied from the marker title each time the info window renders; it
     * is submitted as "radius".
     */
    private String title;
    private Marker currentMarker;
    private TextView rail_tv_edit;
    /**
     * Latest position as received, kept as strings for the submit extras; null until the first
     * position arrives.
     */
    private String lng;
    private String lat;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //高德地图
        rail_map = (MapView) findView(R.id.rail_map);
        // The MapView must receive onCreate with the saved state before getMap is used. The
        // overrides below forward the remaining lifecycle calls the map view needs to resume,
        // pause, save and release its rendering.
        rail_map.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = rail_map.getMap();
        }
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomPosition(1);
        // Marker clicks and info-window creation are routed to this activity's handlers below.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        rail_map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        rail_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        rail_map.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rail_map.onDestroy();
    }

    @Override
    public int getContentViewLayoutId() {

        return R.layout.activity_rail;
    }

    @Override
    public void initView() {
        setTitles("新建电子围栏");
        rail_tv_name = (TextView) findView(R.id.rail_tv_name);
        base_ib_menu.setVisibility(View.INVISIBLE);
        rail_tv_edit = (TextView) findView(R.id.rail_tv_edit);
        rail_seek = (SeekBar) findView(R.id.rail_seek);
        rail_bt_submit = (Button) findView(R.id.rail_bt_submit);
        rail_tv_location = (TextView) findView(R.id.rail_tv_location);
        rail_seek.setOnSeekBarChangeListener(this);
        geocoderSearch = new GeocodeSearch(this);
        rail_tv_edit.setOnClickListener(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        rail_bt_submit.setOnClickListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // The first draw uses 500 m, the same radius the seek bar gives at progress 0.
        setMap(500);
    }

//拉动缩放按钮实时更改数据
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Maps progress to metres: 0 → 500, 1 → 505, 50 → 750, since integer division gives 5
            // m steps. Only user drags redraw, and each one sends a fresh position request.
            setMap((progress * 500 / 100) + 500);
        }
    }
//设置地图
    private void setMap(final int radius) {
        String url = Url.base_url + Constants.HEALTH_TARGET[3];
        String[] keys = new String[]{"devid", "ext"};
        // The request asks for the "latest" record of the selected device, whose id is stored per
        // account as in the other screens.
        String[] value = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()), "latest"};
        HttpUtil.getInstance().postString(url, keys, value, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<TrailBean> trailBeen = CommomUtil.parserJsonArrayToList(message, TrailBean.class);
                        // The first entry of the reply is treated as the current position; an
                        // empty reply (a watch that has no fix yet) draws nothing.
                        if (trailBeen.isEmpty()) return;
                        setCircle( trailBeen.get(0), radius);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {
            }

            @Override
            public void onProgress(long curCount, long totalCount) {
            }
        });
    }




    //设置地图样式
    private void setCircle(TrailBean trailBean, int radius) {
        // Clearing first keeps exactly one marker and one circle on the map across redraws.
        aMap.clear();
        lat = trailBean.getLat();
        lng = trailBean.getLng();
        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        // The radius is stored as the marker title. showInfoWindow makes the map call
        // getInfoWindow, which renders "半径：<radius>米" and copies the title into the field used on
        // submit.
        aMap.addMarker(new MarkerOptions().position(latLng).title("" + radius).snippet("半径").setFlat(true)).showInfoWindow();
        // An alpha of 1 out of 255 leaves the fill almost fully transparent, so mainly the 3-wide
        // blue outline shows.
        aMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(radius)
                .fillColor(Color.argb(1, 1, 1, 1))
                .strokeColor(Color.BLUE)
                .strokeWidth(3));
        LatLonPoint lp = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
        // Reverse-geocodes the centre within 200 m using AMap coordinates; the answer arrives
        // later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        //经纬度出现的位置
        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newLatLngZoom(latLng, 14);
        // Zoom level 14 recentres on the new position on every redraw.
        aMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

//根据经纬度查找地址
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Any code other than success is only logged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Strips province, city, district and township from the full address so only the
            // street-level part is shown. For example, parts "P", "C", "D", "T" and formatted
            // "PCDT Road 5" leave " Road 5"; replace removes every occurrence of each part.
            String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            String province = regeocodeResult
                    .getRegeocodeAddress().getProvince();
            String city = regeocodeResult.getRegeocodeAddress().getCity();
            String district = regeocodeResult.getRegeocodeAddress().getDistrict();
            String township = regeocodeResult.getRegeocodeAddress().getTownship();
            String replace = formatAddress.replace(province, "");
            String replace1 = replace.replace(city, "");
            String replace2 = replace1.replace(district, "");
            String replace3 = replace2.replace(township, "");
            rail_tv_location.setText(replace3);
            Log.e("formatAddress", "rCode:" + rCode + "位置：" + formatAddress);
        } else {
            LogUtil.e("地理位置转换失败：" + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps AMap's default click handling, so the info window still shows.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Reusing the one inflated view means render only has to rewrite its text.
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this).inflate(R.layout.rail_infowindow_layout, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    private void render(Marker marker, View infoWindow) {
        TextView rail_tv_infowindow = (TextView) infoWindow.findViewById(R.id.rail_tv_infowindow);
        title = marker.getTitle();
        rail_tv_infowindow.setText("半径：" + title + "米");
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Null leaves the whole window to getInfoWindow, which always returns a view.
        return null;
    }

//按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rail_tv_edit:
                edit();
                break;
            case R.id.rail_bt_submit:
                // Extras are all strings: lng and lat as received, radius taken from title, and
                // the trimmed name. Before the first position arrives and its info window renders,
                // lng, lat and title are still null.
                Intent intent = new Intent(this, SureRailActivity.class);
                intent.putExtra("center_lng", lng);
                intent.putExtra("center_lat", lat);
                intent.putExtra("radius", title);
                intent.putExtra("name", rail_tv_name.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

//编辑电子围栏名称
private void edit() {
    // The dialog is kept in a field so both button listeners can dismiss it.
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    View view = LayoutInflater.from(this).inflate(R.layout.rail_dialog_layout, null);
    Button rail_dialog_bt_cancel = (Button) view.findViewById(R.id.rail_dialog_bt_cancel);
    Button rail_dialog_bt_sure = (Button) view.findViewById(R.id.rail_dialog_bt_sure);
    rail_dialog_et = (EditText) view.findViewById(R.id.rail_dialog_et);
    //确认按钮
    rail_dialog_bt_sure.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A blank or whitespace-only entry just closes the dialog and keeps the current name.
            if ("".equals(rail_dialog_et.getText().toString().trim()) || rail_dialog_et.getText().toString().trim() == null) {
                dialog.dismiss();
            } else {
                rail_tv_name.setText(rail_dialog_et.getText().toString().trim());
                dialog.dismiss();
            }
        }
    });
    //取消按钮
    rail_dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });
    //将视图添加给Dialog
    alertDialog.setView(view);
    dialog = alertDialog.create();
    // Tapping outside also dismisses the dialog without changing the name.
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
}
}
