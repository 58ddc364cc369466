package com.ralvivia.bike;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivia.bike.backend.BackendServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would on the backend stand-in: starts the server once and points the app
 * at it, settles the main looper while Retrofit's background calls complete, and follows started
 * activities to the screen that stays.
 */
public class AppRun {

    private static BackendServer backend;

    public static BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start();
            System.setProperty("api.base.url", backend.url());
        }
        return backend;
    }

    /** Idles the main looper until no task has been posted for a while (background calls answered). */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Launches the activity of the intent and follows each activity it starts to the one that stays. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        backend();
        Activity current = null;
        for (int i = 0; i < 10 && intent != null; i++) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                current = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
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
        return intent == null ? from : start(intent);
    }

    /** The texts a user sees on the activity's window, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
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

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("build.dir", "target"), "screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
