/*
 * Robolectric tests for music search and the player, against a stub server with alice logged in.
 * search types a term on the home screen, waits for the results fragment tagged "mr" to list
 * titles, and returns its view. summerNightsMix continues to the SoundCloud tab and returns the
 * intent for the player. Player tests set robolectric.bindRealServices so the app's own service is
 * bound. They register the stream URL's media info with ShadowMediaPlayer and capture each created
 * MediaPlayer through a create listener. Range-bar tests draw the view into bitmaps and compare
 * pixels.
 */
package com.norsafen.pingtune.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.customviews.RangeSeekBarView;
import com.norsafen.pingtune.model.legacy.Song;
import com.norsafen.pingtune.network.request.MusicSearchRequest;
import com.norsafen.pingtune.prod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicSearchActivityTest {
    private StubServer server;
    private MusicSearchActivity home;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.logIn(server, "alice");
        // Built with no intent extras, as the home screen.
        home = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared so it does not carry into tests that do
        // not set it.
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    @Test
    public void searchListsEachSourcesMatchesAndANoMatchShowsTheNoResultsView() throws Exception {
        View results = search("summer");
        // The default source lists only "Summer Rain"; the SoundCloud tab lists a different title
        // for the same term.
        assertEquals(Arrays.asList("Summer Rain"), titles(results));

        tap(results.findViewById(R.id.music_results_soundcloud_TabImageButton));
        TestSupport.waitFor(() -> titles(results).equals(Arrays.asList("Summer Nights Mix")));

        EditText field = (EditText) results.findViewById(R.id.search_edittext);
        field.setText("polka");
        // Sends the search action the keyboard's search key sends, as the home screen's search
        // does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term with no match shows the no-results view and leaves the list empty.
        TestSupport.waitFor(() -> results.findViewById(R.id.music_search_no_results).isShown());
        assertTrue(titles(results).isEmpty());

        // The session token goes in a header, not in the URL that request logs keep.
        assertFalse(new MusicSearchRequest("summer", MusicSearchRequest.SOURCE_YOUTUBE, null, null, null).getUrl()
                .contains(server.tokenOf("alice")));
    }

    @Test
    public void aSoundcloudSongPlaysThroughTheServiceLoopsWithinTheBoundsAndIsReported() {
        // The device binds the app's own service and its media player knows the stream.
        System.setProperty("robolectric.bindRealServices", "true");
        String stream = "http://localhost:" + TestSupport.port() + "/stream/sc1000001.mp3";
        // MediaInfo(20000, 0): a 20 s track that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(20000, 0));
        AtomicReference<MediaPlayer> mediaPlayer = new AtomicReference<>();
        // Keeps the most recently created player, so after an error the reference moves to the new
        // one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer.set(created));

        View results = search("summer");
        tap(results.findViewById(R.id.music_results_soundcloud_TabImageButton));
        TestSupport.waitFor(() -> titles(results).equals(Arrays.asList("Summer Nights Mix")));
        shadowOf((ListView) results.findViewById(R.id.music_results_ListView)).performItemClick(0);
        ActivityController<MusicPlayerActivity> controller =
                Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MusicPlayerActivity player = controller.get();

        View playButton = player.findViewById(R.id.music_player_pause_button);
        // The play control has the pause button's id.
        playButton.performClick();
        TestSupport.waitFor(() -> mediaPlayer.get() != null && mediaPlayer.get().isPlaying());
        // The server records the play with its source and track id.
        TestSupport.waitFor(() -> server.eventsOf(server.idOf("alice")).contains("play soundcloud sc1000001"));
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals(player.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Picks 5 s to 10 s of the 20 s track: playback moves into the range and, past its end, loops back.
        RangeSeekBarView bar = (RangeSeekBarView) player.findViewById(R.id.music_player_range_seekbar);
        // The start thumb goes from 0 to a quarter of the bar and the end thumb from the right end
        // to the middle. On the 20 s track that is 5 s to 10 s.
        drag(bar, 0.0, 0.25);
        drag(bar, 1.0, 0.5);
        TestSupport.waitFor(() -> position(mediaPlayer) >= 5000);
        // Advances the clock 6 s from at least 5 s, so playback has passed the 10 s end.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        assertTrue(position(mediaPlayer) > 10000);
        // Once past the end, playback loops back to the start of the range, so it ends between 5 s
        // and 10 s.
        TestSupport.waitFor(() -> position(mediaPlayer) <= 10000);
        assertTrue(position(mediaPlayer) >= 5000);

        // After a playback error the play button prepares the track again.
        MediaPlayer failed = mediaPlayer.get();
        // Simulates a playback error; clicking play must create a new player rather than reuse the
        // failed one.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        playButton.performClick();
        TestSupport.waitFor(() -> mediaPlayer.get() != failed && mediaPlayer.get().isPlaying());
        // ... and so it does after a second one.
        MediaPlayer failedAgain = mediaPlayer.get();
        shadowOf(failedAgain).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        playButton.performClick();
        TestSupport.waitFor(() -> mediaPlayer.get() != failedAgain && mediaPlayer.get().isPlaying());

        // Runs the full teardown so the service binding ends with the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aStreamThePlayerCannotOpenIsReportedAsAnError() {
        // The device binds the app's own service; its media player knows no such stream.
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityController<MusicPlayerActivity> controller =
                Robolectric.buildActivity(MusicPlayerActivity.class, summerNightsMix()).setup();
        MusicPlayerActivity player = controller.get();

        player.findViewById(R.id.music_player_pause_button).performClick();
        TestSupport.waitFor(() -> player.getString(R.string.music_player_error).equals(ShadowToast.getTextOfLatestToast()));
        // The error also hides the loading view.
        assertEquals(View.GONE, player.findViewById(R.id.music_player_loading_view).getVisibility());

        controller.pause().stop().destroy();
    }

    @Test
    public void leavingThePlayerBeforeTheTrackIsReadyLeavesNoBindingAndNoPlayer() {
        System.setProperty("robolectric.bindRealServices", "true");
        // Preparing the stream takes a second of the device's clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream()), new ShadowMediaPlayer.MediaInfo(20000, 1000));
        AtomicReference<MediaPlayer> mediaPlayer = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer.set(created));

        // Left before the service is connected: the binding goes with the screen.
        Intent forPlayer = summerNightsMix();
        ActivityController<MusicPlayerActivity> first = Robolectric.buildActivity(MusicPlayerActivity.class, forPlayer).setup();
        first.get().findViewById(R.id.music_player_pause_button).performClick();
        // Destroyed right after the click, before the service connects, so no bound connection may
        // remain.
        first.pause().stop().destroy();
        assertEquals(Collections.emptyList(), shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());

        // Left while the track is preparing: its player is released once prepared, not kept.
        ActivityController<MusicPlayerActivity> second = Robolectric.buildActivity(MusicPlayerActivity.class, forPlayer).setup();
        second.get().findViewById(R.id.music_player_pause_button).performClick();
        // Waits until the player is preparing, then leaves the screen while it still is.
        TestSupport.waitFor(() -> mediaPlayer.get() != null
                && shadowOf(mediaPlayer.get()).getState() == ShadowMediaPlayer.State.PREPARING);
        second.pause().stop().destroy();
        // Lets preparation finish after the screen is gone. The player must then reach END,
        // meaning released, and not be kept.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> shadowOf(mediaPlayer.get()).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHeldThumbLooksPressedShowsItsWholeValueAndACancelledTouchLeavesTheBarAsItWas() {
        System.setProperty("robolectric.bindRealServices", "true");
        // An 1800000 ms track is 30 minutes, so the end thumb's label reads "30:00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream()), new ShadowMediaPlayer.MediaInfo(1800000, 0));
        ActivityController<MusicPlayerActivity> controller =
                Robolectric.buildActivity(MusicPlayerActivity.class, summerNightsMix()).setup();
        RangeSeekBarView bar = (RangeSeekBarView) controller.get().findViewById(R.id.music_player_range_seekbar);
        controller.get().findViewById(R.id.music_player_pause_button).performClick();
        // The bar is enabled only once the track is ready.
        TestSupport.waitFor(bar::isEnabled);
        Bitmap normal = BitmapFactory.decodeResource(bar.getResources(), R.drawable.thumb_normal);
        Bitmap pressed = BitmapFactory.decodeResource(bar.getResources(), R.drawable.thumb_pressed);
        // The baseline drawing, taken before any touch, for the cancel check.
        Bitmap untouched = drawn(bar);

        // Holds the end thumb, at the bar's right end: it looks pressed and its value label shows.
        int endX = bar.getWidth() - normal.getWidth() / 2, thumbY = bar.getHeight() - normal.getHeight() / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, endX, thumbY, 0));
        Bitmap held = drawn(bar);
        // The held end thumb's centre takes the pressed drawable's colour, while the start thumb
        // keeps the normal one.
        assertEquals(pressed.getPixel(0, 0), held.getPixel(endX, thumbY));
        assertEquals(normal.getPixel(0, 0), held.getPixel(normal.getWidth() / 2, thumbY));
        // The label ("30:00") is moved inside the bar, so its last column is the label's own white, not cut text.
        for (int y = 0; y < bar.getHeight() - normal.getHeight(); y++) {
            assertEquals("row " + y, Color.WHITE, held.getPixel(bar.getWidth() - 1, y));
        }

        // A cancelled touch leaves the bar as it was before it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, endX, thumbY, 0));
        // sameAs compares every pixel with the untouched drawing.
        assertTrue(untouched.sameAs(drawn(bar)));

        controller.pause().stop().destroy();
    }

    private static String stream() {
        // The same stream URL the search result's player opens.
        return "http://localhost:" + TestSupport.port() + "/stream/sc1000001.mp3";
    }

    /** The intent that opens the player of the SoundCloud song "Summer Nights Mix" from the search results. */
    private Intent summerNightsMix() {
        View results = search("summer");
        tap(results.findViewById(R.id.music_results_soundcloud_TabImageButton));
        TestSupport.waitFor(() -> titles(results).equals(Arrays.asList("Summer Nights Mix")));
        shadowOf((ListView) results.findViewById(R.id.music_results_ListView)).performItemClick(0);
        return shadowOf(home).getNextStartedActivity();
    }

    private static Bitmap drawn(View view) {
        // Sized to the view, in ARGB_8888 so getPixel returns full colours.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Types the term on the home screen and searches from the keyboard; returns the results' view once listed. */
    private View search(String term) {
        EditText field = (EditText) home.findViewById(R.id.home_search_layout).findViewById(R.id.search_edittext);
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for both the fragment and a non-empty list, since the fragment can exist before
        // results arrive.
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("mr") != null
                && !titles(home.getSupportFragmentManager().findFragmentByTag("mr").getView()).isEmpty());
        Fragment results = home.getSupportFragmentManager().findFragmentByTag("mr");
        return results.getView();
    }

    private static List<String> titles(View results) {
        ListView list = (ListView) results.findViewById(R.id.music_results_ListView);
        List<String> titles = new ArrayList<>();
        // A list with no adapter yet yields an empty list instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((Song) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static void tap(View view) {
        // Fails if the view is hidden rather than clicking it anyway.
        assertTrue(view.isShown());
        view.performClick();
    }

    /** Drags the thumb at one fraction of the bar to another. */
    private static void drag(RangeSeekBarView bar, double from, double to) {
        // Thumb centres can only travel between pad and width minus pad. With a 400 px bar and pad
        // 20, fraction 0.25 maps to 20 + 360 × 0.25 = 110.
        float pad = BitmapFactory.decodeResource(bar.getResources(), R.drawable.thumb_normal).getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        float fromX = (float) (pad + (bar.getWidth() - 2 * pad) * from);
        float toX = (float) (pad + (bar.getWidth() - 2 * pad) * to);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static int position(AtomicReference<MediaPlayer> mediaPlayer) {
        // The position in milliseconds of the most recently created player.
        return mediaPlayer.get().getCurrentPosition();
    }
}
