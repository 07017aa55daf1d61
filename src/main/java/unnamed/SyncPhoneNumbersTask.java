/*
 * Runs the friend-state update of FriendsSynchroniserService on the thread the given
 * AsyncTaskWrapper mode chooses. It hands over the list it is started with and returns nothing.
 */
package unnamed;

import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.service.FriendsSynchroniserService;

import java.util.List;

/**
 * Writes the fetched friend states to the contacts database off the main thread. The database
 * notifies its observers itself once the batch is written.
 */
public class SyncPhoneNumbersTask extends AsyncTaskWrapper<List<PhoneNumber2>, Void, Void> {
    final FriendsSynchroniserService service;

    /**
     * The thread mode is passed straight to the wrapper, which decides where doInBackground runs.
     */
    public SyncPhoneNumbersTask(FriendsSynchroniserService service, AsyncTaskWrapper$ThreadMode mode) {
        super(mode);
        this.service = service;
    }

    @Override
    protected Void doInBackground(List<PhoneNumber2>... params) {
        // Only the first argument is used; the task must be started with at least one list, and
        // any further lists are ignored.
        FriendsSynchroniserService.applyStateChangesFor(service, params[0]);
        return null;
    }
}
