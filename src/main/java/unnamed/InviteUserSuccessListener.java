/*
 * Success half of the friend request by username; the Void response carries nothing.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.framework.SimpleResultListener;
import com.norsafen.pingtune.service.FriendsManagerService;

/**
 * The friend request by username succeeded: the friend states are fetched again, then the caller is told.
 */
public class InviteUserSuccessListener implements Response.Listener<Void> {
    final FriendsManagerService service;
    final SimpleResultListener listener;

    public InviteUserSuccessListener(FriendsManagerService service, SimpleResultListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onResponse(Void response) {
        // Synchronisation is started before onSuccess, so the new friend state has been requested
        // by the time the caller reacts.
        FriendsManagerService.getFriendsSynchroniserService(service).synchroniseServerContacts();
        listener.onSuccess();
    }
}
