/*
 * Click handler of the send screen's main button. When the SendToModel has a selected contact, the
 * fragment's listener is first told SEND and then the selection is submitted. Otherwise neither
 * happens.
 */
package unnamed;

import android.view.View;

import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.fragment.SendToFragment$FragmentMessage;

/** The activity's main button sends the ping to the picked contacts; with none picked it does nothing */
public class MainButtonClickListener implements View.OnClickListener {
    final SendToFragment fragment;

    public MainButtonClickListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!SendToFragment.getSendToModel(fragment).areAnyContactsSelected()) {
            return;
        }
        fragment.fragmentCommunication.sendMessageToListener(SendToFragment$FragmentMessage.SEND);
        SendToFragment.submitSelection(fragment);
    }
}
