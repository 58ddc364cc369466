/*
 * Handles an incoming push broadcast. It logs every key of the intent's "data" bundle plus its
 * alert, title and isActive entries. It then parses the "custom" entry as JSON and requests a sync
 * through SyncAccountHelper when the nested tag asks for one.
 */
package com.ralvivia.bike.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.SyncAccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String TAG = "NotificaionReceiver";
        DebugLog.error(TAG, "Received notification");

        // The intent must carry a "data" bundle extra, since the loop below calls keySet on it
        // directly.
        Bundle bundle = intent.getBundleExtra("data");
        for (String key : bundle.keySet()) {
            DebugLog.error(TAG, key + ": " + bundle.get(key));
        }
        DebugLog.error(TAG, "Notification content: " + bundle.getString("alert"));
        DebugLog.error(TAG, "Notification title: " + bundle.getString("title"));
        // getBoolean yields false when isActive is absent.
        DebugLog.error(TAG, "Is Your App Active: " + bundle.getBoolean("isActive"));
        try {
            // Expects "custom" to hold JSON with a nested object "a". A "tag" inside it selects
            // the action. A push without "custom" reads as an empty object.
            JSONObject json = new JSONObject(bundle.getString("custom", "{}"));
            DebugLog.error(TAG, json.toString());

            // The two has checks make a push without "a" or "tag" do nothing; getJSONObject still
            // throws JSONException if "a" holds a non-object, which the catch prints.
            if (json.has("a")) {
                JSONObject a_json = json.getJSONObject("a");
                if (a_json.has("tag")) {
                    String tag = a_json.optString("tag");
                    DebugLog.info(TAG, "tag: " + tag);
                    // Both tags reach the same requestSync call and differ only in the log line;
                    // any other tag is ignored.
                    if (tag.equals("SILENT_SYNC_ALL")) {
                        DebugLog.info("dev_user", "NotificationReceiver=>Silent Sync");
                        SyncAccountHelper.requestSync();
                    } else if (tag.equals("SYNC_ALL")) {
                        DebugLog.info("dev_user", "NotificationReceiver=>ALL_SYNC");
                        SyncAccountHelper.requestSync();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
