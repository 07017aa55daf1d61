/*
 * Watches the phone number shown by the number detail fragment and queues one redraw of its form
 * on the main thread for each change notification.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.norsafen.pingtune.contactsdb.testui.ContactNumberDetailFragment;
import com.norsafen.pingtune.framework.Observer;

/**
 * Redraws the form when the phone number changes. The redraw is posted: writing the form calls
 * several setters in a row, each notifying, and redrawing in between would overwrite widgets not
 * yet read.
 */
public class ContactNumberDetailFragmentObserver implements Observer, Runnable {
    final ContactNumberDetailFragment fragment;
    /**
     * A main-looper handler: each redraw runs on the UI thread, and only after the current run of
     * setters has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ContactNumberDetailFragmentObserver(ContactNumberDetailFragment fragment) {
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
