/*
 * Drives ChatActivity against the StubServer with one user logged in and a seeded conversation
 * from another user. The tests cover a song sent from the reply search as a ping, a failed send
 * that a later retry delivers, the play window of an exclusive ping, and the action-bar subtitle
 * built from the stored members.
 */
package com.norsafen.pingtune.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.legacyui.SearchPopUpActivity;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Conversation$ConversationPojo;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.messaging.Payload;
import com.norsafen.pingtune.model.legacy.Member;
import com.norsafen.pingtune.model.legacy.Repository;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.InboxService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat of alice's conversation with bob, opened as a tap in the inbox opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Recreated in setUp and reassigned in the retry test when the server is restarted.
     */
    private StubServer server;
    private Application app;
    private String conversationId;
    /**
     * Set by open each time; later helpers always use the latest opened chat and its list.
     */
    private ChatActivity chat;
    private ListView messages;

    @Before
    public void setUp() {
        // Each test starts from the server's seed data, a logged-in session and one conversation
        // holding one message.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.logIn(server, "alice");
        conversationId = server.addConversation("bob", "hi alice", "alice");
    }

    @After
    public void tearDown() {
        // The property is set only by the exclusive-ping test; clearing it here keeps it from
        // leaking into later tests.
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    @Test
    public void aSongChosenThroughTheReplySearchArrivesAsAPing() throws Exception {
        // Waiting for one row means the seeded message has loaded before any action.
        open(conversationId);
        TestSupport.waitFor(() -> messages.getChildCount() == 1);
        chat.findViewById(R.id.send_music_button).performClick();
        // The music button must start SearchPopUpActivity for a result; this checks its target
        // class.
        ShadowActivity.IntentForResult search = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SearchPopUpActivity.class.getName(), search.intent.getComponent().getClassName());

        // The reply search passes on the player's result for the chosen song and range.
        Intent song = new Intent();
        // These extras stand for the result the reply search returns for a chosen song and its
        // loop range of 10 to 40.
        song.putExtra("media_type", 0);
        song.putExtra("media_remote_id", "ytSummerRn2");
        song.putExtra("media_url", "https://www.youtube.com/watch?v=ytSummerRn2");
        song.putExtra("media_title", "Summer Rain");
        song.putExtra("artwork_url", app.getString(R.string.base_url) + "/artwork/summer_rain.png");
        song.putExtra("exclusive", false);
        song.putExtra("available_for_milli_sec", 0L);
        song.putExtra("lower_bound", 10.0);
        song.putExtra("upper_bound", 40.0);
        shadowOf(chat).receiveResult(search.intent, Activity.RESULT_OK, song);

        // Alpha 1 marks a sent message; the failure test shows 0.5 while a message is pending.
        TestSupport.waitFor(() -> messages.getChildCount() == 2 && messages.getChildAt(1).getAlpha() == 1f);
        assertEquals("\u266B Summer Rain", text(1, R.id.chat_text_right));
        String onServer = asBob();
        // The server copy must keep the remote id and both loop bounds exactly as chosen.
        assertTrue(onServer.contains("\"remote_id\":\"ytSummerRn2\""));
        assertTrue(onServer.contains("\"loop_lower_bound\":10.0,\"loop_upper_bound\":40.0"));
    }

    @Test
    public void aSendThatFailsStaysPendingAndRetrySendsIt() throws Exception {
        open(conversationId);
        TestSupport.waitFor(() -> messages.getChildCount() == 1);
        // With the server stopped, the send must fail and show the failure toast.
        server.stop();
        ((EditText) chat.findViewById(R.id.chat_text_entry)).setText("still there?");
        chat.findViewById(R.id.send_button).performClick();
        TestSupport.waitFor(() -> app.getString(R.string.failed_request_send_message).equals(ShadowToast.getTextOfLatestToast()));
        // The failed message stays in the list as row 1, dimmed to half alpha.
        assertEquals(0.5f, messages.getChildAt(1).getAlpha(), 0);

        // The stand-in server comes back with its seed data alone: the conversation is made again
        // (with the same id), and alice has a new token.
        server = TestSupport.startServer();
        // The restarted server has only seed data, so the conversation is recreated and must get
        // the same id for the pending message to reach it.
        assertEquals(conversationId, server.addConversation("bob", "hi alice", "alice"));
        TestSupport.logIn(server, "alice");
        // Tapping the pending message opens a dialog; its positive button sends the message again.
        shadowOf(messages).performItemClick(1);
        TestSupport.waitFor(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> messages.getChildCount() == 2 && messages.getChildAt(1).getAlpha() == 1f);
        assertEquals("still there?", text(1, R.id.chat_text_right));
        assertTrue(asBob().contains("\"message\":\"still there?\""));
    }

    @Test
    public void anExclusivePingsFirstPlayOpensItsWindowAndOnceItHasPassedThePingPlaysNoMore() throws Exception {
        // bob sends alice the catalogue's exclusive song; the device plays its stream.
        HttpURLConnection send = (HttpURLConnection) new URL(app.getString(R.string.base_url) + "/api/v1/conversations/"
                + conversationId + "/pings?source=soundcloud&remote_id=sc1000003&auth_token=" + server.tokenOf("bob")).openConnection();
        // The other member sends the exclusive song by POST with their own token; 200 means the
        // ping was created.
        send.setRequestMethod("POST");
        assertEquals(200, send.getResponseCode());
        System.setProperty("robolectric.bindRealServices", "true");
        // Registers the stream URL with ShadowMediaPlayer as 20 000 ms of media with no
        // preparation delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:" + TestSupport.port() + "/stream/sc1000003.mp3"),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        open(conversationId);
        // Two rows: the seeded message and the new ping.
        TestSupport.waitFor(() -> messages.getChildCount() == 2);

        // The first tap explains the exclusive tune; the next ones play it, within its window.
        shadowOf(messages).performItemClick(1);
        String messageId = play(1);
        // The first play must record a first-played time, and the second must leave it unchanged.
        long firstPlayed = storedPayload(messageId).timeFirstPlayedUTC;
        assertTrue(firstPlayed > 0);
        play(2);
        assertEquals(firstPlayed, storedPayload(messageId).timeFirstPlayedUTC);

        // First played eight days ago: the week's window has passed.
        Payload payload = storedPayload(messageId);
        // Moving the stored time eight days back puts the ping past its window.
        payload.timeFirstPlayedUTC = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        payload.save();
        open(conversationId);
        Conversation shown = PingTuneApplication.get(InboxService.class).getConversationById(conversationId);
        // The wait ends only when the reopened chat holds the backdated time, so the next tap sees
        // it.
        TestSupport.waitFor(() -> messages.getChildCount() == 2 && shown.getMessage(1).payload.timeFirstPlayedUTC == payload.timeFirstPlayedUTC);
        shadowOf(messages).performItemClick(1);
        // A ping past its window starts no player and shows the exclusive warning toast instead.
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(app.getString(R.string.exclusive_ping_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMembersLineListsTheUsersThenCountsTheContacts() {
        // A conversation kept on the phone whose members, as stored, begin with a contact.
        Repository repository = PingTuneApplication.get(Repository.class);
        // A conversation created only on the phone, under id 900, with no server copy.
        Conversation stored = repository.addNewConversationClientSide("900", "bob");
        // The stored members are one contact followed by two users, with a member count of 3.
        repository.mergeMessagesIntoDB(stored, new Conversation$ConversationPojo(new ArrayList<Message>(),
                Arrays.asList(member("member/contact", "null"), member("member/user", "bob"),
                        member("member/user", "alice")), 3));
        open("900");
        TestSupport.waitFor(() -> !TextUtils.isEmpty(chat.getActionBar().getSubtitle()));
        // Users are named in stored order and the single contact is counted as one other.
        assertEquals("bob, alice and 1 other", chat.getActionBar().getSubtitle().toString());
    }

    private void open(String id) {
        // The intent comes from ChatActivity.build, the same way an inbox tap builds it.
        chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.build(app, id)).setup().get();
        messages = (ListView) chat.findViewById(android.R.id.list);
    }

    /** Taps the ping, plays it in the player that opens until the play is reported the n-th time; returns the message id. */
    private String play(int n) {
        // Tapping the ping starts the player activity, whose intent is then used to build it here.
        shadowOf(messages).performItemClick(1);
        Intent forPlayer = shadowOf(chat).getNextStartedActivity();
        ActivityController<MusicPlayerActivity> player = Robolectric.buildActivity(MusicPlayerActivity.class, forPlayer).setup();
        player.get().findViewById(R.id.music_player_pause_button).performClick();
        // Waits until the server holds exactly n play events for this song from the logged-in
        // user, counting all earlier plays.
        TestSupport.waitFor(() -> Collections.frequency(server.eventsOf(server.idOf("alice")), "play soundcloud sc1000003") == n);
        // The player is torn down so the next call builds a fresh one.
        player.pause().stop().destroy();
        return forPlayer.getStringExtra("message_id");
    }

    private static Payload storedPayload(String messageId) {
        return PingTuneApplication.get(InboxService.class).getMessageByID(messageId).payload;
    }

    private String text(int position, int id) {
        return ((TextView) messages.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static Member member(String type, String username) {
        // Only the conversation id, type and username are set on the stored member.
        Member member = new Member();
        member.conversationId = "900";
        member.type = type;
        member.username = username;
        return member;
    }

    /** The conversation as bob fetches it from the server. */
    private String asBob() throws Exception {
        // Reads the conversation through the server's API as the other member, with their own id
        // and token, so the result is the server's copy and not the app's local one.
        try (InputStream in = new URL(app.getString(R.string.base_url) + "/api/v1/users/" + server.idOf("bob")
                + "/conversations/" + conversationId + "?auth_token=" + server.tokenOf("bob")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
