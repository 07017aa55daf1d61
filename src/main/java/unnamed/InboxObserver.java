/*
 * Redraws the inbox each time the InboxService notifies. It calls syncView directly on the
 * notifying thread, with nothing posted.
 */
package unnamed;

import com.norsafen.pingtune.fragment.InboxFragment;
import com.norsafen.pingtune.framework.Observer;

/** Redraws the inbox list whenever the InboxService changes */
public class InboxObserver implements Observer {
    final InboxFragment fragment;

    public InboxObserver(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void somethingChanged() {
        fragment.syncView();
    }
}
