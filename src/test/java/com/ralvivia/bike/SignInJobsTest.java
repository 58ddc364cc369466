/*
 * Robolectric tests for sign-up, OTP, Facebook, Google, city choice, dealer login, disclaimer and
 * logout. Each flow starts from the launcher activity and follows the screens AppRun reports as
 * next. Helpers fill fields, click and settle, then read the saved login through PreferenceUtils
 * and the account the backend received through AppRun.backend(), so each test checks both sides.
 * Facebook and Google accounts are injected through static setAccount calls, which the @After
 * method clears. Unique emails stop repeated sign-ups from colliding on the backend.
 */
package com.ralvivia.bike;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.JsonObject;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.ui.CustomerCityActivity;
import com.ralvivia.bike.ui.DrawerNavActivity;
import com.ralvivia.bike.ui.HomePageActivity;
import com.ralvivia.bike.ui.HornetDealerLoginActivity;
import com.ralvivia.bike.ui.HornetLoginActivity;
import com.ralvivia.bike.ui.HornetSplashActivity;
import com.ralvivia.bike.ui.VerifyOTPActivity;
import com.ralvivia.bike.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, OTP, Facebook and Google sign-in, city, dealer login, disclaimer, logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Both accounts are static, so without this reset one test's injected account would carry into
     * the next test's launch and sign-in.
     */
    @After
    public void noAccounts() {
        LoginManager.setAccount(null);
        GoogleSignInApi.setAccount(null);
    }

    private static String uniqueEmail(String name) {
        // The nanoTime suffix gives each call a distinct email, so a sign-up never meets an
        // account an earlier test registered on the same backend.
        return name + System.nanoTime() + "@example.com";
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into the city field and taps the first suggestion the provider's cities give. */
    private static void pickCity(Activity activity, String typed) {
        AutoCompleteTextView city = (AutoCompleteTextView) activity.findViewById(R.id.input_city);
        // The field gets focus before AppRun.pick types into it and takes suggestion 0.
        city.requestFocus();
        AppRun.pick(city, typed, 0);
    }

    private static UserProfileModel login(Activity activity) {
        // Reads the profile the app saved locally; getUserId stays null while nobody has signed
        // in, as the cancelled and silent sign-in tests check.
        return PreferenceUtils.loadLogin(activity);
    }

    /** The launcher, the sign-up form filled in and submitted: returns the screen that follows. */
    private static Activity signUp(String email) {
        // AppRun.start follows the launcher to the screen it settles on; with nobody signed in,
        // that is the form holding the sign-up fields.
        Activity login = AppRun.start(HornetSplashActivity.class);
        type(login, R.id.input_name, "Asha Rao");
        type(login, R.id.input_email, email);
        type(login, R.id.input_mobile, "9876543210");
        // The first suggestion for "Pu" is the city the sign-up test later finds stored on the
        // backend as city_id "1".
        pickCity(login, "Pu");
        login.findViewById(R.id.submit).performClick();
        return AppRun.next(login);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after each click lets the request, any toast and any activity start finish
        // before the caller asserts.
        AppRun.settle();
    }

    @Test
    public void signUpRegistersTheUserAndAsksForTheOtp() {
        String email = uniqueEmail("asha");
        Activity otp = signUp(email);

        assertEquals(VerifyOTPActivity.class, otp.getClass());
        String userId = login(otp).getUserId();
        JsonObject account = AppRun.backend().account(userId);
        assertEquals(email, account.get("email").getAsString());
        assertEquals("9876543210", account.get("mobile").getAsString());
        assertEquals("1", account.get("city_id").getAsString());
        assertEquals("DirectSource", account.get("source").getAsString());
        // The backend holds a login OTP for the new user, which the OTP tests type back in.
        assertNotNull(AppRun.backend().loginOtp(userId));
    }

    @Test
    public void signUpFormShowsEachRuleInOrder() {
        Activity login = AppRun.start(HornetSplashActivity.class);
        // Each step sets one field and expects the next rule's toast. Values from earlier steps
        // are kept, so by a given step every earlier rule passes. For example, once "Asha Rao"
        // passes the name rules, the empty email gives "Please enter your email". Both "98765x"
        // and "98765" give the 10-digit message. Typing "Pune" without picking it from the list
        // gives "Please select city from list".
        String[][] steps = {
                {"input_name", "", "Please enter your name"},
                {"input_name", "As", "Name must have at least 3 characters"},
                {"input_name", "Asha 2", "Name may contain letters and spaces only"},
                {"input_name", "Asha Rao", "Please enter your email"},
                {"input_email", "asha@x", "Please enter a valid email"},
                {"input_email", "asha@example.com", "Please enter your mobile number"},
                {"input_mobile", "98765x", "Please enter a valid 10 digit mobile number"},
                {"input_mobile", "98765", "Please enter a valid 10 digit mobile number"},
                {"input_mobile", "9876543210", "Please select your city"},
                {"input_city", "Pune", "Please select city from list"},
        };
        for (String[] step : steps) {
            // Resolves the field id from its resource name at run time, since the steps name
            // fields as strings.
            type(login, login.getResources().getIdentifier(step[0], "id", login.getPackageName()), step[1]);
            click(login, R.id.submit);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // Every step failed, so no screen followed: next returns the same activity.
        assertEquals(login, AppRun.next(login));
    }

    @Test
    public void otpFromTheServerLogsInAndOpensHome() {
        Activity otp = signUp(uniqueEmail("ravi"));
        String userId = login(otp).getUserId();

        // The resend comes before the OTP is read from the backend, so the code typed below is the
        // one current after the resend.
        click(otp, R.id.resendOTP);
        assertEquals("OTP has been sent to your mobile and email.", ShadowToast.getTextOfLatestToast());

        type(otp, R.id.input_otp, AppRun.backend().loginOtp(userId));
        click(otp, R.id.continueWithLogin);
        Activity home = AppRun.next(otp);

        assertEquals(HomePageActivity.class, home.getClass());
        assertTrue(login(home).isOtpVerified());
        // Verification is recorded both in the local profile and on the backend account.
        assertTrue(AppRun.backend().account(userId).get("otp_verified").getAsBoolean());
    }

    @Test
    public void wrongOtpShowsTheServersMessage() {
        Activity otp = signUp(uniqueEmail("meera"));
        String userId = login(otp).getUserId();
        // Picks a code certain to differ from the real one: "4321" if the server's OTP is "1234",
        // otherwise "1234".
        String wrong = "1234".equals(AppRun.backend().loginOtp(userId)) ? "4321" : "1234";

        type(otp, R.id.input_otp, wrong);
        click(otp, R.id.continueWithLogin);

        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(otp, AppRun.next(otp));
        // A rejected OTP leaves otp_verified false on the backend.
        assertFalse(AppRun.backend().account(userId).get("otp_verified").getAsBoolean());
    }

    /** With this Facebook account on the device, the launcher and the Facebook button: the screen that follows. */
    private static Activity facebookSignIn(String name, String email) throws Exception {
        // The id derives from the email's hash, so each unique email gets its own Facebook id; the
        // picture URL points at the backend.
        LoginManager.setAccount(new JSONObject().put("id", "fb" + email.hashCode()).put("name", name).put("email", email)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", AppRun.backend().url() + "img/me.png"))));
        Activity login = AppRun.start(HornetSplashActivity.class);
        click(login, R.id.fb_signin);
        return AppRun.next(login);
    }

    @Test
    public void facebookSignInRegistersAndAsksForTheCity() throws Exception {
        String email = uniqueEmail("farah");
        Activity city = facebookSignIn("Farah Khan", email);

        assertEquals(CustomerCityActivity.class, city.getClass());
        JsonObject account = AppRun.backend().account(login(city).getUserId());
        assertEquals(email, account.get("email").getAsString());
        assertEquals("Farah Khan", account.get("name").getAsString());
        // The backend records the sign-in source as "Facebook", next to "DirectSource" for the
        // form and "Google" below.
        assertEquals("Facebook", account.get("source").getAsString());
    }

    @Test
    public void facebookWithNoAccountIsCancelled() {
        // With no account, the Facebook sign-in ends cancelled: the launcher stays current and no
        // user id is saved.
        LoginManager.setAccount(null);
        Activity login = AppRun.start(HornetSplashActivity.class);

        click(login, R.id.fb_signin);

        assertEquals(login, AppRun.next(login));
        assertNull(login(login).getUserId());
    }

    @Test
    public void facebookWhenTheOnlyNetworkIsGoneShowsNoConnection() {
        Activity login = AppRun.start(HornetSplashActivity.class);
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Removes every network, so the one added next is the only one listed.
        networks.clearAllNetworks();
        // Listed, but gone by the time its info is asked for.
        networks.addNetwork(ShadowNetwork.newInstance(7), null);

        click(login, R.id.fb_signin);

        // The click shows the no-connection dialog instead of starting a sign-in.
        assertEquals(login.getString(R.string.no_connection_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void googleSignInRegistersAndAsksForTheCity() {
        String email = uniqueEmail("gita");
        GoogleSignInApi.setAccount(new GoogleSignInAccount("g1", "token", email, "Gita Das"));
        Activity login = AppRun.start(HornetSplashActivity.class);

        click(login, R.id.google_signin);
        // The Google button starts an account chooser; the test answers it with RESULT_OK and the
        // chosen account name, as the chooser would.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        Activity city = AppRun.next(login);

        assertEquals(CustomerCityActivity.class, city.getClass());
        JsonObject account = AppRun.backend().account(login(city).getUserId());
        assertEquals("Gita Das", account.get("name").getAsString());
        assertEquals("Google", account.get("source").getAsString());
    }

    @Test
    public void googleSilentSignInWithNoAccountSignsNobodyIn() {
        GoogleSignInApi.setAccount(null);
        Activity login = AppRun.start(HornetSplashActivity.class);

        // With no Google account, launching stops on the login screen and saves no user.
        assertEquals(HornetLoginActivity.class, login.getClass());
        assertNull(login(login).getUserId());
    }

    @Test
    public void choosingACitySavesItAndOpensHome() throws Exception {
        Activity city = facebookSignIn("Kiran Shah", uniqueEmail("kiran"));

        click(city, R.id.continueWithLogin);
        // Continuing without a city sets an error on the city field and leaves the screen in
        // place.
        assertEquals("Please select your city", ((TextView) city.findViewById(R.id.input_city)).getError().toString());

        pickCity(city, "Mum");
        click(city, R.id.continueWithLogin);
        Activity home = AppRun.next(city);

        assertEquals(HomePageActivity.class, home.getClass());
        // The first suggestion for "Mum" is city id "2", saved both locally and on the backend.
        assertEquals("2", login(home).getCityId());
        assertEquals("2", AppRun.backend().account(login(home).getUserId()).get("city_id").getAsString());
    }

    /**
     * Goes from the launcher to the dealer login screen, asserting it got there, then fills in the
     * credentials and clicks login. It returns the dealer screen so callers can check either the
     * screen that follows or the toast.
     */
    private static Activity dealerLogin(String email, String password) {
        Activity login = AppRun.start(HornetSplashActivity.class);
        click(login, R.id.dealerLogin);
        Activity dealer = AppRun.next(login);
        assertEquals(HornetDealerLoginActivity.class, dealer.getClass());
        type(dealer, R.id.input_username_email, email);
        type(dealer, R.id.input_password, password);
        click(dealer, R.id.login);
        return dealer;
    }

    @Test
    public void dealerLoginOpensHomeAsAnAgent() {
        Activity dealer = dealerLogin("exec.pune@punemotors.example", "pune101");
        Activity home = AppRun.next(dealer);

        assertEquals(HomePageActivity.class, home.getClass());
        // A dealer login is saved with user type "agent" and the dealer id tied to these
        // credentials.
        assertEquals("agent", login(home).getUserType());
        assertEquals("101", login(home).getDealerId());
        // The logout entry in the drawer is visible once someone is signed in.
        assertTrue(logout(home).isVisible());
    }

    @Test
    public void dealerWrongPasswordShowsTheServersError() {
        Activity dealer = dealerLogin("exec.pune@punemotors.example", "pune102");

        // A wrong password shows the server's error as a toast and keeps the dealer screen
        // current.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(dealer, AppRun.next(dealer));
    }

    @Test
    public void disclaimerShowsTheServersText() {
        Activity login = AppRun.start(HornetSplashActivity.class);
        click(login, R.id.disclaimer);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pictures are for illustration only. Prices and specifications may change without notice.",
                shadowOf(dialog).getMessage().toString().trim());
    }

    private static MenuItem logout(Activity home) {
        // Finds the logout item in the drawer's navigation menu.
        return ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.navigation_logout);
    }

    @Test
    public void loggedInUserLandsOnHomeAndLogsOut() {
        // Following the dealer login to its next screen completes and saves the login, so the
        // fresh launcher start below skips the login screen.
        AppRun.next(dealerLogin("exec.mumbai@baywheels.example", "mumbai201"));

        Activity home = AppRun.start(HornetSplashActivity.class);
        assertEquals(HomePageActivity.class, home.getClass());
        assertTrue(login(home).isUserLoggedIn());

        ((DrawerNavActivity) home).onNavigationItemSelected(logout(home));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HornetLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The logout intent clears the task, and the saved login is gone before the login screen
        // is even started.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(login(home).isUserLoggedIn());
        assertEquals(HornetLoginActivity.class, AppRun.start(intent).getClass());
    }
}
