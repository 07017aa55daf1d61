/*
 * Shows the inbox tooltip when posted, but only if the fragment is still attached when it runs.
 */
package unnamed;

import com.norsafen.pingtune.fragment.InboxFragment;

/** Shows the first-run tooltip once the list has been laid out */
public class TooltipRunnable implements Runnable {
    final InboxFragment fragment;

    public TooltipRunnable(InboxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Posted with a delay, so the fragment may have left its activity in the meantime.
     */
    @Override
    public void run() {
        // If the fragment is no longer added, the run does nothing and the tooltip is not shown.
        if (fragment.isAdded()) {
            InboxFragment.showTooltip(fragment);
        }
    }
}
