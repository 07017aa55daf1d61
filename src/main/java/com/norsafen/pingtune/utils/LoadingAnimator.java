/*
 * Makes a loading view visible and starts an endless fading pulse on it.
 */
package com.norsafen.pingtune.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class LoadingAnimator {
    /**
     * Shows the loading view, pulsing.
     */
    public static void showLoadingIndicator(RelativeLayout loadingView) {
        loadingView.setVisibility(View.VISIBLE);
        // Fades from full to 40% opacity over 600 ms, then back again, so one full pulse takes 1.2
        // s.
        Animation pulse = new AlphaAnimation(1f, 0.4f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        // Repeats until the animation on the view is cleared or replaced.
        pulse.setRepeatCount(Animation.INFINITE);
        loadingView.startAnimation(pulse);
    }
}
