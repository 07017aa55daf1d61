/*
 * Handles a failed friends fetch from FriendsSynchroniserService by logging the error with its
 * throwable. The last-synced time is left unchanged because only the success path sets it.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.service.FriendsSynchroniserService;
import com.norsafen.pingtune.utils.L;

/**
 * The fetch failed: the local states stay as they are until the next sync.
 */
public class FetchFriendsErrorListener implements Response.ErrorListener {
    final FriendsSynchroniserService service;

    public FetchFriendsErrorListener(FriendsSynchroniserService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(FriendsSynchroniserService.TAG, "Failed to fetch friends from server", error);
    }
}
