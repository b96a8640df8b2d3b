// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the search services' result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
