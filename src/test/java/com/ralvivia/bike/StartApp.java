/*
 * Starts the launcher activity with AppRun and prints the class and visible texts of the screen it
 * settles on. It then prints where AppRun.screenshot saved that screen's picture. Native graphics
 * mode lets Robolectric render real pixels for the picture.
 */
package com.ralvivia.bike;

import android.app.Activity;

import com.ralvivia.bike.ui.HornetSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the launcher activity on the backend stand-in, follows it to the first
 * screen that stays, prints that screen's texts and writes its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppRun.start(HornetSplashActivity.class);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppRun.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Picture: " + AppRun.screenshot(screen, "start"));
    }
}
