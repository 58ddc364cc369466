/*
 * Drives the app under Robolectric against a local BackendServer. Tests call start or one of the
 * flow helpers. These call backend first, so the server runs and the per-test database reset
 * happens before any activity is built. Each step then calls settle, which alternates between
 * idling the main looper and watching background thread names until nothing has happened for 400
 * ms. LoadingWebView fetches real pages from the same server, and the view helpers read texts,
 * pick from popups and draw windows.
 */
package com.ralvivia.bike;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import android.support.design.widget.NavigationView;

import com.ralvivia.bike.backend.BackendServer;
import com.ralvivia.bike.ui.HornetSplashActivity;
import com.ralvivia.bike.provider.CityDealerDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would on the backend stand-in: starts the server once and points the app
 * at it, settles the main looper while Retrofit's background calls complete, and follows started
 * activities to the screen that stays.
 */
public class AppRun {

    /**
     * Shared by every test in the JVM: the server starts once and is never stopped here.
     */
    private static BackendServer backend;
    /**
     * The application that backend last reset the database for; a different one means a new test
     * has begun.
     */
    private static Application app;

    public static BackendServer backend() {
        if (app != RuntimeEnvironment.getApplication()) {
            // A new test runs a new app, as a new process would: the database helper the last
            // test's app kept in its static field would carry that test's tables over.
            app = RuntimeEnvironment.getApplication();
            try {
                // Clears CityDealerDatabase's private static field named instance by reflection;
                // if the field is missing, the test fails with IllegalStateException.
                Field instance = CityDealerDatabase.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (backend == null) {
            backend = BackendServer.start();
            // Set before any activity is built, since start calls backend first.
            System.setProperty("api.base.url", backend.url());
        }
        return backend;
    }

    /** Idles the main looper until no task has been posted for a while (background calls answered). */
    public static void settle() {
        // The quiet time restarts whenever the looper had work or a background thread was busy,
        // and the loop returns after 400 ms of quiet or gives up at 10 s. Example: a call answered
        // at 150 ms whose callback runs at 170 ms lets settle return at about 590 ms.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            } else if (backgroundBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            try {
                // Polling every 20 ms lets background threads post their results between looks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had settled.
                return;
            }
        }
    }

    /**
     * True while one of Retrofit's threads runs a call (it is named "Retrofit-Idle" between calls),
     * or a Glide load or an AsyncTask (the image saves) is running.
     */
    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle")) {
                return true;
            }
            // These pool threads stay alive between jobs, so they count as busy only while
            // RUNNABLE, not while parked waiting for work.
            if ((name.startsWith("fifo-pool-thread-") || name.startsWith("AsyncTask #"))
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Launches the activity of the intent and follows each activity it starts to the one that stays. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        backend();
        Activity current = null;
        // Up to ten hops: each built activity may start another, and the loop follows until one
        // starts nothing.
        for (int i = 0; i < 10 && intent != null; i++) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
                // As on Android, an activity that finishes in onCreate is not started or resumed.
                if (!controller.get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible().topActivityResumed(true);
                }
                // A finished activity is still returned, so a test can assert isFinishing on it.
                current = controller.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
            // Reads and consumes the next intent this activity started; null ends the loop.
            intent = shadowOf(current).getNextStartedActivity();
        }
        return current;
    }

    public static Activity start(Class<? extends Activity> type) {
        return start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** Follows what the activity started since the last look. */
    public static Activity next(Activity from) {
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // With nothing started, the same activity is returned.
        return intent == null ? from : start(intent);
    }

    /** The texts a user sees on the activity's window, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view skips its whole subtree, so texts inside gone layouts never appear.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty field contributes its hint instead, as a user would see it.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add(hint.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** From the launcher, the Pune sales executive logs in as a dealer; returns Home, which has stored the home data. */
    public static Activity dealerHome() {
        Activity login = start(HornetSplashActivity.class);
        login.findViewById(R.id.dealerLogin).performClick();
        // Each next settles first, so the login screen and then Home get their server answers
        // before the next lookup.
        Activity dealer = next(login);
        ((EditText) dealer.findViewById(R.id.input_username_email)).setText("exec.pune@punemotors.example");
        ((EditText) dealer.findViewById(R.id.input_password)).setText("pune101");
        dealer.findViewById(R.id.login).performClick();
        return next(dealer);
    }

    /** Taps the drawer item on the screen and follows what it starts. */
    public static Activity drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return next(screen);
    }

    /** Clicks the item at position in the list popup shown last (a picker or a drop-down). */
    public static void choose(int position) {
        settle();
        // Only the most recent popup is reachable, so the caller must have opened it just before;
        // settling before and after lets its items load and the click's work finish.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        settle();
    }

    /** Types into an autocomplete field and picks the suggestion at position from its drop-down. */
    public static void pick(AutoCompleteTextView field, String typed, int position) {
        field.setText(typed);
        // Lets the adapter finish filtering on the typed text before the drop-down shows the
        // matches.
        settle();
        field.showDropDown();
        choose(position);
    }

    /**
     * A WebView that fetches what it is given (postUrl, loadUrl) from the backend stand-in only,
     * keeps the page and reports it finished to its client. Use with
     * {@code @Config(shadows = AppRun.LoadingWebView.class)}.
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * The WebView this shadow stands behind, passed to the client's callbacks.
         */
        @RealObject
        private WebView view;
        /**
         * The last POST body, decoded with the platform charset, for tests to parse.
         */
        public String posted;
        /**
         * The full body of the last page fetched; tap and the tests search it.
         */
        public String page;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            posted = new String(body);
            open(url, body);
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            open(url, null);
        }

        /** Follows the page's link with this id, as a tap on it does. */
        public void tap(String id) {
            // The link must have its id attribute directly followed by href in exactly this form,
            // such as id="pay" href="done?x=1".
            Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(page);
            if (!link.find()) {
                throw new IllegalStateException("No link " + id + " in " + page);
            }
            // A relative href is resolved against the last loaded URL, so "done" on .../page/a
            // becomes .../page/done, and it is handed to the client as a tap would hand it.
            getWebViewClient().shouldOverrideUrlLoading(view, URI.create(getLastLoadedUrl()).resolve(link.group(1)).toString());
        }

        private void open(String url, byte[] body) {
            // Any URL but the backend's fails the test instead of reaching the network.
            if (!url.startsWith(backend().url())) {
                throw new IllegalStateException("Not the backend stand-in: " + url);
            }
            // Lets the parent shadow record the URL so that getLastLoadedUrl reports it.
            super.loadUrl(url);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body);
                }
                // The \A delimiter makes one token of the whole stream; an empty body makes next
                // throw NoSuchElementException.
                page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Called after the page is stored, so a client reacting to the finish already sees it.
            getWebViewClient().onPageFinished(view, url);
        }
    }

    /** Runs the window's animations (a drawer sliding open or shut) to their end: they move as it draws. */
    public static void animate(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Advances the looper clock by a second, so the animations have run their time when the
        // draw below steps them to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(canvas);
        settle();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Writes under the build.dir property, or target if it is unset, in a screens folder that
        // is made if missing.
        File file = new File(System.getProperty("build.dir", "target"), "screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
