/*
 * Contract for drawing onto a Canvas, following view size changes and exposing a colour.
 */
package com.example.administrator.baikangxing.view.dashedprogress.painter;

import android.graphics.Canvas;

public interface Painter {

    void draw(Canvas canvas);

    void onSizeChanged(int w, int h);
    
    int getColor();
    void setColor(int color);
}
