/*
 * Supplies the phone numbers activity's loader. It builds a cursor loader over the content
 * provider's phone number URI, hands each loaded cursor to the activity's fragment, and clears it
 * on reset. The fragment is looked up on every callback and skipped when absent.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norsafen.pingtune.contactsdb.ContactsContentProvider;
import com.norsafen.pingtune.contactsdb.testui.PhoneNumbersActivity;
import com.norsafen.pingtune.contactsdb.testui.PhoneNumbersFragment;

public class PhoneNumbersLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final PhoneNumbersActivity activity;

    public PhoneNumbersLoaderCallbacks(PhoneNumbersActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        // Only loader id 1 is handled, and any other id returns null.
        switch (id) {
            case 1: {
                // Queries all phone number columns with no selection, arguments or sort order.
                loader = new CursorLoader(activity, ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI,
                        PhoneNumbersFragment.projectionAll, null, null, null);
                break;
            }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateAdapterCursor(loader, data);
    }

    public void updateAdapterCursor(Loader<Cursor> loader, Cursor data) {
        if (PhoneNumbersActivity.getFragment(activity) != null) {
            PhoneNumbersActivity.getFragment(activity).swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (PhoneNumbersActivity.getFragment(activity) != null) {
            // Swapping in null drops the fragment's reference to the cursor the loader is about to
            // release.
            PhoneNumbersActivity.getFragment(activity).swapCursor(null);
        }
    }
}
