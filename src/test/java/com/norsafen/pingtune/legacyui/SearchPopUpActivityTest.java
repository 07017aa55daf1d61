/*
 * Opens SearchPopUpActivity for a result from a plain Activity that plays the chat, building the
 * pop-up from the caught intent. The main test searches, switches to the SoundCloud tab and picks
 * the single result. It then runs the player screen that the pick starts for a result and hands
 * that screen's result back to the pop-up, which must finish and return the chosen song's extras.
 * The other tests check the close button, and check that the keyboard stays up when back is
 * pressed on a recreated pop-up.
 */
package com.norsafen.pingtune.legacyui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.prod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchPopUpActivityTest {
    private StubServer server;
    private SearchPopUpActivity popUp;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.logIn(server, "alice");
        // The chat opens the reply search for a result.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        SearchPopUpActivity.startForResult(chat, 5, false);
        // The pop-up is built from the intent that startForResult gave the caller, so it starts
        // with the extras the chat passed.
        popUp = Robolectric.buildActivity(SearchPopUpActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theChosenSongAndItsBoundsGoBackToTheCaller() {
        // The results fragment is found by its tag "spf", and its view holds the search field, the
        // tabs and the list.
        View results = popUp.getSupportFragmentManager().findFragmentByTag("spf").getView();
        EditText field = (EditText) results.findViewById(R.id.search_edittext);
        field.setText("nova");
        // The search is triggered through the editor action, as the keyboard's search key would
        // trigger it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first tab shows no results, and the SoundCloud tab must then be visible to switch
        // to.
        TestSupport.waitFor(() -> results.findViewById(R.id.music_search_no_results).isShown());
        View soundcloudTab = results.findViewById(R.id.music_results_soundcloud_TabImageButton);
        assertTrue(soundcloudTab.isShown());
        soundcloudTab.performClick();
        ListView list = (ListView) results.findViewById(R.id.music_results_ListView);
        // The wait covers both the adapter being set and its holding exactly one song.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);

        // Picking the row starts the player for a result, and the player screen is built from that
        // intent.
        ShadowActivity.IntentForResult forPlayer = shadowOf(popUp).getNextStartedActivityForResult();
        ActivityController<MusicPlayerActivity> controller =
                Robolectric.buildActivity(MusicPlayerActivity.class, forPlayer.intent).setup();
        MusicPlayerActivity player = controller.get();
        player.findViewById(R.id.music_player_action_button).performClick();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The player is taken through pause, stop and destroy before its result goes back, as a
        // finished screen would be.
        controller.pause().stop().destroy();

        // The player's result is delivered under the intent the pop-up started, and that result
        // must make the pop-up finish with RESULT_OK.
        shadowOf(popUp).receiveResult(forPlayer.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        assertTrue(popUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popUp).getResultCode());
        Intent reply = shadowOf(popUp).getResultIntent();
        // Each extra must match the chosen song as the server returned it, which shows that the
        // pop-up passes the player's choice through to the chat.
        assertEquals("sc1000003", reply.getStringExtra("media_remote_id"));
        assertEquals("Nova Sessions (Exclusive)", reply.getStringExtra("media_title"));
        assertTrue(reply.getBooleanExtra("exclusive", false));
        assertEquals(604800000L, reply.getLongExtra("available_for_milli_sec", 0));
        assertEquals(0.0, reply.getDoubleExtra("lower_bound", -1), 0.001);
        assertEquals(360.0, reply.getDoubleExtra("upper_bound", -1), 0.001);
    }

    @Test
    public void closingTheReplySearchFinishesIt() {
        popUp.getSupportFragmentManager().findFragmentByTag("spf").getView()
                .findViewById(R.id.music_results_close_ImageView).performClick();
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void afterARotationBackLeavesUpTheKeyboardThatWasUpBefore() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        SearchPopUpActivity.startForResult(chat, 5, true);
        // This time the flag is true, and recreate() rebuilds the pop-up as after a rotation,
        // before the keyboard is brought up.
        SearchPopUpActivity rotated = Robolectric.buildActivity(SearchPopUpActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().recreate().get();
        // The keyboard is up on the search field.
        EditText field = (EditText) rotated.findViewById(R.id.search_edittext);
        // Focus and the keyboard are set by hand on the recreated screen's field.
        shadowOf(rotated).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) rotated.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);
        rotated.onBackPressed();
        // Back must leave the soft input visible.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }
}
