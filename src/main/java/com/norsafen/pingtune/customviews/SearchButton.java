/*
 * Image button that adds one custom drawable state, state_submit or state_delete, chosen from
 * currentState, so a state-list drawable can change its appearance. The two mode setters change
 * currentState and call refreshDrawableState, which makes the framework call onCreateDrawableState
 * again.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.norsafen.pingtune.prod.R;

public class SearchButton extends ImageButton {
    public static final String TAG = SearchButton.class.getSimpleName();
    private static final int[] submitStateSet = {R.attr.state_submit};
    private static final int[] deleteStateSet = {R.attr.state_delete};
    public SearchState currentState = SearchState.SUBMIT;

    public SearchButton(Context context) {
        super(context);
    }

    public SearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single custom state merged below; mergeDrawableStates
        // needs that free space in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (currentState == SearchState.SUBMIT) {
            mergeDrawableStates(drawableState, submitStateSet);
        } else {
            mergeDrawableStates(drawableState, deleteStateSet);
        }
        return drawableState;
    }

    public void setSearchButtonModeToDelete() {
        currentState = SearchState.DELETE;
        refreshDrawableState();
    }

    public void setSearchButtonModeToSubmit() {
        currentState = SearchState.SUBMIT;
        refreshDrawableState();
    }

    public enum SearchState {
        SUBMIT,
        DELETE
    }
}
