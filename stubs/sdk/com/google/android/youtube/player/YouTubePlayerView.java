package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube player view: {@link #initialize} reports success, on the main thread,
 * with {@link #player}, which records what it is asked to do (tests read its fields).
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public final Player player = new Player();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the API key and always reports success on the main thread; the YouTube library
     * reports failure when its service is missing.
     */
    public void initialize(String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** Player that records its settings and the video loaded. */
    public static class Player implements YouTubePlayer {
        public int fullscreenControlFlags;
        public boolean showFullscreenButton = true;
        public String videoId;

        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenControlFlags = flags;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            showFullscreenButton = show;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
        }
    }
}
