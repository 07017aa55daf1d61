package com.norsafen.pingtune.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.customviews.RangeSeekBarView;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.musicplayer.MediaType;
import com.norsafen.pingtune.musicplayer.MusicPlayerController;
import com.norsafen.pingtune.musicplayer.SoundcloudController;
import com.norsafen.pingtune.musicplayer.YoutubeController;
import com.norsafen.pingtune.network.request.MediaPlayRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.L;

/**
 * Plays one song (YouTube in the embedded player, SoundCloud through the music service) and lets
 * the user pick the part to loop with the range bar. The action button then either returns the
 * song with its bounds (extra "nr" false: replying with a song, request 72) or opens the send
 * screen (request 73) and finishes with its result. The bounds go out in seconds.
 */
public class MusicPlayerActivity extends YouTubeBaseActivity implements MusicPlayerController.TrackStartedListener,
        RangeSeekBarView.OnRangeSeekBarChangeListener, View.OnClickListener, ImageLoader.ImageListener {
    public static final String TAG = "MusicPlayerActivity";
    private static final int REQUEST_SEND = 73;

    /**
     * Both controllers stop their playback through this.
     */
    public interface Stoppable {
        void stop();
    }

    private Bundle extras;
    private MusicPlayerController controller;
    private ImageView artworkImage;
    private EditText messageField;
    private RangeSeekBarView rangeSeekBar;
    private boolean playReported = false;

    public ImageView getArtworkImage() {
        return artworkImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        extras = getIntent().getExtras();

        artworkImage = (ImageView) findViewById(R.id.music_player_artwork);
        messageField = (EditText) findViewById(R.id.music_player_message_field);
        ((TextView) findViewById(R.id.music_player_title)).setText(extras.getString("media_title"));
        ((Button) findViewById(R.id.music_player_action_button)).setOnClickListener(this);
        if (isReplyWithSong()) {
            // The reply carries only the song, so there is no message to write.
            messageField.setVisibility(View.GONE);
        }

        rangeSeekBar = (RangeSeekBarView) findViewById(R.id.music_player_range_seekbar);
        // Until the track is prepared the bar spans the given bounds, so they read back unchanged.
        rangeSeekBar.setAbsoluteMaxValue(extras.getDouble("upper_bound") * 1000.0);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);

        if (extras.getInt("media_type") == MediaType.YOUTUBE) {
            controller = new YoutubeController(this, extras);
        } else {
            controller = new SoundcloudController(this, extras);
        }
        controller.initPlayButton();
        controller.initMusicPlayer(this, true, this);

        String artworkUrl = extras.getString("artwork_url");
        if (artworkUrl != null && artworkUrl.length() > 0) {
            NetworkManager.getImageLoader().get(artworkUrl, this);
        }
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        controller.releaseResources();
        super.onDestroy();
    }

    private boolean isReplyWithSong() {
        return !extras.getBoolean("nr", true);
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, boolean isMin, double minValue, boolean isMax, double maxValue) {
        controller.onRangeBarValuesChange(isMin, minValue, isMax, maxValue);
    }

    /**
     * The action button: stops the music, then replies with the song or opens the send screen.
     */
    @Override
    public void onClick(View v) {
        ((Stoppable) controller).stop();
        double lowerBound = rangeSeekBar.getSelectedMinValue() / 1000.0;
        double upperBound = rangeSeekBar.getSelectedMaxValue() / 1000.0;

        if (isReplyWithSong()) {
            Intent data = new Intent();
            data.putExtras(extras);
            data.putExtra("lower_bound", lowerBound);
            data.putExtra("upper_bound", upperBound);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, SendToActivity.class);
            intent.putExtra("ping_message", messageField.getText().toString());
            intent.putExtra("message_id", extras.getString("message_id"));
            intent.putExtra("lower_bound", lowerBound);
            intent.putExtra("upper_bound", upperBound);
            intent.putExtra("exclusive", extras.getBoolean("exclusive"));
            intent.putExtra("available_for_milli_sec", extras.getLong("available_for_milli_sec"));
            intent.putExtra("source", MediaType.getMediaTypeService(extras.getInt("media_type")));
            intent.putExtra("remote_id", extras.getString("media_remote_id"));
            intent.putExtra("media_title", extras.getString("media_title"));
            startActivityForResult(intent, REQUEST_SEND);
        }
    }

    /**
     * A sent ping closes the player too, handing on the ping's bundle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEND && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Reports the first play of this song to the server, and records an exclusive ping's first play.
     */
    @Override
    public void trackWasStartedOrPlayed() {
        if (playReported) {
            return;
        }
        playReported = true;
        controller.recordFirstPlay();
        new MediaPlayRequest(null, null, new NetworkGateway<Boolean>(PingTuneApplication.get(NetworkManager.class)),
                MediaType.getMediaTypeService(extras.getInt("media_type")), extras.getString("media_remote_id"),
                PingTuneApplication.get(UrlBuilder.class), PingTuneApplication.get(Account.class).getAuthToken())
                .startRequest();
    }

    @Override
    public void trackIsHavingTrouble() {
        Toast.makeText(this, R.string.music_player_error, Toast.LENGTH_LONG).show();
    }

    /**
     * The artwork arrived: shown on the player and handed to the controller for the notification.
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response.getBitmap();
        if (bitmap != null) {
            artworkImage.setImageBitmap(bitmap);
            controller.processArtworkImageForNotification(bitmap);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        L.w(TAG, "Unable to load the artwork: " + error);
    }
}
