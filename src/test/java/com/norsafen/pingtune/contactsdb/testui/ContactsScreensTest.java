/*
 * Drives the contact screens under Robolectric against the app's contacts database. The list
 * screen adds a contact, and the phone-number list and the detail screens are opened from the
 * intents that earlier clicks started. Edits saved on the detail screens are checked by reading
 * the rows that the lists draw again. Every screen is opened through open, which consumes the next
 * started intent, so each open must directly follow the click that starts that screen. The other
 * two tests go straight to ContactsDatabaseHelper and the content provider to check a contact with
 * no number, removing one number of two, the index count, and an insert followed by a query at the
 * returned URI.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.contactsdb.ContactsContentProvider;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsdb.TableContacts;
import com.norsafen.pingtune.contactsdb.TablePhonenumbers;
import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.prod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {
    @Test
    public void screensAddEditAndDeleteAContactAndItsNumberAndTheListsFollow() {
        Application app = RuntimeEnvironment.getApplication();
        // The list screen is built from its own build intent and taken through setup, so its
        // fragment and ListView exist before any click.
        ContactsActivity contactsScreen = Robolectric.buildActivity(ContactsActivity.class,
                ContactsActivity.build(app)).setup().get();
        ListView contacts = ContactsActivity.getFragment(contactsScreen).getListView();
        contactsScreen.findViewById(R.id.add).performClick();
        // Adding a contact reaches the list later than the click, so the test waits for the count
        // to become 1 instead of reading it straight after.
        TestSupport.waitFor(() -> contacts.getCount() == 1);

        contactsScreen.findViewById(R.id.phones).performClick();
        // open asserts that the started screen is PhoneNumbersActivity before building it, so a
        // click that opened any other screen fails here.
        PhoneNumbersActivity numbersScreen = open(PhoneNumbersActivity.class, contactsScreen);
        ListView numbers = PhoneNumbersActivity.getFragment(numbersScreen).getListView();
        TestSupport.waitFor(() -> numbers.getCount() > 0);
        // This test does not fix the starting size of the number list, so it is stored here for
        // the shrink checked by the last step.
        int numberCount = numbers.getCount();

        clickRow(contacts, 0);
        // The detail screen's intent is taken from the list screen, because that screen received
        // the row click.
        ContactDetailActivity contactScreen = open(ContactDetailActivity.class, contactsScreen);
        // Marking the shown contact's number VIP redraws the screen.
        ContactDetailFragment.getContact(ContactDetailActivity.getFragment(contactScreen)).getPreferredPhone().setVip(true);
        // The "VIP" text is waited for rather than asserted at once, because the redraw follows
        // the change made to the model object.
        TestSupport.waitFor(() -> "VIP".equals(
                ((TextView) contactScreen.findViewById(R.id.derived_is_vip)).getText().toString()));
        // After typing, focus moves to the alias field so that the form registers the edit and
        // enables Save, which edit waits for.
        edit(contactScreen, R.id.column_phone_contact_name, R.id.column_alias_name, "Renamed Contact");
        contactScreen.findViewById(R.id.save).performClick();
        // shown builds row 0 afresh from the adapter, so the check reads what the list now holds,
        // and it returns null while the list is empty.
        TestSupport.waitFor(() -> "Renamed Contact".equals(shown(contacts, 0, R.id.column_display_name)));

        clickRow(numbers, 0);
        ContactNumberDetailActivity numberScreen = open(ContactNumberDetailActivity.class, numbersScreen);
        // The id field on the number screen must show the row id of the clicked number, which ties
        // the screen to that row.
        assertEquals(String.valueOf(numbers.getItemIdAtPosition(0)),
                ((TextView) numberScreen.findViewById(R.id.column_id)).getText().toString());
        edit(numberScreen, R.id.column_pingtune_user_id, R.id.column_pingtune_user_name, "edited-user-id");
        numberScreen.findViewById(R.id.save).performClick();
        TestSupport.waitFor(() -> "edited-user-id".equals(shown(numbers, 0, R.id.column_user_id)));

        contactScreen.findViewById(R.id.delete_person).performClick();
        // Deleting the person finishes its screen at once, so this can be asserted without
        // waiting.
        assertTrue(contactScreen.isFinishing());
        // The list effects arrive later: the contact list empties, and the number list drops below
        // its stored size because the contact's numbers go with it.
        TestSupport.waitFor(() -> contacts.getCount() == 0 && numbers.getCount() < numberCount);
    }

    @Test
    public void aContactWithNoNumbersIsEditedAndSaved() {
        ContactsDatabaseHelper db = PingTuneApplication.get(ContactsDatabaseHelper.class);
        Person2 person = new Person2();
        person.setPhoneContactName("No Number");
        // The contact is stored directly with no phone numbers, and the detail screen is then
        // opened by its database id.
        db.addContact(person);
        ContactDetailActivity contactScreen = Robolectric.buildActivity(ContactDetailActivity.class,
                ContactDetailActivity.build(RuntimeEnvironment.getApplication(), person.getDbId())).setup().get();
        edit(contactScreen, R.id.column_phone_contact_name, R.id.column_alias_name, "Still No Number");
        contactScreen.findViewById(R.id.save).performClick();
        // The value is read back from the database, not from the screen, which shows that a save
        // on a contact without a number reaches storage.
        assertEquals("Still No Number", db.getContact(person.getDbId()).getPhoneContactName());
    }

    @Test
    public void aRemovedNumberLeavesTheOthersAndNumbersAreIndexedAndAddressedByTheirOwnTable() {
        ContactsDatabaseHelper db = PingTuneApplication.get(ContactsDatabaseHelper.class);
        Person2 person = new Person2();
        person.setPhoneContactName("Two Numbers");
        person.setPhoneNumbers(new ImmutableList<>(Arrays.asList(
                new PhoneNumber2("+447700900001"), new PhoneNumber2("+447700900002"))));
        db.addContact(person);
        // Of two numbers, only the first is deleted, and the contact read back must still hold the
        // second, unchanged.
        db.deletePhoneNumber(person.getPhoneNumbers().get(0));
        ImmutableList<PhoneNumber2> left = db.getContact(person.getDbId()).getPhoneNumbers();
        assertEquals(1, left.size());
        assertEquals("+447700900002", left.get(0).getUnformattedNumber());

        // This counts the indexes on both tables through sqlite_master, so adding an index to
        // either table, or dropping one, changes the expected 5.
        assertEquals(5, DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "SELECT count(*) FROM sqlite_master WHERE type = 'index' AND tbl_name IN (?, ?)",
                new String[] {TableContacts.TABLE_NAME, TablePhonenumbers.TABLE_NAME}));

        ContentValues number = new ContentValues();
        number.put(TablePhonenumbers.COLUMN_UNFORMATTED_NUMBER, "+447700900003");
        number.put(TablePhonenumbers.COLUMN_STATE, PhoneNumber2.State.IMPORTED_ONLY.name());
        number.put(TablePhonenumbers.COLUMN_PROBABLE_TYPE, PhoneNumberType.MOBILE.name());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // insert returns the URI of the new row, and that URI is queried straight back, so the
        // provider must answer queries at the URIs its insert hands out; try-with-resources closes
        // the cursor.
        try (Cursor row = resolver.query(resolver.insert(ContactsContentProvider.CONTENT_PHONE_NUMBERS_URI, number),
                null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("+447700900003", row.getString(row.getColumnIndex(TablePhonenumbers.COLUMN_UNFORMATTED_NUMBER)));
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        // This consumes the next activity started from the given screen, so screens must be opened
        // once each and in the order they were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void clickRow(ListView list, int position) {
        // performItemClick needs a row view, so one is built for the position; the adapter's item
        // id is passed so that listeners receive the real row id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Types into a field and moves the focus on, as the form notices edits when a field loses focus.
     */
    private static void edit(Activity screen, int fieldId, int nextFieldId, String text) {
        EditText field = screen.findViewById(fieldId);
        field.requestFocus();
        field.setText(text);
        screen.findViewById(nextFieldId).requestFocus();
        TestSupport.waitFor(() -> screen.findViewById(R.id.save).isEnabled());
    }

    private static String shown(ListView list, int position, int columnId) {
        // A position past the end gives null instead of an exception, so a waitFor condition that
        // compares with equals stays false while the list is still loading.
        if (list.getCount() <= position) {
            return null;
        }
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(columnId)).getText().toString();
    }
}
