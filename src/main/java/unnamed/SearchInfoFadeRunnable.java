/*
 * isAdded is checked when the runnable runs, not when it is built, since the fragment may detach
 * in between; the label animates from its current alpha to 1 over 500 ms.
 */
package unnamed;

import android.widget.TextView;

import com.norsafen.pingtune.fragment.FindMusicFragment;

/**
 * Fades the home screen's info label in. Does nothing once the fragment has left its activity.
 */
public class SearchInfoFadeRunnable implements Runnable {
    final FindMusicFragment fragment;
    final TextView label;

    public SearchInfoFadeRunnable(FindMusicFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            label.animate().alpha(1f).setDuration(500);
        }
    }
}
