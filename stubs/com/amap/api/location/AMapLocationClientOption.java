// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the settings of the phone's own location client (declared, never set by the app).
package com.amap.api.location;

public class AMapLocationClientOption {
}
