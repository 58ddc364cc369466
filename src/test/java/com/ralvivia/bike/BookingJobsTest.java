/*
 * Runs the booking flows from sign-up to payment, history, editing and dealer lists against the
 * backend, checking both the screens and what the server stored. A test that reads userId, email
 * or mobile must run signUp first, since signUp sets them and booking reads the user's first
 * stored booking by userId. Flows chain through AppRun: each click is followed by next or settle,
 * so server answers arrive before the next lookup. Payment pages come from LoadingWebView, so the
 * posted form and the link taps go to the same server.
 */
package com.ralvivia.bike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivia.bike.ui.BookNowScreen;
import com.ralvivia.bike.ui.BookingEditScreen;
import com.ralvivia.bike.ui.BookingHistoryScreen;
import com.ralvivia.bike.ui.DealerListActivity;
import com.ralvivia.bike.ui.DrawerNavActivity;
import com.ralvivia.bike.ui.HornetSplashActivity;
import com.ralvivia.bike.ui.PaymentActivity;
import com.ralvivia.bike.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book now, payment, booking history and edit, dealers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.LoadingWebView.class)
public class BookingJobsTest {

    /**
     * Set by signUp (mobile also by the offline test) and read by the tests and by booking.
     */
    private String userId, email, mobile;

    /** Signs a new user up (login form, city, login OTP) and returns Home. */
    private Activity signUp(String name) {
        // A new ten-digit number starting with 9 on each run, so the server sees a new user: a
        // nanoTime ending in 123456789 gives 9123456789.
        mobile = String.valueOf(9000000000L + System.nanoTime() % 1000000000L);
        email = "user" + System.nanoTime() + "@mail.example";
        Activity login = AppRun.start(HornetSplashActivity.class);
        ((EditText) login.findViewById(R.id.input_name)).setText(name);
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_mobile)).setText(mobile);
        AppRun.pick((AutoCompleteTextView) login.findViewById(R.id.input_city), "Pu", 0);
        login.findViewById(R.id.submit).performClick();
        Activity otp = AppRun.next(login);
        // The user id is read from the login the app stored before the OTP screen opened; the
        // backend then reports the login OTP it issued for that id.
        userId = PreferenceUtils.loadLogin(otp).getUserId();
        ((EditText) otp.findViewById(R.id.input_otp)).setText(AppRun.backend().loginOtp(userId));
        otp.findViewById(R.id.continueWithLogin).performClick();
        return AppRun.next(otp);
    }

    /** The toolbar's pre-book button. */
    private static Activity bookNow(Activity home) {
        ((DrawerNavActivity) home).preBookButton.performClick();
        // The cast requires home to be a DrawerNavActivity; next then follows the booking screen
        // it starts.
        return AppRun.next(home);
    }

    private static void chooseVariantAndColor(Activity book, int variant, int color) {
        book.findViewById(R.id.variants).performClick();
        // Picks by position from the variant popup, then taps the colour button at the given list
        // position.
        AppRun.choose(variant);
        ((RecyclerView) book.findViewById(R.id.color_list)).getChildAt(color).findViewById(R.id.imageButton).performClick();
        AppRun.settle();
    }

    /** Fills the user's booking (Deluxe, Pearl White, Pune, first dealer) and sends it; the OTP dialog opens. */
    private static Activity bookOnline(Activity home) {
        Activity book = bookNow(home);
        // Positions 1 and 2 are Deluxe and Pearl White, as the checks in the online test show.
        chooseVariantAndColor(book, 1, 2);
        AppRun.pick((AutoCompleteTextView) book.findViewById(R.id.city), "Pu", 0);
        book.findViewById(R.id.dealer).performClick();
        AppRun.choose(0);
        // Sending a valid form opens the booking OTP dialog; settling lets the request finish
        // first.
        book.findViewById(R.id.live_button).performClick();
        AppRun.settle();
        return book;
    }

    private static Activity verify(Activity book, Dialog otpDialog, String otp) {
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(otp);
        otpDialog.findViewById(R.id.verify).performClick();
        // A correct OTP starts the payment screen, which next follows; a wrong one leaves book as
        // the result.
        return AppRun.next(book);
    }

    private JsonObject booking() {
        // The user's first booking as the backend stored it; each test books at most once per
        // user.
        return AppRun.backend().bookings(userId).get(0);
    }

    @Test
    public void onlineBookingVerifiesBookingOtpThenPaysIntoHistory() throws Exception {
        Activity book = bookOnline(signUp("Asha Rao"));
        assertTrue(AppRun.texts(book).containsAll(Arrays.asList("Asha Rao", mobile, email, "Deluxe", "Pearl White",
                "Pune Motors")));
        // The OTP dialog is the latest dialog shown.
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        String otp = AppRun.backend().bookingOtp(mobile);
        // Any OTP but the issued one: 0000, or 1111 if 0000 happens to be the real one.
        verify(book, otpDialog, "0000".equals(otp) ? "1111" : "0000");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // A wrong OTP keeps the dialog open for another try.
        assertTrue(otpDialog.isShowing());

        Activity pay = verify(book, otpDialog, otp);
        assertTrue(pay instanceof PaymentActivity);
        AppRun.LoadingWebView web = Shadow.extract(pay.findViewById(R.id.paymentWebview));
        assertEquals(AppRun.backend().url() + "service.php", web.getLastLoadedUrl());
        // The posted body is serviceData= followed by JSON whose data object carries the payment
        // fields.
        JSONObject data = new JSONObject(web.posted.substring("serviceData=".length())).getJSONObject("data");
        assertEquals(booking().get("lead_id").getAsString(), data.getString("lead_id"));
        // Joined so that one assertion checks the user, dealer, amount and mobile together.
        assertEquals(userId + "/101/5000/" + mobile, data.getString("user_id") + "/" + data.getString("dealer_id")
                + "/" + data.getString("amount") + "/" + data.getString("entered_mobile"));

        // Follows the page's pay link, which the payment screen's client handles.
        web.tap("pay");
        Activity history = AppRun.next(pay);
        assertTrue(history instanceof BookingHistoryScreen);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Robolectric does not pass a finished activity's result back, so the booking screen is
        // given it by hand; RESULT_OK makes it finish.
        shadowOf(book).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        assertTrue(book.isFinishing());
        assertEquals("success", booking().get("payment_status").getAsString());
        assertTrue(AppRun.texts(history).containsAll(Arrays.asList("Asha Rao", "BIKE VARIANT: Deluxe, Color: Pearl White",
                "ONLINE", "SUCCESS", booking().get("payu_transaction_id").getAsString(),
                booking().get("transaction_id").getAsString(), "Dealer Name: Pune Motors")));

        // Recreated, as on a rotation: the saved list shows without the loading overlay.
        Bundle state = new Bundle();
        // Saves state as the system would before a rotation, then builds a new history screen from
        // it.
        new Instrumentation().callActivityOnSaveInstanceState(history, state);
        // setup(state) hands the bundle to onCreate and onRestoreInstanceState.
        Activity again = Robolectric.buildActivity(BookingHistoryScreen.class, history.getIntent()).setup(state).get();
        AppRun.settle();
        assertEquals(View.GONE, again.findViewById(R.id.progressbarHolder).getVisibility());
        assertTrue(AppRun.texts(again).contains("Asha Rao"));
    }

    @Test
    public void withNoStoredAmountThePaymentTakesTheAmountShown() throws Exception {
        Activity home = signUp("Anil Rao");
        // Clears the stored booking amount, so the payment must use the amount the booking screen
        // displays.
        PreferenceUtils.saveString(home, "BOOKING_AMOUNT", null);
        Activity book = bookOnline(home);
        // The grouped display form 5,000 is posted as the plain 5000 checked below.
        assertTrue(AppRun.texts(book).contains("₹ 5,000"));
        Activity pay = verify(book, ShadowDialog.getLatestDialog(), AppRun.backend().bookingOtp(mobile));
        assertTrue(pay instanceof PaymentActivity);
        AppRun.LoadingWebView web = Shadow.extract(pay.findViewById(R.id.paymentWebview));
        assertEquals("5000", new JSONObject(web.posted.substring("serviceData=".length())).getJSONObject("data")
                .getString("amount"));
    }

    @Test
    public void variantsWithNoStoredVersionsOpenNoPicker() {
        // Opened directly with no stored versions, tapping variants shows no picker and leaves the
        // field empty.
        Activity book = AppRun.start(BookNowScreen.class);
        book.findViewById(R.id.variants).performClick();
        AppRun.settle();
        assertEquals("", ((TextView) book.findViewById(R.id.variants)).getText().toString());
        assertFalse(book.isFinishing());
    }

    @Test
    public void paymentFailureEndsInHistoryWhereAnEditIsSaved() throws Exception {
        Activity book = bookOnline(signUp("Ravi Kumar"));
        Activity pay = verify(book, ShadowDialog.getLatestDialog(), AppRun.backend().bookingOtp(mobile));
        ((AppRun.LoadingWebView) Shadow.extract(pay.findViewById(R.id.paymentWebview))).tap("cancel");
        // The cancel link marks the payment failed and still leads to history.
        Activity history = AppRun.next(pay);
        assertTrue(history instanceof BookingHistoryScreen);
        assertEquals("failure", booking().get("payment_status").getAsString());
        assertTrue(AppRun.texts(history).containsAll(Arrays.asList("Ravi Kumar", "FAILURE")));

        history.findViewById(R.id.booking_edit).performClick();
        Activity edit = AppRun.next(history);
        // The edit screen opens filled with the booking's name, email and mobile.
        assertTrue(AppRun.texts(edit).containsAll(Arrays.asList("Ravi Kumar", email, mobile)));
        EditText name = (EditText) edit.findViewById(R.id.name);
        // The name field is given focus before typing, as a user's tap would give it.
        shadowOf(edit).setCurrentFocus(name);
        name.setText("Ravi Kumar Shah");
        edit.findViewById(R.id.update_button).performClick();
        AppRun.settle();
        // Result code 1 after a changed form is saved; an unchanged form gives 2, as the
        // edit-rules test shows.
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals("Ravi Kumar Shah", booking().get("name").getAsString());
        // Passing the result back by hand makes history reload and show the new name.
        shadowOf(history).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        AppRun.settle();
        assertTrue(AppRun.texts(history).contains("Ravi Kumar Shah"));
    }

    @Test
    public void offlineModeSavesTheLeadAndShowsInTheDealersHistory() {
        Activity home = AppRun.dealerHome();
        Activity book = bookNow(home);
        // A dealer's booking screen fills city and dealer from the dealer login and locks the
        // dealer field.
        assertEquals("Pune", ((TextView) book.findViewById(R.id.city)).getText().toString());
        assertEquals("Pune Motors", ((TextView) book.findViewById(R.id.dealer)).getText().toString());
        assertFalse(book.findViewById(R.id.dealer).isEnabled());
        // A ten-digit number starting with 8, new on each run.
        mobile = String.valueOf(8000000000L + System.nanoTime() % 1000000000L);
        ((EditText) book.findViewById(R.id.name)).setText("Kiran Patil");
        ((EditText) book.findViewById(R.id.number)).setText(mobile);
        ((EditText) book.findViewById(R.id.email)).setText("kiran@mail.example");
        chooseVariantAndColor(book, 0, 1);
        book.findViewById(R.id.mtvPaymentMode).performClick();
        // Position 0 is the cash mode, stored as COD and shown as CASH.
        AppRun.choose(0);
        ((EditText) book.findViewById(R.id.dseName)).setText("Amit Joshi");
        book.findViewById(R.id.live_button).performClick();
        AppRun.settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kiran Patil, do you want to confirm this booking?", shadowOf(confirm).getMessage().toString());
        // Confirming sends the lead; the screen then finishes with the saved toast.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals("Your booking request has been saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(book.isFinishing());
        List<JsonObject> leads = AppRun.backend().bookings("9101");
        // The newest lead stored under 9101 is the one just sent.
        JsonObject lead = leads.get(leads.size() - 1);
        assertEquals(mobile + "/COD/Amit Joshi/request received", lead.get("mobile").getAsString() + "/"
                + lead.get("payment_mod").getAsString() + "/" + lead.get("dse_name").getAsString() + "/"
                + lead.get("payment_status").getAsString());

        // Home stays alive behind the booking screen, so its drawer opens the dealer's history.
        Activity history = AppRun.drawer(home, R.id.navigation_booking_history);
        List<String> texts = AppRun.texts(history);
        assertTrue(texts.containsAll(Arrays.asList("Kiran Patil", "BIKE VARIANT: Standard, Color: Midnight Blue",
                "CASH", lead.get("transaction_id").getAsString())));
        // Leads booked by a dealer show no EDIT button.
        assertFalse(texts.contains("EDIT"));
    }

    @Test
    public void cityNotOpenForBookingOffersNotifyMe() {
        Activity book = bookNow(signUp("Meera Das"));
        AutoCompleteTextView city = (AutoCompleteTextView) book.findViewById(R.id.city);
        AppRun.pick(city, "Le", 0);
        // The first match for "Le" is a city not open for booking, so the field shows this error
        // and BOOK NOW stops being clickable.
        assertEquals("Booking not open in this city. Would you like to be notified?", city.getError().toString());
        assertFalse(book.findViewById(R.id.live_button).isClickable());
        // An ACTION_UP one pixel inside the field's right edge at mid-height, the spot where the
        // field answers with a notify request.
        city.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, city.getRight() - 1, city.getHeight() / 2, 0));
        AppRun.settle();
        assertEquals("Thank you! You will be notified once bookings are open in your city.",
                ShadowToast.getTextOfLatestToast());
        // The backend records the request as the user id followed by /4.
        assertTrue(AppRun.backend().notifyRequests().contains(userId + "/4"));
    }

    @Test
    public void termsShowTheServersTerms() {
        Activity book = bookNow(signUp("Nita Rao"));
        book.findViewById(R.id.tnc).performClick();
        AppRun.settle();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms & Conditions", shadowOf(terms).getTitle().toString());
        assertTrue(shadowOf(terms).getMessage().toString().contains("A cancelled pre-booking is refunded within 15 days."));
    }

    @Test
    public void bookNowRulesCheckEachFieldInOrder() {
        Activity book = bookNow(signUp("Omar Ali"));
        EditText name = (EditText) book.findViewById(R.id.name);
        EditText number = (EditText) book.findViewById(R.id.number);
        EditText mail = (EditText) book.findViewById(R.id.email);
        name.setText("");
        number.setText("98765-4321");
        mail.setText("omar@");
        // Each press shows only the first rule broken, so fixing the fields one at a time walks
        // through the rules in order: name, its letters, mobile, email, variant, city, dealer,
        // colour.
        assertEquals("Please enter your name", press(book, name));
        name.setText("Omar 2");
        assertEquals("Name may contain letters and spaces only", press(book, name));
        name.setText("Omar Ali");
        assertEquals("Please enter a valid 10 digit mobile number", press(book, number));
        number.setText(mobile);
        assertEquals("Please enter a valid email", press(book, mail));
        mail.setText(email);
        assertEquals("Please select a variant", press(book, null));
        chooseVariantAndColor(book, 0, 0);
        assertEquals("Please select your city", press(book, null));
        AppRun.pick((AutoCompleteTextView) book.findViewById(R.id.city), "Pu", 0);
        assertEquals("Please select a dealer", press(book, null));
        book.findViewById(R.id.dealer).performClick();
        AppRun.choose(0);
        // Choosing a variant again clears the colour chosen before, so the colour rule is reached
        // last.
        book.findViewById(R.id.variants).performClick();
        AppRun.choose(1);
        assertEquals("Please select a color", press(book, null));
        // No press sent a booking.
        assertTrue(AppRun.backend().bookings(userId).isEmpty());
    }

    /** Presses BOOK NOW; the field's error, or else the toast. */
    private static String press(Activity book, EditText field) {
        // Resets toasts so an earlier message cannot pass for this press's; with no toast shown,
        // this returns null.
        ShadowToast.reset();
        book.findViewById(R.id.live_button).performClick();
        AppRun.settle();
        // A field without an error gives the string "null".
        return field != null ? String.valueOf(field.getError()) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void editRulesCheckNameMobileAndEmailAndAnUnchangedFormSendsNothing() {
        // The extras describe an existing booking; the screen is opened without signing anyone up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingEditScreen.class)
                .putExtra("id", "BK0").putExtra("name", "Lata Iyer").putExtra("email", "lata@mail.example")
                .putExtra("mobile", "9811111111");
        Activity edit = Robolectric.buildActivity(BookingEditScreen.class, intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.name);
        EditText number = (EditText) edit.findViewById(R.id.number);
        EditText mail = (EditText) edit.findViewById(R.id.email);
        // Two characters, one short of the minimum.
        name.setText("Lt");
        assertEquals("Name must have at least 3 characters", update(edit, name));
        name.setText("Lata Iyer");
        number.setText("98111x1111");
        assertEquals("Please enter a valid 10 digit mobile number", update(edit, number));
        number.setText("9811111111");
        mail.setText("");
        assertEquals("Please enter your email", update(edit, mail));
        // A failed rule keeps the screen open.
        assertFalse(edit.isFinishing());
        mail.setText("lata@mail.example");
        // The fields now hold exactly the extras, so the update sends nothing and finishes with
        // result code 2.
        update(edit, mail);
        assertTrue(edit.isFinishing());
        assertEquals(2, shadowOf(edit).getResultCode());
    }

    private static String update(Activity edit, EditText field) {
        edit.findViewById(R.id.update_button).performClick();
        AppRun.settle();
        return String.valueOf(field.getError());
    }

    @Test
    public void dealersOfTheChosenCityOrTheNoDealerMessage() {
        Activity dealers = AppRun.drawer(signUp("Vikram Sen"), R.id.navigation_dealers);
        assertTrue(dealers instanceof DealerListActivity);
        AutoCompleteTextView city = (AutoCompleteTextView) dealers.findViewById(R.id.dealers_city);
        // Pune lists two dealers with their address, phones and email.
        AppRun.pick(city, "Pu", 0);
        assertTrue(AppRun.texts(dealers).containsAll(Arrays.asList("Pune, MH", "Pune Motors",
                "Address: 12 FC Road Pin: 411005", "+919800000101, 02025500101", "Email: sales@punemotors.example",
                "Deccan Riders", "+919800000102")));
        AppRun.pick(city, "Le", 0);
        TextView noDealer = (TextView) dealers.findViewById(R.id.no_dealer_present);
        // A city without dealers gets this message, and the list is hidden.
        assertEquals("No dealer found in Leh. Visit www.dealer-site.example to find one.", noDealer.getText().toString());
        assertFalse(dealers.findViewById(R.id.dealer_list).isShown());
        // Tapping the message starts a VIEW intent for the named site.
        noDealer.performClick();
        Intent site = shadowOf(dealers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.dealer-site.example", site.getAction() + " " + site.getDataString());
    }
}
