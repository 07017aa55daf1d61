/*
 * Error listener for the VIP profile fetch; it only logs the failure under the fragment's tag.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.ui.vipprofile.VipProfileFragment;
import com.norsafen.pingtune.utils.L;

/**
 * The fetch failed: the list keeps the locally stored profiles.
 */
public class VipProfilesErrorListener implements Response.ErrorListener {
    final VipProfileFragment fragment;

    public VipProfilesErrorListener(VipProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Nothing else happens: the adapter and the stored profiles are left as they were.
        L.e(VipProfileFragment.TAG, "Failed to fetch VIP profiles", error);
    }
}
