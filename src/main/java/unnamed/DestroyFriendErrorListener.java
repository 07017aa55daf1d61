/*
 * Handles a failed unfriend request from FriendsManagerService. The error is logged together with
 * its throwable, and a short toast is shown. The toast takes the application instance as its
 * context, so it does not need an activity to be alive.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.FriendsManagerService;
import com.norsafen.pingtune.utils.L;

/**
 * The unfriend failed: the person stays a friend locally, and the user is told.
 */
public class DestroyFriendErrorListener implements Response.ErrorListener {
    final FriendsManagerService service;

    public DestroyFriendErrorListener(FriendsManagerService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(FriendsManagerService.TAG, "Unfriend request failed", error);
        Toast.makeText(PingTuneApplication.getInstance(), R.string.friends_unable_to_remove_friend, Toast.LENGTH_SHORT).show();
    }
}
