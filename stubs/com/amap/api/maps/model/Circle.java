// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: a circle on the map, in metres around its centre.
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public int getFillColor() {
        return options.fillColor;
    }
}
