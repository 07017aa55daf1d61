/*
 * Editor action listener on the results screen's search field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norsafen.pingtune.fragment.MusicResultsFragment;

/**
 * The keyboard's search, done or enter key searches again in the selected tab's source.
 */
public class ResultsEditorActionListener implements TextView.OnEditorActionListener {
    final MusicResultsFragment fragment;

    public ResultsEditorActionListener(MusicResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search and done are matched by action id. An enter key is matched by its key event, and
        // only on ACTION_DOWN, so one press searches once and not again on key up. The event is
        // null for plain IME actions, hence the check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // getLastTab is static, so the tab last picked decides the source; returning true
            // marks the action as handled.
            MusicResultsFragment.performSearchFor(fragment, MusicResultsFragment.getLastTab());
            return true;
        }
        return false;
    }
}
