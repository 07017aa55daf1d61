/*
 * Feeds the contacts test list from the contacts content provider through a CursorLoader. The
 * loader manager calls onCreateLoader for an id, then onLoadFinished with each new cursor, which
 * goes into the activity's fragment. onLoaderReset then clears that cursor. The fragment is looked
 * up on every callback and skipped when the activity has none, so a result that arrives before the
 * fragment exists is dropped.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norsafen.pingtune.contactsdb.ContactsContentProvider;
import com.norsafen.pingtune.contactsdb.testui.ContactsActivity;
import com.norsafen.pingtune.contactsdb.testui.ContactsFragment;

public class ContactsActivityLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final ContactsActivity activity;

    public ContactsActivityLoaderCallbacks(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id leaves this null, and the null goes back to the loader manager unchanged.
        Loader<Cursor> loader = null;

        // Only loader id 1 is handled: all contacts with the list's columns.
        switch (id) {
            case 1: {
                // There is no selection, no argument and no sort order, so every contact row comes
                // back in whatever order the provider returns.
                loader = new CursorLoader(activity, ContactsContentProvider.CONTENT_CONTACTS_URI,
                        ContactsFragment.projectionAll, null, null, null);
                break;
            }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (ContactsActivity.getFragment(activity) != null) {
            ContactsActivity.getFragment(activity).swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        if (ContactsActivity.getFragment(activity) != null) {
            ContactsActivity.getFragment(activity).swapCursor(null);
        }
    }
}
