// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: a reverse-geocoding query: a point, a search radius in metres and its coordinate system.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
