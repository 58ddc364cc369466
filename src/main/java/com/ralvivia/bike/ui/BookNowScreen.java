/*
 * Collects a bike pre-booking (customer details, variant, colour, city, dealer and payment mode)
 * and sends it as a saveLead call. onCreate builds the form and pre-fills it from the login
 * profile, the lead database and any saved state. The footer buttons run the annotation-driven
 * Validator, whose success callback calls saveLead. Non-ONLINE modes confirm in a dialog and
 * finish on success. ONLINE goes on through showOtpDialog, verifyOtp and startPayment, which opens
 * PaymentActivity; this screen finishes when that returns RESULT_OK. Picking a city decides
 * whether booking is open and loads its dealers, and the selected* fields carry each choice
 * between these steps.
 */
package com.ralvivia.bike.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.AutocompleteAdapter;
import com.ralvivia.bike.adapter.CityAutoCompleteAdapter;
import com.ralvivia.bike.adapter.ColorAdapter2;
import com.ralvivia.bike.adapter.VariantAdapter;
import com.ralvivia.bike.callback.PositionListener;
import com.ralvivia.bike.config.AppConfig;
import com.ralvivia.bike.model.BaseModel;
import com.ralvivia.bike.model.BasicListItemModel;
import com.ralvivia.bike.model.ColorModel;
import com.ralvivia.bike.model.DealershipModel;
import com.ralvivia.bike.model.SaveLeadModel;
import com.ralvivia.bike.model.TermsAndConditionsModel;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.model.VersionColorModel;
import com.ralvivia.bike.model.VersionModel;
import com.ralvivia.bike.model.VersionsModel;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.provider.dealer.DealerCursor;
import com.ralvivia.bike.provider.dealer.DealerQuery;
import com.ralvivia.bike.retrofit.RequestParams;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.materialedittext.MaterialAutoCompleteTextView;
import com.ralvivia.bike.ui.materialedittext.MaterialEditText;
import com.ralvivia.bike.ui.materialedittext.MaterialTextView;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;
import com.ralvivia.bike.validation.AllowedChars;
import com.ralvivia.bike.validation.EmailFormat;
import com.ralvivia.bike.validation.InvalidChars;
import com.ralvivia.bike.validation.LengthRange;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.validation.core.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the listener for its own widgets, the city autocomplete rows, the Validator results and
 * the colour list's position callbacks, so all user input ends up in the methods of this class.
 */
public class BookNowScreen extends DrawerNavActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener, Validator.ValidationListener, PositionListener {

    /**
     * Built in onCreate with this activity as both target and listener. Each validate() call walks
     * the annotated fields below and reports back through onValidationFailed or
     * onValidationSucceeded.
     */
    private Validator formValidator;
    /**
     * The order numbers on the field annotations run from 1 to 12 across the whole form. The name
     * must be present, at least 3 characters long, and free of digits and the listed punctuation.
     */
    @InvalidChars(order = 3, chars = "0123456789`~!@#$%^&*()_+-={}[]:;'<>?,./'|\\",
            messageResId = R.string.error_customer_name_invalid_chars)
    @Required(order = 1, messageResId = R.string.error_customer_name_required)
    @LengthRange(order = 2, min = 3, messageResId = R.string.error_customer_name_invalid)
    private MaterialEditText nameField;

    /**
     * The mobile number must be present, contain only digits and be at most 10 characters. No
     * minimum length is set, so "98" passes these rules.
     */
    @AllowedChars(order = 5, chars = "0123456789", messageResId = R.string.error_customer_mobile_invalid)
    @Required(order = 4, messageResId = R.string.error_customer_mobile_required)
    @LengthRange(order = 6, max = 10,
            messageResId = R.string.error_customer_mobile_invalid)
    private MaterialEditText mobileField;

    /**
     * The email is required and must match the email format with a minimum length of 8 characters.
     */
    @EmailFormat(order = 8, minLength = 8, messageResId = R.string.error_customer_email_invalid)
    @Required(order = 7, messageResId = R.string.error_customer_email_required)
    private MaterialEditText emailField;

    /**
     * Only the displayed variant text is checked. saveLead and startPayment also read
     * selectedVariant, which is set together with this text by the variant popup or by restored
     * state.
     */
    @Required(order = 9, messageResId = R.string.error_variant_is_required)
    private MaterialTextView variantField;

    /**
     * The required check covers only the typed text. saveLead separately refuses to send when no
     * list row has set selectedCity.
     */
    @Required(order = 10, messageResId = R.string.error_customer_city_required)
    private MaterialAutoCompleteTextView cityField;

    /**
     * For agent users this field is filled and disabled from the local dealer record; otherwise it
     * is filled from the dealer popup.
     */
    @Required(order = 11, messageResId = R.string.error_dealership_name_required)
    private MaterialTextView dealerField;

    /**
     * Hidden for non-agent users in onCreate. Its text mirrors the paymentMode field whenever a
     * mode is picked from the popup or restored.
     */
    @Required(order = 11, messageResId = R.string.error_payment_mode_required)
    private MaterialTextView paymentModeField;

    /**
     * Hidden for non-agent users. saveLead only sends dse_name while the field is visible.
     */
    @Required(order = 12, messageResId = R.string.error_dse_name_required)
    private MaterialEditText dseNameField;

    /**
     * Cursor-backed suggestions for the city field. The adapter starts with no cursor, and
     * cityQueryProvider supplies one for each typed prefix.
     */
    private CityAutoCompleteAdapter cityAdapter;
    private AutocompleteAdapter dealerAdapter;

    /**
     * Filled by fetchDealers after a bookable city is chosen, then cleared whenever the city is
     * tapped or re-chosen. An empty or null list makes the dealer tap show a toast instead of a
     * popup.
     */
    private ArrayList<DealershipModel.Dealership> dealerships;
    /**
     * One progress dialog shared by the online saveLead request, verifyOtp, fetchDealers and the
     * terms request. Each of these dismisses whatever dialog the field currently holds when its
     * response arrives.
     */
    private ProgressDialog progressDialog2;

    /**
     * Routes the autocomplete's filtering to queryCities, so each keystroke past the threshold
     * runs a fresh prefix query on the city provider.
     */
    private FilterQueryProvider cityQueryProvider = new FilterQueryProvider() {
        public Cursor runQuery(CharSequence constraint) {
            return queryCities(constraint);
        }
    };

    /**
     * The four selected* fields are the state that saveLead and startPayment read. Three of them,
     * together with paymentMode, are written to and restored from the instance state bundle.
     */
    private BasicListItemModel selectedCity;
    /**
     * An empty string means no colour is chosen, and onValidationSucceeded then refuses to save.
     * Choosing a new variant resets it to empty.
     */
    private String selectedColorName = "";
    private DealershipModel.Dealership selectedDealer;
    private VersionModel selectedVariant;

    /**
     * Starts as "ONLINE". It can be replaced by the first stored user payment mode, by the payment
     * popup, or by the cod, online and interested buttons just before validation.
     */
    private String paymentMode = "ONLINE";
    /**
     * Stays null unless the lead database holds dealer payment modes. While null, tapping the
     * payment field shows "No Payment modes available." instead of a popup.
     */
    private String[] paymentModes = null;

    private LinearLayout tncLayout;
    private TextView tncText;
    private Button liveButton;
    private Button codButton;
    /**
     * Kept as a field so that verifyOtp can close it once the OTP is accepted and payment starts.
     */
    private Dialog otpDialog;

    /**
     * Created lazily by notifyMe and reused for every later notify request, kept separate from
     * progressDialog2.
     */
    private ProgressDialog notifyProgressDialog;
    /**
     * Loaded once in onCreate and used only to pick the agent or customer layout. saveLead and
     * notifyMe load the login again at call time.
     */
    private UserProfileModel userProfile;

    /**
     * Wires every view before any state is applied, so the restore and prefill steps below can
     * write into fields that already exist. The version and colour step comes last, and its
     * failure is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hidePreBook();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into the container view supplied by DrawerNavActivity, so
        // super.onCreate must run first for that container to exist.
        inflater.inflate(R.layout.activity_pre_book_screen, container);
        setToolbarTitle(getResources().getString(R.string.app_name));

        formValidator = new Validator(this);
        formValidator.setValidationListener(this);

        cityAdapter = new CityAutoCompleteAdapter(this, null);
        nameField = (MaterialEditText) findViewById(R.id.name);
        mobileField = (MaterialEditText) findViewById(R.id.number);
        emailField = (MaterialEditText) findViewById(R.id.email);
        cityField = (MaterialAutoCompleteTextView) findViewById(R.id.city);
        dseNameField = (MaterialEditText) findViewById(R.id.dseName);

        // A threshold of 1 starts suggestions after the first character. Item clicks go to this
        // activity's onItemClick, which turns the chosen row into selectedCity.
        cityField.setAdapter(cityAdapter);
        cityField.setThreshold(1);
        cityField.setOnClickListener(this);
        cityAdapter.setFilterQueryProvider(cityQueryProvider);
        cityField.setOnItemClickListener(this);
        // Shows the grey notify icon at first; onItemClick switches to the active icon only for
        // cities where booking is closed.
        setCityNotifyIcon(true, false);

        // Handles taps on the right-hand compound drawable of the city field; any other touch is
        // passed on to the field's normal handling.
        cityField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compound drawables come back in the order left, top, right, bottom, so index 2
                // is the right-hand icon.
                final int DRAWABLE_RIGHT = 2;
                boolean isClicked = false;
                Drawable drawable = cityField.getCompoundDrawables()[DRAWABLE_RIGHT];
                // a tap on the right-hand notify icon is consumed here
                if (event.getAction() == MotionEvent.ACTION_UP && drawable != null) {
                    // A tap counts as on the icon when its screen X is within one icon width of
                    // the field's right edge; for example, with a right edge of 1000 and a
                    // 64-pixel icon, any X from 936 upward hits it.
                    if (event.getRawX() >= (cityField.getRight() - drawable.getBounds().width())) {
                        // notifyMe is only triggered while the field shows an error, which
                        // onItemClick sets for cities where booking is not open.
                        if(cityField.getError()!=null && !cityField.getError().equals("")) {
                            notifyMe();
                        }
                        // Returning true consumes icon taps even when no error is shown, so a tap
                        // on the icon never opens the keyboard or the suggestions.
                        isClicked = true;
                    }
                }
                return isClicked;
            }
        });

        ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
        // The header image URL comes from preferences; Glide shows the placeholder drawable while
        // the image loads or when no URL is stored.
        String bookingUrl = PreferenceUtils.getString(this, "BOOKING_IMAGE_URL");
        DebugLog.info("jdoe", "Booking image url: " + bookingUrl);
        Glide.with(this).load(bookingUrl)
                .placeholder(R.drawable.ic_booking_placeholder).fitCenter().dontTransform().into(iv_header);

        variantField = (MaterialTextView) findViewById(R.id.variants);
        variantField.setOnClickListener(this);
        dealerField = (MaterialTextView) findViewById(R.id.dealer);
        dealerField.setOnClickListener(this);
        paymentModeField = (MaterialTextView) findViewById(R.id.mtvPaymentMode);
        paymentModeField.setOnClickListener(this);

        tncLayout = (LinearLayout) findViewById(R.id.tnc);
        tncText = (TextView) findViewById(R.id.tnc_text);
        tncLayout.setOnClickListener(this);
        SpannableString content = new SpannableString(tncText.getText().toString());
        int originalTextIndex = tncText.getText().toString().indexOf("Terms");
        content.setSpan(new UnderlineSpan(), originalTextIndex, tncText.getText().toString()
                .length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .login_button_background)), originalTextIndex, tncText.getText().toString()
                .length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tncText.setText(content);

        // Read before the saved-state block but only used after it, so restored selections for
        // agent users are then replaced by the dealer record below.
        userProfile = PreferenceUtils.loadLogin(getApplicationContext());

        // Restores the selections written by onSaveInstanceState under the same four keys, and
        // repeats each one into its visible field so the text and the model agree.
        if (savedInstanceState != null) {
            selectedCity = (BasicListItemModel) savedInstanceState.getSerializable
                    ("SELECTED_CITY");
            if (selectedCity != null) cityField.setText(selectedCity.getValue());
            selectedVariant = (VersionModel) savedInstanceState.getSerializable
                    ("SELECTED_VARIANT");
            if (selectedVariant != null) variantField.setText(selectedVariant.getVersionName());
            selectedDealer = (DealershipModel.Dealership) savedInstanceState.getSerializable
                    ("SELECTED_DEALERSHIP");
            if (selectedDealer != null) dealerField.setText(selectedDealer.getDealerName());
            // Each restored mode is shown in the payment field, but the stored user payment modes
            // read later in this method can still replace paymentMode.
            paymentMode = savedInstanceState.getString("SELECTED_PAYMENT_MODE");
            if (paymentMode != null)
                paymentModeField.setText(paymentMode);
        }

        liveButton = (Button) findViewById(R.id.live_button);
        liveButton.setOnClickListener(this);
        codButton = (Button) findViewById(R.id.cod_button);
        codButton.setOnClickListener(this);
        ((Button) findViewById(R.id.online_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.interested_button)).setOnClickListener(this);

        // The user type chooses the layout: agent users book on a customer's behalf for their own
        // dealer, and all other users book for themselves with their profile details pre-filled.
        if (userProfile != null) {
            if (userProfile.getUserType() != null && userProfile.getUserType().equalsIgnoreCase(
                    AppConfig.agentUserType)) {
                try {
                    findViewById(R.id.tnc).setVisibility(View.GONE);
                    liveButton.setVisibility(View.GONE);
                    findViewById(R.id.prebook_footer).setVisibility(View.VISIBLE);
                    // A stored CASH_VISIBILITY of "0" shows the online button instead of
                    // cash-on-delivery; any other value, including none, shows the cod button.
                    if ("0".equalsIgnoreCase(PreferenceUtils.getString(this,
                            "CASH_VISIBILITY"))) {
                        findViewById(R.id.cod_button).setVisibility(View.GONE);
                        findViewById(R.id.online_button).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.cod_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.online_button).setVisibility(View.GONE);
                    }
                    // The net result for agents is a hidden terms row and footer, a visible live
                    // button, and the cod or online button chosen above.
                    findViewById(R.id.prebook_footer).setVisibility(View.GONE);
                    liveButton.setVisibility(View.VISIBLE);

                    // Get dealer details
                    String dealerId = userProfile.getDealerId();
                    DealerQuery dealerQuery = new DealerQuery();
                    dealerQuery.whereDealerId(dealerId);
                    // Looks up the agent's own dealer in the local provider; only the first
                    // matching row is used.
                    DealerCursor dealerCursor = dealerQuery.query(getContentResolver());
                    if (dealerCursor != null && dealerCursor.getCount() > 0 && dealerCursor
                            .moveToFirst()) {
                        cityField.setText(dealerCursor.getCityName());
                        cityField.setClickable(false);
                        cityField.setEnabled(false);
                        dealerField.setText(dealerCursor.getDealername());
                        dealerField.setClickable(false);
                        dealerField.setEnabled(false);
                        // Setting selectedCity and selectedDealer directly lets saveLead pass its
                        // city and dealer checks, even though no autocomplete row or popup item
                        // was chosen.
                        selectedCity = new BasicListItemModel(dealerCursor.getCityId(),
                                dealerCursor.getCityName());
                        selectedDealer = new DealershipModel.Dealership();
                        selectedDealer.setDealerId(dealerCursor.getDealerid());
                        selectedDealer.setDealerName(dealerCursor.getDealername());
                    } else {
                        Toast.makeText(getApplicationContext(), "Can not find Dealer details.",
                                Toast.LENGTH_SHORT).show();
                    }
                    // The cursor is closed whether or not a row was found; an exception before
                    // this point skips the close and is only logged.
                    if (dealerCursor != null) {
                        dealerCursor.close();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            } else {
                // For customers, the DSE name and payment mode fields are hidden, and the
                // profile's name, email and (when present) mobile number are copied into the form.
                nameField.setText(userProfile.getProfileName());
                emailField.setText(userProfile.getProfileEmail());
                dseNameField.setVisibility(View.GONE);
                paymentModeField.setVisibility(View.GONE);
                if (userProfile.getMobileNumber() != null) mobileField.setText(userProfile.getMobileNumber());
                liveButton.setVisibility(View.VISIBLE);
                findViewById(R.id.prebook_footer).setVisibility(View.GONE);
            }
        }

        /// initialize color selector
        colorList = (RecyclerView) findViewById(R.id.color_list);
        // Horizontal strip of colour swatches; ColorAdapter2 reports taps back through
        // onPositionSelected.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        colorList.setHasFixedSize(false);
        progressHolder = (RelativeLayout) findViewById(R.id.progressbarHolder);

        bookingAmountText = (TextView) findViewById(R.id.bookingAmount);
        // The amount is shown formatted with the "##,##,###" pattern and is later read again by
        // startPayment from the same preference.
        String bookingAmount = PreferenceUtils.getString(this, "BOOKING_AMOUNT");
        // Falls back to "5000" when no amount is stored, and stores it, so the payment takes the
        // amount shown.
        if (bookingAmount == null) {
            bookingAmount = "5000";
            PreferenceUtils.saveString(this, "BOOKING_AMOUNT", bookingAmount);
        }
        bookingAmountText.setText(AppUtils.getString2(R.string.priceText, AppUtils.formatNumber
                ("##,##,###", bookingAmount)));

        // Both payment mode lists are JSON arrays stored in the lead database; Gson returns null
        // when no entry is stored, so each list is used only when present.
        ArrayList<String> dealerPayModes = new Gson().fromJson(ApplicationController.getLeadDatabase()
                        .getData("dealerpaymentmodes"), ArrayList.class);
        ArrayList<String> userPayModes = new Gson().fromJson(ApplicationController.getLeadDatabase()
                .getData("userpaymentmodes"), ArrayList.class);

        if (dealerPayModes != null) {
            paymentModes = dealerPayModes.toArray(new String[0]);
        }
        // The first stored user payment mode becomes the default, and this runs after the
        // saved-state restore above.
        if (userPayModes != null && userPayModes.size() > 0) {
            paymentMode = userPayModes.get(0);
        }

        // Shows the colours of the first stored version before any variant is chosen. A missing
        // versions entry or a malformed one throws here and is only reported to Crashlytics,
        // leaving the colour list without an adapter.
        try {
            VersionsModel versionsModel = new Gson().fromJson(ApplicationController.getLeadDatabase()
                    .getData("versions"), VersionsModel.class);
            ArrayList<VersionModel> vers = versionsModel.getVersions();
            ArrayList<VersionColorModel> dcolors = vers.size() > 0 ? vers.get(0).getColors() : new
                    ArrayList<VersionColorModel>();
            ArrayList<ColorModel> colors = toColorItems(dcolors);
            showColors(colors);
        } catch (Exception e) {
            if (e != null)
                Crashlytics.logException(e);
        }
    }

    /**
     * The toolbar home button behaves like the back key, with the back transition applied; other
     * items go to the drawer activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                AppUtils.overrideTransition(this, "back");
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * Reached when every annotated field passes. The colour is checked here because it is not an
     * annotated field, and any failure while building or sending the lead is only logged.
     */
    @Override
    public void onValidationSucceeded() {
        if (selectedColorName != null && !selectedColorName.isEmpty()) {
            try {
                saveLead();
            } catch (Exception e) {
                DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
            }
        } else {
            Toast.makeText(this, "Please select a color", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a saveLead request from the form and the selections. Non-ONLINE payment modes send it
     * after a confirmation dialog; ONLINE sends it at once and goes on to OTP verification. The
     * method returns early, with a toast, when no dealer or city has been picked from a list.
     */
    private void saveLead() throws Exception {
        final UserProfileModel profile = PreferenceUtils.loadLogin(ApplicationController
                .getAppInstance());

        final JSONObject request = new JSONObject();
        request.put("method", "saveLead");

        JSONObject data = new JSONObject();

        data.put("leadname", nameField.getText().toString().trim());
        data.put("gcmid", PreferenceUtils.getString(ApplicationController.getAppInstance(),
                "GCM_ID"));
        // The login source is sent in upper case using the English locale, so the result does not
        // depend on the device language.
        data.put("source", profile.getLoginSource().toUpperCase(Locale.ENGLISH));
        data.put("email", emailField.getText().toString().trim());
        data.put("user_id", profile.getUserId());
        data.put("mobile", mobileField.getText().toString().trim());
        data.put("payment_mod", paymentMode);
        // Only agent users see the DSE field, so customer requests carry no dse_name key.
        if (dseNameField.getVisibility() != View.GONE) {
            data.put("dse_name", dseNameField.getText().toString().trim());
        }

        // A dealer typed or restored without a model object cannot be sent, so the user is asked
        // to choose one from the popup list.
        if (selectedDealer == null) {
            Toast.makeText(this, "Please select dealers from the list only.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        data.put("dealer_id", selectedDealer == null ? profile.getUserId() : selectedDealer.getDealerId());
        data.put("lead_type", "PREBOOK");

        // Typing a city name without choosing a suggestion leaves selectedCity null, and this
        // check stops the request.
        if (selectedCity == null) {
            Toast.makeText(this, "Please select city from the list only.", Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            data.put("city_id", selectedCity.getId());
        }

        // selectedVariant is set by the variant popup or by restored state, since validation only
        // checks the variant text.
        data.put("variant", selectedVariant.getVersionId());
        data.put("color", selectedColorName);

        request.put("data", data);
        // Any mode other than ONLINE (for example "COD" or "DIRECT") is recorded as a dealer
        // booking with a zero-value checkout event and needs explicit confirmation, because no
        // online payment follows.
        if (!paymentMode.equalsIgnoreCase("ONLINE")) {
            trackEvent("BOOK_NOW_SCREEN", "ACTION_DEALER_BOOKING", paymentMode);
            Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
                    .putTotalPrice(BigDecimal.ZERO)
                    .putCurrency(Currency.getInstance("INR"))
                    .putCustomAttribute("Payment Mode", paymentMode)
                    .putItemCount(1));
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    AlertDialog
                            .THEME_DEVICE_DEFAULT_DARK);
            builder.setTitle(R.string.confirm);
            builder.setMessage(
                    AppUtils.getString2(R.string.confirm_message, nameField.getText().toString
                            ().trim()));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request is only sent when OK is tapped; cancelling closes the dialog
                    // without sending anything.
                    ServiceApi.requestSaveLead("service.php", "saveLead", request, new Callback
                            <SaveLeadModel>() {
                        @Override
                        public void success(SaveLeadModel saveLeadModel, Response response) {
                            handleSaveLeadResponse(saveLeadModel, response);
                        }

                        public void handleSaveLeadResponse(SaveLeadModel saveLeadModel, Response
                                response) {
                            if (saveLeadModel != null) {
                                DebugLog.error("Hornet-Consumer", "savelead response: " +
                                        saveLeadModel.toString());
                                // A status of "T" means success: the booking is tracked, the
                                // success message is shown and the screen finishes. Any other
                                // status shows the server's message and keeps the form open for
                                // another try.
                                if ("T".equalsIgnoreCase(saveLeadModel.getStatus())) {
                                    trackEvent("BOOK_NOW_SCREEN", "ACTION_DEALER_BOOKING_SUCCESS",
                                            paymentMode + " ::: " + (selectedDealer != null ?
                                                    selectedDealer.getDealerLabel() : "")
                                    );

                                    Answers.getInstance().logPurchase(new PurchaseEvent()
                                            .putItemPrice(BigDecimal.ZERO)
                                            .putCurrency(Currency.getInstance("INR"))
                                            .putSuccess(true)
                                            .putCustomAttribute("Payment Mode", paymentMode));

                                    trackEvent("BOOK_NOW_SCREEN", "BOOK_NOW_LEAD_ADDED", null);
                                    Toast.makeText(BookNowScreen.this, getResources()
                                            .getString(R.string.dealer_save_lead_success), Toast
                                            .LENGTH_LONG).show();
                                    finish();
                                } else {
                                    trackEvent("BOOK_NOW_SCREEN", "ACTION_DEALER_BOOKING_FAILURE",
                                            paymentMode);
                                    Answers.getInstance().logPurchase(new PurchaseEvent()
                                            .putItemPrice(BigDecimal.ZERO)
                                            .putCurrency(Currency.getInstance("INR"))
                                            .putSuccess(false)
                                            .putCustomAttribute("Payment Mode", paymentMode));
                                    Toast.makeText(getApplicationContext(),
                                            saveLeadModel.getMessage(),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            AppUtils.showRetrofitError(error);
                        }
                    });
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            Dialog dialog = builder.create();
            // The dialog is shown only while the activity is not finishing, so no window is
            // attached to an activity that is closing.
            if (!isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            // The ONLINE path shows progress while the lead is saved; the OTP dialog follows only
            // when the server reports that it sent an OTP.
            progressDialog2 = ProgressDialog.show(this, "Sending request", "please " +
                            "wait..."
            );
            ServiceApi.requestSaveLead("service.php", "saveLead", request, new Callback<SaveLeadModel>() {
                @Override
                public void success(SaveLeadModel leadModel, Response response) {
                    handleSaveLeadResponse(leadModel, response);
                }

                public void handleSaveLeadResponse(SaveLeadModel leadModel, Response response) {
                    DebugLog.error("Hornet-Consumer", "savelead " + leadModel);
                    // The progress dialog is dismissed first, so it is closed whatever the status
                    // turns out to be.
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    if ("T".equalsIgnoreCase(leadModel.getStatus())) {
                        trackEvent("BOOK_NOW_SCREEN", "BOOK_NOW_LEAD_ADDED", null);
                        // A successful save without an OTP leaves the form open with nothing
                        // further shown.
                        if (leadModel.isOtpSent()) {
                            showOtpDialog(leadModel, profile);
                        }
                    } else {
                        Toast.makeText(BookNowScreen.this, leadModel.getMessage(), Toast
                                .LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    AppUtils.showRetrofitError(error);
                }
            });
        }
    }

    /**
     * Builds a dialog with an OTP input; Verify passes the code, together with the saved lead and
     * the profile, to verifyOtp, and Cancel just closes the dialog.
     */
    private void showOtpDialog(final SaveLeadModel leadModel, final UserProfileModel profile) {
        otpDialog = new Dialog(this);
        otpDialog.setTitle("Verify OTP");
        otpDialog.setContentView(R.layout.otp_verify_dialog);
        final EditText otp = (EditText) otpDialog.findViewById(R.id.otp);
        TextView verifyMessage = (TextView) otpDialog.findViewById(R.id.otp_verify_message);
        // The message tells the user where the OTP was sent, using the email and mobile currently
        // in the form.
        verifyMessage.setText(AppUtils.getString2(R.string.enter_otp_for_booking, emailField
                        .getText().toString().trim(),
                mobileField.getText().toString().trim()));

        TextView verify = (TextView) otpDialog.findViewById(R.id.verify);
        TextView cancel = (TextView) otpDialog.findViewById(R.id.cancel);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally; any non-empty code goes to the server, which
                // decides whether it is valid.
                if (otp.getText().toString().isEmpty()) {
                    Toast.makeText(BookNowScreen.this, "Please enter OTP", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    try {
                        verifyOtp(otp.getText().toString(), leadModel, profile);
                    } catch (Exception e) {
                        DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpDialog != null) {
                    otpDialog.dismiss();
                }
            }
        });
        if (!otpDialog.isShowing() && !isFinishing()) {
            otpDialog.show();
        }
    }

    /**
     * Sends the OTP with the name, email and mobile from the form. On a "T" status it closes the
     * OTP dialog and starts payment for ONLINE bookings. A rejected code shows the server's
     * message and leaves the dialog open for another try.
     */
    private void verifyOtp(String otpCode, final SaveLeadModel leadModel, final
    UserProfileModel profile) throws Exception {
        progressDialog2 = ProgressDialog.show(this, "Sending request", "please " +
                        "wait..."
        );
        JSONObject request = new JSONObject();
        request.put("method", "verifyOtpBooking");

        JSONObject data = new JSONObject();
        data.put("email", emailField.getText().toString().trim());
        data.put("name", nameField.getText().toString().trim());
        data.put("mobile", mobileField.getText().toString().trim());
        data.put("otp_code", otpCode);

        request.put("data", data);

        ServiceApi.requestVerifyBookingOtp("service.php", "verifyOtpBooking", request, new
                Callback<BaseModel>
                        () {
                    @Override
                    public void success(BaseModel otpResponse, Response response) {
                        handleVerifyResponse(otpResponse, response);
                    }

                    public void handleVerifyResponse(BaseModel otpResponse, Response response) {
                        if (progressDialog2 != null) progressDialog2.dismiss();
                        if ("T".equalsIgnoreCase(otpResponse.getStatus())) {
                            trackEvent("BOOK_NOW_SCREEN", "TAP_BOOK_NOW_VERIFY_OTP",
                                    "LABEL_BOOK_NOW_OTP_VERIFIED");
                            try {
                                // Only ONLINE continues to payment. The OTP dialog stays open for
                                // any other mode, and the payment mode can still change between
                                // the save and verification because the form stays editable.
                                if (paymentMode != null && paymentMode.equalsIgnoreCase(
                                        "ONLINE")) {
                                    if (otpDialog != null) {
                                        otpDialog.dismiss();
                                    }
                                    startPayment(leadModel, profile);
                                }
                            } catch (Exception e) {
                                DebugLog.error("Hornet-Consumer",
                                        "exception while making " +
                                                "transaction: " + e.getMessage());
                            }
                        } else {
                            Toast.makeText(BookNowScreen.this, otpResponse.getMessage(), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog2 != null) progressDialog2.dismiss();
                        AppUtils.showRetrofitError(error);
                    }
                });
    }

    /**
     * With a BOOKING_AMOUNT that is not a whole number, Long.valueOf throws
     * NumberFormatException. The caller logs it and the payment screen is not opened. A missing
     * amount was stored as the "5000" shown when the screen was created.
     */
    private void startPayment(SaveLeadModel leadModel, UserProfileModel profile) throws Exception {
        // Reads BOOKING_AMOUNT again rather than the displayed text. With the default "5000", the
        // checkout event records 5000 INR for one item.
        Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
                .putTotalPrice(BigDecimal.valueOf(Long.valueOf(PreferenceUtils.getString
                        (getApplicationContext(), "BOOKING_AMOUNT"))))
                .putCurrency(Currency.getInstance("INR"))
                .putItemCount(1));

        JSONObject request = new JSONObject();
        request.put("method", "doTransaction");

        JSONObject data = new JSONObject();
        // dealer_id falls back to the user id when no dealer model exists, matching the dealership
        // extra set below.
        data.put("dealer_id", selectedDealer != null ? selectedDealer.getDealerId() : profile.getUserId());
        data.put("lead_id", leadModel.getLeadId());
        data.put("user_id", leadModel.getUserId());

        data.put("entered_email", emailField.getText().toString().trim());
        data.put("entered_mobile", mobileField.getText().toString().trim());
        data.put("amount", PreferenceUtils.getString(getApplicationContext(), "BOOKING_AMOUNT"));

        request.put("data", data);

        // CLEAR_TOP brings an existing PaymentActivity to the front of this task, instead of
        // stacking a second one on top of it.
        Intent intent = new Intent(this, PaymentActivity.class).setFlags(Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CUSTOMER_NAME", nameField.getText().toString().trim());
        intent.putExtra("CUSTOMER_EMAIL", emailField.getText().toString().trim());
        intent.putExtra("CUSTOMER_MOBILE", mobileField.getText().toString().trim());
        intent.putExtra("SELECTED_VARIANT", selectedVariant.getVersionName());
        intent.putExtra("SELECTED_DEALERSHIP", selectedDealer != null ?
                selectedDealer.getDealerName() : profile.getUserId());
        // The doTransaction request is handed to PaymentActivity already built by RequestParams,
        // so this screen never sends it itself.
        intent.putExtra("PAYMENT_DATA", new RequestParams(ApplicationController.getAppInstance(),
                request).build
                ());
        // Request code 1010 is matched in onActivityResult, which closes this screen only after a
        // RESULT_OK payment.
        startActivityForResult(intent, 1010);
    }

    /**
     * Moves focus to the failing view. Edit texts show the message inline; the other annotated
     * views (variant, city, dealer, payment mode) get a toast instead.
     */
    @Override
    public void onValidationFailed(View view, ValidationError<?> error) {
        view.requestFocus();
        if (view instanceof MaterialEditText) {
            ((MaterialEditText) view).setError(error.getMessage());
        } else {
            Toast.makeText(ApplicationController.getAppInstance(), error.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onViewValidationSucceeded(View view) {
    }

    /**
     * One handler for every clickable view on the screen. The popup cases post show() to the
     * anchor view, so the popup opens after the current touch has been handled.
     */
    @Override
    public void onClick(View v) {
        final ArrayList<VersionModel> variantList;
        switch (v.getId()) {
            case R.id.variants:
                // Variants are read from the lead database on every tap, so the list reflects
                // whatever "versions" entry is stored at that moment.
                VersionsModel versionsModel = new Gson().fromJson(ApplicationController.getLeadDatabase()
                        .getData("versions"), VersionsModel.class);
                // With no versions stored there is nothing to pick from.
                if (versionsModel == null) {
                    break;
                }
                variantList = versionsModel.getVersions();
                DebugLog.error("Hornet-Consumer", "" + variantList.toString());
                VariantAdapter variantAdapter = new VariantAdapter(this, variantList);
                final ListPopupWindow variantPopup = new ListPopupWindow(this);
                variantPopup.setAnchorView(variantField);
                variantPopup.setModal(true);
                variantPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        variantField.setHasFocus(false);
                    }
                });
                variantPopup.setAdapter(variantAdapter);
                variantPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        // A new variant clears the chosen colour and its label, and gives the
                        // colour adapter that variant's colours, so a colour from a previous
                        // variant is never sent.
                        selectedVariant = (VersionModel) parent.getAdapter().getItem(position);
                        variantField.setText(selectedVariant.getVersionName());
                        selectedColorName = "";
                        TextView selectedColor = (TextView) findViewById(R.id.selectedColor);
                        selectedColor.setText("");
                        selectedColor.setVisibility(View.GONE);
                        variantColors = selectedVariant.getColors();
                        colorAdapter.setColors(variantColors);
                        variantPopup.dismiss();

                    }
                });
                variantField.post(new Runnable() {
                    @Override
                    public void run() {
                        variantPopup.show();
                    }
                });
                break;
            // Tapping the city field drops any loaded dealers and the dealer text, because a new
            // city is about to be chosen.
            case R.id.city:
                try {
                    if (dealerships != null) {
                        dealerField.setText("");
                        dealerships.clear();
                        if (dealerAdapter != null) {
                            dealerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
                }
                break;
            case R.id.dealer:
                // Builds a fresh popup from the dealers loaded for the current city; choosing one
                // sets selectedDealer and shows its name.
                if (dealerships != null && !dealerships.isEmpty()) {
                    dealerAdapter = new AutocompleteAdapter(this, dealerships);
                    final ListPopupWindow dealerPopup = new ListPopupWindow(this);
                    dealerPopup.setAnchorView(dealerField);
                    dealerPopup.setModal(true);
                    dealerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            dealerField.setHasFocus(false);
                        }
                    });
                    dealerPopup.setAdapter(dealerAdapter);
                    dealerPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            selectedDealer = (DealershipModel.Dealership) parent.getAdapter()
                                    .getItem(position);
                            dealerField.setText(selectedDealer.getDealerName());
                            dealerPopup.dismiss();
                        }
                    });
                    dealerField.post(new Runnable() {
                        @Override
                        public void run() {
                            dealerPopup.show();
                        }
                    });
                } else {
                    // An empty dealer list has two causes: no city chosen yet, or a chosen city
                    // whose dealer request returned none. Only the second case is tracked.
                    if (selectedCity == null) {
                        Toast.makeText(this, "Please select city first", Toast.LENGTH_SHORT).show();
                    } else {
                        trackEvent("BOOK_NOW_SCREEN", "TAP_SELECT_DEALERS_BOOK_NOW",
                                selectedCity != null ? selectedCity.getValue() : "");
                        Toast.makeText(this, "No dealers present in selected city", Toast
                                .LENGTH_SHORT).show();
                    }
                    dealerField.setHasFocus(false);
                }
                break;
            case R.id.mtvPaymentMode:
                // Offers the dealer payment modes as plain strings; a choice overwrites
                // paymentMode and the visible field text.
                if (paymentModes != null) {
                    dealerAdapter = new AutocompleteAdapter(this, dealerships);
                    final ListPopupWindow paymentPopup = new ListPopupWindow(this);
                    paymentPopup.setAnchorView(paymentModeField);
                    paymentPopup.setModal(true);
                    paymentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            paymentModeField.setHasFocus(false);
                        }
                    });
                    ArrayAdapter<String> paymodeAdapter = new ArrayAdapter<String>(this,
                            android.R.layout
                                    .simple_spinner_dropdown_item,

                            paymentModes);
                    paymentPopup.setAdapter(paymodeAdapter);
                    paymentPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            paymentMode = (String) parent.getAdapter().getItem(position);
                            paymentModeField.setText(paymentMode);
                            paymentPopup.dismiss();
                        }
                    });
                    paymentModeField.post(new Runnable() {
                        @Override
                        public void run() {
                            paymentPopup.show();
                        }
                    });
                } else {
                    Toast.makeText(this, "No Payment modes available.",
                            Toast.LENGTH_SHORT).show();
                    trackEvent("BOOK_NOW_SCREEN", "TAP_SELECT_PAYMENT_MODE_BOOK_NOW",
                            selectedCity != null ? selectedCity.getValue() : "");
                    paymentModeField.setHasFocus(false);
                }
                break;
            case R.id.tnc:
                // A terms request already in flight, shown by a visible progressDialog2, makes
                // repeated taps do nothing.
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    break;
                }
                progressDialog2 = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                progressDialog2.setTitle("");
                progressDialog2.setMessage("Loading...");
                progressDialog2.setCanceledOnTouchOutside(false);
                if (!isFinishing() && !progressDialog2.isShowing()) {
                    progressDialog2.show();
                }
                try {
                    JSONObject request = new JSONObject();
                    request.put("method", "gettermandcond");
                    request.put("data", new JSONObject());

                    // The progress dialog stays up until the terms dialog is actually shown, so
                    // there is no gap between the two on screen.
                    ServiceApi.requestTermsAndConditions("service.php", "gettermandcond", request,
                            new Callback<TermsAndConditionsModel>() {
                                @Override
                                public void success(TermsAndConditionsModel t, Response response) {
                                    handleTermsResponse(t, response);
                                }

                                public void handleTermsResponse(TermsAndConditionsModel t,
                                                                Response response) {
                                    if ("T".equalsIgnoreCase(t.getStatus())) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                BookNowScreen.this,
                                                AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                                        builder.setTitle(R.string.terms_n_conditions);
                                        // The terms arrive with their HTML escaped, so the first
                                        // fromHtml turns entities back into markup text and the
                                        // second renders it; for example
                                        // "&lt;b&gt;Terms&lt;/b&gt;" becomes "<b>Terms</b>" and
                                        // then bold "Terms".
                                        builder.setMessage(Html.fromHtml(Html.fromHtml(t
                                                .getTermsNConditions()).toString()));
                                        builder.setPositiveButton(android.R.string.ok,
                                                new DialogInterface
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                    }
                                                });

                                        Dialog dialog = builder.create();
                                        dialog.setOnShowListener(new DialogInterface
                                                .OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface arg0) {
                                                if (progressDialog2 != null)
                                                    progressDialog2.dismiss();
                                            }
                                        });
                                        if (!isFinishing() && !dialog.isShowing())
                                            dialog.show();
                                    } else {
                                        Toast.makeText(BookNowScreen.this, t.getMessage(), Toast
                                                .LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A network failure closes progress and shows the Retrofit
                                    // error message.
                                    if (progressDialog2 != null) progressDialog2.dismiss();
                                    Toast.makeText(BookNowScreen.this, error.getMessage(), Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
                }
                break;
            case R.id.live_button:
                // The live button validates using whichever payment mode is already set. The cod,
                // online and interested buttons first set COD, ONLINE or DIRECT, which then
                // decides the branch in saveLead.
                formValidator.validate();
                break;
            case R.id.cod_button:
                paymentMode = "COD";
                formValidator.validate();
                break;
            case R.id.online_button:
                paymentMode = "ONLINE";
                formValidator.validate();
                break;
            case R.id.interested_button:
                paymentMode = "DIRECT";
                formValidator.validate();
                break;

            default:
                break;
        }
    }

    /**
     * Handles a row chosen from the city autocomplete. The row's cursor gives the city id, name,
     * state code and booking flag. The choice replaces selectedCity, clears the previous dealers,
     * then either fetches the new city's dealers and enables the booking buttons, or marks the
     * city as not bookable and disables them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.error("Hornet-Consumer", "item click " + parent.toString());
        if (parent.getAdapter() != null) {
            Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
            DebugLog.error("Hornet-Consumer", "item on click " + position);
            if (cityAdapter != null) DebugLog.error("Hornet-Consumer", "city adapter size: " + cityAdapter
                    .getCount());
            if (cursor != null) {
                String cityId = cursor.getString(cursor.getColumnIndex("city_id"));
                String cityName = cursor.getString(cursor.getColumnIndex("cityname"));
                String stateCode = cursor.getString(cursor.getColumnIndex("state_code"));
                String isBooking = cursor.getString(cursor.getColumnIndex("is_booking"));
                DebugLog.error("Hornet-Consumer", "cityname: " + cursor.getString(cursor.getColumnIndex
                        ("cityname")));
                selectedCity = new BasicListItemModel(cityId, cityName);
                // Shows the city with its state code through the city_state format, and places the
                // cursor at the end of the text.
                cityField.setText(AppUtils.getString2(R.string
                        .city_state, cityName, stateCode));
                cityField.setSelection(cityField.getText().toString().length());
                try {
                    if (dealerships != null) {
                        dealerships.clear();
                        dealerField.setText("");
                    }
                    // A booking flag of "1" means booking is open. A null flag throws here and is
                    // only logged, so the buttons keep their previous state.
                    if (isBooking.equals("1")) {
                        fetchDealers();
                        setCityNotifyIcon(true, false);
                        liveButton.setBackgroundResource(R.drawable.login_bg_touch);
                        liveButton.setClickable(true);
                        codButton.setBackgroundResource(R.drawable.login_bg_touch);
                        codButton.setClickable(true);
                    } else {
                        // The active notify icon, together with the error text, lets the touch
                        // listener in onCreate send a notify-me request for this city.
                        setCityNotifyIcon(true, true);
                        cityField.setError("Booking not open in this city. Would you like " +
                                "to be " +
                                "notified?");
                        liveButton.setBackgroundResource(R.color.whitish_gray);
                        liveButton.setClickable(false);
                        codButton.setBackgroundResource(R.color.whitish_gray);
                        codButton.setClickable(false);
                    }
                } catch (Exception e) {
                    DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
                }
            }
        } else {
            DebugLog.error("Hornet-Consumer", "cursor is null");
        }
        // The keyboard is hidden after every row click, even when no cursor could be read.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(cityField.getWindowToken(), 0);
    }

    /**
     * Asks the server for the dealers of selectedCity. A successful reply replaces the dealerships
     * list, which the dealer popup reads when it is next tapped. selectedCity must already be set,
     * as onItemClick ensures.
     */
    private void fetchDealers() throws Exception {
        progressDialog2 = ProgressDialog.show(this, "Fetching dealer list", "");
        DebugLog.error("Hornet-Consumer", "dealership request");
        JSONObject request = new JSONObject();
        request.put("method", "getDealer");
        JSONObject data = new JSONObject();
        data.put("city_id", selectedCity.getId());
        data.put("user_id", PreferenceUtils.loadLogin(this).getUserId());
        request.put("data", data);
        ServiceApi.requestDealershipsInCity("service.php", "getDealer", request, new Callback
                <DealershipModel>() {
            @Override
            public void success(DealershipModel dealershipModel, Response response) {
                handleDealershipResponse(dealershipModel, response);
            }

            public void handleDealershipResponse(DealershipModel dealershipModel, Response response) {
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
                DebugLog.error("Hornet-Consumer", "dealerships: " + dealershipModel);
                // The list is replaced rather than filled in place, so the dealer popup builds its
                // adapter from this new list on the next tap.
                dealerships = dealershipModel.getDealerships();
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
                AppUtils.showRetrofitError(error);
            }
        });
    }

    /**
     * Puts an icon on the city field's right side: no icon when disabled, the active notify icon
     * when showNotify is true, and the grey one otherwise.
     */
    private void setCityNotifyIcon(boolean enabled, boolean showNotify) {
        if (cityField != null) {
            Drawable img;
            if (enabled) {
                img = getResources().getDrawable(showNotify ? R.drawable.ic_notify : R.drawable
                        .ic_notify_grey);
            } else {
                img = null;
            }
            cityField.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }
    }

    /**
     * Closes the booking screen only when the payment screen started with code 1010 reports
     * RESULT_OK; any other result leaves the form as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == RESULT_OK) finish();
    }

    /**
     * Saves the same keys that onCreate restores. The colour choice and the loaded dealers are not
     * part of this bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SELECTED_CITY", selectedCity);
        outState.putSerializable("SELECTED_VARIANT", selectedVariant);
        outState.putSerializable("SELECTED_DEALERSHIP", selectedDealer);
        outState.putString("SELECTED_PAYMENT_MODE", paymentMode);
    }

    /**
     * Called with a swatch position from the colour list. The name at that position in colors
     * becomes the colour that saveLead sends, and is shown under the list.
     */
    @Override
    public void onPositionSelected(int position) {
        if (colors != null) {
            selectedColorName = colors.get(position).getColorsValue();
            TextView selectedColor = (TextView) findViewById(R.id.selectedColor);
            selectedColor.setText(selectedColorName);
            selectedColor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colour and booking-amount views are declared here but used throughout; colorList and
     * progressHolder are assigned in onCreate before showColors can run.
     */
    private RecyclerView colorList;

    private ColorAdapter2 colorAdapter;
    private ArrayList<ColorModel> colors;
    private RelativeLayout progressHolder;
    /**
     * Holds the colours of the variant last chosen in the variant popup, passed straight to the
     * colour adapter.
     */
    private ArrayList<VersionColorModel> variantColors;
    private TextView bookingAmountText;

    /**
     * Hides the loading view, binds the colours to a new adapter, clears any previous colour label
     * and saves the colour list through AppUtils. A null list only logs and leaves the previous
     * adapter in place.
     */
    private void showColors(ArrayList<ColorModel> colors) {
        progressHolder.setVisibility(View.GONE);
        this.colors = colors;
        if (this.colors != null) {
            TextView selectedColor = (TextView) findViewById(R.id.selectedColor);
            selectedColor.setText("");
            selectedColor.setVisibility(View.GONE);
            colorAdapter = new ColorAdapter2(this, this.colors);
            colorList.setAdapter(colorAdapter);
            AppUtils.saveColors(getApplicationContext(), this.colors);
        } else {
            DebugLog.error("Server Error ", "Color is null");
        }

    }

    /**
     * Registers the user for a notice when booking opens in selectedCity. A JSON error closes the
     * progress dialog and is reported to Crashlytics; a non-"T" response closes it without any
     * message.
     */
    private void notifyMe() {
        if(notifyProgressDialog == null) notifyProgressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        notifyProgressDialog.setMessage("Please wait...");
        if (!isFinishing() && !notifyProgressDialog.isShowing()) {
            notifyProgressDialog.show();
        }
        try {
            JSONObject request = new JSONObject();
            request.put("method", "notifyme");

            JSONObject data = new JSONObject();
            UserProfileModel userProfileModel = PreferenceUtils.loadLogin(getApplicationContext());
            data.put("user_id", userProfileModel.getUserId());
            // Called only from the city icon tap while an error is shown, which happens after a
            // city row has set selectedCity.
            data.put("city_id", selectedCity.getId());

            request.put("data", data);

            ServiceApi.requestNotifyMe("service.php", "notifyme", request, new Callback<BaseModel>() {
                @Override
                public void success(BaseModel responseBase, Response response) {
                    handleNotifyResponse(responseBase, response);
                }

                public void handleNotifyResponse(BaseModel responseBase, Response response) {
                    if (notifyProgressDialog != null) notifyProgressDialog.dismiss();
                    if ("T".equalsIgnoreCase(responseBase.getStatus())) {
                        Toast.makeText(getApplicationContext(), "Thank you! You will be notified " +
                                "once bookings are open in your city.", Toast
                                .LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (notifyProgressDialog != null) notifyProgressDialog.dismiss();
                    AppUtils.showRetrofitError(error);
                }
            });

            // Tracked as soon as the request is queued, before any reply arrives.
            trackEvent("BOOK_NOW_SCREEN", "TAP_NOTIFY_ME", selectedCity.getValue());
        } catch (JSONException e) {
            if (notifyProgressDialog != null) notifyProgressDialog.dismiss();
            Crashlytics.logException(e);
        }
    }

    /**
     * Reports the screen name to analytics and sets the screen name before the normal start.
     */
    @Override
    public void onStart() {
        AnalyticsTracker.sendScreen(this.getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.overrideTransition(this, "back");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Copies each version colour's image, name and code into a ColorModel, keeping the order. An
     * empty input gives an empty list; a null input throws, which onCreate's catch logs.
     */
    public ArrayList<ColorModel> toColorItems(ArrayList<VersionColorModel> versionColorModels) {
        ArrayList<ColorModel> colors = new ArrayList<>();
        for (VersionColorModel versionColor : versionColorModels) {
            ColorModel colorModel = new ColorModel();
            colorModel.setColorImageUrl(versionColor.getColorImage());
            colorModel.setColorsValue(versionColor.getColorName());
            colorModel.setColorCode(versionColor.getColorCode());
            colors.add(colorModel);
        }
        return colors;
    }

    /**
     * Prefix search on city names through the city content provider. Typing "Pu" queries with
     * "Pu%", which matches every city name starting with "Pu".
     */
    public Cursor queryCities(CharSequence constraint) {
        String[] args = {constraint + "%"};
        Cursor cursor = getContentResolver().query(CityColumns.CONTENT_URI, null,
                "cityname LIKE ? ", args, null);
        // The returned cursor is positioned on its first row, if any, before the adapter takes it.
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }
}
