/*
 * Maps one received notification to a row of the Notifications table through ActiveAndroid, with
 * Gson names that match the column names. Static helpers query the table: getAll returns every row
 * newest first, and find matches rows on exact title, message and launch URL. Both mark methods
 * set opened to 1 and save the record, which updates its stored row.
 */
package com.daldelia.notification.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = "Notifications")
public class NotificationModel extends Model implements Serializable {

    @Column(name = "title")
    @SerializedName("title")
    public String title;

    @Column(name = "message")
    @SerializedName("message")
    public String message;

    @Column(name = "smallIcon")
    @SerializedName("smallIcon")
    public String smallIcon;

    @Column(name = "largeIcon")
    @SerializedName("largeIcon")
    public String largeIcon;


    @Column(name = "bigPicture")
    @SerializedName("bigPicture")
    public String bigPicture;


    @Column(name = "sound")
    @SerializedName("sound")
    public String sound;


    @Column(name = "launchURL")
    @SerializedName("launchURL")
    public String launchURL;

    @Column(name = "noti_time")
    @SerializedName("noti_time")
    public long notiTime;

    @Column(name = "isOpened")
    @SerializedName("isOpened")
    public int opened; // 0=unread ,1= opened

    // OneSignal specific
    @Column(name = "notificationId")
    public String notificationId;

    /**
     * Sorted by noti_time in descending order, so the newest record comes first. The history list
     * shows rows in this order.
     */
    public static List<NotificationModel> getAll() {
        return new Select()
                .from(NotificationModel.class)
                .orderBy("noti_time DESC")
                .execute();
    }

    /**
     * All three fields must be equal. Several rows can match when the same content was stored more
     * than once.
     */
    public static List<NotificationModel> find(String title, String message, String launchURL) {
        return new Select()
                .from(NotificationModel.class)
                .where("message = ?", message)
                .and("launchURL = ?", launchURL)
                .and("title = ?", title)
                .execute();
    }

    public static void markOpened(String title, String message, String launchURL) {
        List<NotificationModel> found = find(title, message, launchURL);
        // Every matching row is set to opened and saved, one save per row. When nothing matches,
        // nothing changes.
        for (NotificationModel notification : found) {
            notification.opened = 1;
            notification.save();
        }
    }

    @Override
    public String toString() {
        // The text lists the content fields and the time. opened and notificationId are left out.
        return "NotificationOneSignalModel{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", smallIcon='" + smallIcon + '\'' +
                ", largeIcon='" + largeIcon + '\'' +
                ", bigPicture='" + bigPicture + '\'' +
                ", sound='" + sound + '\'' +
                ", launchURL='" + launchURL + '\'' +
                ", noti_time='" + notiTime + '\'' +
                '}';
    }

    /**
     * Called from the adapter's click handler. For a record loaded by a query, save writes the
     * change back to that record's existing row.
     */
    public static void markAsOpened(NotificationModel notification) {
        notification.opened = 1;
        notification.save();
    }
}
