/*
 * Handles a successful VIP friend request. It holds the adapter, the profile and the row's view
 * holder from the time the request was sent. When the reply arrives it plays the tick animation on
 * that holder, records ADDED in the adapter's button-state array and then notifies the adapter's
 * listener.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.model.legacy.VipProfile;
import com.norsafen.pingtune.ui.vipprofile.VipProfileAdapter;

import org.json.JSONObject;

/**
 * The VIP friend request was sent: the row shows the tick, its state becomes ADDED and the
 * adapter's listener is told.
 */
public class FriendRequestSuccessListener implements Response.Listener<JSONObject> {
    final VipProfileAdapter adapter;
    final VipProfile profile;
    final VipProfileViewHolder holder;

    public FriendRequestSuccessListener(VipProfileAdapter adapter, VipProfile profile, VipProfileViewHolder holder) {
        this.adapter = adapter;
        this.profile = profile;
        this.holder = holder;
    }

    @Override
    public void onResponse(JSONObject response) {
        VipProfileAdapter.showTickAnimationFor(adapter, holder);
        VipProfileAdapter.getButtonStates(adapter)[VipProfileAdapter.getLastPosition(adapter)] = VipProfileAdapter.ButtonState.ADDED;
        VipProfileAdapter.getListener(adapter).contactInvitedOrAdded();
    }
}
