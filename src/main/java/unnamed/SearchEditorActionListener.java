/*
 * Editor action listener for FindMusicFragment's search field that hands the field to
 * doMusicSearch.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norsafen.pingtune.fragment.FindMusicFragment;

/**
 * The keyboard's search, done or enter key on the home screen's field starts the search.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FindMusicFragment fragment;

    public SearchEditorActionListener(FindMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event may be null for IME actions, hence the null check; for enter only ACTION_DOWN
        // counts, so the matching ACTION_UP does not search a second time.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            fragment.doMusicSearch(FindMusicFragment.getSearchEditText(fragment));
            // Returning true consumes the action; false lets the default handling run.
            return true;
        }
        return false;
    }
}
