/*
 * Robolectric tests for alice's inbox against a stub server. setUp seeds one unread conversation
 * from bob and one that alice wrote last to carol, builds the inbox and waits until both rows are
 * laid out. Rows are found by title text, and read state is judged by the title typeface and the
 * read-status image. A swipe made from synthetic touch events deletes a row, which is then checked
 * against the server's list. Sending is driven through the chat screen the inbox starts and
 * checked against bob's copy of the conversation.
 */
package com.norsafen.pingtune.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.prod.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox of alice, who has an unread conversation from bob and one she wrote last to carol.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {
    private StubServer server;
    private Application app;
    private String fromBob;
    private InboxActivity inbox;
    private ListView list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.logIn(server, "alice");
        // Holds the id of bob's conversation, which later assertions compare with the server's
        // data.
        fromBob = server.addConversation("bob", "hi alice", "alice");
        server.addConversation("alice", "hey carol", "carol");
        inbox = Robolectric.buildActivity(InboxActivity.class,
                InboxActivity.build(app, InboxActivity.Mode.REGULAR)).setup().get();
        list = (ListView) inbox.findViewById(android.R.id.list);
        // Every test assumes both rows are drawn before it starts.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unreadConversationsAreMarkedAndASwipeDeletesOneOnTheServer() throws Exception {
        View bob = row("bob");
        View carol = row("carol");
        // Bob's conversation is unread: bold title and visible read-status image; carol's, written
        // last by alice, shows neither.
        assertTrue(bold(bob));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.read_status_image).getVisibility());
        assertFalse(bold(carol));
        assertEquals(View.INVISIBLE, carol.findViewById(R.id.read_status_image).getVisibility());

        swipe(carol);
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The server must end with exactly bob's conversation, so carol's was deleted there as
        // well as on screen.
        TestSupport.waitFor(() -> conversationsOnServer().equals(Arrays.asList(fromBob)));
    }

    @Test
    public void tappingAConversationOpensItsChatWhereASentTextReachesTheServer() throws Exception {
        View bob = row("bob");
        shadowOf(list).performItemClick(list.getPositionForView(bob));
        TestSupport.waitFor(() -> true);
        // Opening the conversation marks it read, so bob's title is no longer bold.
        assertFalse(bold(row("bob")));
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        // The chat is built from the intent the inbox started, so it opens with the same extras.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        ListView messages = (ListView) chat.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> messages.getChildCount() == 1);
        assertEquals("hi alice", text(messages.getChildAt(0), R.id.chat_text_left));

        ((EditText) chat.findViewById(R.id.chat_text_entry)).setText("hello bob");
        chat.findViewById(R.id.send_button).performClick();
        TestSupport.waitFor(() -> messages.getChildCount() == 2);
        assertEquals("hello bob", text(messages.getChildAt(1), R.id.chat_text_right));
        assertEquals(0.5f, messages.getChildAt(1).getAlpha(), 0); // pending
        // The message reaches full alpha once the server has accepted it.
        TestSupport.waitFor(() -> messages.getChildAt(1).getAlpha() == 1f);
        // Read with bob's token from bob's side, so this shows the message was delivered to the
        // other party.
        assertTrue(get("/api/v1/users/" + server.idOf("bob") + "/conversations/" + fromBob
                + "?auth_token=" + server.tokenOf("bob")).contains("\"message\":\"hello bob\""));
    }

    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.title))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean bold(View row) {
        // Compared by identity, so only the shared DEFAULT_BOLD instance counts as bold.
        return ((TextView) row.findViewById(R.id.title)).getTypeface() == Typeface.DEFAULT_BOLD;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the row to the right across most of the list, then lets the slide and fold play. */
    private void swipe(View row) {
        // Every event shares this down time, with event times 20 ms apart, as one gesture.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // Ends 10 px from the right edge; on a 480 px list the drag runs from x 10 to 470.
        float end = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, end, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, end, y, 0));
        // Runs main-looper tasks due within the next second, so the slide and fold animations
        // finish before the row count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The ids of the conversations in alice's inbox on the server. */
    private List<String> conversationsOnServer() {
        // Checked exceptions are wrapped so this can run inside the waitFor lambda.
        try {
            JSONArray inbox = new JSONArray(get("/api/v1/users/" + server.idOf("alice")
                    + "/conversations?auth_token=" + server.tokenOf("alice")));
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < inbox.length(); i++) {
                ids.add(inbox.getJSONObject(i).getString("id"));
            }
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String get(String path) throws Exception {
        // A plain GET on the stub server, read whole as UTF-8.
        try (InputStream in = new URL(app.getString(R.string.base_url) + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
