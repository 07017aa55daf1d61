/*
 * Logs in as alice, opens VipProfileActivity in SIGN_UP mode and waits for the server's single
 * suggestion, djnova. Two pause and resume cycles, each followed by waitForAnswer, must leave the
 * list at one row. Pressing Add has to show the tick, keep it when the row is drawn again, and
 * give the skip menu item the continue title. The server's own friends endpoint for djnova is then
 * read over HTTP to confirm that alice's request arrived.
 */
package com.norsafen.pingtune.ui.vipprofile;

import android.app.Application;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.prod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP suggestions as the end of sign-up opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class VipProfileActivityTest {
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
    public void theServersVipsShowOnceAndAddSendsTheFriendRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.logIn(server, "alice");
        ActivityController<VipProfileActivity> controller = Robolectric.buildActivity(VipProfileActivity.class,
                VipProfileActivity.build(app, VipProfileActivity.Mode.SIGN_UP)).setup();
        VipProfileActivity suggestions = controller.get();
        ListView list = (ListView) suggestions.findViewById(android.R.id.list);
        // The wait requires both a single row and the djnova name in it.
        TestSupport.waitFor(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.vip_profile_username)).getText().toString().equals("djnova"));

        // Coming back asks the server again; the stored suggestions are replaced, not added to.
        controller.pause().resume();
        waitForAnswer(list);
        controller.pause().resume();
        // The count is read between a resume and that resume's answer.
        assertEquals(1, list.getAdapter().getCount());
        waitForAnswer(list);

        View row = list.getChildAt(0);
        TextView add = (TextView) row.findViewById(R.id.vip_profile_add);
        assertEquals("Add", add.getText().toString());
        add.performClick();
        View tick = row.findViewById(R.id.vip_profile_tick_animation);
        TestSupport.waitFor(() -> tick.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, add.getVisibility());
        // Drawn again, the row keeps the tick.
        list.getAdapter().getView(0, row, list);
        assertEquals(View.INVISIBLE, add.getVisibility());
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals(app.getString(R.string.continue_menu_item),
                shadowOf(suggestions).getOptionsMenu().findItem(R.id.action_skip).getTitle().toString());
        // djnova's friends list is fetched with djnova's own token, and it must name alice with
        // the state request.
        try (InputStream in = new URL(app.getString(R.string.base_url) + "/api/v1/users/" + server.idOf("djnova")
                + "/friends?auth_token=" + server.tokenOf("djnova")).openStream()) {
            String friends = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(friends.contains("\"username\":\"alice\"") && friends.contains("\"state\":\"request\""));
        }
    }

    /** Waits until the server's suggestions reach the adapter the last resume made. */
    private static void waitForAnswer(ListView list) {
        AtomicBoolean answered = new AtomicBoolean();
        // Only changes after registration count, so this must be called right after the resume
        // whose answer is awaited; the observer is never unregistered.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered.set(true);
            }
        });
        TestSupport.waitFor(answered::get);
    }
}
