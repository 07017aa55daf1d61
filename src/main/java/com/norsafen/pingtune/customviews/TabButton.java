/*
 * Button that switches between a selected and an unselected look: setSelectedState applies the
 * stored text resource, one of two stored background resources and a text colour. The ids start at
 * 0, so setTextResource and setBackgroundResources must be called before setSelectedState. A
 * padding of 15 dp is set at construction and again after each background change.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TabButton extends Button {
    private int textResource = 0;
    private int unselectedBackground = 0;
    private int selectedBackground = 0;
    /**
     * Kept apart from View's own selected state; setSelectedState does not change isSelected.
     */
    private boolean selected = false;

    public TabButton(Context context) {
        super(context);
        applyPadding();
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPadding();
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPadding();
    }

    public void setTextResource(int resId) {
        textResource = resId;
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
        setText(textResource);
        if (selected) {
            setBackgroundResource(selectedBackground);
            setTextColor(0xff415dc3);
        } else {
            setBackgroundResource(unselectedBackground);
            setTextColor(0xffc3d2ec);
        }
        // Setting a background can replace the view's padding with the drawable's own, so the
        // fixed padding is restored last.
        applyPadding();
    }

    private void applyPadding() {
        float density = getResources().getDisplayMetrics().density;
        // 15 dp in pixels, rounded: at density 3, 45 + 0.5 = 45.5 truncates to 45.
        int padding = (int) (15 * density + 0.5f);
        setPadding(padding, padding, padding, padding);
    }
}
