/*
 * Builds and shows two alert dialogs for a given Activity, each from one static call that sets up
 * an AlertDialog.Builder and shows it at once. Neither method returns the dialog, so callers
 * cannot dismiss it themselves. Both dialogs are cancelable, and cancelling with back or an
 * outside touch only closes the dialog.
 */
package com.ralvivia.bike.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ralvivia.bike.R;

public class AlertDialogs {

    /**
     * Offers the system wireless settings screen. The settings intent is started from the passed
     * activity, which stays underneath and is not finished.
     */
    public static void showNoConnectionDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage(R.string.no_connection);
        builder.setTitle(R.string.no_connection_title);

        builder.setPositiveButton(R.string.settings_button_text,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });

        // A dialog button dismisses the dialog on its own, so an empty listener is enough here.
        builder.setNegativeButton(R.string.cancel_button_text,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        builder.show();
    }

    /**
     * Shows a title and message supplied by the caller. Its only button, labelled with the cancel
     * text, finishes the calling activity, while cancelling leaves that activity open.
     */
    public static void showAlertDialog(final Activity activity, String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setTitle(title);

        builder.setPositiveButton(R.string.cancel_button_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });

        builder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        builder.show();
    }
}
