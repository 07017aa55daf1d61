// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain black box whose
// initialize() hands out a small clock-driven player (no video is fetched or drawn).
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        // Any context is accepted here, whereas the real view throws IllegalStateException unless
        // its activity extends YouTubeBaseActivity.
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    /** Hands a new player to the listener, posted on the main looper. The key is not checked. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final ClockPlayer player = new ClockPlayer();
        player.handler.post(new Runnable() {
            @Override
            public void run() {
                // wasRestored is always false here, while the real view passes true when it
                // restores a player after a configuration change.
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /**
     * Plays nothing: a clock that runs while "playing". Every video is taken to last 3 minutes,
     * since there is no service to ask. Listener calls are posted on the main looper.
     */
    private static class ClockPlayer implements YouTubePlayer {
        static final int DURATION_MILLIS = 3 * 60 * 1000;

        final Handler handler = new Handler(Looper.getMainLooper());
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private boolean loaded;
        private boolean started;
        private boolean playing;
        /** Position when the clock last stopped or was set. */
        private int positionMillis;
        /** Uptime when the clock last started. */
        private long playingSince;

        private final Runnable endOfVideo = new Runnable() {
            @Override
            public void run() {
                synchronized (ClockPlayer.this) {
                    if (!playing) {
                        return;
                    }
                    positionMillis = DURATION_MILLIS;
                    playing = false;
                }
                // This player never calls onAdStarted, onBuffering or onStopped, which the real
                // player reports; at the end only onVideoEnded is heard.
                if (stateListener != null) {
                    stateListener.onVideoEnded();
                }
            }
        };

        @Override
        public void cueVideo(String videoId) {
            load(videoId, false);
        }

        @Override
        public void loadVideo(String videoId) {
            load(videoId, true);
        }

        private synchronized void load(final String id, final boolean thenPlay) {
            stopClock();
            loaded = false;
            started = false;
            positionMillis = 0;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onLoading();
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id == null || id.isEmpty()) {
                        if (stateListener != null) {
                            stateListener.onError(ErrorReason.NOT_PLAYABLE);
                        }
                        return;
                    }
                    synchronized (ClockPlayer.this) {
                        loaded = true;
                    }
                    if (stateListener != null) {
                        stateListener.onLoaded(id);
                    }
                    if (thenPlay) {
                        play();
                    }
                }
            });
        }

        @Override
        public synchronized void play() {
            if (!loaded || playing) {
                return;
            }
            if (positionMillis >= DURATION_MILLIS) {
                positionMillis = 0;
            }
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(endOfVideo, DURATION_MILLIS - positionMillis);
            final boolean first = !started;
            started = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onPlaying();
                    }
                    if (first && stateListener != null) {
                        stateListener.onVideoStarted();
                    }
                }
            });
        }

        @Override
        public synchronized void pause() {
            if (!playing) {
                return;
            }
            stopClock();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onPaused();
                    }
                }
            });
        }

        /** Freezes the position where the clock is now. */
        private void stopClock() {
            if (playing) {
                positionMillis = getCurrentTimeMillis();
                playing = false;
            }
            handler.removeCallbacks(endOfVideo);
        }

        @Override
        public synchronized boolean isPlaying() {
            return playing;
        }

        @Override
        public synchronized void seekToMillis(int milliSeconds) {
            positionMillis = Math.max(0, Math.min(milliSeconds, DURATION_MILLIS));
            final int newPosition = positionMillis;
            if (playing) {
                playingSince = SystemClock.uptimeMillis();
                handler.removeCallbacks(endOfVideo);
                handler.postDelayed(endOfVideo, DURATION_MILLIS - positionMillis);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onSeekTo(newPosition);
                    }
                }
            });
        }

        @Override
        public synchronized int getCurrentTimeMillis() {
            if (!playing) {
                return positionMillis;
            }
            long now = positionMillis + (SystemClock.uptimeMillis() - playingSince);
            return (int) Math.min(now, DURATION_MILLIS);
        }

        @Override
        public synchronized int getDurationMillis() {
            return loaded ? DURATION_MILLIS : 0;
        }

        @Override
        public synchronized void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public synchronized void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // Nothing is drawn, so there are no controls to style.
        }

        @Override
        public synchronized void release() {
            // Calls made after release keep working here, whereas the real player throws
            // IllegalStateException once it has been released.
            stopClock();
            stateListener = null;
            playbackListener = null;
        }
    }
}
