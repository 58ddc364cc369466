package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player interface.
 */
public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Full-screen control flags. */
    void a(int flags);

    /** Shows the full-screen button. */
    void a(boolean show);

    /** Loads and plays a video. */
    void a(String videoId);
}
