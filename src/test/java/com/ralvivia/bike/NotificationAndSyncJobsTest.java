/*
 * Robolectric tests that push notifications and the splash sync through the app's own entry
 * points, then check what was stored and shown. Pushes go in through
 * NotificationExtenderService.receive and are opened through OneSignal.openNotification. The
 * screens that follow are started with AppRun and read back as texts or through the LoadingWebView
 * shadow. The sync test binds SplashSyncService the way the sync manager would, waits on a latch
 * for the adapter to finish, then reads the city and dealer tables through the content resolver.
 * The last test sends background broadcasts and counts the sync requests the shadow resolver
 * recorded.
 */
package com.ralvivia.bike;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.daldelia.notification.model.NotificationModel;
import com.daldelia.notification.service.NotificationExtenderService;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationPayload;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.provider.city.CityContentValues;
import com.ralvivia.bike.provider.dealer.DealerColumns;
import com.ralvivia.bike.syncadapter.GenericAccountService;
import com.ralvivia.bike.syncadapter.SplashSyncService;
import com.ralvivia.bike.ui.HomePageActivity;
import com.ralvivia.bike.ui.WebviewActivity;
import com.ralvivia.bike.util.SyncAccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes (stored, listed, opened) and the sync of the city and dealer tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.LoadingWebView.class)
public class NotificationAndSyncJobsTest {

    /**
     * The sync adapter is started under this authority, and the shadow resolver's request status
     * is looked up under it; the provider test registers CityDealerNotificationProvider with the
     * same string.
     */
    private static final String AUTHORITY = "com.ralvivia.bike.syncadapter.splash";

    /**
     * Every field derives from the title, so push("Older", null) gets id "id-Older" and message
     * "Older message", which is the text the listing test looks up.
     */
    private static OSNotificationPayload push(String title, String url) {
        OSNotificationPayload push = new OSNotificationPayload();
        push.notificationId = "id-" + title;
        push.title = title;
        push.message = title + " message";
        push.launchUrl = url;
        return push;
    }

    /**
     * Sets up a new NotificationExtenderService for each push and hands it the payload directly.
     */
    private static void receive(OSNotificationPayload push) {
        Robolectric.setupService(NotificationExtenderService.class).receive(push);
    }

    /**
     * Counts the notifications posted to the shadow NotificationManager that have not been
     * cancelled.
     */
    private static int shownNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void pushesAreStoredAndListedNewestFirst() {
        // The history screen is opened once before any push to check the empty state; the back
        // press returns to home so the drawer can be tapped again.
        Activity home = AppRun.start(HomePageActivity.class);
        HomeDrawerJobsTest.tap(home, R.id.navigation_notifications);
        Activity history = AppRun.next(home);
        assertTrue(AppRun.texts(history).contains("No notifications yet"));
        history.onBackPressed();

        receive(push("Older", null));
        // The pushes arrive apart.
        AppRun.settle();
        receive(push("Newer", null));
        HomeDrawerJobsTest.tap(home, R.id.navigation_notifications);
        List<String> texts = AppRun.texts(AppRun.next(home));
        assertFalse(texts.contains("No notifications yet"));
        // The newer push is listed before the older one.
        assertTrue(texts.indexOf("Newer message") < texts.indexOf("Older message"));
        // An index above 0 proves the older message is present (not -1) and is not the first text
        // on the screen.
        assertTrue(texts.indexOf("Older message") > 0);
    }

    @Test
    public void openingAPushMarksItOpenedAndShowsItsPage() {
        // The launch URL points at a page the backend serves, so the web view's loaded text can be
        // checked for that page's content.
        String url = AppRun.backend().url() + "page/engine";
        receive(push("Engine care", url));

        // The open uses a second payload with the same title and URL, and getAll().get(0) is read
        // as the row stored by the receive above.
        OneSignal.openNotification(push("Engine care", url));
        Activity page = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WebviewActivity.class, page.getClass());
        AppRun.LoadingWebView web = (AppRun.LoadingWebView) Shadow.extract(page.findViewById(R.id.webview));
        assertTrue(web.page.contains("163 cc air-cooled single"));
        assertEquals(1, NotificationModel.getAll().get(0).opened);
    }

    @Test
    public void openingAPushWithoutUrlOpensTheAppWhichClearsTheShownNotifications() {
        assertEquals(HomePageActivity.class, AppRun.dealerHome().getClass());
        receive(push("Hello", null));
        assertEquals(1, shownNotifications());

        OneSignal.openNotification(push("Hello", null));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launch intent carries extra_notification_intent; starting it brings up home, and the
        // shown count drops from 1 to 0.
        assertTrue(launch.getBooleanExtra("extra_notification_intent", false));
        assertEquals(HomePageActivity.class, AppRun.start(launch).getClass());
        assertEquals(0, shownNotifications());
        // markOpened matches "launchURL = ?", which a NULL launch URL never equals.
        assertEquals(0, NotificationModel.getAll().get(0).opened);
    }

    @Test
    public void syncRefreshesTheCityAndDealerTablesFromTheServer() throws Exception {
        // The backend is obtained before the sync so it is set up before the adapter requests data
        // from it.
        AppRun.backend();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A stray city with id 99 and an emptied dealer table are the starting state; the sync
        // must overwrite them, because afterwards each table must hold exactly four rows and the
        // last city by id must be "Leh".
        resolver.insert(CityColumns.CONTENT_URI, new CityContentValues().setCityId("99").setCityname("Atlantis").getValues());
        resolver.delete(DealerColumns.CONTENT_URI, null, null);

        // As the sync manager runs it: bound through the service, started as the system.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(SplashSyncService.class)
                .onBind(new Intent("android.content.SyncAdapter")));
        // Calls made after this report the system uid, as calls from the sync manager would.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // onFinished counts the latch down once; await gives up after 10 seconds, so the test
        // fails instead of hanging if the adapter never reports.
        final CountDownLatch finished = new CountDownLatch(1);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, AUTHORITY, GenericAccountService.getAccount(SyncAccountHelper.accountType), new Bundle());
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Lets queued main-looper work run before the tables are queried.
        AppRun.settle();

        Cursor cities = resolver.query(CityColumns.CONTENT_URI, null, null, null, CityColumns.CITY_ID);
        assertEquals(4, cities.getCount());
        cities.moveToLast();
        assertEquals("Leh", cities.getString(cities.getColumnIndex(CityColumns.CITYNAME)));
        cities.close();
        Cursor dealers = resolver.query(DealerColumns.CONTENT_URI, null, null, null, null);
        assertEquals(4, dealers.getCount());
        dealers.close();
    }

    @Test
    public void aSyncTaggedPushRequestsASyncOfTheAppsAccount() {
        // The status is fetched once before the broadcasts and read at the end; its syncRequests
        // counts requests for this account and authority.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(
                GenericAccountService.getAccount(SyncAccountHelper.accountType), AUTHORITY, true);
        // Three tags are sent, but the final assertion expects two requests, so one of these tags
        // requests no sync.
        for (String tag : new String[]{"SYNC_ALL", "SILENT_SYNC_ALL", "OFFER"}) {
            Bundle data = new Bundle();
            // The custom JSON carries a notification id under "i" and the tag under "a".
            data.putString("custom", "{\"i\":\"n1\",\"a\":{\"tag\":\"" + tag + "\"}}");
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.onesignal.BackgroundBroadcast.RECEIVE").putExtra("data", data));
            // Idling after each broadcast lets its receiver run before the next broadcast is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A push whose data has no custom entry requests nothing.
        Bundle plain = new Bundle();
        plain.putString("alert", "Hello");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.onesignal.BackgroundBroadcast.RECEIVE").putExtra("data", plain));
        shadowOf(Looper.getMainLooper()).idle();
        // The total is 2: the plain push adds nothing to the tagged pushes' requests.
        assertEquals(2, status.syncRequests);
    }
}
