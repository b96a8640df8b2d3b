// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: a point of a recorded track (the app keeps a list of them and never fills it).
package com.amap.api.trace;

public class TraceLocation {
}
