/*
 * Image button that shows one of two image and background resource pairs, depending on the state
 * passed to setSelectedState, and keeps its own selected flag apart from View's. The resource ids
 * start at 0, and setImageResource and setBackgroundResource with 0 clear the image or background.
 * So both stay empty on a state change until setImageResources and setBackgroundResources have
 * been called.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class TabImageButton extends ImageButton {
    private int unselectedImage = 0;
    private int selectedImage = 0;
    private int unselectedBackground = 0;
    private int selectedBackground = 0;
    private boolean selected = false;

    public TabImageButton(Context context) {
        super(context);
        applyPadding();
    }

    public TabImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPadding();
    }

    public TabImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPadding();
    }

    public void setImageResources(int unselectedId, int selectedId) {
        unselectedImage = unselectedId;
        selectedImage = selectedId;
    }

    public void setBackgroundResources(int unselectedId, int selectedId) {
        unselectedBackground = unselectedId;
        selectedBackground = selectedId;
    }

    public boolean getSelectedState() {
        return selected;
    }

    public void setSelectedState(boolean selectedState) {
        selected = selectedState;
        if (selected) {
            setImageResource(selectedImage);
            setBackgroundResource(selectedBackground);
        } else {
            setImageResource(unselectedImage);
            setBackgroundResource(unselectedBackground);
        }
        // Re-applied because a new background can replace the padding with the drawable's own.
        applyPadding();
    }

    private void applyPadding() {
        float density = getResources().getDisplayMetrics().density;
        // 15 dp in pixels, rounded to nearest: at density 1.5, 22.5 + 0.5 = 23.
        int padding = (int) (15 * density + 0.5f);
        setPadding(padding, padding, padding, padding);
    }
}
