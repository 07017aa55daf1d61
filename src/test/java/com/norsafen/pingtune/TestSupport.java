/*
 * Shared helpers for the Robolectric tests. They derive the server port from base_url, start the
 * StubServer, write a server user's session straight into Account, and pump the main looper until
 * a condition holds or 15 seconds pass.
 */
package com.norsafen.pingtune;

import android.net.Uri;
import android.os.Looper;

import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.prod.R;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on base_url's port, and runs the main looper until a condition holds.
 */
public final class TestSupport {
    /**
     * The port of base_url, the setting that points the app at its server.
     */
    public static int port() {
        // Uri.getPort gives -1 when base_url names no explicit port.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
    }

    public static StubServer startServer() {
        return StubServer.start(port());
    }

    /**
     * Puts the session of a user of the stand-in server into the app's Account, as a log-in does.
     */
    public static Account logIn(StubServer server, String username) {
        // logIn sends no request; it changes the app-wide Account in place and returns that same
        // object.
        Account account = PingTuneApplication.get(Account.class);
        account.setUserId(server.idOf(username));
        account.setAuthToken(server.tokenOf(username));
        account.setUsername(username);
        account.setIsVerified(true);
        return account;
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 000 ms from the first call; when it passes the loop throws and the
        // test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper delivers the callbacks that requests have posted, which the
            // condition usually depends on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A 20 ms pause gives background network threads time to work between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so tasks posted along with the change also run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
