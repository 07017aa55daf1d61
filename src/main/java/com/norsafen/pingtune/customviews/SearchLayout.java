/*
 * Relative layout that pairs a search text field with a SearchButton, both found by id after
 * inflation, and switches the button between submit and delete modes. It can also send the back
 * key straight to the hosting Activity. A SearchTextWatcher on the field and a
 * SearchClearListener, used as the button's click listener in delete mode, both receive this
 * layout. The static switchToSubmit, switchToDelete and getSearchEditText methods give other
 * classes access to its private members. The child lookups happen only in onFinishInflate, so a
 * layout built in code leaves those fields null.
 */
package com.norsafen.pingtune.customviews;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;
import com.norsafen.pingtune.utils.L;

import unnamed.SearchClearListener;
import unnamed.SearchTextWatcher;

public class SearchLayout extends RelativeLayout {
    public static final String TAG = "SearchLayout";
    private EditText searchEditText;
    private SearchButton searchButton;
    private View.OnClickListener clearClickListener;
    private boolean useBackToDismiss = true;

    public SearchLayout(Context context) {
        super(context);
        clearClickListener = new SearchClearListener(this);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearClickListener = new SearchClearListener(this);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearClickListener = new SearchClearListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain children with the ids search_button and
        // search_edittext; without the edit text, the lines below fail.
        searchButton = (SearchButton) findViewById(R.id.search_button);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.setTypeface(CustomFontUtils.typeFaceLight);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    private void enableDeleteMode() {
        searchButton.setSearchButtonModeToDelete();
        // Delete mode also installs the clear listener, while submit mode below only changes the
        // button's drawable state.
        searchButton.setOnClickListener(clearClickListener);
    }

    private void enableSubmitMode() {
        searchButton.setSearchButtonModeToSubmit();
    }

    /**
     * Use this method to disable back-key-to-dismiss: If called with TRUE as a parameter,
     * the default behavior will be maintained, making the back key dismiss the keyboard.
     *
     * @param useBackToDismiss Set to TRUE to use the default behavior (dismissing the keyboard), setting to FALSE will pass
     *                         the back key straight to the Activity's back behavior.
     */
    public void setUseBackToDismissKeyBoard(boolean useBackToDismiss) {
        this.useBackToDismiss = useBackToDismiss;
    }

    public void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean dispatchKeyEventPreIme(@NonNull KeyEvent event) {
        // This runs before the input method sees the key, so when useBackToDismiss is false the
        // back key is taken before the keyboard can use it to hide itself.
        Activity activity;
        try {
            // A context that is not an Activity fails the cast, and the layout then falls back to
            // default key handling.
            activity = (Activity) getContext();
        } catch (Throwable t) {
            L.d(SearchLayout.TAG, "Failed to get hold of the activity's context.");
            activity = null;
        }
        if (!useBackToDismiss && activity != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // The first down of back is tracked and consumed. The matching up, if not canceled
                // and still tracked, calls onBackPressed. Repeats and untracked ups go to default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()
                        && state.isTracking(event)) {
                    activity.onBackPressed();
                    return true;
                }
            }
            return super.dispatchKeyEventPreIme(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public static EditText getSearchEditText(SearchLayout searchLayout) {
        return searchLayout.searchEditText;
    }

    public static void switchToSubmit(SearchLayout searchLayout) {
        searchLayout.enableSubmitMode();
    }

    public static void switchToDelete(SearchLayout searchLayout) {
        searchLayout.enableDeleteMode();
    }
}
