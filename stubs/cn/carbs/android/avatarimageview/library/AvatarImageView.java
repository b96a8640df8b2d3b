// Stand-in for the AvatarImageView library (not served): an ImageView that shows a picture, or a
// coloured disc with a short text (e.g. a contact's first character) when no picture is set.
package cn.carbs.android.avatarimageview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AvatarImageView extends ImageView {
    /** Disc colours to pick from. */
    public static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFFE53935, 0xFF8E24AA, 0xFF00897B};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int color;

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text on a disc of the colour instead of a picture. */
    public void setTextAndColor(String text, int color) {
        this.text = text;
        this.color = color;
        setImageDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null || getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
