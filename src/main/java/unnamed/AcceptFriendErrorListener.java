/*
 * Volley error callback for accepting a friend request: it logs under FriendsManagerService.TAG
 * and reports failure to the waiting SimpleResultListener.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.service.FriendsManagerService;
import com.norsafen.pingtune.utils.L;

/**
 * Accepting a friend request failed: logged, and the caller is told.
 */
public class AcceptFriendErrorListener implements Response.ErrorListener {
    final FriendsManagerService service;
    final SimpleResultListener listener;

    public AcceptFriendErrorListener(FriendsManagerService service, SimpleResultListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError is passed as the throwable, so its stack trace is logged too.
        L.e(FriendsManagerService.TAG, "Accepting a friend request failed", error);
        // The listener is told only that it failed, with no detail of the error.
        listener.onError();
    }
}
