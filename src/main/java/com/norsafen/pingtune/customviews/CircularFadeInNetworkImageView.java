/*
 * Shows a network image clipped to a circle centred in the view, and fades each newly set bitmap
 * from transparent to opaque. The clip is rebuilt on every draw from the current size, so it
 * follows resizes.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView drawn inside a circle, whose loaded images fade in.
 */
public class CircularFadeInNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_DURATION_MS = 300;

    /**
     * Reused for each draw instead of allocating a new path.
     */
    private final Path circle = new Path();

    public CircularFadeInNetworkImageView(Context context) {
        super(context);
    }

    public CircularFadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularFadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Volley sets the loaded bitmap here; null (no image yet, or none) shows at once.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            // Every non-null bitmap, cached ones included, restarts the fade from zero over 300
            // ms.
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_DURATION_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side. For example, 120 by 80 gives a circle of radius 40
        // centred at (60, 40), so the sides of a non-square view are cut away.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        // Restoring drops the clip, so drawing after onDraw is not clipped.
        canvas.restore();
    }
}
