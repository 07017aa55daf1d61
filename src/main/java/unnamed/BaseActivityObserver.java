/*
 * Observer that forwards every change notice to BaseActivity.refreshMenuItems for the one activity
 * it holds.
 */
package unnamed;

import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.legacyui.BaseActivity;

/**
 * Watches the inbox and the people list while the activity is resumed, and brings the inbox and
 * contacts menu icons up to date.
 */
public class BaseActivityObserver implements Observer {
    final BaseActivity activity;

    public BaseActivityObserver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void somethingChanged() {
        // Any notice, whatever its source, refreshes the menu items in the same way.
        BaseActivity.refreshMenuItems(activity);
    }
}
