/*
 * Plays one video, named by the "VIDEO" intent extra, in a window with the full-screen flag set.
 * onCreate starts initialising the YouTubePlayerView, which runs in the background, with this
 * activity as the listener. onInitializationSuccess keeps the player and loads the video. Both the
 * success and the failure callback hide the progress holder.
 */
package com.ralvivia.bike.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralvivia.bike.R;
import com.ralvivia.bike.util.AnalyticsTracker;

/**
 * Plays a YouTube video in full screen.
 */
public class YoutubeScreen extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{
    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    private String videoId = "";
    private RelativeLayout progressHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before the content view is set, so the first layout is already drawn full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_screen);
        progressHolder = (RelativeLayout)findViewById(R.id.progressbarHolder);
        // getStringExtra returns null when the extra is absent, replacing the empty default. The
        // same value is sent as the analytics label below.
        videoId = YoutubeScreen.this.getIntent().getStringExtra("VIDEO");
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        AnalyticsTracker.sendEvent(getClass().getSimpleName(),"YOUTUBE_SCREEN", "VIDEO_VIEW", videoId);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

        progressHolder.setVisibility(View.GONE);
        player = youTubePlayer;
        player.setFullscreenControlFlags(1);
        // Hides the player's own full-screen button.
        player.setShowFullscreenButton(false);
        try {
            // If an IllegalStateException is thrown here, the catch logs it to Crashlytics and the
            // player stays without a video.
            player.loadVideo(videoId);
        }catch (IllegalStateException ex)
        {
            // report to Crashlytics
            Crashlytics.logException(ex);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // A failure only hides the progress holder. No message is shown and the player stays
        // blank.
        progressHolder.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        super.onStart();
    }

    /**
     * onStop, onResume and onPause only pass through to the base class.
     */
    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
