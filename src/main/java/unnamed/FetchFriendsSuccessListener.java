/*
 * Handles the friends list returned by the server. The sync time is set first, and the returned
 * numbers then go to a sync task on the service, which applies their states to the contacts
 * database.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.service.FriendsSynchroniserService;

import java.util.List;

/**
 * Stores the time of this fetch (the next one asks only for changes since then, less a margin)
 * and applies the fetched states to the contacts database.
 */
public class FetchFriendsSuccessListener implements Response.Listener<List<PhoneNumber2>> {
    final FriendsSynchroniserService service;

    public FetchFriendsSuccessListener(FriendsSynchroniserService service) {
        this.service = service;
    }

    @Override
    public void onResponse(List<PhoneNumber2> phoneNumbers) {
        // The time is taken when the reply is handled, before any state is applied.
        FriendsSynchroniserService.setLastSyncedTime(service, System.currentTimeMillis());
        FriendsSynchroniserService.startSyncTaskFor(service, phoneNumbers);
    }
}
