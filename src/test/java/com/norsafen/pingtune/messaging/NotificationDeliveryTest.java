/*
 * Checks that a logged-in start registers the device with the server exactly once. The first start
 * waits until the server lists one device for alice and a registration id is stored in
 * preferences. A second start then runs the application's onCreate again and rebuilds the home
 * screen. Nothing should happen on that second start, so there is no event to wait for: the test
 * lets a fixed span pass and requires the server's device list to be unchanged.
 */
package com.norsafen.pingtune.messaging;

import android.content.Intent;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.activity.MusicSearchActivity;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationDeliveryTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedInStartRegistersTheDeviceOnceAndTheNextStartDoesNotAgain() {
        String alice = server.idOf("alice");
        TestSupport.logIn(server, "alice");
        startHome();
        SharedPreferencesRepository preferences = PingTuneApplication.get(SharedPreferencesRepository.class);
        TestSupport.waitFor(() -> server.devicesOf(alice).size() == 1
                && !preferences.getStringFromPreferences("gcmRegistrationId").isEmpty());
        List<String> registered = server.devicesOf(alice);

        // The next start of the app: a new process, whose Play services client would hand out a new id.
        RuntimeEnvironment.getApplication().onCreate();
        startHome();
        long end = System.currentTimeMillis() + 2000;
        // Two seconds of wall time give any repeated registration the chance to reach the server.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // List equality requires the same ids in the same order, so a second registration, or a
        // replaced id, fails.
        assertEquals(registered, server.devicesOf(alice));
    }

    private static void startHome() {
        Robolectric.buildActivity(MusicSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicSearchActivity.class)).setup();
    }
}
