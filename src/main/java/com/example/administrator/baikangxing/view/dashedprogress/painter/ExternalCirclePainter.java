/*
 * Adds no methods to Painter; it only names a separate painter type.
 */
package com.example.administrator.baikangxing.view.dashedprogress.painter;

public interface ExternalCirclePainter extends Painter {
}
