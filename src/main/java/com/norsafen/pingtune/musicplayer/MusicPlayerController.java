/*
 * Base for the per-service players behind the music player screen. The constructor looks up the
 * screen's views, reads the loop range, exclusivity, availability and message id from the launch
 * extras, and presets the range bar. Subclasses supply loading, play button wiring, range handling
 * and cleanup through the abstract methods. Loop bounds are held in milliseconds, and any value of
 * -1 or lower means no bound.
 */
package com.norsafen.pingtune.musicplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.youtube.player.YouTubePlayerView;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.customviews.RangeSeekBarView;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;

public abstract class MusicPlayerController {

    /**
     * These are static, so every controller instance shares one range bar and one seek bar, and
     * each constructor call repoints them at the views of the activity it was given.
     */
    public static RangeSeekBarView rangeSeekBar;
    public static SeekBar seekBar;
    public SharedPreferencesRepository sharedPreferencesRepository;
    public RelativeLayout loadingView;
    public ImageButton playButton;
    public MusicPlayerActivity musicPlayerContext;
    public int loopLowerBoundMillis = -1;
    protected int loopUpperBoundMillis = -1;
    protected boolean exclusive = false;
    protected long availableForMilliSec = 0;
    protected String messageID;
    protected YouTubePlayerView youTubePlayerView;

    public MusicPlayerController(MusicPlayerActivity context, Bundle extras) {
        sharedPreferencesRepository = PingTuneApplication.get(SharedPreferencesRepository.class);
        musicPlayerContext = context;
        playButton = (ImageButton) musicPlayerContext.findViewById(R.id.music_player_pause_button);
        loadingView = (RelativeLayout) context.findViewById(R.id.music_player_loading_view);
        youTubePlayerView = (YouTubePlayerView) context.findViewById(R.id.music_player_youtube_view);
        seekBar = (SeekBar) context.findViewById(R.id.music_player_seekbar);
        rangeSeekBar = (RangeSeekBarView) context.findViewById(R.id.music_player_range_seekbar);

        // Bounds arrive in seconds, so 12.5 becomes 12500 ms. An absent key keeps -1.0, which
        // becomes -1000 ms and still counts as unset. The cast truncates, so 1.0005 s gives 1000
        // ms.
        double lowerBound = -1.0;
        if(extras.containsKey("lower_bound")) {
            lowerBound = extras.getDouble("lower_bound");
        }
        double upperBound = -1.0;
        if(extras.containsKey("upper_bound")) {
            upperBound = extras.getDouble("upper_bound");
        }
        loopLowerBoundMillis = (int)(lowerBound * 1000.0);
        loopUpperBoundMillis = (int)(upperBound * 1000.0);
        if(extras.containsKey("exclusive")) {
            exclusive = extras.getBoolean("exclusive");
        }
        if(extras.containsKey("available_for_milli_sec")) {
            availableForMilliSec = extras.getLong("available_for_milli_sec");
        }
        if(extras.containsKey("message_id")) {
            messageID = extras.getString("message_id");
        }

        if(exclusive) {
            playButton.setImageResource(R.drawable.play_button_exclusive);
        }

        // This needs the loop bounds assigned above, so it must stay after the extras are read.
        setupSeekBarSelectedMinMax(rangeSeekBar);
    }
    
    /**
     * Only a bound above -1 is applied, so an unset bound leaves the bar's current selection
     * untouched.
     */
    public void setupSeekBarSelectedMinMax(RangeSeekBarView barView) {
        if(loopLowerBoundMillis > -1) {
            barView.setSelectedMinValue(loopLowerBoundMillis);
        }
        if(loopUpperBoundMillis > -1) {
            barView.setSelectedMaxValue(loopUpperBoundMillis);
        }
    }

    /**
     * The first play of an exclusive ping opens its listening window: the time is stored on the
     * message's payload, and a later play keeps it.
     */
    public void recordFirstPlay() {
        // The inbox is consulted only for exclusive pings that carry a message id; otherwise the
        // message stays null and nothing is written.
        Message message = exclusive && messageID != null ? PingTuneApplication.get(InboxService.class).getMessageByID(messageID) : null;
        // Zero stands for never played, so only the first call stores the current epoch time in
        // milliseconds and saves the payload.
        if (message != null && message.payload.timeFirstPlayedUTC == 0) {
            message.payload.timeFirstPlayedUTC = System.currentTimeMillis();
            message.payload.save();
        }
    }

    /**
     * Implementations combine the autoplay request with the user's autoplay preference, and they
     * keep the listener for start and trouble reports.
     */
    public abstract void initMusicPlayer(MusicPlayerActivity context, boolean autoplay, TrackStartedListener listener);
    
    public abstract void initPlayButton();

    public abstract void processArtworkImageForNotification(Bitmap artwork);

    public abstract void onRangeBarValuesChange(boolean minIsLocked, double minValue, boolean maxIsLocked, double maxValue);

    public abstract void onDestroy();

    public abstract void releaseResources();

    /**
     * Notified when the track starts playing or runs into trouble
     */
    public interface TrackStartedListener
    {
        /**
         * Called when the track was started or played
         */
        void trackWasStartedOrPlayed();

        /**
         * Called when something goes wrong and the track cannot be played
         */
        void trackIsHavingTrouble();
    }
}
