// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the answer to a forward-geocoding query (the app asks none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
