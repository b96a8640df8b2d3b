// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: a line through points on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public float getWidth() {
        return options.width;
    }

    public int getColor() {
        return options.color;
    }
}
