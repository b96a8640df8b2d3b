// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: a marker the map keeps, with its info window.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) map.showInfoWindow(null);
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker() == this;
    }
}
