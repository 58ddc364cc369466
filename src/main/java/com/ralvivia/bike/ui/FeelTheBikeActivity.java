/*
 * Simulates a motorcycle with sounds bundled as assets. The start button toggles between ignition
 * followed by idle, and a wind-down stop. Holding the speed button plays rev-up into a looping max
 * rev, and releasing it plays rev-down back to idle; the horn loops while it is held. Each sound
 * has its own MediaPlayer field, built fresh by a prepare method and released and nulled by
 * stopEngine or beginStopEngine before the next clip starts. The text of engineText doubles as the
 * engine state: the start_engine string means off, stop_engine means running, and any other text
 * marks a transition. On API 16 and up setNextMediaPlayer hands off between clips, and older
 * versions chain them with completion listeners.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivia.bike.R;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;

import java.io.IOException;

public class FeelTheBikeActivity extends DrawerNavActivity implements View.OnClickListener, View.OnTouchListener {


    private ImageView startButton;
    private ImageView speedButton;
    private ImageView hornButton;
    private TextView engineText;


    /**
     * Each field is null while its sound is not loaded.
     */
    private MediaPlayer hornPlayer, ignitionPlayer, idlePlayer, revUpPlayer, maxRevPlayer, revDownPlayer;


    /**
     * True from beginStopEngine until stopEngine finishes. While it is true, start and rev input
     * is ignored and stopEngine resets the text and the speed button.
     */
    private boolean engineStopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_feel_the_bike, container);
        setToolbarTitle(getResources().getString(R.string.app_name));
        startButton = (ImageView) container.findViewById(R.id.feel_img_start);
        speedButton = (ImageView) container.findViewById(R.id.feel_img_speed);
        hornButton = (ImageView) container.findViewById(R.id.feel_img_horn);
        engineText = (TextView) container.findViewById(R.id.feel_engine_text);

        // Every button gets both listeners, but onClick acts only for start and onTouch only for
        // speed and horn. onTouch returns false, so click handling still runs.
        startButton.setOnClickListener(this);
        startButton.setOnTouchListener(this);
        speedButton.setOnClickListener(this);
        speedButton.setOnTouchListener(this);
        hornButton.setOnClickListener(this);
        hornButton.setOnTouchListener(this);
    }

    @Override
    public void onStart() {
        AnalyticsTracker.sendScreen(this.getClass().getSimpleName());
        setScreenName(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stop the engine sound when leaving the screen, but never start it
        if (!engineText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.start_engine))) {
            // performClick runs onClick for the start button, which begins the wind-down stop;
            // onClick skips this while a stop is already in progress.
            findViewById(R.id.feel_img_start).performClick();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases whichever players are still held when the activity ends.
        releasePlayers();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.overrideTransition(this, "back");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                AppUtils.overrideTransition(this, "back");
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.feel_img_start:
                if(!engineStopping) {
                    // The comparison ignores case; text equal to start_engine means the engine is
                    // off.
                    if (engineText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.start_engine))) {
                        trackEvent("CATEGORY_FEEL_THE_BIKE", "TAP_FTB_ENGINE", "LABEL_FTB_START");
                        view.setActivated(true);
                        startEngine();
                        // This text is temporary: the ignition completion listener replaces it
                        // with stop_engine and enables revving.
                        engineText.setText("STARTING...\n");
                    } else {
                        trackEvent("CATEGORY_FEEL_THE_BIKE", "TAP_FTB_ENGINE", "LABEL_FTB_STOP");
                        beginStopEngine();
                        view.setActivated(false);
                    }
                }
                break;
            default:
                break;

        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int id = view.getId();
        switch (id) {

            case R.id.feel_img_speed:
                if(!engineStopping) {
                    // Revving responds only while the engine is running, that is, while the text
                    // equals stop_engine.
                    if (engineText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.stop_engine))) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            trackEvent("CATEGORY_FEEL_THE_BIKE", "TAP_REV", "LABEL_REV_UP");

                            // Continue rev-up from where the rev-down sound currently is
                            int position = -1;
                            if (revDownPlayer != null && revDownPlayer.isPlaying()) {
                                int currentPosition = revDownPlayer.getCurrentPosition();
                                int totalDuration = revDownPlayer.getDuration();
                                // Mirrors the offset so rev-up resumes near the current pitch. For
                                // example, with a 3000 ms rev-down that is 1000 ms in, rev-up
                                // starts at 2000 ms.
                                position = totalDuration - currentPosition;
                            }
                            // This releases idle and any rev sound first. engineStopping is false
                            // here, so the text is left as it is.
                            stopEngine();
                            startRevUp(position);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            trackEvent("CATEGORY_FEEL_THE_BIKE", "TAP_REV", "LABEL_REV_DOWN");

                            // Stays -1 when neither rev-up nor max rev is playing, so lifting the
                            // finger then changes nothing.
                            int position = -1;
                            if(revUpPlayer != null && revUpPlayer.isPlaying()){
                                int currentPosition = revUpPlayer.getCurrentPosition();
                                int totalDuration = revUpPlayer.getDuration();
                                // For example, with a 4000 ms rev-up released at 1500 ms, rev-down
                                // starts at 2500 ms.
                                position = totalDuration - currentPosition;
                            }else if(maxRevPlayer != null && maxRevPlayer.isPlaying()){
                                // Releasing from max rev plays rev-down from its start.
                                position = 0;
                            }


                            if (position >= 0) {
                                stopEngine();
                                startRevDown(position, false);
                            }
                        }
                    }
                }
                break;

            case R.id.feel_img_horn:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    trackEvent("CATEGORY_FEEL_THE_BIKE", "TAP_FTB_HORN", "LABEL_FTB_HORN_PLAY");
                    prepareHornPlayer();
                    // The horn loops until the finger lifts.
                    hornPlayer.start();
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    // Released and nulled on lift, so each press builds a new player.
                    hornPlayer.release();
                    hornPlayer = null;
                    trackEvent("CATEGORY_FEEL_THE_BIKE", "TAP_FTB_HORN", "LABEL_FTB_HORN_STOP");
                }
                break;

        }
        // Returning false leaves the event unconsumed, so the click listener also receives it.
        return false;
    }

    /**
     * Each prepare method builds a new player from one asset. It passes the descriptor's offset
     * and length, because packed assets share one file and the range selects the clip. It closes
     * the descriptor once the player holds the data source, then prepares synchronously and sets
     * full volume. The field is simply reassigned, so callers release the previous player first.
     */
    private void prepareHornPlayer(){
        AssetFileDescriptor descriptor;
        try {
            descriptor = getAssets().openFd("horn.mp3");
            hornPlayer = new MediaPlayer();
            hornPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            hornPlayer.prepare();
            hornPlayer.setVolume(1f, 1f);
            // The horn loops so it keeps sounding for as long as the button is held.
            hornPlayer.setLooping(true);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private void prepareIdlePlayer(){
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = getAssets().openFd("idl.mp3");
            idlePlayer = new MediaPlayer();
            idlePlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            idlePlayer.prepare();
            idlePlayer.setVolume(1f, 1f);
            // Idle loops, so the engine keeps running until another sound replaces it.
            idlePlayer.setLooping(true);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private void prepareIgnitionPlayer(){
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = getAssets().openFd("ign.mp3");

            ignitionPlayer = new MediaPlayer();
            ignitionPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            ignitionPlayer.prepare();
            ignitionPlayer.setVolume(1f, 1f);
            // Ignition plays once; its completion marks the engine as running.
            ignitionPlayer.setLooping(false);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    private void prepareRevUpPlayer(){
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = getAssets().openFd("up.mp3");

            revUpPlayer = new MediaPlayer();
            revUpPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            revUpPlayer.prepare();
            revUpPlayer.setVolume(1f, 1f);
            // Rev-up plays once and then hands off to max rev.
            revUpPlayer.setLooping(false);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private void prepareMaxRevPlayer(){
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = getAssets().openFd("max.mp3");

            maxRevPlayer = new MediaPlayer();
            maxRevPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            maxRevPlayer.prepare();
            maxRevPlayer.setVolume(1f, 1f);
            // Max rev loops for as long as the speed button stays down.
            maxRevPlayer.setLooping(true);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private void prepareRevDownPlayer(){
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = getAssets().openFd("down.mp3");

            revDownPlayer = new MediaPlayer();
            revDownPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            revDownPlayer.prepare();
            revDownPlayer.setVolume(1f, 1f);
            // Rev-down plays once, then either hands off to idle or finishes a stop.
            revDownPlayer.setLooping(false);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Called only from onDestroy; it releases the players without nulling the fields.
     */
    private void releasePlayers(){
        if(ignitionPlayer != null)
            ignitionPlayer.release();
        if(idlePlayer != null)
            idlePlayer.release();
        if(hornPlayer != null)
            hornPlayer.release();
        if(revUpPlayer != null)
            revUpPlayer.release();
        if(maxRevPlayer != null)
            maxRevPlayer.release();
        if(revDownPlayer != null)
            revDownPlayer.release();
    }

    /**
     * Plays ignition, then idle. On API 16 and up, setNextMediaPlayer starts idle with no gap when
     * ignition ends. The completion listener runs on every version to switch the text and enable
     * revving.
     */
    private void startEngine(){
        prepareIgnitionPlayer();
        prepareIdlePlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ignitionPlayer.setNextMediaPlayer(idlePlayer);
        }
        ignitionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                engineText.setText(getResources().getString(R.string.stop_engine));
                setSpeedEnabled(true);
                // Older APIs have no setNextMediaPlayer, so start the idle loop by hand
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    idlePlayer.start();
                }
            }
        });

        ignitionPlayer.start();
    }

    /**
     * position is the offset in milliseconds at which rev-up begins. Both player fields are
     * replaced, so callers release the old players first, as onTouch does through stopEngine.
     */
    private void startRevUp(int position) {

        prepareRevUpPlayer();
        prepareMaxRevPlayer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            revUpPlayer.setNextMediaPlayer(maxRevPlayer);
        } else {
            chainPlayers(revUpPlayer, maxRevPlayer);
        }

        // Seeks before start so playback resumes part way through the clip.
        revUpPlayer.seekTo(position);
        revUpPlayer.start();
    }

    /**
     * With stopAfter false, idle follows rev-down. With stopAfter true there is no handoff, and
     * completion calls stopEngine, which resets the UI because engineStopping is set.
     */
    private void startRevDown(int position, final boolean stopAfter) {
        prepareRevDownPlayer();
        // Idle is prepared in both cases; with stopAfter true it stays silent until stopEngine
        // releases it.
        prepareIdlePlayer();
        if (!stopAfter) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                revDownPlayer.setNextMediaPlayer(idlePlayer);
            else
                chainPlayers(revDownPlayer, idlePlayer);
        }
        revDownPlayer.seekTo(position);
        revDownPlayer.start();

        revDownPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (stopAfter)
                    stopEngine();
                // This listener replaced chainPlayers' one, so older APIs start idle here
                else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    idlePlayer.start();
            }
        });
    }


    private void setSpeedEnabled(boolean enabled){
        // The speed button is enabled only while the engine runs: true after ignition completes,
        // false when a stop finishes.
        speedButton.setEnabled(enabled);
    }

    /**
     * Releases every engine sound. The text is reset and revving disabled only when a stop was in
     * progress. Rev transitions call this with engineStopping false and so keep the running state.
     */
    private void stopEngine(){
        if(ignitionPlayer != null) {
            ignitionPlayer.release();
            ignitionPlayer = null;
        }
        if(idlePlayer != null) {
            idlePlayer.release();
            idlePlayer = null;
        }
        if(revUpPlayer != null) {
            revUpPlayer.release();
            revUpPlayer = null;
        }
        if(maxRevPlayer != null) {
            maxRevPlayer.release();
            maxRevPlayer = null;
        }
        if(revDownPlayer != null) {
            revDownPlayer.release();
            revDownPlayer = null;
        }
        if (engineStopping) {
            engineText.setText(getResources().getString(R.string.start_engine));
            setSpeedEnabled(false);
            engineStopping = false;
        }
    }

    /**
     * Marks a stop in progress and winds down from whichever rev sound plays. From rev-up it uses
     * the mirrored offset; from max rev it starts at 0. It then waits for rev-down to finish. With
     * no rev-down playing, the engine stops immediately.
     */
    private void beginStopEngine(){

        // Set first, so onClick and onTouch ignore input during the wind-down and stopEngine later
        // resets the UI.
        engineStopping = true;
        engineText.setText("STOPPING...\n");
        if(ignitionPlayer != null) {
            ignitionPlayer.release();
            ignitionPlayer = null;
        }
        if(idlePlayer != null) {
            idlePlayer.release();
            idlePlayer = null;
        }
        if(revUpPlayer != null && revUpPlayer.isPlaying()) {
            int currentPosition = revUpPlayer.getCurrentPosition();
            int totalDuration = revUpPlayer.getDuration();
            int position = totalDuration - currentPosition;
            revUpPlayer.release();
            revUpPlayer = null;
            // startRevDown with stopAfter true installs a listener that calls stopEngine; the
            // rev-down check below then sees this clip playing.
            startRevDown(position, true);
        }
        if(maxRevPlayer != null && maxRevPlayer.isPlaying()) {
            maxRevPlayer.release();
            maxRevPlayer = null;
            startRevDown(0, true);
        }
        // Covers both a rev-down already playing after a release, whose listener would start idle,
        // and one just started above. Replacing the listener makes its end stop the engine.
        if(revDownPlayer != null && revDownPlayer.isPlaying()) {
            revDownPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopEngine();
                }
            });
        }else{
            // Nothing is winding down (the engine was idling or still igniting), so the stop
            // completes at once.
            stopEngine();
        }
    }

    /**
     * Handoff for APIs below 16: the second player starts when the first one completes. A later
     * setOnCompletionListener call on firstPlayer replaces this handoff.
     */
    private void chainPlayers(final MediaPlayer firstPlayer, final MediaPlayer secondPlayer) {
        firstPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                secondPlayer.start();
            }
        });
    }
}
