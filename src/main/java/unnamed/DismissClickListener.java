/*
 * A dialog button listener that closes the dialog it belongs to and does nothing else, whichever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * A message dialog's button that only closes the dialog.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
