/*
 * Exercises each bike information screen end to end. A dealer logs in through AppRun so Home
 * stores its data, then a drawer item opens the screen, and the test reads its texts, web pages,
 * drawn pixels and playing sounds. Sound tests first call sounds, which registers the asset
 * durations and a descriptor-to-name mapping in the media player shadow. It also collects every
 * player created afterwards into players, which playing reads. Web views use AppRun.LoadingWebView
 * through the class's Config, so their pages come from the backend.
 */
package com.ralvivia.bike;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvivia.bike.ui.CompareActivity;
import com.ralvivia.bike.ui.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bike information screens, each opened from its drawer item after Home stored the home data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRun.LoadingWebView.class)
public class BikeInfoJobsTest {

    /**
     * Asset base names; each one is opened as NAME.mp3.
     */
    private static final String[] SOUNDS = {"ign", "idl", "up", "max", "down", "horn"};
    /**
     * Every player created after sounds ran, in creation order; each test instance gets a fresh
     * list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    /** Each sound asset plays for 2 s; a player's data source is named after its asset. */
    private void sounds() throws Exception {
        // The start offset of each asset's descriptor is the key that identifies the asset in the
        // transform below.
        final Map<Long, String> byOffset = new HashMap<Long, String>();
        for (String sound : SOUNDS) {
            AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(sound + ".mp3");
            byOffset.put(fd.getStartOffset(), sound);
            // A 2000 ms duration, so idling 3 s lets any sound finish.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        // A player set to an asset's descriptor gets a data source named after that asset, so
        // playing can compare it with toDataSource(sound).
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                return byOffset.get(offset);
            }
        });
        // Robolectric makes a shadow for each player; collecting them here lets the test see
        // players the app created.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    /** A dealer logs in and Home stores the home data; then the user taps the drawer item. */
    private static Activity open(int drawerItem) {
        return AppRun.drawer(AppRun.dealerHome(), drawerItem);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asserts the colour a user sees in the middle of the view (images fade in; stored as RGB 565). */
    private static void assertColour(int expected, View view) {
        View root = view.getRootView();
        // The view is drawn twice with a second of looper time between, so an image fading in has
        // reached full opacity by the second draw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The pixel at the view's centre, in window coordinates.
        int seen = bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) within 7 each, allowing for
        // RGB 565 rounding; alpha is not checked. Example: an expected 0xc62828 accepts a red byte
        // from 0xbf to 0xcd.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(seen), Math.abs((seen >> shift & 0xff) - (expected >> shift & 0xff)) < 8);
        }
    }

    private static AppRun.LoadingWebView web(View webView) {
        // Works only under the class's Config, which makes LoadingWebView the shadow of every
        // WebView.
        return (AppRun.LoadingWebView) Shadow.extract(webView);
    }

    /** The sounds now playing, by asset name. */
    private List<String> playing() {
        List<String> names = new ArrayList<String>();
        for (ShadowMediaPlayer player : players) {
            for (String sound : SOUNDS) {
                // A player counts once, under the asset its data source names, and only while it
                // is really playing.
                if (player.isReallyPlaying() && DataSource.toDataSource(sound).equals(player.getDataSource())) {
                    names.add(sound);
                }
            }
        }
        return names;
    }

    private static void touch(View view, int action) {
        // A touch at (1,1) with zero times, enough for the screen's touch listeners to see the
        // action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, running the delayed tasks and player completions that
        // fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void knowYourBikeShowsOneTabAPage() {
        Activity screen = open(R.id.navigation_know_your_bike);
        // The first three texts are skipped; the three tab titles follow in order.
        assertEquals(Arrays.asList("Engine", "Chassis", "Controls"), AppRun.texts(screen).subList(3, 6));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.kyb_pager);
        // Only the first page is checked before any tab is tapped.
        assertTrue(web(pager.getChildAt(0).findViewById(R.id.kyb_tab_webview)).page.contains("163 cc air-cooled single"));

        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.kyb_tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        // Runs the pager's scroll to its end so the current item has changed.
        AppRun.animate(screen);
        assertEquals(2, pager.getCurrentItem());
        // The controls page is the pager's last created child.
        WebView controls = (WebView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.kyb_tab_webview);
        assertEquals(AppRun.backend().url() + "page/controls", web(controls).getLastLoadedUrl());
        assertTrue(web(controls).page.contains("left switch cube"));
    }

    @Test
    public void specificationsListTheFirstVariantByCategory() {
        Activity screen = open(R.id.navigation_spec);
        List<String> texts = AppRun.texts(screen);
        assertEquals(Arrays.asList("Engine", "Displacement", "163 cc", "Max power", "15.1 PS @ 8500 rpm", "Max torque",
                "14.8 Nm @ 6500 rpm", "Dimensions", "Kerb weight", "142 kg"), texts.subList(3, 13));
        assertEquals(10, ((RecyclerView) screen.findViewById(R.id.specs_list)).getAdapter().getItemCount());
    }

    @Test
    public void choosingAColourShowsItsImageAndName() {
        Activity screen = open(R.id.navigation_color_options);
        assertEquals(Arrays.asList("Racing Red", "Racing Red", "Midnight Blue", "Pearl White"), AppRun.texts(screen).subList(3, 7));
        // The first colour's image shows before any choice is made.
        assertColour(0xc62828, screen.findViewById(R.id.color_bike_image));

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.color_list);
        // Taps the second colour in the list.
        list.getChildAt(1).findViewById(R.id.imageButton).performClick();
        // Settles so the image load and the name update finish before the checks.
        AppRun.settle();
        assertEquals("Midnight Blue", text(screen, R.id.color_name));
        assertColour(0x1565c0, screen.findViewById(R.id.color_bike_image));
    }

    @Test
    public void compareShowsTheChosenBikeAndFeature() {
        Activity screen = open(R.id.navigation_comparision);
        View ours = screen.findViewById(R.id.kwidPager);
        View theirs = screen.findViewById(R.id.comparePager);
        assertEquals(Arrays.asList("Engine", "Rival One"), AppRun.texts(screen).subList(3, 5));
        assertColour(0x1565c0, ours);
        assertColour(0xc62828, theirs);

        ((Spinner) screen.findViewById(R.id.carName)).setSelection(1);
        // After choosing the second rival bike, only the right-hand image changes.
        AppRun.settle();
        assertColour(0x2e7d32, theirs);

        ((Spinner) screen.findViewById(R.id.kwidFeature)).setSelection(2);
        // Choosing the third feature changes both images and the texts.
        AppRun.settle();
        assertEquals(Arrays.asList("Tyres", "Rival Two"), AppRun.texts(screen).subList(3, 5));
        assertColour(0x1e88e5, ours);
        assertColour(0x43a047, theirs);
    }

    @Test
    public void compareFetchesItsDataWhenHomeStoredNone() {
        // Started directly, so Home has stored no data and the screen must get it from the server
        // itself.
        Activity screen = AppRun.start(CompareActivity.class);
        assertEquals(Arrays.asList("Engine", "Rival One"), AppRun.texts(screen).subList(3, 5));
        assertColour(0xc62828, screen.findViewById(R.id.comparePager));
    }

    @Test
    public void view360LoadsTheStoredPage() {
        Activity screen = open(R.id.navigation_360);
        AppRun.LoadingWebView view = web(screen.findViewById(R.id.webview));
        assertEquals(AppRun.backend().url() + "page/360", view.getLastLoadedUrl());
        assertTrue(view.page.contains("angle-1"));
    }

    @Test
    public void feelTheBikePlaysStartRevAndHorn() throws Exception {
        sounds();
        Activity screen = open(R.id.navigation_feel_the_bike);
        View start = screen.findViewById(R.id.feel_img_start);
        View rev = screen.findViewById(R.id.feel_img_speed);
        View horn = screen.findViewById(R.id.feel_img_horn);

        // The ignition sound plays at once, and the label reads STARTING until its 2 s run out.
        start.performClick();
        assertEquals("STARTING...\n", text(screen, R.id.feel_engine_text));
        assertEquals(Arrays.asList("ign"), playing());
        // Three seconds outlast the 2 s ignition sound; the label then offers to stop the engine.
        idle(3);
        assertEquals("STOP ENGINE", text(screen, R.id.feel_engine_text));

        // Pressing rev plays the rising sound; releasing it plays the falling one instead.
        touch(rev, MotionEvent.ACTION_DOWN);
        assertEquals(Arrays.asList("up"), playing());
        idle(1);
        touch(rev, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("down"), playing());

        touch(horn, MotionEvent.ACTION_DOWN);
        // The horn plays over the falling rev sound, not instead of it.
        assertEquals(Arrays.asList("down", "horn"), playing());
        touch(horn, MotionEvent.ACTION_UP);

        start.performClick();
        assertEquals("STOPPING...\n", text(screen, R.id.feel_engine_text));
        idle(3);
        assertEquals("START ENGINE", text(screen, R.id.feel_engine_text));
        // After stopping, no player is still playing.
        assertEquals(new ArrayList<String>(), playing());
    }

    @Test
    public void revNeedsARunningEngine() throws Exception {
        sounds();
        Activity screen = open(R.id.navigation_feel_the_bike);
        touch(screen.findViewById(R.id.feel_img_speed), MotionEvent.ACTION_DOWN);
        // Rev is ignored while the engine is off: nothing plays and the label is unchanged.
        assertEquals(new ArrayList<String>(), playing());
        assertEquals("START ENGINE", text(screen, R.id.feel_engine_text));
    }

    @Test
    public void leavingFeelTheBikeStopsTheEngine() throws Exception {
        sounds();
        Activity screen = open(R.id.navigation_feel_the_bike);
        screen.findViewById(R.id.feel_img_start).performClick();
        idle(3);
        touch(screen.findViewById(R.id.feel_img_speed), MotionEvent.ACTION_DOWN);
        assertEquals(Arrays.asList("up"), playing());
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_home, 0);
        // The Home item finishes this screen; Robolectric does not advance its lifecycle, so
        // onStop is called by hand below.
        assertTrue(screen.isFinishing());
        new Instrumentation().callActivityOnStop(screen);
        // Stopping must reset the engine label and silence the rev sound once the looper runs.
        idle(3);
        assertEquals("START ENGINE", text(screen, R.id.feel_engine_text));
        assertEquals(new ArrayList<String>(), playing());
    }

    @Test
    public void choosingACityShowsEachVariantsPrice() {
        Activity screen = open(R.id.navigation_price);
        // "Pu" matches Pune as the first suggestion.
        AppRun.pick((AutoCompleteTextView) screen.findViewById(R.id.city), "Pu", 0);
        assertEquals("Pune, MH", text(screen, R.id.city));
        // Grouping left out: the host's DecimalFormat groups by threes only.
        assertEquals("Standard ₹ 98000", text(screen, R.id.model_1) + " " + text(screen, R.id.model_1_ex_showroom).replace(",", ""));
        assertEquals("Deluxe ₹ 104000", text(screen, R.id.model_2) + " " + text(screen, R.id.model_2_ex_showroom).replace(",", ""));
        // Only two variants are priced, so the third row stays hidden.
        assertFalse(screen.findViewById(R.id.model_3).isShown());
    }

    @Test
    public void aCityWithoutPricesGetsTheMessage() {
        Activity screen = open(R.id.navigation_price);
        // The first match for "Le" is a city with no prices.
        AppRun.pick((AutoCompleteTextView) screen.findViewById(R.id.city), "Le", 0);
        assertEquals("Price is not available for your city.", ShadowToast.getTextOfLatestToast());
        assertEquals("--", text(screen, R.id.model_1_ex_showroom));
    }

    @Test
    public void contactUsShowsTheStoredDetailsAndCallsOrMails() {
        Activity screen = open(R.id.navigation_contact_us);
        assertEquals(Arrays.asList("18000000000", "customercare@support.example", "Address", "Customer Care, 5 Park Street",
                "Pune 411001", "Maharashtra, India", "Timing: Mon-Sat, 9 am to 6 pm"), AppRun.texts(screen).subList(3, 10));

        screen.findViewById(R.id.contact_phone_num).performClick();
        // The phone number becomes a direct call intent with a tel: URI.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18000000000", call.getDataString());

        screen.findViewById(R.id.contact_email_img).performClick();
        // The mail intent is wrapped in a chooser, so the real one is read from its EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:customercare@support.example", mail.getDataString());
    }

    /** An opened push's page in WebviewActivity is run in NotificationAndSyncJobsTest. */
    @Test
    public void theWebViewClosesWithoutAUrl() {
        Activity screen = AppRun.start(WebviewActivity.class);
        // Started with no URL, the screen finishes itself in onCreate, so start does not resume
        // it.
        assertTrue(screen.isFinishing());
    }
}
