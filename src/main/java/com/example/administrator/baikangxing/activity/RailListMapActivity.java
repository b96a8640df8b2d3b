/*
 * Draws one fence from the list screen on a map, together with the watch's latest reported
 * position. initData reads the RailListBean passed under "rail_list". setMarker then requests the
 * latest location, and on success setMap adds a marker for the watch and a circle for the fence,
 * and moves the camera to fit both. Nothing is drawn until that response arrives, and an error
 * code is only logged. The activity forwards its lifecycle calls to the MapView, and uses marker
 * and map taps to show and hide the watch marker's info window.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.LocationBean;
import com.example.administrator.baikangxing.bean.RailListBean;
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

public class RailListMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapClickListener{


    private MapView rail_list_mapview;
    private AMap aMap;
    private UiSettings mUiSettings;
    private RailListBean rail_bean;
    /**
     * Fence centre and radius are kept as the strings from the bean and parsed in setMap. lat and
     * lng must therefore be decimal text, and radius an integer string such as "500"; "500.0"
     * would throw.
     */
    private String lat;
    private String lng;
    private String radius;
    /**
     * The last marker tapped, remembered so that a tap elsewhere on the map can close its info
     * window.
     */
    private Marker currentMarker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rail_list_mapview = (MapView) findView(R.id.rail_list_mapview);
        // The MapView must receive onCreate with the saved state before getMap is used. The
        // overrides at the end forward the rest of the lifecycle (resume, pause, save state,
        // destroy).
        rail_list_mapview.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = rail_list_mapview.getMap();
        }

        mUiSettings = aMap.getUiSettings();

        mUiSettings.setZoomPosition(1);
        // This activity handles both marker taps and plain map taps itself.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);

    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_rail_list_map;
    }

    @Override
    public void initView() {
        base_ib_menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        // getExtras and its "rail_list" entry must be present; RailListActivity's item click
        // supplies them.
        rail_bean = (RailListBean) intent.getExtras().getSerializable("rail_list");
        lat = rail_bean.getLat();
        lng = rail_bean.getLng();
        radius = rail_bean.getRadius();
        setTitles(rail_bean.getName());

        setMarker();

    }

    private void setMarker(){
        String url = Url.base_url + Constants.HEALTH_TARGET[3];
        // "latest" as ext asks for the most recent location. Only the first array entry is used;
        // an empty array (a watch that has no fix yet) draws nothing.
        String[] values = new String[]{OperateData.getStringData(this, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName()),"latest"};

        HttpUtil.getInstance().postString(url, new String[]{"devid", "ext"}, values, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        ArrayList<LocationBean> locationBeen = CommomUtil.parserJsonArrayToList(message, LocationBean.class);
                        if (locationBeen.isEmpty()) return;
                        // Lat and lng arrive as strings and are parsed to doubles for the map
                        // position. The time is passed along, but setMap does not draw it.
                        setMap(new LatLng(Double.parseDouble(locationBeen.get(0).getLat()),Double.parseDouble(locationBeen.get(0).getLng())),locationBeen.get(0).getTime());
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

    private void setMap(LatLng latLng,String time){
        // This watch-position marker is the marker that onMarkerClick and onMapClick act on.
        aMap.addMarker(new MarkerOptions().position(latLng).title("手表位置"));

        LatLng fenceCenter = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
        // Color.argb(1, 1, 1, 1) has alpha 1 out of 255, so the fence area is almost transparent
        // and only the 3-pixel stroke in the top-bar colour stands out.
        aMap.addCircle(new CircleOptions().center(fenceCenter).radius(Integer.valueOf(radius))
                .fillColor(Color.argb(1, 1, 1, 1)).strokeColor(getResources().getColor(R.color.top_bar_normal_bg))
                .strokeWidth(3));

        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(latLng);
        boundsBuilder.include(fenceCenter);
        // The bounds cover just the watch and the fence centre. For example, a watch at 30.0,120.0
        // and a centre at 30.01,120.02 span the box between those corners, and the 500-pixel
        // padding keeps both points away from the view edges. The circle's own extent is not
        // included, so a large radius can reach past the screen.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 500));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        marker.showInfoWindow();
        // Returning true marks the tap as handled, so the map skips its default marker behaviour
        // and the info window is shown here instead.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only an open info window is hidden. Before any marker tap, currentMarker is null and map
        // taps do nothing.
        if (currentMarker != null && currentMarker.isInfoWindowShown()) {
            currentMarker.hideInfoWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        rail_list_mapview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        rail_list_mapview.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        rail_list_mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rail_list_mapview.onDestroy();
    }


}
