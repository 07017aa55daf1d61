/*
 * Text watcher for SearchLayout's field that looks only at the text after each change, so the
 * button's mode always follows the current length.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.norsafen.pingtune.customviews.SearchLayout;

/**
 * An empty field puts the search button in submit mode; any text puts it in delete mode.
 */
public class SearchTextWatcher implements TextWatcher {
    final SearchLayout searchLayout;

    public SearchTextWatcher(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length 0, e.g. after the clear listener sets an empty string, gives submit mode; a
        // single character already gives delete mode.
        if (s.length() == 0) {
            SearchLayout.switchToSubmit(searchLayout);
        } else {
            SearchLayout.switchToDelete(searchLayout);
        }
    }
}
