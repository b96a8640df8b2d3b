// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): the view of this device's camera during a video
// call. No camera runs here; it keeps which camera (front or back) the call uses.
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ECCaptureView extends SurfaceView {
    private boolean frontCamera = true;
    private boolean previewing;

    public ECCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the capture to the other camera. */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** Starts the camera preview again when the screen comes back. */
    public void onResume() {
        previewing = true;
    }
}
