/*
 * setMovieResource decodes the resource once and keeps either a Movie or a Drawable. onMeasure
 * sizes the view to that content, and onDraw draws either the movie frame for the current time or
 * the still. While a movie is set, each draw schedules the next, so playback runs as long as the
 * view keeps drawing.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop. A resource that does not decode as a movie is shown
 * as a still image.
 */
public class GifMovieView extends View {
    private Movie movie;
    private Drawable still;
    /**
     * Uptime at which the current movie's first frame was drawn. A value of 0 means playback
     * starts on the next draw.
     */
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieResource(int resId) {
        InputStream stream = getResources().openRawResource(resId);
        movie = Movie.decodeStream(stream);
        try {
            // The stream is closed once decoded, and a failure to close does not affect the
            // decoded result.
            stream.close();
        } catch (IOException ignored) {
        }
        if (movie != null) {
            // Movie draws only on a software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            still = null;
        } else {
            // Loads the same resource as a plain drawable when it does not decode as a movie.
            still = getResources().getDrawable(resId);
        }
        // Resets the clock so a new resource starts from its first frame, and asks for a new size
        // because the content changed.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // The content's own size is used whatever the parent allows.
            setMeasuredDimension(movie.width(), movie.height());
        } else if (still != null) {
            setMeasuredDimension(still.getIntrinsicWidth(), still.getIntrinsicHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            // A movie reporting no duration is looped as if it lasted one second, which also keeps
            // the modulo below from dividing by zero.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            // For example, with an 800 ms movie and 2000 ms since the start, frame time 400 is
            // shown.
            movie.setTime((int) ((now - movieStart) % duration));
            movie.draw(canvas, 0, 0);
            // Keeps the frames coming while the view is shown.
            invalidate();
        } else if (still != null) {
            // The still is stretched to fill the whole view.
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
