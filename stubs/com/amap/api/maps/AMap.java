// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the map keeps the markers, circles, lines, info window and camera it is given, and its MapView shows them on a plain background.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Circle> circles = new ArrayList<Circle>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    private Marker infoWindowMarker;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.refresh();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.refresh();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.refresh();
        return polyline;
    }

    /** Removes every marker, circle and line. */
    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        infoWindowMarker = null;
        view.refresh();
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            view.fit(update.bounds, update.padding);
        } else {
            target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        }
        view.refresh();
    }

    /** Moves at once: there is no animation here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Shows the info window of this marker (null: none); one at a time. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker != null && markers.contains(marker) ? marker : null;
        view.refresh();
    }

    public Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    /** A tap on a marker: its listener, else (or when that returns false) its info window. */
    void markerClicked(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }
}
