/*
 * Shared OK handler for message dialogs; it holds no state, so it closes whichever dialog was
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * A message dialog's OK button: closes the dialog.
 */
public class OkClickListener implements DialogInterface.OnClickListener {

    public OkClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
