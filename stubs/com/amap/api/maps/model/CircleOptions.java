// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: what a circle is made with.
package com.amap.api.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor, strokeColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
