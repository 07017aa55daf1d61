/*
 * Loads four Open Sans typefaces from the app's assets once, when the class is first used, and
 * applies them across a view tree. setupChildTextViewFonts walks down through every ViewGroup and
 * passes each TextView to setupTextViewFont, which switches bold text to the regular face and
 * everything else to the light face.
 */
package com.norsafen.pingtune.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;

public class CustomFontUtils {

    public static final String TYPEFACE_BOLD     = "fonts/Open_Sans/OpenSans-Bold.ttf";
    public static final String TYPEFACE_LIGHT    = "fonts/Open_Sans/OpenSans-Light.ttf";
    public static final String TYPEFACE_REGULAR  = "fonts/Open_Sans/OpenSans-Regular.ttf";
    public static final String TYPEFACE_SEMIBOLD = "fonts/Open_Sans/OpenSans-Semibold.ttf";

    /**
     * These load during class initialization, so PingTuneApplication.getInstance() must already
     * return the application before the class is first touched.
     */
    public static final Typeface typeFaceLight
            = Typeface.createFromAsset(PingTuneApplication.getInstance().getAssets(), TYPEFACE_LIGHT);
    public static final Typeface typeFaceRegular
            = Typeface.createFromAsset(PingTuneApplication.getInstance().getAssets(), TYPEFACE_REGULAR);
    public static final Typeface typeFaceSemiBold
                    = Typeface.createFromAsset(PingTuneApplication.getInstance().getAssets(), TYPEFACE_SEMIBOLD);
    public static final Typeface typeFaceBold
                        = Typeface.createFromAsset(PingTuneApplication.getInstance().getAssets(), TYPEFACE_BOLD);

    public static void setupChildTextViewFonts(ViewGroup viewTree) {
        final int childCount = viewTree.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewTree.getChildAt(i);
            // Recursion covers nested layouts; a child that is neither a ViewGroup nor a TextView
            // is left unchanged.
            if (child instanceof ViewGroup) {
                setupChildTextViewFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                setupTextViewFont((TextView) child);
            }
        }
    }

    public static void setupTextViewFont(TextView view) {
        // A null typeface counts as not bold and gets the light face; a bold TextView becomes
        // regular, so bold text is shown lighter than before.
        if (view.getTypeface() != null && view.getTypeface().isBold()) {
            view.setTypeface(typeFaceRegular);
        } else {
            view.setTypeface(typeFaceLight);
        }
    }
}
