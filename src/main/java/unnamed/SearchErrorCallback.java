/*
 * Volley error listener for MusicResultsFragment's music search; it closes the progress dialog,
 * logs the error and resets the fragment's views and request.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.fragment.MusicResultsFragment;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.L;

/**
 * A failed search shows the no-results view and a short message.
 */
public class SearchErrorCallback implements Response.ErrorListener {
    final MusicResultsFragment fragment;

    public SearchErrorCallback(MusicResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ProgressDialogFragment.hideDialog();
        L.e("MusicResultsFragment", "Music search failed: " + error);
        MusicResultsFragment.showNoResults(fragment);
        // The toast takes its context from the results list view, so that view must exist when the
        // error arrives.
        Toast.makeText(MusicResultsFragment.getResultsListView(fragment).getContext(), R.string.failed_request_search,
                Toast.LENGTH_SHORT).show();
        // Cleared here as in SearchSuccessCallback, so the stored request is null after either
        // outcome.
        MusicResultsFragment.setSearchRequest(fragment, null);
    }
}
