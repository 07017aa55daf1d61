/*
 * Click handler built for one VIP row, holding the adapter and the row's position, view holder and
 * profile as they were when the row was bound.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.model.legacy.VipProfile;
import com.norsafen.pingtune.ui.vipprofile.VipProfileAdapter;

/**
 * Add on a VIP row: remembers the row's position, then sends the friend request for its profile.
 */
public class AddButtonClickListener implements View.OnClickListener {
    final VipProfileAdapter adapter;
    final int position;
    final VipProfileViewHolder holder;
    final VipProfile profile;

    public AddButtonClickListener(VipProfileAdapter adapter, int position, VipProfileViewHolder holder, VipProfile profile) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // The position is stored on the adapter before the request is sent.
        VipProfileAdapter.setLastPosition(adapter, position);
        // Static accessors on the adapter do the work; this listener only forwards the values it
        // captured.
        VipProfileAdapter.sendFriendRequest(adapter, holder, profile);
    }
}
