/*
 * Handles a failed friend request sent from a VIP profile row. The error is logged with its
 * throwable under the adapter's tag, and a short toast is shown using the adapter's context. No
 * button state is changed here.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.ui.vipprofile.VipProfileAdapter;
import com.norsafen.pingtune.utils.L;

/**
 * The VIP friend request failed: the Add button stays, and the user is told.
 */
public class FriendRequestErrorListener implements Response.ErrorListener {
    final VipProfileAdapter adapter;

    public FriendRequestErrorListener(VipProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e(VipProfileAdapter.TAG, "Friend request failed", error);
        Toast.makeText(VipProfileAdapter.getContext(adapter), R.string.friends_unable_to_send_friend_request, Toast.LENGTH_SHORT).show();
    }
}
