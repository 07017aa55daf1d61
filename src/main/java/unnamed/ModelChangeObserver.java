/*
 * Observer on the send screen's model: on each change it copies the model's selected count into
 * the fragment before redrawing, so refreshViews sees the new count.
 */
package unnamed;

import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.framework.Observer;

/** Keeps SendToFragment's count and views in step with its SendToModel */
public class ModelChangeObserver implements Observer {
    final SendToFragment fragment;

    public ModelChangeObserver(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void somethingChanged() {
        SendToFragment.setSelectedCount(fragment, SendToFragment.getSendToModel(fragment).getSelectedCount());
        SendToFragment.refreshViews(fragment);
    }
}
