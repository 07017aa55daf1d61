/*
 * Text watcher that stores each new text of the search field on SendToFragment, then restarts the
 * contacts loader.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;

import com.norsafen.pingtune.fragment.SendToFragment;

/** Filters SendToFragment's contacts by the text of the activity's search field */
public class SearchTextWatcher3 implements TextWatcher {
    final SendToFragment fragment;

    public SearchTextWatcher3(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // ContactsLoaderCallbacks reads the text back as the filter.
        SendToFragment.setSearchFilter(fragment, s.toString());
        // Once the fragment has left its activity, getActivity returns null and only the filter is
        // stored.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // restartLoader with id 0 drops the previous query and starts a new one, so it uses
            // the filter just stored.
            activity.getSupportLoaderManager().restartLoader(0, null,
                    SendToFragment.getCursorLoaderCallbacks(fragment));
        }
    }
}
