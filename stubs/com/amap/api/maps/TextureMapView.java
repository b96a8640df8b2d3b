// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the map's view drawn on a texture; here the same view as MapView.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
