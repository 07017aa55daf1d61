/*
 * Sets up a logged-in alice whose contacts database holds one PingTune friend (bob) and one plain
 * contact, starts MusicPlayerActivity with a chosen song's extras, and captures the intent its
 * action button starts for result. SendToActivity is then built from that captured intent, and
 * each test works its contact list: filtering, ticking rows and pressing the main button. Outcomes
 * are checked on the activity's result, on the intents it starts, and on the stub server itself
 * over plain HTTP through get. The player from setUp is reused at the end of the first test to
 * take the send screen's result.
 */
package com.norsafen.pingtune.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsimport.DeviceContacts;
import com.norsafen.pingtune.fragment.SendToFragment;
import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.prod.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The send screen as the player of a chosen song opens it, with a PingTune friend (bob) and a
 * contact not on PingTune in the contacts database.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToActivityTest {
    /**
     * Started per test; idOf and tokenOf supply the ids and auth tokens used in the server URLs.
     */
    private StubServer server;
    private Application app;
    private MusicPlayerActivity player;
    /**
     * Kept so the first test can build a second send screen from it and feed the result back to
     * the player.
     */
    private Intent sendIntent;
    private SendToActivity sendTo;
    /**
     * The list inside R.id.list_friends; rows() and tick() read and click its children.
     */
    private ListView contactRows;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.logIn(server, "alice");
        ContactsDatabaseHelper contacts = PingTuneApplication.get(ContactsDatabaseHelper.class);
        PhoneNumber2 bobsMobile = new PhoneNumber2("+447700900002");
        // Marking the number as a FRIEND with a PingTune id and name is what puts Bob under the
        // "Friends" header, while Dave's bare number lands under "Contacts".
        bobsMobile.setState(PhoneNumber2.State.FRIEND);
        bobsMobile.setPingTuneUserId(server.idOf("bob"));
        bobsMobile.setPingTuneUserName("bob");
        contacts.addContact(contact("Bob Baker", bobsMobile));
        contacts.addContact(contact("Dave Dean", new PhoneNumber2("+447700900099")));

        // The player of a chosen song, as MusicResultsFragment starts it.
        Intent playerIntent = new Intent(app, MusicPlayerActivity.class);
        playerIntent.putExtra("media_type", 0);
        playerIntent.putExtra("media_remote_id", "ytMidnight1");
        playerIntent.putExtra("media_url", "https://www.youtube.com/watch?v=ytMidnight1");
        playerIntent.putExtra("media_title", "Midnight Drive");
        playerIntent.putExtra("lower_bound", 0.0);
        playerIntent.putExtra("upper_bound", 215.0);
        playerIntent.putExtra("nr", true);
        playerIntent.putExtra("exclusive", false);
        playerIntent.putExtra("available_for_milli_sec", 0L);
        player = Robolectric.buildActivity(MusicPlayerActivity.class, playerIntent).setup().get();
        // The message field and action button must be fully laid out on screen before the test
        // types and clicks.
        shownWhole(player.findViewById(R.id.music_player_message_field));
        shownWhole(player.findViewById(R.id.music_player_action_button));
        ((EditText) player.findViewById(R.id.music_player_message_field)).setText("for you");
        player.findViewById(R.id.music_player_action_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
        // The player must start the send screen for result with this request code; receiveResult
        // later relies on the same intent.
        assertEquals(73, started.requestCode);
        sendIntent = started.intent;
        // Consuming it here means the later getNextStartedActivity calls on the application see
        // only what the send screen starts, e.g. the SMS intent, or null when nothing is sent.
        shadowOf(app).getNextStartedActivity(); // the application's record of that same start

        sendTo = Robolectric.buildActivity(SendToActivity.class, sendIntent).setup().get();
        // The ListView is the first child of the list_friends container.
        contactRows = (ListView) ((ViewGroup) sendTo.findViewById(R.id.list_friends)).getChildAt(0);
        // Two list children yield four texts, since each child shows its section header before the
        // name.
        TestSupport.waitFor(() -> rows().equals(Arrays.asList("Friends", "Bob Baker", "Contacts", "Dave Dean")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchFiltersAndSendingToAFriendReturnsThePing() throws Exception {
        EditText search = (EditText) sendTo.findViewById(R.id.search_edittext);
        search.setText("dav");
        // Filtering "dav" drops Bob and the empty "Friends" section, leaving the header and Dave.
        TestSupport.waitFor(() -> rows().equals(Arrays.asList("Contacts", "Dave Dean")));
        search.setText("");
        // Clearing the search brings back all four texts.
        TestSupport.waitFor(() -> rows().size() == 4);
        // The screen opened a second time asks for a share link again.
        waitForShareLink(sendTo);
        // A second screen built from the same intent must also get its share link.
        waitForShareLink(Robolectric.buildActivity(SendToActivity.class, sendIntent).setup().get());

        tick(0);
        // Ticking Bob adds his name as the first entry of the "To:" strip.
        assertEquals("Bob Baker", ((TextView) ((ViewGroup) sendTo.findViewById(R.id.to_list)).getChildAt(0)).getText().toString());
        // With the search opened from the menu, the "To:" strip starts right below it.
        shadowOf(sendTo).clickMenuItem(R.id.action_search);
        // Advances the main looper's clock by 400 ms so work that opening the search posted with a
        // delay has run before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View dropDown = sendTo.findViewById(R.id.search_drop_down);
        // Bottom edge of the drop-down, top of the container plus its height, must equal the top
        // of the "To:" container.
        assertEquals(screenY(dropDown) + dropDown.getHeight(), screenY(sendTo.findViewById(R.id.to_list_container)));
        sendTo.findViewById(R.id.main_button).performClick();
        TestSupport.waitFor(() -> sendTo.isFinishing());

        ShadowActivity sent = shadowOf(sendTo);
        assertEquals(Activity.RESULT_OK, sent.getResultCode());
        Intent result = sent.getResultIntent();
        String pingId = result.getStringExtra("ping_id");
        // The short URL must end with "/p/" followed by the returned ping id, e.g. ".../p/abc" for
        // ping id "abc".
        assertTrue(result.getStringExtra("ping_short_url").endsWith("/p/" + pingId));
        // Bob can open the conversation the server made, and the ping with its message is in it.
        String conversation = get(app.getString(R.string.base_url) + "/api/v1/users/" + server.idOf("bob")
                + "/conversations/" + result.getStringExtra("conversation_id") + "?auth_token=" + server.tokenOf("bob"));
        assertTrue(conversation.contains("\"ping_id\":\"" + pingId + "\""));
        assertTrue(conversation.contains("\"message\":\"for you\""));
        // alice's inbox on the server lists that conversation alone.
        JSONArray inbox = new JSONArray(get(app.getString(R.string.base_url) + "/api/v1/users/" + server.idOf("alice")
                + "/conversations?auth_token=" + server.tokenOf("alice")));
        assertEquals(1, inbox.length());
        assertEquals(result.getStringExtra("conversation_id"), inbox.getJSONObject(0).getString("id"));

        // Handing the send screen's result to the player must finish it and pass the same ping id
        // on as its own result.
        shadowOf(player).receiveResult(sendIntent, Activity.RESULT_OK, result);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(pingId, shadowOf(player).getResultIntent().getStringExtra("ping_id"));
    }

    @Test
    public void aContactNotOnPingTuneGetsAnSmsWithThePingsLink() throws Exception {
        waitForShareLink(sendTo);
        // Child 1 is Dave Dean, since child 0 holds the "Friends" header with Bob.
        tick(1);
        sendTo.findViewById(R.id.main_button).performClick();

        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS is addressed to Dave's number followed by a semicolon.
        assertEquals("smsto:+447700900099;", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        // The link is the body's last space-separated word; the body is then rebuilt from the
        // share template to check it exactly.
        String link = body.substring(body.lastIndexOf(' ') + 1);
        assertEquals(app.getString(R.string.share_ping_message, "Midnight Drive", link), body);
        assertTrue(link.startsWith(app.getString(R.string.base_url) + "/p/"));
        // The link must resolve on the server to a page naming the song.
        assertTrue(get(link).contains("Midnight Drive"));
    }

    @Test
    public void withNobodyTickedTheMainButtonSendsNothing() {
        sendTo.findViewById(R.id.main_button).performClick();
        // The condition is already true, so the only effect is whatever TestSupport.waitFor does
        // before it checks.
        TestSupport.waitFor(() -> true);

        assertFalse(sendTo.isFinishing());
        // Null also relies on setUp having consumed the application's earlier start.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theContactsViewMadeAgainLeavesOneSearchWatcher() {
        EditText search = (EditText) sendTo.findViewById(R.id.search_edittext);
        int watchers = shadowOf(search).getWatchers().size();
        FragmentManager fragments = sendTo.getSupportFragmentManager();
        Fragment fragment = fragments.getFragments().get(0);
        // Detaching and reattaching tears down and rebuilds the fragment's view while the
        // activity's search field stays.
        fragments.beginTransaction().detach(fragment).commit();
        fragments.beginTransaction().attach(fragment).commit();
        fragments.executePendingTransactions();
        // Rebuilding the view must not add a second TextWatcher to the shared search field.
        assertEquals(watchers, shadowOf(search).getWatchers().size());
    }

    /** Waits until the screen has the link of the ping without recipients that it sends as it opens. */
    private static void waitForShareLink(SendToActivity screen) throws Exception {
        // The field is private to SendToFragment, so it is read by reflection, and the screen's
        // first fragment is assumed to be that fragment.
        Field shareLink = SendToFragment.class.getDeclaredField("shareMessage");
        shareLink.setAccessible(true);
        SendToFragment fragment = (SendToFragment) screen.getSupportFragmentManager().getFragments().get(0);
        TestSupport.waitFor(() -> {
            try {
                return shareLink.get(fragment) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the access failure surfaces as a
                // test failure.
                throw new AssertionError(e);
            }
        });
    }

    private static Person2 contact(String name, PhoneNumber2 number) {
        // The contact has no second value (null), a zero, and the given number as its only phone.
        return new Person2(new DeviceContacts.DeviceContactDetail(name, null, 0,
                new ImmutableList<>(Arrays.asList(number))));
    }

    /** The shown section headers and contact names, top to bottom. */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < contactRows.getChildCount(); i++) {
            ViewGroup box = (ViewGroup) contactRows.getChildAt(i);
            View first = box.getChildAt(0);
            // Only a visible first TextView is a section header; hidden ones belong to rows inside
            // a section.
            if (first instanceof TextView && first.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) first).getText().toString());
            }
            texts.add(((TextView) box.findViewById(R.id.find_friend_name)).getText().toString());
        }
        return texts;
    }

    /** Taps a contact row; its box is then checked. */
    private void tick(int position) {
        // Clicks through the ListView so its item-click listener runs, as a tap on the row would.
        contactRows.performItemClick(contactRows.getChildAt(position), position, contactRows.getItemIdAtPosition(position));
        TestSupport.waitFor(() -> true);
        assertTrue(((CheckBox) contactRows.getChildAt(position).findViewById(R.id.send_to_check_box)).isChecked());
    }

    /** Checks the view has its full height and lies within the screen. */
    private static void shownWhole(View view) {
        int height = view.getHeight();
        // Measured at its current width with no height limit, so the result is the height the
        // content wants.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Equal heights mean the laid-out view is not clipped vertically.
        assertEquals(view.getMeasuredHeight(), height);
        // Its bottom edge must lie within the root view's height.
        assertTrue(screenY(view) + height <= view.getRootView().getHeight());
    }

    private static int screenY(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Anything but 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body as UTF-8 text for the contains and JSON checks.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
