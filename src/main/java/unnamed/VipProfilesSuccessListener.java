/*
 * Success listener for the VIP profile fetch. It clears every stored VipProfile, parses the
 * response and hands the parsed list to the fragment's adapter.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.model.legacy.VipProfile;
import com.norsafen.pingtune.network.request.VipProfilesRequest;
import com.norsafen.pingtune.ui.vipprofile.VipProfileFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The server's profiles replace the stored ones (digestResponse saves each one it parses), so each
 * VIP is stored and shown once however often the screen asks.
 */
public class VipProfilesSuccessListener implements Response.Listener<JSONObject> {
    final VipProfileFragment fragment;

    public VipProfilesSuccessListener(VipProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The old rows must go before digestResponse runs; in the other order, the profiles it has
        // just saved would be deleted too.
        for (VipProfile old : VipProfile.getAll()) {
            old.delete();
        }
        // The parsed profiles are copied into a new ArrayList before refresh gets them.
        VipProfileFragment.getAdapter(fragment).refresh(new ArrayList<>(VipProfilesRequest.digestResponse(response)));
    }
}
