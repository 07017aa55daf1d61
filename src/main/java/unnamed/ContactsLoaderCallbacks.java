/*
 * Builds the cursor loader behind SendToFragment's contact list and hands each result to the
 * fragment's adapter. The search text is read only when the loader is created, so a changed filter
 * takes effect only after the loader is restarted.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.norsafen.pingtune.contactsdb.ContactsContentProvider;
import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.model.PhoneNumber2;

/**
 * Loads SendToFragment's contacts: every contact with a number that is not blocked, or only those
 * whose name matches the search text, friends first, each group by name.
 */
public class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final SendToFragment fragment;

    public ContactsLoaderCallbacks(SendToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String filter = SendToFragment.getSearchFilter(fragment);
        // A null or empty filter (TextUtils.isEmpty) picks the plain contacts URI. Otherwise the
        // filter is URI-encoded and appended as the last path segment of the search URI, so "a b"
        // travels as "a%20b".
        Uri uri = TextUtils.isEmpty(filter) ? ContactsContentProvider.CONTENT_CONTACTS_URI
                : Uri.withAppendedPath(ContactsContentProvider.CONTENT_CONTACTS_SEARCH_URI, Uri.encode(filter));
        // The second argument binds the "?" of the sort order, which follows the selection's.
        return new CursorLoader(fragment.getActivity(), uri, SendToFragment.projection,
                "allNumbersAreBlocked <> ?",
                new String[]{"1", PhoneNumber2.State.FRIEND.name()},
                "state = ? DESC, displayName COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        SendToFragment.swapAdapterCursor(fragment, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor so the adapter no longer holds the one the loader is about
        // to close.
        SendToFragment.swapAdapterCursor(fragment, null);
    }
}
