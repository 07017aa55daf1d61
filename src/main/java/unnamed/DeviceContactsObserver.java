/*
 * Restarts SendToFragment's contact loader each time the device contacts change, so the list is
 * queried again with the current search filter.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.framework.Observer;

/** Reloads SendToFragment's contacts whenever the device contacts importer reports a change */
public class DeviceContactsObserver implements Observer {
    final SendToFragment fragment;

    public DeviceContactsObserver(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void somethingChanged() {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, and the change is then skipped rather than queued.
        if (activity != null) {
            // Restarting rather than only initialising makes onCreateLoader run again for id 0,
            // which picks up the latest filter.
            activity.getSupportLoaderManager().restartLoader(0, null,
                    SendToFragment.getCursorLoaderCallbacks(fragment));
        }
    }
}
