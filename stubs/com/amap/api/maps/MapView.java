// Stand-in for the AMap (Gaode) Android map SDK, whose native renderer and cloud services do not run here: the map's view. A plain background; circles and lines drawn in Web Mercator around the camera; each marker a small view (its icon, else a red dot) that can be tapped, with its info window above it.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private static final int TILE = 256;
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<View, LatLng> anchors = new HashMap<View, LatLng>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // A flat colour stands where AMap draws its map tiles; only circles, lines and marker
        // views are drawn over it.
        setBackgroundColor(Color.rgb(0xE8, 0xEF, 0xE0));
        // A tap anywhere on the view hands the listener the camera target, whereas AMap hands it
        // the position that was tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.mapClickListener != null) map.mapClickListener.onMapClick(map.target);
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, whereas the AMap MapView needs them forwarded from
     * the activity to create, pause and release its map; this map exists from construction.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    /** Web Mercator: the point's place on the world square of side 1. */
    private static PointF world(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new PointF((float) ((p.longitude + 180) / 360), (float) (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)));
    }

    private PointF screen(LatLng p) {
        PointF w = world(p), c = world(map.target);
        double scale = TILE * Math.pow(2, map.zoom);
        return new PointF((float) (getWidth() / 2 + (w.x - c.x) * scale), (float) (getHeight() / 2 + (w.y - c.y) * scale));
    }

    /** Centres the camera on the box and takes the largest zoom (3 to 19) that shows it inside the padding. */
    void fit(LatLngBounds bounds, int padding) {
        PointF sw = world(bounds.southwest), ne = world(bounds.northeast);
        map.target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double w = Math.max(1, getWidth() - 2 * padding), h = Math.max(1, getHeight() - 2 * padding);
        double fit = Math.min(w / Math.max(1e-9, ne.x - sw.x), h / Math.max(1e-9, sw.y - ne.y)) / TILE;
        map.zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(fit) / Math.log(2))));
    }

    /** Rebuilds the marker views and the info window after the map changed. */
    void refresh() {
        removeAllViews();
        anchors.clear();
        for (final Marker marker : map.markers) {
            ImageView dot = new ImageView(getContext());
            if (marker.getIcon() != null) {
                dot.setImageBitmap(marker.getIcon().getBitmap());
            } else {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(Color.RED);
                shape.setSize(24, 24);
                dot.setImageDrawable(shape);
            }
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.markerClicked(marker);
                }
            });
            addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            anchors.put(dot, marker.getPosition());
        }
        final Marker shown = map.infoWindowMarker();
        if (shown != null) {
            View window = map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoWindow(shown);
            if (window == null && map.infoWindowAdapter != null) window = map.infoWindowAdapter.getInfoContents(shown);
            if (window == null) {
                TextView text = new TextView(getContext());
                text.setText(shown.getSnippet() == null ? shown.getTitle() : shown.getTitle() + "\n" + shown.getSnippet());
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.WHITE);
                text.setPadding(12, 8, 12, 8);
                window = text;
            }
            if (window.getParent() instanceof FrameLayout) ((FrameLayout) window.getParent()).removeView(window);
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(shown);
                }
            });
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            anchors.put(window, shown.getPosition());
        }
        requestLayout();
        invalidate();
    }

    /** Each marker view is centred on its point; the info window stands above it. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng at = anchors.get(child);
            if (at == null) continue;
            PointF p = screen(at);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            boolean window = i == getChildCount() - 1 && map.infoWindowMarker() != null;
            int x = (int) p.x - w / 2, y = window ? (int) p.y - h - 16 : (int) p.y - h / 2;
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(map.target.latitude)) / Math.pow(2, map.zoom);
        for (Circle circle : map.circles) {
            PointF c = screen(circle.getCenter());
            float r = (float) (circle.getRadius() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(circle.getStrokeColor());
            paint.setStrokeWidth(circle.getStrokeWidth());
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            for (int i = 1; i < line.getPoints().size(); i++) {
                PointF a = screen(line.getPoints().get(i - 1)), b = screen(line.getPoints().get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
    }
}
