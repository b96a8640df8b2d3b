// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the phone's own location client; the app declares one and only releases it.
package com.amap.api.location;

public class AMapLocationClient {
    public void onDestroy() {
    }
}
