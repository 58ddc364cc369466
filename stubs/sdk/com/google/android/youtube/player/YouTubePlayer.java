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

    void setFullscreenControlFlags(int flags);

    void setShowFullscreenButton(boolean show);

    /** Loads and plays a video. */
    void loadVideo(String videoId);
}
