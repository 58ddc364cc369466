/*
 * Exercises the home screen, the navigation drawer and analytics under Robolectric. Tests start
 * screens through AppRun and tap drawer items through the menu. They check which screen was
 * started, what home stored from the server in the lead database and preferences, and which hits
 * and events the three trackers recorded. drawer and tap are static and package-private, so other
 * test classes in the package can call them.
 */
package com.ralvivia.bike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.ralvivia.bike.config2.LeadDatabaseHelper;
import com.ralvivia.bike.ui.BookingHistoryScreen;
import com.ralvivia.bike.ui.CompareActivity;
import com.ralvivia.bike.ui.ContactUsActivity;
import com.ralvivia.bike.ui.DealerListActivity;
import com.ralvivia.bike.ui.FeelTheBikeActivity;
import com.ralvivia.bike.ui.GalleryActivity2;
import com.ralvivia.bike.ui.HomePageActivity;
import com.ralvivia.bike.ui.KYBActivity;
import com.ralvivia.bike.ui.ModelColorScreen;
import com.ralvivia.bike.ui.NotificationHistoryActivity;
import com.ralvivia.bike.ui.PriceScreenActivity;
import com.ralvivia.bike.ui.SpecificationActivity;
import com.ralvivia.bike.ui.WebView360Screen;
import com.ralvivia.bike.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, drawer and analytics, run from Home on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerJobsTest {

    /**
     * Drawer items that are shown only when the server's flags enable them: home finds all four
     * visible, while a screen started on its own finds them hidden.
     */
    private static final int[] OPTIONAL_ITEMS = {R.id.navigation_know_your_bike, R.id.navigation_notifications,
            R.id.navigation_price, R.id.navigation_spec};

    static NavigationView drawer(Activity screen) {
        return (NavigationView) screen.findViewById(R.id.navigation_view);
    }

    /** Taps a drawer item, as NavigationView passes it on. */
    static void tap(Activity screen, int item) {
        // performIdentifierAction returns false when no visible item with that id exists, so the
        // assertion catches a tap on a missing or hidden item.
        assertTrue(drawer(screen).getMenu().performIdentifierAction(item, 0));
    }

    private static boolean drawerOpen(Activity screen) {
        // Callers run AppRun.animate before checking, since opening and closing the drawer are
        // animated.
        return ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    @Test
    public void homeShowsMoodImagesStoresTheServersDataAndShowsFlaggedItems() {
        Activity home = AppRun.start(HomePageActivity.class);

        ViewPager pager = (ViewPager) home.findViewById(R.id.mood_pager);
        // Expects three mood images from the server.
        assertEquals(3, pager.getAdapter().getCount());
        // The loaded image, no longer the placeholder shape.
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable);

        LeadDatabaseHelper pages = ApplicationController.getLeadDatabase();
        // Each section's data is stored under its key once home loads; a null result means that
        // section was not saved.
        for (String page : new String[]{"web360_page", "specification", "versions", "compare_page", "gallery_page"}) {
            assertNotNull(page, pages.getData(page));
        }
        assertTrue(pages.getData("contactus").contains("customercare@support.example"));
        assertEquals("[\"COD\",\"DIRECT\"]", pages.getData("dealerpaymentmodes"));
        assertEquals("[\"ONLINE\"]", pages.getData("userpaymentmodes"));
        assertEquals("Have a look at this bike", PreferenceUtils.getString(home, "SHARE_TEXT_SUBJECT"));
        assertEquals("5000", PreferenceUtils.getString(home, "BOOKING_AMOUNT"));
        // The booking image URL is the server's base URL joined to a path, so it follows
        // AppRun.backend().url().
        assertEquals(AppRun.backend().url() + "img/booking-c62828.png", PreferenceUtils.getString(home, "BOOKING_IMAGE_URL"));
        for (int item : OPTIONAL_ITEMS) {
            assertTrue(drawer(home).getMenu().findItem(item).isVisible());
        }
    }

    @Test
    public void optionalItemsStayHiddenUntilTheServersFlagsSayOne() {
        // A screen started without going through home is expected to show none of the flagged
        // items, while the gallery item stays visible regardless.
        Activity screen = AppRun.start(FeelTheBikeActivity.class);

        for (int item : OPTIONAL_ITEMS) {
            assertFalse(drawer(screen).getMenu().findItem(item).isVisible());
        }
        assertTrue(drawer(screen).getMenu().findItem(R.id.navigation_gallery).isVisible());
    }

    @Test
    public void eachDrawerItemOpensItsScreenWhoseOwnItemDoesNothingMore() {
        Activity home = AppRun.start(HomePageActivity.class);
        int[] items = {R.id.navigation_know_your_bike, R.id.navigation_spec, R.id.navigation_gallery,
                R.id.navigation_360, R.id.navigation_feel_the_bike, R.id.navigation_color_options,
                R.id.navigation_comparision, R.id.navigation_price, R.id.navigation_dealers,
                R.id.navigation_booking_history, R.id.navigation_notifications, R.id.navigation_contact_us};
        Class<?>[] screens = {KYBActivity.class, SpecificationActivity.class, GalleryActivity2.class,
                WebView360Screen.class, FeelTheBikeActivity.class, ModelColorScreen.class, CompareActivity.class,
                PriceScreenActivity.class, DealerListActivity.class, BookingHistoryScreen.class,
                NotificationHistoryActivity.class, ContactUsActivity.class};
        Activity screen = home;
        for (int n = 0; n < items.length; n++) {
            // Every tap goes through home's drawer; AppRun.next returns the activity that home
            // started.
            tap(home, items[n]);
            screen = AppRun.next(home);
            assertEquals(screens[n], screen.getClass());
            // Gallery disables its own item; the others take the tap.
            drawer(screen).getMenu().performIdentifierAction(items[n], 0);
            // Tapping the screen's own item again must neither start another activity nor finish
            // the screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
        }

        // After the loop, screen is the last one opened, contact us; tapping Home there finishes
        // it.
        tap(screen, R.id.navigation_home);
        assertTrue(screen.isFinishing());
        // Share app on home sends ACTION_SEND whose text ends with the app's store id, and home
        // stays open.
        tap(home, R.id.navigation_share_app);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ralvivia.bike"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void menuIconAndLogoToggleTheDrawerAndBackClosesItFirst() {
        Activity home = AppRun.start(HomePageActivity.class);

        // ivNavigation opens the drawer and ivLogo closes it; animate after each click lets
        // isDrawerOpen see the settled state.
        home.findViewById(R.id.ivNavigation).performClick();
        AppRun.animate(home);
        assertTrue(drawerOpen(home));
        home.findViewById(R.id.ivLogo).performClick();
        AppRun.animate(home);
        assertFalse(drawerOpen(home));

        home.findViewById(R.id.ivLogo).performClick();
        AppRun.animate(home);
        // Tapping Home from home's own drawer only closes the drawer and starts no activity.
        tap(home, R.id.navigation_home);
        AppRun.animate(home);
        assertFalse(drawerOpen(home));
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.ivNavigation).performClick();
        AppRun.animate(home);
        // The first Back closes the open drawer without finishing home; only the second Back
        // finishes it.
        home.onBackPressed();
        AppRun.animate(home);
        assertFalse(drawerOpen(home));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aScreensStartAndEventsReachTheTrackersUnderItsScreenId() {
        // These event lists are static, so they are cleared to read only the hits this test
        // records.
        Tracker.HITS.clear();
        Answers.EVENTS.clear();
        AppEventsLogger.EVENTS.clear();
        Activity home = AppRun.dealerHome();
        // The dealer home's start must reach Analytics as a screenview hit under HOME_PAGE_SCREEN.
        assertTrue(hit("screenview", null));

        tap(home, R.id.navigation_contact_us);
        assertTrue(hit("event", "TAP_CONTACT"));
        boolean answered = false;
        // Each event library must record the tap under the home screen name with actionId
        // TAP_CONTACT.
        for (AnswersEvent<?> event : Answers.EVENTS) {
            if ("HOME_PAGE_SCREEN".equals(event.name) && "TAP_CONTACT".equals(event.attributes.get("actionId"))) {
                answered = true;
                // The tap has no description: the label names the sign-in, not the signed-in person.
                assertEquals("DirectSource | agent | " + PreferenceUtils.loadLogin(home).getDeviceName(),
                        event.attributes.get("labelId"));
            }
        }
        assertTrue(answered);
        boolean logged = false;
        for (Bundle event : AppEventsLogger.EVENTS) {
            // The |= keeps the flag true once any event matches.
            logged |= "HOME_PAGE_SCREEN".equals(event.getString("_eventName")) && "TAP_CONTACT".equals(event.getString("actionId"));
        }
        assertTrue(logged);
    }

    /** Whether Google Analytics got a hit of this type and action for the home screen. */
    private static boolean hit(String type, String action) {
        // A null action matches any hit of the given type, which the screenview check relies on.
        for (Map<String, String> hit : Tracker.HITS) {
            if (type.equals(hit.get("hitType")) && "HOME_PAGE_SCREEN".equals(hit.get("screenName"))
                    && (action == null || action.equals(hit.get("action")))) {
                return true;
            }
        }
        return false;
    }
}
