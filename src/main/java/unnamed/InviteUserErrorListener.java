/*
 * Error half of the Volley callbacks for a friend request by username: the failure is logged under
 * the friends service's tag and passed on to the caller's SimpleResultListener as onError.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.service.FriendsManagerService;
import com.norsafen.pingtune.utils.L;

/**
 * Friend request by username failed: logged, and the caller is told.
 */
public class InviteUserErrorListener implements Response.ErrorListener {
    final FriendsManagerService service;
    final SimpleResultListener listener;

    public InviteUserErrorListener(FriendsManagerService service, SimpleResultListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error object is passed so the log keeps its stack; nothing is retried.
        L.e(FriendsManagerService.TAG, "Friend request by username failed", error);
        listener.onError();
    }
}
