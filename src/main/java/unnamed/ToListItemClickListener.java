/*
 * Removes a contact from the SendTo selection when its entry in the "To:" list is tapped, using
 * the row id rather than the position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norsafen.pingtune.fragment.SendToFragment;

/** A tap on a name in the "To:" strip takes that contact out of the selection */
public class ToListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment whose send-to model holds the current selection.
     */
    final SendToFragment fragment;

    public ToListItemClickListener(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the contact's contacts-db id (ToListAdapter.getItemId).
        SendToFragment.getSendToModel(fragment).deselectContact(id);
    }
}
