/*
 * View that reports every touch and trackball event it receives to an optional
 * TouchInterceptorListener without consuming any of them, so events pass on to whatever else would
 * handle them.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchInterceptor extends View {
    private TouchInterceptorListener listener = null;

    public TouchInterceptor(Context context) {
        super(context);
        init();
    }

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchInterceptor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setTouchInterceptorListener(TouchInterceptorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View's default handling runs first, but its result is ignored.
        super.onTouchEvent(event);
        if (listener != null) {
            listener.touchIntercepted(event);
        }
        // Returning false lets the event go on to views beneath. By Android's dispatch rules, this
        // view then receives no further events of a gesture whose down event it declined.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        super.onTrackballEvent(event);
        if (listener != null) {
            listener.touchIntercepted(event);
        }
        return false;
    }

    /**
     * Callback that receives each event before it is passed on, covering both touch and trackball
     * events.
     */
    public interface TouchInterceptorListener {
        public void touchIntercepted(MotionEvent event);
    }
}
