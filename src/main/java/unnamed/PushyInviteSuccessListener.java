/*
 * Success half of the featured contacts' invite request. It only forwards onSuccess to the
 * caller's SimpleResultListener. Unlike InviteUserSuccessListener, it starts no contact
 * synchronisation first.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.service.FriendsManagerService;

/**
 * The invite of the featured contacts was accepted by the server.
 * The Boolean carries nothing (it is null), so only the caller is told.
 */
public class PushyInviteSuccessListener implements Response.Listener<Boolean> {
    final FriendsManagerService service;
    final SimpleResultListener listener;

    public PushyInviteSuccessListener(FriendsManagerService service, SimpleResultListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onResponse(Boolean response) {
        listener.onSuccess();
    }
}
