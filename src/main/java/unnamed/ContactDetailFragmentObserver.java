/*
 * Watches the contact shown by the detail fragment and queues a redraw of its form on the main
 * thread each time the contact notifies, instead of redrawing inline.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.norsafen.pingtune.contactsdb.testui.ContactDetailFragment;
import com.norsafen.pingtune.framework.Observer;

/**
 * Redraws the form when the contact changes. The redraw is posted: writing the form calls several
 * setters in a row, each notifying, and redrawing in between would overwrite widgets not yet read.
 */
public class ContactDetailFragmentObserver implements Observer, Runnable {
    final ContactDetailFragment fragment;
    /**
     * Bound to the main looper, so syncView runs on the UI thread. Posts are not merged: three
     * notifications queue three redraws, and all of them run after the setters have returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ContactDetailFragmentObserver(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void somethingChanged() {
        handler.post(this);
    }

    @Override
    public void run() {
        fragment.syncView();
    }
}
