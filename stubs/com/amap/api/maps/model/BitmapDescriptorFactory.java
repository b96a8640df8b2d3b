// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: makes a marker's picture.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
