// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the map's controls (this map shows none).
package com.amap.api.maps;

public final class UiSettings {
    private boolean scaleControlsEnabled = true;
    private int zoomPosition;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }
}
