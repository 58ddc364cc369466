/*
 * Drives the gallery under Robolectric as a dealer would. Each test opens it from the home drawer,
 * taps a tab to get that tab's photo grid, and then acts on grid items or on the detail screen
 * that an item opens. The helpers chain in order: tab returns the grid, item finds a row in it,
 * open starts the detail screen from a parcelled copy of the click's intent, and back hands the
 * detail's result to the gallery so the grid can reflect it. shown joins a like count and the
 * resource name of the like mark's drawable, so one assertion checks both.
 */
package com.ralvivia.bike;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralvivia.bike.ui.GalleryActivity2;
import com.ralvivia.bike.ui.GalleryDetailScreen;
import com.ralvivia.bike.ui.HomePageActivity;
import com.ralvivia.bike.ui.YoutubeScreen;
import com.ralvivia.bike.ui.touchimageview.TouchImageView;
import com.ralvivia.bike.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gallery jobs from the drawer's Gallery, logged in as a dealer. Likes are shared server state, so
 * each test that likes an item unlikes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    /**
     * Tab view ids in pager order, so an index into this array is also the page number that tab()
     * expects the pager to show.
     */
    private static final int[] TABS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};

    private Activity gallery() {
        return fromDrawer(AppRun.dealerHome());
    }

    private Activity fromDrawer(Activity home) {
        return AppRun.drawer(home, R.id.navigation_gallery);
    }

    /** Taps the tab and returns the grid it shows. */
    private RecyclerView tab(Activity gallery, int index) {
        // Clicks the tab and lets pending work run. It then checks that the pager moved to the
        // same index before reading that page.
        gallery.findViewById(TABS[index]).performClick();
        AppRun.settle();
        assertEquals(index, ((ViewPager) gallery.findViewById(R.id.galleryPager)).getCurrentItem());
        // The page fragment is looked up by the tag a FragmentPagerAdapter gives its pages,
        // android:switcher:<pager id>:<index>, so the page must already be created when this runs.
        return (RecyclerView) ((AppCompatActivity) gallery).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.galleryPager + ":" + index).getView().findViewById(R.id.photo_list);
    }

    private View item(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // this line would then throw; callers only use positions 0 and 1.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void toggleLike(RecyclerView grid, int position) {
        // One click on the mark toggles the like; settle lets the request and the redraw finish
        // before the caller reads the item.
        item(grid, position).findViewById(R.id.likeimage).performClick();
        AppRun.settle();
    }

    /** The like count and the like mark's drawable, as "1 unlike". */
    private String shown(View itemOrScreen, int countId, int markId) {
        // getCreatedFromResId gives the resource id the drawable came from, and its entry name
        // makes the mark readable. For example, an unliked item with count 0 reads "0
        // ic_gallery_like".
        ImageView mark = (ImageView) itemOrScreen.findViewById(markId);
        return ((TextView) itemOrScreen.findViewById(countId)).getText() + " "
                + itemOrScreen.getResources().getResourceEntryName(shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    private String shown(RecyclerView grid, int position) {
        // textView6 and likeimage are the grid item's count and mark; the detail screen uses
        // likecount and like, so it calls the three-argument form instead.
        return shown(item(grid, position), R.id.textView6, R.id.likeimage);
    }

    /** Opens the item; its extras reach the new screen as copies, as Android parcels them. */
    private Activity open(Activity gallery, RecyclerView grid, int position) {
        item(grid, position).performClick();
        AppRun.settle();
        // The click only records the intent, and getNextStartedActivity takes it from the
        // gallery's shadow. setDataPosition(0) rewinds the parcel before it is read, without which
        // createFromParcel would start at the end of the written data.
        Parcel parcel = Parcel.obtain();
        shadowOf(gallery).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return AppRun.start(Intent.CREATOR.createFromParcel(parcel));
    }

    /** Presses Back on the detail screen and hands its result to the gallery, as Android does. */
    private void back(Activity gallery, Activity detail) {
        // onBackPressed sets the result and finishes, but nothing delivers that result here.
        // receiveResult passes the detail's own starting intent so the gallery's onActivityResult
        // sees the request it made.
        detail.onBackPressed();
        ShadowActivity shadow = shadowOf(detail);
        shadowOf(gallery).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppRun.settle();
    }

    @Test
    public void drawerOpensTheGalleryWithTheServersFourTabs() {
        // Cleared so that the last hit after opening is the gallery's own screen view.
        Tracker.HITS.clear();
        Activity gallery = gallery();

        assertEquals(GalleryActivity2.class, gallery.getClass());
        assertEquals("GALLERY_SCREEN", Tracker.HITS.get(Tracker.HITS.size() - 1).get("screenName"));
        // Expected item counts per tab, in TABS order; the first item of every tab starts unliked
        // with a count of zero.
        int[] sizes = {2, 2, 2, 1};
        for (int t = 0; t < TABS.length; t++) {
            RecyclerView grid = tab(gallery, t);
            assertEquals(sizes[t], grid.getAdapter().getItemCount());
            assertEquals("0 ic_gallery_like", shown(grid, 0));
        }
    }

    @Test
    public void likeAndUnlikeInTheGridAreKeptByTheServer() {
        RecyclerView grid = tab(gallery(), 3);
        toggleLike(grid, 0);
        assertEquals("1 unlike", shown(grid, 0));

        // A new home and gallery load the list again, so a like that is still shown here was
        // stored and not only drawn locally. The second toggle then restores the unliked state.
        Activity reopened = fromDrawer(AppRun.start(HomePageActivity.class));
        grid = tab(reopened, 3);
        assertEquals("1 unlike", shown(grid, 0));
        toggleLike(grid, 0);
        assertEquals("0 ic_gallery_like", shown(grid, 0));
    }

    @Test
    public void detailPagesLikesSavesAndReportsBack() {
        Activity gallery = gallery();
        RecyclerView grid = tab(gallery, 0);
        // Opens the second item of tab 0; the detail pager starts on that page, hence current item
        // 1 of 2.
        Activity detail = open(gallery, grid, 1);

        assertEquals(GalleryDetailScreen.class, detail.getClass());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Pages tag their image views as Image_<position>.
        assertTrue(pager.findViewWithTag("Image_1") instanceof TouchImageView);
        View screen = detail.getWindow().getDecorView();
        detail.findViewById(R.id.like).performClick();
        AppRun.settle();
        // The whole window is read because the detail's count and mark sit outside the pager.
        assertEquals("1 unlike", shown(screen, R.id.likecount, R.id.like));

        // Save is expected to write the image into the app's external files directory and fire
        // ACTION_VIEW on it; a non-empty file shows that bytes were written.
        footerButton(detail, "SAVE").performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File saved = new File(view.getData().getPath());
        assertEquals(detail.getExternalFilesDir(null), saved.getParentFile());
        assertTrue(saved.length() > 0);

        back(gallery, detail);
        // The detail screen reports the like state, not the count.
        assertEquals("0 unlike", shown(grid, 1));
        // Toggling in the grid after the reported like unlikes the item and restores the starting
        // state.
        toggleLike(grid, 1);
        assertEquals("0 ic_gallery_like", shown(grid, 1));
    }

    @Test
    public void detailSharesToEachOfTheFourApps() throws Exception {
        Activity gallery = gallery();
        Activity detail = open(gallery, tab(gallery, 1), 0);
        ShadowPackageManager packages = shadowOf(detail.getPackageManager());
        // Registers five share targets that accept text and images; the dialog is expected to list
        // only four of them.
        for (String app : new String[]{"com.facebook.katana", "com.google.android.apps.plus", "com.whatsapp",
                "com.twitter.android", "com.example.mail"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            packages.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            filter.addDataType("image/*");
            packages.addIntentFilterForActivity(share, filter);
        }
        // The stored share text must appear in every intent that is sent.
        String content = PreferenceUtils.getString(detail, "SHARE_TEXT_CONTENT");

        Set<String> sharedTo = new HashSet<String>();
        // Each round reopens the chooser and picks entry n, so four rounds cover each listed app
        // once; the set then shows the four picks were distinct packages.
        for (int n = 0; n < 4; n++) {
            footerButton(detail, "SHARE").performClick();
            ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(4, list.getAdapter().getCount());
            String app = ((ResolveInfo) list.getAdapter().getItem(n)).activityInfo.packageName;
            list.clickOnItem(n);
            Intent sent = shadowOf(detail).getNextStartedActivity();
            assertEquals(app, sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(content));
            sharedTo.add(app);
        }
        assertEquals(4, sharedTo.size());
    }

    @Test
    public void videoOpensThePlayerWithItsId() {
        Activity gallery = gallery();
        Activity player = open(gallery, tab(gallery, 3), 0);

        assertEquals(YoutubeScreen.class, player.getClass());
        // Reads the video id the player view was given by the opened item.
        assertEquals("bk7Tz3Qp1Xo", ((YouTubePlayerView) player.findViewById(R.id.player)).player.videoId);
    }

    @Test
    public void withoutHomeDataTheGalleryComesFromTheServerAndARefusedLikeChangesNothing() {
        // Started directly rather than from the drawer, yet tab 2 must still list its two items.
        Activity gallery = AppRun.start(GalleryActivity2.class);
        RecyclerView grid = tab(gallery, 2);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The like on this item is refused, so the count and mark must stay as they were.
        toggleLike(grid, 0);
        assertEquals("0 ic_gallery_like", shown(grid, 0));
    }

    @Test
    public void likeUndoneOnTheDetailScreenReportsNoChange() {
        Activity gallery = gallery();
        RecyclerView grid = tab(gallery, 0);
        Activity detail = open(gallery, grid, 0);
        // A like followed by an unlike leaves the net state unchanged, so the result carries
        // STATUS "false" and the grid item keeps its start state.
        detail.findViewById(R.id.like).performClick();
        AppRun.settle();
        detail.findViewById(R.id.like).performClick();
        AppRun.settle();

        back(gallery, detail);
        assertEquals("false", shadowOf(detail).getResultIntent().getStringExtra("STATUS"));
        assertEquals("0 ic_gallery_like", shown(grid, 0));
    }

    @Test
    public void saveBeforeTheImageIsStoredSaysSo() {
        Activity gallery = gallery();
        Activity detail = open(gallery, tab(gallery, 0), 0);
        // Empties the external files directory so no stored image exists when Save runs.
        for (File file : detail.getExternalFilesDir(null).listFiles()) {
            file.delete();
        }

        footerButton(detail, "SAVE").performClick();
        assertEquals("Could not download image", ShadowToast.getTextOfLatestToast());
    }

    private View footerButton(Activity detail, String text) {
        // Searches only the first row inside the footer, for a TextView whose text equals the
        // label exactly. If no such view is found it throws an AssertionError that names the
        // missing label.
        ViewGroup row = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.footer)).getChildAt(0);
        for (int n = 0; n < row.getChildCount(); n++) {
            if (row.getChildAt(n) instanceof TextView && text.equals(((TextView) row.getChildAt(n)).getText().toString())) {
                return row.getChildAt(n);
            }
        }
        throw new AssertionError("No " + text);
    }
}
