package com.norsafen.pingtune.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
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
import com.norsafen.pingtune.prod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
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
        home = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    @Test
    public void searchListsEachSourcesMatchesAndANoMatchShowsTheNoResultsView() {
        View results = search("summer");
        assertEquals(Arrays.asList("Summer Rain"), titles(results));

        tap(results.findViewById(R.id.music_results_soundcloud_TabImageButton));
        TestSupport.waitFor(() -> titles(results).equals(Arrays.asList("Summer Nights Mix")));

        EditText field = (EditText) results.findViewById(R.id.search_edittext);
        field.setText("polka");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> results.findViewById(R.id.music_search_no_results).isShown());
        assertTrue(titles(results).isEmpty());
    }

    @Test
    public void aSoundcloudSongPlaysThroughTheServiceLoopsWithinTheBoundsAndIsReported() {
        // The device binds the app's own service and its media player knows the stream.
        System.setProperty("robolectric.bindRealServices", "true");
        String stream = "http://localhost:" + TestSupport.port() + "/stream/sc1000001.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(20000, 0));
        AtomicReference<MediaPlayer> mediaPlayer = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer.set(created));

        View results = search("summer");
        tap(results.findViewById(R.id.music_results_soundcloud_TabImageButton));
        TestSupport.waitFor(() -> titles(results).equals(Arrays.asList("Summer Nights Mix")));
        shadowOf((ListView) results.findViewById(R.id.music_results_ListView)).performItemClick(0);
        ActivityController<MusicPlayerActivity> controller =
                Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MusicPlayerActivity player = controller.get();

        View playButton = player.findViewById(R.id.music_player_pause_button);
        playButton.performClick();
        TestSupport.waitFor(() -> mediaPlayer.get() != null && mediaPlayer.get().isPlaying());
        TestSupport.waitFor(() -> server.eventsOf(server.idOf("alice")).contains("play soundcloud sc1000001"));
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals(player.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Picks 5 s to 10 s of the 20 s track: playback moves into the range and, past its end, loops back.
        RangeSeekBarView bar = (RangeSeekBarView) player.findViewById(R.id.music_player_range_seekbar);
        drag(bar, 0.0, 0.25);
        drag(bar, 1.0, 0.5);
        TestSupport.waitFor(() -> position(mediaPlayer) >= 5000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        assertTrue(position(mediaPlayer) > 10000);
        TestSupport.waitFor(() -> position(mediaPlayer) <= 10000);
        assertTrue(position(mediaPlayer) >= 5000);

        // After a playback error the play button prepares the track again.
        MediaPlayer failed = mediaPlayer.get();
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        playButton.performClick();
        TestSupport.waitFor(() -> mediaPlayer.get() != failed && mediaPlayer.get().isPlaying());

        controller.pause().stop().destroy();
    }

    /** Types the term on the home screen and searches from the keyboard; returns the results' view once listed. */
    private View search(String term) {
        EditText field = (EditText) home.findViewById(R.id.home_search_layout).findViewById(R.id.search_edittext);
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("mr") != null
                && !titles(home.getSupportFragmentManager().findFragmentByTag("mr").getView()).isEmpty());
        Fragment results = home.getSupportFragmentManager().findFragmentByTag("mr");
        return results.getView();
    }

    private static List<String> titles(View results) {
        ListView list = (ListView) results.findViewById(R.id.music_results_ListView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((Song) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }

    /** Drags the thumb at one fraction of the bar to another. */
    private static void drag(RangeSeekBarView bar, double from, double to) {
        float pad = BitmapFactory.decodeResource(bar.getResources(), R.drawable.thumb_normal).getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        float fromX = (float) (pad + (bar.getWidth() - 2 * pad) * from);
        float toX = (float) (pad + (bar.getWidth() - 2 * pad) * to);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static int position(AtomicReference<MediaPlayer> mediaPlayer) {
        return mediaPlayer.get().getCurrentPosition();
    }
}
