// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: a support-library fragment meant to hold a map; the app's subclasses make their own views.
package com.amap.api.maps;

import android.support.v4.app.Fragment;

public class TextureSupportMapFragment extends Fragment {
}
