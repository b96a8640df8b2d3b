/*
 * A Painter that also takes a minimum, maximum and current value.
 */
package com.example.administrator.baikangxing.view.dashedprogress.painter;

public interface ProgressPainter extends Painter {
    
    void setMin(float min);

    void setMax(float max);

    void setValue(float value);
}
