/*
 * Runs once at app start. It fills local tables from bundled assets if none exist yet, sets up the
 * sync account and sends the checkVersion request. The reply decides between a forced update
 * dialog, a soft one and going straight to login, and a failed request also goes to login. Every
 * path that leaves the screen calls finish, so back never returns to the splash.
 */
package com.ralvivia.bike.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ralvivia.bike.R;
import com.ralvivia.bike.model.VersionUpgradeModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.syncadapter.SyncAdapter;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.SyncAccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Launcher. Seeds the city and dealer tables from the bundled assets on first run, sets up the
 * sync account, checks for an app update and then hands on to the login screen, which sends a
 * logged-in user on to the home screen.
 */
public class HornetSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hornet_splash);

        // The city autocomplete needs the tables before the first network sync has run.
        SyncAdapter syncAdapter = new SyncAdapter(getApplicationContext(), true);
        // The assets are read only when no cities exist yet, so later launches keep the data from
        // network syncs.
        if (!syncAdapter.hasCities()) {
            syncAdapter.syncFromAssets();
        }
        // The sync account is set up on every launch, after the local seeding.
        SyncAccountHelper.setupSyncAccount(getApplicationContext());
        checkVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
    }

    /**
     * Body sent: {"method":"checkVersion","data":{"version":<versionName>}}. A failed check does
     * not hold the user back.
     */
    private void checkVersion() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("method", "checkVersion");
            JSONObject requestData = new JSONObject();
            // If the package lookup fails, neither the version nor the data object is put, and the
            // request goes out with only the method.
            requestData.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            requestObj.put("data", requestData);
        } catch (JSONException e) {
            DebugLog.error("Version check request: " + e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.error("Version check request: " + e.getMessage());
        }
        ServiceApi.requestVersionUpdate("service.php", "checkVersion", requestObj, new Callback<VersionUpgradeModel>() {
            @Override
            public void success(VersionUpgradeModel model, Response response) {
                // The reply may arrive after the screen has closed; a dialog or a new screen is
                // then skipped.
                if (isFinishing()) {
                    return;
                }
                // A forced update wins when both flags are "1". Only the exact string "1" switches
                // a flag on, so null or any other value means off.
                if ("1".equals(model.getForceUpdateFlag())) {
                    showUpdateDialog(true);
                } else if ("1".equals(model.getSoftUpdateFlag())) {
                    showUpdateDialog(false);
                } else {
                    goToLogin();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DebugLog.error("Version check failed: " + error.toString());
                AppUtils.showRetrofitError(error);
                // A failed check still leads on to login, unless the screen is already closing.
                if (!isFinishing()) {
                    goToLogin();
                }
            }
        });
    }

    /**
     * A forced update offers only the store or leaving the app; a soft one can be put off.
     */
    private void showUpdateDialog(final boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update available");
        builder.setMessage(force ? "This version is no longer supported. Please update the app to continue."
                : "A new version of the app is available.");
        // The dialog can't be cancelled with back or an outside tap, so the user must pick a
        // button and each button leads somewhere.
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This opens the store page for this app's package id. The finish after it closes
                // the splash in both modes, so choosing Update never reaches login from here.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                finish();
            }
        });
        builder.setNegativeButton(force ? "Exit" : "Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (force) {
                    // Exit only finishes this screen, which was started as the launcher.
                    finish();
                } else {
                    goToLogin();
                }
            }
        });
        builder.show();
    }

    private void goToLogin() {
        startActivity(new Intent(this, HornetLoginActivity.class));
        AppUtils.overrideTransition(this, "fadein");
        // finish runs after the new screen starts, so back from login does not return to the
        // splash.
        finish();
    }
}
