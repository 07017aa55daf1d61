package unnamed;

import android.view.View;

import com.norsafen.pingtune.fragment.FindMusicFragment;

/**
 * Search button of the home screen: searches for the text in the field.
 */
public class SearchButtonClickListener implements View.OnClickListener {
    final FindMusicFragment fragment;

    public SearchButtonClickListener(FindMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the fragment's search field itself, not its text, to doMusicSearch, so reading
        // the text is left to that method.
        fragment.doMusicSearch(FindMusicFragment.getSearchEditText(fragment));
    }
}
