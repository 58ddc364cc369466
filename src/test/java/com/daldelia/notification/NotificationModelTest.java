/*
 * Saves notification rows through ActiveAndroid on a Robolectric app and checks how
 * NotificationModel lists them and marks them opened. The helper fills every field except the
 * fixed message and saves at once, so each call adds a row before the test acts on it.
 */
package com.daldelia.notification;

import com.activeandroid.ActiveAndroid;
import com.daldelia.notification.model.NotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationModelTest {

    private static NotificationModel notification(String title, String launchURL, long notiTime) {
        NotificationModel notification = new NotificationModel();
        notification.title = title;
        notification.message = "Message";
        notification.launchURL = launchURL;
        notification.notiTime = notiTime;
        notification.save();
        return notification;
    }

    @Test
    public void rowsAreSavedOnceListedNewestFirstAndMarkedOpenedByTheirFields() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        NotificationModel offer = notification("Offer", "http://offer.example/", 1000);
        notification("News", "http://news.example/", 3000);
        notification("Offer", "http://offer.example/", 2000);
        // Saving a model that is already saved must not add a row, so the count below stays 3.
        offer.save();

        // Matches both Offer rows, at 1000 and 2000, by title, message and URL, and leaves News
        // alone.
        NotificationModel.markOpened("Offer", "Message", "http://offer.example/");

        List<NotificationModel> all = NotificationModel.getAll();
        assertEquals(3, all.size());
        assertEquals(3000, all.get(0).notiTime);
        assertEquals(1000, all.get(2).notiTime);
        assertEquals(0, all.get(0).opened);
        assertEquals(1, all.get(1).opened);
        assertEquals(1, all.get(2).opened);
    }
}
