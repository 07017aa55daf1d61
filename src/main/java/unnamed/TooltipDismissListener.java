/*
 * Closes the inbox tooltip popup when the user taps it.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.norsafen.pingtune.fragment.InboxFragment;

/** Tapping the tooltip closes it */
public class TooltipDismissListener implements View.OnClickListener {
    final InboxFragment fragment;
    final PopupWindow popupWindow;

    public TooltipDismissListener(InboxFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Only the popup is touched; the fragment field plays no part in the dismissal.
        popupWindow.dismiss();
    }
}
