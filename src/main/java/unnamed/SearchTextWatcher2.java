/*
 * Text watcher on MusicResultsFragment's search field that acts only when the field becomes empty;
 * typing text does nothing here. The root view is kept so the results list can be found by its id.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.norsafen.pingtune.fragment.MusicResultsFragment;
import com.norsafen.pingtune.prod.R;

/**
 * When the results' search field is emptied: clears the list, shows the search prompt in place of
 * the sources and the no-results view, and tells the host.
 */
public class SearchTextWatcher2 implements TextWatcher {
    final MusicResultsFragment fragment;
    final View rootView;

    public SearchTextWatcher2(MusicResultsFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing the adapter empties the visible list; the fragment's stored songs are not
        // changed here.
        if (s.length() == 0) {
            ((ListView) rootView.findViewById(R.id.music_results_ListView)).setAdapter(null);
            // hideNoResults also hides the prompt, so the prompt is shown last.
            MusicResultsFragment.hideNoResults(fragment);
            MusicResultsFragment.hideSources(fragment);
            MusicResultsFragment.showPrompt(fragment);
            // getListener must not return null here; the host is told only after the views are
            // reset.
            MusicResultsFragment.getListener(fragment).onEmptySearchField();
        }
    }
}
