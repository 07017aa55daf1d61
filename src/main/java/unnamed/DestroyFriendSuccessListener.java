/*
 * Keeps the person an unfriend request was sent for until the server replies. The service removes
 * that person's contact only in this success callback, so removal waits for the server's
 * confirmation.
 */
package unnamed;

import com.android.volley.Response;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.service.FriendsManagerService;

/**
 * The server has confirmed the unfriend, so the person is now removed locally too.
 */
public class DestroyFriendSuccessListener implements Response.Listener<Void> {
    final FriendsManagerService service;
    final Person2 person;

    public DestroyFriendSuccessListener(FriendsManagerService service, Person2 person) {
        this.service = service;
        this.person = person;
    }

    @Override
    public void onResponse(Void response) {
        FriendsManagerService.removeContactFor(service, person);
    }
}
