/*
 * Relative layout that swallows every touch event aimed at itself or its children.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * View that blocks all touches
 */
public class TouchBlockingView extends RelativeLayout {

    public TouchBlockingView(Context context) {
        super(context);
    }

    public TouchBlockingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlockingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the whole gesture here, so children never
        // receive a touch and views underneath are not offered it either.
        return true;
    }
}
