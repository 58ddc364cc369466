/*
 * Base activity that wraps each subclass screen in a toolbar and a left-side navigation drawer,
 * and routes drawer taps to other screens while logging analytics. onCreate inflates the shared
 * layout, wires the toolbar, the pre-book button and the drawer toggle, sizes the drawer, applies
 * the stored menu visibility flags and consumes notification extras from the launching intent.
 * Subclasses call setScreenName so that navigation can recognise the current screen and so that
 * analytics events carry it as their first argument. The activity also batches runtime permission
 * requests under request code 100 and reports the outcome through overridable hooks.
 */
package com.ralvivia.bike.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.ralvivia.bike.R;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.provider.notification.NotificationColumns;
import com.ralvivia.bike.provider.notification.NotificationContentValues;
import com.ralvivia.bike.provider.notification.NotificationQuery;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * base class for all activities which need navigation drawer
 */
public class DrawerNavActivity extends AppCompatActivity implements DrawerLayout.DrawerListener {
    /**
     * Public so subclasses can fill the content area and restyle or hook the toolbar controls; all
     * four are looked up in onCreate and are null before it runs.
     */
    public FrameLayout container;
    public ImageView logoImage;
    public ImageView menuIcon;
    public TextView preBookButton;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Created only by askPermissions when showProgress is true, and dismissed when the result for
     * request code 100 arrives; it stays null otherwise, hence the null check there.
     */
    private LoadingDialog progressDialog;
    private NavigationView navigationView;
    private TextView toolbarTitle;
    /**
     * Set by subclasses through setScreenName. It starts empty so the equalsIgnoreCase calls in
     * onNavigationItemSelected have a non-null receiver, and an empty name matches no target
     * activity, so every drawer item navigates until a name is set.
     */
    private String screenName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_navigation_bar);
        container = (FrameLayout) findViewById(R.id.container);
        toolbarTitle = (TextView) findViewById(R.id.tvTitleText);
        menuIcon = (ImageView) findViewById(R.id.ivNavigation);
        logoImage = (ImageView) findViewById(R.id.ivLogo);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        preBookButton = (TextView) findViewById(R.id.action_prebook);

        // Zero content insets let the custom title, menu icon and logo reach the toolbar's edges;
        // the toolbar must be installed as the action bar before getSupportActionBar is used on
        // the next lines.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        preBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("BOOK_NOW_SCREEN", "TAP_BOOK_NOW",null);
                // CLEAR_TOP brings back an existing booking screen in this task, removing the
                // activities above it, rather than stacking a second copy; unlike drawer
                // navigation, this activity does not call finish itself here.
                Intent intent = new Intent(DrawerNavActivity.this, BookNowScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                AppUtils.overrideTransition(DrawerNavActivity.this, "next");

            }
        });
        // One toggle shared by the menu icon and the logo: a tap closes the drawer when it is open
        // and opens it from the start edge otherwise.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }

            }
        };
        menuIcon.setOnClickListener(onClickListener);
        logoImage.setOnClickListener(onClickListener);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The drawer gets five eighths of the screen width using integer division: on a 1080 px
        // wide screen half is 540, plus 540 / 4 = 135, giving 675 px.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        params.width = width + width / 4;
        navigationView.setLayoutParams(params);
        // Delegating to the public method lets subclasses override onNavigationItemSelected and
        // call super for the shared routing.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                return DrawerNavActivity.this.onNavigationItemSelected(item);
            }
        });
        hideMenuScrollbar();
        // Runs on every creation of the activity, so opening any drawer screen also clears the
        // app's notifications from the status bar.
        handleIntentExtras();

        // Passing false lets the stored show_*_menu flags ("1" = shown) decide the four
        // optional menu items.
        updateMenuVisibility(false);
        // Logout is hidden for profiles whose type is "user" in any letter case; with no stored
        // login the item keeps its visibility from the menu resource.
        UserProfileModel profileModel = PreferenceUtils.loadLogin(this);
        if(profileModel!=null) {
            if ( "user".equalsIgnoreCase(profileModel.getUserType())) {
                hideLogout();
            }
        }
        // Registered last so onDrawerOpened can hide the keyboard whenever the drawer opens.
        drawerLayout.setDrawerListener(this);
    }
    /**
     * Besides hiding the drawer and toolbar, locking the drawer closed stops the user from opening
     * it by swiping.
     */
    public void lockNavigation(){
        navigationView.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Hides only the toolbar; unlike lockNavigation, the drawer can still be swiped open.
     */
    public void hideToolbar(){
        toolbar.setVisibility(View.GONE);
    }
    private void hideMenuScrollbar() {
        if (navigationView != null) {
            // The cast assumes the menu list is the navigation view's first child; the null checks
            // skip the tweak if the view or that child is absent.
            NavigationMenuView navmenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navmenuView != null)
                navmenuView.setVerticalScrollBarEnabled(false);

        }
    }

    /*Updates the navigation drawer menu item visibility*/
    public void updateMenuVisibility(boolean hide) {
        // Only show_kyb_menu is tested as a first-run marker: when it is missing, all four flags
        // are seeded with "0", so every optional item starts hidden.
        if (PreferenceUtils.getString(getApplicationContext(), "show_kyb_menu") == null) {
            PreferenceUtils.saveString(getApplicationContext(), "show_kyb_menu", "0");
            PreferenceUtils.saveString(getApplicationContext(), "show_notification_menu", "0");
            PreferenceUtils.saveString(getApplicationContext(), "show_price_menu", "0");
            PreferenceUtils.saveString(getApplicationContext(), "show_specs_menu", "0");
        }
        // Each item is shown only when hide is false and its flag is exactly "1"; any other value,
        // including null for a key never written, hides it. For example, hide=false with
        // show_price_menu "0" gives GONE for the price item, and hide=true hides all four
        // regardless of flags.
        setMenuItemVisible(R.id.navigation_know_your_bike, hide || !"1".equals(PreferenceUtils.getString(getApplicationContext(), "show_kyb_menu"))? View.GONE : View.VISIBLE);
        setMenuItemVisible(R.id.navigation_notifications, hide || !"1".equals(PreferenceUtils.getString(getApplicationContext(), "show_notification_menu"))? View.GONE : View.VISIBLE);
        setMenuItemVisible(R.id.navigation_price, hide || !"1".equals(PreferenceUtils.getString(getApplicationContext(), "show_price_menu"))? View.GONE : View.VISIBLE);
        setMenuItemVisible(R.id.navigation_spec, hide || !"1".equals(PreferenceUtils.getString(getApplicationContext(), "show_specs_menu"))? View.GONE : View.VISIBLE);
    }

    protected void hidePreBook() {
        preBookButton.setVisibility(View.GONE);
    }

    /**
     * Disabling leaves the item visible but not tappable; the id must belong to the drawer menu
     * because findItem's result is used without a check.
     */
    protected void disableMenuItem(int menuItemId) {
        navigationView.getMenu().findItem(menuItemId).setEnabled(false);
    }

    /**
     * Hides rather than disables the logout entry, so the drawer shows no trace of it.
     */
    protected void hideLogout() {
        navigationView.getMenu().findItem(R.id.navigation_logout).setVisible(false);
    }

    private void handleIntentExtras() {
        if (getIntent() != null) {
            /*
            Handle Notification status update
             */
            if (getIntent().hasExtra("SEEN")) {
                // A "SEEN" extra carries a notification row id; the matching row in the
                // notification provider is updated to status 1 before the screen shows.
                NotificationQuery query = new NotificationQuery();
                query.whereId(getIntent().getLongExtra("SEEN", 0));
                NotificationContentValues values = new NotificationContentValues();
                values.setNotificationStatus(1);
                getContentResolver().update(NotificationColumns.CONTENT_URI, values.getValues(), query.getSelection(), query.getSelectionArgs());
            }
            if (getIntent().hasExtra("extra_notification_intent")) {
                // This extra is only logged; it triggers no other action.
                DebugLog.error("Track app open with Push");
            }
            // All of the app's status bar notifications are cancelled whenever an intent is
            // present, not only when one of the extras above was supplied.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the home button, which is handled here; every other id goes to the
        // superclass, whose answer is passed back.
        boolean handled = true;
        switch (item.getItemId()) {


            case android.R.id.home:
                // Going through onBackPressed means an open drawer is closed instead of the screen
                // being left.
                onBackPressed();
                AppUtils.overrideTransition(this, "back");
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Show/Hide a Menu Item in the navigation drawer
     *
     * @param menuItemId Id of the menu Item as given in R
     * @param visibility To make the menu Visible or Hidden
     */
    public void setMenuItemVisible(int menuItemId, int visibility) {
        // Any visibility other than View.VISIBLE, including INVISIBLE, hides the item, because a
        // menu item is only shown or hidden. The id must exist in the drawer menu since findItem's
        // result is used without a check.
        final MenuItem item = navigationView.getMenu().findItem(menuItemId);
        item.setVisible(visibility == View.VISIBLE);
    }


    /**
     * Routing for every drawer tap. Each destination case first compares screenName with the
     * target activity's simple name, ignoring case; on a match it only closes the drawer, without
     * logging, since the user is already there. Otherwise it sends an analytics event and builds
     * an intent, which the code after the switch starts before finishing this screen. Returning
     * false for an unknown id tells the NavigationView the item was not handled.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        /*Log a screen view event */
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
        // Unchecking keeps drawer items from staying highlighted as a persistent selection across
        // screens.
        item.setChecked(false);
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                if (screenName.equalsIgnoreCase(HomePageActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_HOME",null);
                }
                // Home is reached by finishing rather than by starting an activity, relying on the
                // home screen having stayed in the task, since the code after the switch never
                // finishes HomePageActivity; intent stays null, so nothing is started below.
                if (!(this instanceof HomePageActivity)) {
                    finish();
                    AppUtils.overrideTransition(this, "back");
                }
                break;
            case R.id.navigation_know_your_bike:
                if (screenName.equalsIgnoreCase(KYBActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_KNOW_YOUR_BIKE",null);
                    // CLEAR_TOP, used by every destination below, brings an existing copy of the
                    // target forward and removes the activities above it instead of adding a
                    // duplicate.
                    intent = new Intent(this, KYBActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_spec:
                if (screenName.equalsIgnoreCase(SpecificationActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_SPECIFICATION",null);
                    intent = new Intent(this, SpecificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_gallery:
                if (screenName.equalsIgnoreCase(GalleryActivity2.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_GALLERY",null);
                    intent = new Intent(this, GalleryActivity2.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_360:
                if (screenName.equalsIgnoreCase(WebView360Screen.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_360_VIEW",null);
                    intent = new Intent(this, WebView360Screen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_feel_the_bike:
                if (screenName.equalsIgnoreCase(FeelTheBikeActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_FEEL_THE_BIKE",null);
                    intent = new Intent(this, FeelTheBikeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_color_options:
                if (screenName.equalsIgnoreCase(ModelColorScreen.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_COLOR",null);
                    intent = new Intent(this, ModelColorScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_comparision:
                if (screenName.equalsIgnoreCase(CompareActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_COMPARE",null);
                    intent = new Intent(this, CompareActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_price:
                if (screenName.equalsIgnoreCase(PriceScreenActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_PRICE",null);
                    intent = new Intent(this, PriceScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_dealers:
                if (screenName.equalsIgnoreCase(DealerListActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_DEALERS",null);
                    intent = new Intent(this, DealerListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_booking_history:
                if (screenName.equalsIgnoreCase(BookingHistoryScreen.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_BOOKING",null);
                    intent = new Intent(this, BookingHistoryScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_notifications:
                if (screenName.equalsIgnoreCase(NotificationHistoryActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_NOTIFICATIONS",null);
                    intent = new Intent(this, NotificationHistoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_contact_us:
                if (screenName.equalsIgnoreCase(ContactUsActivity.class.getSimpleName())) {
                    closeDrawer();
                    return true;
                } else {
                    AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_CONTACT",null);
                    intent = new Intent(this, ContactUsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;

            case R.id.navigation_share_app:
                /*Log a share event*/
                ShareEvent event = new ShareEvent();
                // The share event records the current screen name as its method; this case returns
                // before the drawer-closing code, so the drawer stays open behind the sharing
                // activity.
                event.putMethod(screenName);
                event.putContentName("App-Share");
                Answers.getInstance().logShare(event);
                AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_SHARE",null);
                shareApp();
                return true;
            case R.id.navigation_logout:
                AnalyticsTracker.sendEvent(screenName, "NAVIGATON_HAMBURGER_MENU", "TAP_LOGOUT",null);
                // The stored login is cleared before the login screen starts; NEW_TASK combined
                // with CLEAR_TASK removes every activity in the task, so back cannot return to a
                // signed-in screen.
                PreferenceUtils.clearLogin(this);
                intent = new Intent(this, HornetLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            default:
                return false;
        }

        // Reached only by cases that broke out of the switch; matches on the current screen and
        // sharing returned earlier.
        drawerLayout.closeDrawers();

        if (intent != null) {
            startActivity(intent);
            AppUtils.overrideTransition(this, "next");
            // Home is kept as the base of the back stack; any other screen is replaced by the new
            // one, so back from a drawer destination skips it.
            if (!(this instanceof HomePageActivity)) {
                finish();
            }
        }
        return true;
    }

    /**
     * Share Functionality
     */
    private void shareApp() {
        // Sends a plain-text message with a store link built from this app's package name, letting
        // the system pick the receiving app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Know the bike. Feel the bike. Book the CB Hornet 160R here! - https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }


    public void setToolbarTitle(String title){
        toolbarTitle.setText(title);
    }

    /**
     * The name should not be null, because onNavigationItemSelected calls equalsIgnoreCase on it
     * for every destination tap.
     */
    protected void setScreenName(String name){
        this.screenName = name;
    }

    /**
     * The current screen name is passed as the first argument, so events sent before setScreenName
     * carry an empty name.
     */
    protected void trackEvent(String category,String action,String label){
        AnalyticsTracker.sendEvent(screenName,category,action,label);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            // 100 is the fixed request code used by askPermissions; results with any other code
            // are ignored here.
            case 100:
                DebugLog.error("Permissions grant result arrived");
                // The progress dialog from askPermissions is closed first so it does not outlive
                // the system prompt.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // onPermissionsHandled always receives the full arrays, while onPermissionGranted
                // or onPermissionDenied fire only when exactly one permission was requested, based
                // on its single result.
                onPermissionsHandled(permissions, grantResults);
                if(permissions.length ==1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        onPermissionGranted();
                    }else {
                        onPermissionDenied();
                    }
                }
            break;

        }
    }

    /**
     * Override this on an activity to handle the permission results.
     *
     * @param permissions  : permissions list being asked
     * @param grantResults : permission granting result for each one.
     */
    public void onPermissionsHandled(String[] permissions, int[] grantResults) {

    }

    /**
     * Empty defaults; subclasses override these to react to a single-permission request.
     */
    public void onPermissionGranted() {
    }
    public void onPermissionDenied() {
    }

    /**
     * Asks for every permission reported by getMissingPermissions in one system request; the
     * result arrives in onRequestPermissionsResult.
     */
    public void requestAppPermissions(boolean showProgress) {
        String[] permissions = getMissingPermissions();
        askPermissions(permissions, showProgress);
    }

    public void askPermissions(String[] permissions, boolean showProgress) {
        // The request is asynchronous, so the dialog shown afterwards stays until
        // onRequestPermissionsResult dismisses it; a second call replaces the stored dialog
        // reference.
        ActivityCompat.requestPermissions(this, permissions, 100);
        if (showProgress) {
            progressDialog = new LoadingDialog(this);
            progressDialog.show();
        }
    }

    /**
     * Collects the permissions not yet granted, checking them in a fixed order and keeping that
     * order; when all are granted the returned array is empty. Some names are given as plain
     * strings rather than Manifest constants.
     */
    public String[] getMissingPermissions() {
        List<String> permissionsToBeGranted = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SYNC_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.READ_SYNC_SETTINGS);
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.USE_CREDENTIALS") != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add("android.permission.USE_CREDENTIALS");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.CALL_PHONE);
        }
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.WAKE_LOCK);
        }
        if (ContextCompat.checkSelfPermission(this, "com.google.android.c2dm.permission.RECEIVE") != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add("com.google.android.c2dm.permission.RECEIVE");
        }
        if (ContextCompat.checkSelfPermission(this, "com.ralvivia.bike.permission.C2D_MESSAGE") != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add("com.ralvivia.bike.permission.C2D_MESSAGE");
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.AUTHENTICATE_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add("android.permission.AUTHENTICATE_ACCOUNTS");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SYNC_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.WRITE_SYNC_SETTINGS);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SYNC_STATS) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.READ_SYNC_STATS);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToBeGranted.add(Manifest.permission.VIBRATE);
        }

        // A zero-length array argument lets toArray allocate an array of the right size.
        String[] array = permissionsToBeGranted.toArray(new String[0]);
        return array;
    }
    /**
     * Shared helper used when the tapped drawer item is the current screen.
     */
    protected void closeDrawer(){
        drawerLayout.closeDrawers();
    }

    /**
     * Left empty; DrawerListener requires these callbacks, and only the opening of the drawer
     * needs handling.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Hides the soft keyboard when the drawer opens so it does not cover the menu; with
        // nothing focused there is no window token, so nothing happens.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(),0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
