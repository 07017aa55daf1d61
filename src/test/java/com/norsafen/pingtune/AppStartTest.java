/*
 * Checks under Robolectric that the application starts and provides an Account. A login request
 * sent through the app's NetworkManager must reach the StubServer. Digesting its response must
 * then fill the Account with the server's user id and an auth token.
 */
package com.norsafen.pingtune;

import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.LoginRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the Application declared by the app, which the first assertion checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server per test, on the port the app's base_url names.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next one can bind the same port.
        server.stop();
    }

    @Test
    public void applicationStartsAndARequestGoesThroughItsNetworkManager() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PingTuneApplication);
        Account account = PingTuneApplication.get(Account.class);
        assertNotNull(account);

        // An AtomicReference because the response arrives through a callback, and waitFor polls
        // it.
        AtomicReference<JSONObject> response = new AtomicReference<>();
        // The error listener is null, so a failed request leaves the reference empty and waitFor
        // times out.
        new LoginRequest("alice@example.com", "alicepass1", response::set, null,
                new NetworkGateway<>(PingTuneApplication.get(NetworkManager.class)),
                PingTuneApplication.get(UrlBuilder.class)).startRequest();
        // waitFor runs the main looper, where the response is delivered, until the reference is
        // set.
        TestSupport.waitFor(() -> response.get() != null);

        // The assertions below expect digestResponse to have written the id and token into the
        // shared Account.
        LoginRequest.digestResponse(response.get());
        assertEquals(server.idOf("alice"), account.getUserId());
        assertTrue(account.isAuthTokenSet());
    }
}
