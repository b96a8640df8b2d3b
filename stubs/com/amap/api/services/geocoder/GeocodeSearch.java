// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: reverse geocoding, whose address data is the vendor's cloud. A query is answered on the main thread from the coordinates it is given: the address is the point itself, with no province, city, district or township.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String point = String.format(Locale.US, "%.6f,%.6f", query.getPoint().getLatitude(), query.getPoint().getLongitude());
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(point)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
