/*
 * Feeds push broadcasts to the app's receiver and checks the notifications that its intent service
 * posts. deliver follows the delivery path by hand: it sends the broadcast, takes the service
 * intent the receiver started, asserts that the intent targets GcmIntentService, and runs it on a
 * built service. The posted notifications are then read from the shadow NotificationManager, and
 * the stack of intents saved in each notification's PendingIntent is checked screen by screen, in
 * order.
 */
package com.norsafen.pingtune.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.activity.ChatActivity;
import com.norsafen.pingtune.activity.FindFriendsActivity;
import com.norsafen.pingtune.activity.InboxActivity;
import com.norsafen.pingtune.activity.MusicSearchActivity;
import com.norsafen.pingtune.prod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {
    private StubServer server;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Every test runs with alice logged in, so the pushes reach a logged-in user.
        TestSupport.logIn(server, "alice");
        app = RuntimeEnvironment.getApplication();
        // The shadow is fetched once, and it collects every notification posted during the test.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushedConversationMessageShowsANotificationOpeningItsChatAboveInboxAndHome() {
        // This creates a conversation on the server between bob and alice, whose id is used in the
        // pushes.
        String conversationId = server.addConversation("bob", "hi there", "alice");
        push(conversationId, "bob hi there without a colon");
        // An alert without a colon must post nothing, and the count is checked straight after
        // delivery.
        assertEquals(0, notifications.size());

        // With "bob: hi there", the part before the colon goes into the title and the rest becomes
        // the text.
        push(conversationId, "bob: hi there");
        TestSupport.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_new_conversation_message_title, "bob"),
                shadowOf(notification).getContentTitle().toString());
        assertEquals("hi there", shadowOf(notification).getContentText().toString());
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The saved intents must be MusicSearchActivity, InboxActivity and ChatActivity, in that
        // order, and the chat intent carries the pushed conversation id.
        assertScreens(opened, MusicSearchActivity.class, InboxActivity.class, ChatActivity.class);
        assertEquals(conversationId, opened[2].getStringExtra("conversation_id"));

        // The chat on top marks the conversation read, so the inbox beneath shows it read.
        Robolectric.buildActivity(ChatActivity.class, opened[2]).setup();
        // The inbox is built from the second saved intent after the chat has been set up, so it
        // reads the conversation after the chat has opened it.
        ListView inbox = (ListView) Robolectric.buildActivity(InboxActivity.class, opened[1]).setup().get()
                .findViewById(android.R.id.list);
        TestSupport.waitFor(() -> inbox.getChildCount() == 1);
        assertEquals(View.INVISIBLE, inbox.getChildAt(0).findViewById(R.id.read_status_image).getVisibility());
    }

    @Test
    public void pushedFriendRequestShowsANotificationOpeningTheFriendsScreen() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // A friend push carries only its type, with no conversation id or alert.
        push.putExtra("type", "friend");
        deliver(push);
        TestSupport.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_new_friend_request_title),
                shadowOf(notification).getContentTitle().toString());
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertScreens(opened, MusicSearchActivity.class, InboxActivity.class, FindFriendsActivity.class);
        // The friends screen must be opened in REGULAR mode, passed by name.
        assertEquals(FindFriendsActivity.Mode.REGULAR.name(), opened[2].getStringExtra("m"));
    }

    private void push(String conversationId, String alert) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("type", "conversation");
        push.putExtra("conversation_id", conversationId);
        push.putExtra("alert", alert);
        deliver(push);
    }

    /**
     * Play services' delivery: the broadcast reaches the receiver, which hands it to the service.
     */
    private void deliver(Intent push) {
        push.addCategory(app.getPackageName());
        app.sendBroadcast(push);
        TestSupport.waitFor(() -> true);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        // The service is built by hand, and handleIntent runs the work on the test thread, so its
        // effects can be waited on directly.
        Robolectric.buildIntentService(GcmIntentService.class, work).create().handleIntent();
        TestSupport.waitFor(() -> true);
    }

    private static void assertScreens(Intent[] intents, Class<?>... screens) {
        // The lengths are compared first, so a missing or extra screen fails before the loop
        // indexes past the end.
        assertEquals(screens.length, intents.length);
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), intents[i].getComponent().getClassName());
        }
    }
}
