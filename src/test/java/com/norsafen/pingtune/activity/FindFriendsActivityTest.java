/*
 * Robolectric tests that run the friends screen against a stub server started for each test, with
 * alice logged in. Each scenario first stores a phone book through the contacts database helper
 * and starts the hash upload. It then waits until no contact is left in the imported-only state
 * and builds the screen. Rows are read back as header strings and "name: button" strings, polling
 * until the whole list matches, and server state is checked over HTTP. The inbox prompt test
 * instead installs a fake contacts provider and counts the find-your-friends dialogs across
 * resumes.
 */
package com.norsafen.pingtune.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsimport.DeviceContacts.DeviceContactDetail;
import com.norsafen.pingtune.contactsimport.HashReporter;
import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.PhoneNumber2.State;
import com.norsafen.pingtune.network.request.UserSearchRequest;
import com.norsafen.pingtune.prod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends screen as the home menu opens it, for alice, whose phone book the importer has
 * stored and the hash upload has matched with the server's users; and the find-your-friends prompt
 * the inbox shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh server with only the
     * users and requests it adds.
     */
    private StubServer server;
    private Application app;
    /**
     * Replaced by every showScreen call, so the row helpers always read the most recently built
     * screen.
     */
    private FindFriendsActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Needs the server from the line above, so the order of these steps matters.
        TestSupport.logIn(server, "alice");
    }

    @After
    public void tearDown() {
        server.stop();
        // The flag is a static field, so a test that sets it would otherwise leave it set for the
        // tests that run after it.
        PingTuneApplication.haveAskedPushyInvite = false;
    }

    @Test
    public void aRequestIsAcceptedAndTheFriendThenRemoved() throws Exception {
        // Added before the screen is built, so the request is part of the first sync and bob's row
        // starts under Friend requests.
        server.addFriendRequest("bob", "alice");
        open(contact("Bob Baker", "+447911123452"));
        waitForRows("Friend requests", "Bob Baker: Accept");

        button("Bob Baker").performClick();
        waitForRows("Friends", "Bob Baker: Friend");
        // friendsOf returns the raw JSON body, so the state is checked by substring rather than by
        // parsing.
        assertTrue(friendsOf("bob").contains("\"state\":\"approved\""));

        // Clicking a Friend button does not remove at once; it opens a confirmation whose message
        // is formatted with the contact's name.
        button("Bob Baker").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.friends_unfriend_message, "Bob Baker"), shadowOf(confirm).getMessage().toString());
        // Only the positive answer removes the friend: the row falls back to On PingTune with Add,
        // and the server records the removed state.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows("On PingTune", "Bob Baker: Add");
        assertTrue(friendsOf("bob").contains("\"state\":\"removed\""));
    }

    @Test
    public void requestsMadeAfterTheImportShowOnceTheScreenHasSyncedAndAnAddStaysPending() throws Exception {
        open(contact("Bob Baker", "+447911123452"), contact("Carol Clay", "+447911123453"));
        waitForRows("On PingTune", "Bob Baker: Add", "Carol Clay: Add");
        button("Carol Clay").performClick();
        waitForRows("On PingTune", "Bob Baker: Add", "Carol Clay: Pending");

        // Bob, whose number is matched, and djnova, who is not in the phone book, ask alice.
        server.addFriendRequest("bob", "alice");
        server.addFriendRequest("djnova", "alice");
        // The requests arrived after the first screen had synced, so a new screen is built for
        // them to show.
        showScreen();
        waitForRows("Friend requests", "Bob Baker: Accept", "djnova: Accept", "On PingTune", "Carol Clay: Pending");

        button("djnova").performClick();
        // The accepted user is listed under the name "DJ Nova", not the username shown on the
        // request row.
        waitForRows("Friend requests", "Bob Baker: Accept", "On PingTune", "Carol Clay: Pending", "Friends", "DJ Nova: Friend");
        assertTrue(friendsOf("djnova").contains("\"state\":\"approved\""));
    }

    @Test
    public void aUserFoundByNameIsAddedAndAnAddTheServerRefusesShowsAToast() throws Exception {
        // A contact whose stored user the server no longer knows.
        PhoneNumber2 gone = new PhoneNumber2("+447911123459");
        // The contact is stored already matched to user id 999, which the server does not know, so
        // the Add below is refused.
        gone.setState(State.NEVER_BEEN_FRIENDS);
        gone.setPingTuneUserId("999");
        open(new DeviceContactDetail("Gone User", null, 0, new ImmutableList<>(Arrays.asList(gone))));
        waitForRows("On PingTune", "Gone User: Add");

        ((EditText) screen.findViewById(R.id.friends_search_user)).setText("caro");
        // "caro" is a prefix: the search lists carol under its own Users found header, above the
        // phone-book sections.
        screen.findViewById(R.id.add_friend_search).performClick();
        waitForRows("Users found", "carol: Add", "On PingTune", "Gone User: Add");
        button("carol").performClick();
        waitForRows("Users found", "carol: Pending", "On PingTune", "Gone User: Add");
        assertTrue(friendsOf("carol").contains("\"state\":\"request\""));

        // On a Turkish phone the term is lowercased the same way.
        Locale locale = Locale.getDefault();
        // The default locale is switched only around building the URL and restored at once. In
        // Turkish, "ALICE".toLowerCase() with the default locale gives a dotless ı, so "q=alice"
        // shows the term is lowercased independently of the locale.
        Locale.setDefault(new Locale("tr", "TR"));
        String url = new UserSearchRequest("ALICE", null, null, null).getUrl();
        Locale.setDefault(locale);
        assertTrue(url.endsWith("q=alice"));

        button("Gone User").performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.friends_unable_to_send_friend_request), ShadowToast.getTextOfLatestToast());
        // The refused add changes no row: the toast is the only effect.
        assertEquals(Arrays.asList("Users found", "carol: Pending", "On PingTune", "Gone User: Add"), rows());
    }

    @Test
    public void contactsNotOnPingTuneAreInvitedByTheServerForAUkNumberAndBySmsOtherwise() {
        // One UK (+44) number and one US (+1) number, so each takes a different invite path.
        open(contact("Dave Dean", "+447911123459"), contact("Erin Ellis", "+14155552671"));
        waitForRows("Invite to PingTune", "Dave Dean: Invite", "Erin Ellis: Invite");

        button("Dave Dean").performClick();
        waitForRows("Invite to PingTune", "Dave Dean: Invited", "Erin Ellis: Invite");
        // The server keeps the invited number against alice's id, and Dave's button turns to
        // Invited.
        assertEquals(Arrays.asList("+447911123459"), server.invitesOf(server.idOf("alice")));

        button("Erin Ellis").performClick();
        // The non-UK invite goes out as an SMS intent with the number in an smsto URI and the
        // message as the body, and Erin's row stays on Invite.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("smsto:+14155552671;", sms.getDataString());
        assertEquals(app.getString(R.string.sms_invite_message), sms.getStringExtra("sms_body"));
        assertEquals(Arrays.asList("Invite to PingTune", "Dave Dean: Invited", "Erin Ellis: Invite"), rows());
    }

    @Test
    public void theInboxAsksToFindFriendsOncePerRunAndTwiceAtMost() {
        // Serves the one fake contact under the contacts authority, for the prompt to read.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Cleared so that this run counts as one that has not asked yet.
        PingTuneApplication.haveAskedPushyInvite = false;
        ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class,
                InboxActivity.build(app, InboxActivity.Mode.REGULAR)).setup();
        declineAsk(1);
        // A pause and resume in the same run must not ask again, so the count stays at 1.
        inbox.pause().resume();
        declineAsk(1);

        // The app's next run asks once more, and the one after that no more.
        PingTuneApplication.haveAskedPushyInvite = false;
        // Clearing the flag stands for a new run, which asks a second time.
        inbox.pause().resume();
        declineAsk(2);
        PingTuneApplication.haveAskedPushyInvite = false;
        // A third run finds the limit of two reached, so no new prompt appears.
        inbox.pause().resume();
        declineAsk(2);
    }

    /** Checks the prompt has been shown that many times, and answers the last one no. */
    private void declineAsk(int times) {
        TestSupport.waitFor(() -> true);
        List<AlertDialog> asks = new ArrayList<>();
        // Counts only dialogs whose message is the find-your-friends text. getShownDialogs keeps
        // earlier dialogs too, so the count covers every prompt since the test began.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString()
                    .equals(app.getString(R.string.find_your_friends_invite_message))) {
                asks.add((AlertDialog) dialog);
            }
        }
        assertEquals(times, asks.size());
        // When no new prompt appeared, the last one was already declined and is no longer showing,
        // so it is not clicked twice.
        if (asks.get(times - 1).isShowing()) {
            asks.get(times - 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    private static DeviceContactDetail contact(String name, String number) {
        // The number is created with no state set, as it would be before any match.
        return new DeviceContactDetail(name, null, 0, new ImmutableList<>(Arrays.asList(new PhoneNumber2(number))));
    }

    /**
     * Stores the phone book as the importer does, lets the hash upload match it, then opens the
     * screen.
     */
    private void open(DeviceContactDetail... phoneBook) {
        ContactsDatabaseHelper contacts = PingTuneApplication.get(ContactsDatabaseHelper.class);
        // Stores the contacts as imported, waiting to be hashed and matched.
        contacts.addContactsInBulk(Arrays.asList(phoneBook));
        PingTuneApplication.get(HashReporter.class).startSendingHashes();
        // No contact is left imported-only once the upload has handled all of them. Opening
        // earlier could show rows that are not yet matched.
        TestSupport.waitFor(() -> contacts.getNumberOfContacts(State.IMPORTED_ONLY) == 0);
        showScreen();
    }

    /** Opens the screen as the home menu does. */
    private void showScreen() {
        screen = Robolectric.buildActivity(FindFriendsActivity.class,
                FindFriendsActivity.build(app, FindFriendsActivity.Mode.REGULAR)).setup().get();
        list = (ListView) screen.findViewById(R.id.list_friends);
    }

    private void waitForRows(String... expected) {
        // Compares the whole list, order included, so an extra, missing or reordered row keeps the
        // wait going.
        TestSupport.waitFor(() -> rows().equals(Arrays.asList(expected)));
    }

    /** The shown headers, and each row as "name: button". */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.find_friend_name);
            // Header rows have no name view; the row itself is the TextView holding the header
            // text.
            texts.add(name == null ? ((TextView) row).getText().toString()
                    : name.getText() + ": " + ((TextView) row.findViewById(R.id.common_friendbutton_button)).getText());
        }
        return texts;
    }

    /**
     * Searches only the child views the list has laid out, and returns the button inside the row
     * whose shown name matches exactly.
     */
    private View button(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.find_friend_name);
            if (shown != null && shown.getText().toString().equals(name)) {
                return list.getChildAt(i).findViewById(R.id.common_friendbutton_button);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The device's contacts as the prompt reads them: one contact with a gmail address and a mobile.
     */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Values are keyed by column name; any projected column not in this map comes back
            // null.
            Map<String, Object> values = new HashMap<>();
            values.put(Data.CONTACT_ID, 7);
            values.put(Data.DISPLAY_NAME, "Frank Ford");
            values.put(Data.HAS_PHONE_NUMBER, 1);
            values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            // Email.DATA and Phone.NUMBER both name the data1 column, so a query on the phone URI
            // reads the mobile number and any other query reads the address.
            values.put(Email.DATA, uri.equals(Phone.CONTENT_URI) ? "+447911123458" : "frank@gmail.com");
            // Columns follow the caller's projection order, so the row lines up with whatever
            // columns were asked for.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = values.get(projection[i]);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the system the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The user's friends list as the server gives it. */
    private String friendsOf(String username) throws Exception {
        // Uses the base_url resource to reach the stub server, with the user's own id and token.
        // HttpURLConnection throws an IOException on an error status, which fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.base_url) + "/api/v1/users/"
                + server.idOf(username) + "/friends?auth_token=" + server.tokenOf(username)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
