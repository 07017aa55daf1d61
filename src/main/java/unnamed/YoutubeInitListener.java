/*
 * Receives the YouTube player's initialization result. On success it stores the player in the
 * controller, attaches the controller's state and playback listeners, cues the media id unless the
 * player was restored, and hides the artwork. On failure it records the result's text in the
 * controller's detail, logs it and calls checkPreparedStatus.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.norsafen.pingtune.activity.MusicPlayerActivity;
import com.norsafen.pingtune.musicplayer.YoutubeController;

/**
 * Receives the YouTube player: hands it to the controller, attaches the controller's listeners,
 * cues the video and hides the artwork behind it. A failed initialization is reported as trouble.
 * The activity argument (the one the player view lives in) is not needed here.
 */
public class YoutubeInitListener implements YouTubePlayer.OnInitializedListener {
    final YoutubeController controller;
    final ImageView artwork;

    /**
     * The activity argument is accepted but not stored.
     */
    public YoutubeInitListener(YoutubeController controller, MusicPlayerActivity activity, ImageView artwork) {
        this.controller = controller;
        this.artwork = artwork;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The player is stored first; the click and state listeners read it back through the
        // controller and do nothing, or need it, once events start.
        YoutubeController.setPlayer(controller, player);
        player.setPlayerStateChangeListener(YoutubeController.getPlayerStateListener(controller));
        player.setPlaybackEventListener(YoutubeController.getPlaybackListener(controller));
        // A restored player is not cued again, so the state it was restored with is kept.
        if (!wasRestored) {
            player.cueVideo(YoutubeController.getMediaRemoteId(controller));
        }
        // The artwork is hidden whether or not a video was cued.
        artwork.setVisibility(View.GONE);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // detail is set before checkPreparedStatus runs, so that call sees the failure's
        // description.
        controller.detail = result.toString();
        controller.log("onInitializationFailure");
        controller.checkPreparedStatus();
    }
}
