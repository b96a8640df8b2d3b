/*
 * A Painter subtype with no members of its own, only a distinct type.
 */
package com.example.administrator.baikangxing.view.dashedprogress.painter;

public interface InternalCirclePainter extends Painter {
}
