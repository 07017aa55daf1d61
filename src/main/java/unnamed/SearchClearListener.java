/*
 * Click listener holding the SearchLayout whose edit text it empties; setting the empty string
 * runs the field's text watchers, which then react to the new length.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.customviews.SearchLayout;

/**
 * The search button in delete mode clears the field; the text watcher then switches it back to
 * submit.
 */
public class SearchClearListener implements View.OnClickListener {
    final SearchLayout searchLayout;

    public SearchClearListener(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onClick(View v) {
        SearchLayout.getSearchEditText(searchLayout).setText("");
    }
}
