/*
 * Presents the consumer sign-in screen and offers three routes: Facebook, Google, or a direct form
 * with name, email, mobile and a city picked from an autocomplete list. Every route builds a
 * UserProfileModel and passes it to registerUser, which posts an addUser request. On a "T" status
 * with a user id, registerUser stores the profile as logged in, and navigateToHome then picks the
 * next screen from that stored profile. The stored login in PreferenceUtils, the single reused
 * progressDialog and selectedCity are shared across the callbacks, and failed sign-ins call
 * logOutPreviousAccount to clear the stored login according to its recorded source.
 */
package com.ralvivia.bike.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.CityAutoCompleteAdapter;
import com.ralvivia.bike.model.BasicListItemModel;
import com.ralvivia.bike.model.DisclaimerModel;
import com.ralvivia.bike.model.NewCustomerAddModel;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.materialedittext.MaterialAutoCompleteTextView;
import com.ralvivia.bike.ui.materialedittext.MaterialEditText;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;
import com.ralvivia.bike.validation.AllowedChars;
import com.ralvivia.bike.validation.EmailFormat;
import com.ralvivia.bike.validation.InvalidChars;
import com.ralvivia.bike.validation.LengthRange;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.TextLength;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.validation.core.Validator;
import com.onesignal.OneSignal;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click, autocomplete-item, Google connection-failure and validation listener, so
 * the callbacks below tell their sources apart by view id, request code or rule.
 */
public class HornetLoginActivity extends AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, GoogleApiClient.OnConnectionFailedListener,
        Validator.ValidationListener {

    private LinearLayout signInLayout;
    private ImageView facebookSignInButton;
    private ImageView googleSignInButton;

    /**
     * Created only when a Facebook login starts and null until then, which is why onActivityResult
     * checks it before forwarding results.
     */
    private CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;
    /**
     * Created lazily and shared by showDisclaimer and registerUser; each caller resets its message
     * before showing it, and every callback null-checks it before dismissing.
     */
    private ProgressDialog progressDialog;

    /**
     * Three rules for the name: it is required, it must have at least 3 characters, and it must
     * contain none of the listed digits or symbols; the order values rank them 1 to 3 among the
     * form's rules.
     */
    @InvalidChars(messageResId = R.string.error_customer_name_invalid_chars, order = 3, chars = "0123456789`~!@#$%^&*()_+-={}[]:;'<>?,./'|\\")
    @LengthRange(messageResId = R.string.error_customer_name_invalid, order = 2, min = 3)
    @Required(messageResId = R.string.error_customer_name_required, order = 1)
    private MaterialEditText nameInput;

    /**
     * The email must be present and match the email format with a minimum length of 8; the filter
     * installed in onCreate lowercases it as it is typed.
     */
    @EmailFormat(messageResId = R.string.error_customer_email_invalid, order = 5, minLength = 8)
    @Required(messageResId = R.string.error_customer_email_required, order = 4)
    private MaterialEditText emailInput;

    /**
     * The mobile number must be present, contain only digits and be exactly 10 characters long, so
     * a 9-digit or 11-digit entry fails the length rule.
     */
    @AllowedChars(messageResId = R.string.error_customer_mobile_invalid, order = 8, chars = "0123456789")
    @Required(messageResId = R.string.error_customer_mobile_required, order = 7)
    @TextLength(messageResId = R.string.error_customer_mobile_invalid, order = 9, min = 10, max = 10)
    private MaterialEditText mobileInput;

    /**
     * This rule only checks that some text is present; whether a city was actually picked from the
     * list is checked separately through selectedCity in onValidationSucceeded.
     */
    @Required(messageResId = R.string.error_customer_city_required, order = 10)
    private MaterialAutoCompleteTextView cityInput;

    /**
     * Cursor-backed suggestions for cityInput; each filter pass swaps in a new cursor from
     * searchCities, and onDestroy closes the last one.
     */
    private CityAutoCompleteAdapter cityAdapter;
    /**
     * Set only in onItemClick; typed text alone never sets it, and it keeps the last pick even if
     * the text is edited afterwards.
     */
    private BasicListItemModel selectedCity;
    private TextView dealerLoginText;
    private Button submitButton;

    private TextView disclaimerText;
    private Validator validator;

    /**
     * Attempts a silent Google sign-in every time the screen starts, so a user already signed in
     * with Google is sent through registration without tapping the button; an unsuccessful attempt
     * reaches the else branch of handleGoogleSignInResult, which clears any stored login.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen(getClass().getSimpleName());

        googleApiClient.connect();

        // A cached Google session makes the pending result complete at once; otherwise the result
        // arrives through the callback set below.
        OptionalPendingResult<GoogleSignInResult> pendingResult =
                Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (pendingResult.isDone()) {
            // There's immediate result available.
            DebugLog.debug("Hornet-Consumer", "Got cached sign-in");
            handleGoogleSignInResult(pendingResult.get());
        } else {
            // No immediate result; wait for the async callback.
            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleGoogleSignInResult(googleSignInResult);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the city cursor the adapter holds.
        cityAdapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * Builds the Google client and validator, wires the views, prefills the email, seeds the city
     * suggestions, and as its last step jumps straight to the next screen when a logged-in profile
     * is already stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        validator = new Validator(this);
        validator.setValidationListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApiClient.connect();

        signInLayout = (LinearLayout) findViewById(R.id.signin);
        facebookSignInButton = (ImageView) findViewById(R.id.fb_signin);
        facebookSignInButton.setOnClickListener(this);

        googleSignInButton = (ImageView) findViewById(R.id.google_signin);
        googleSignInButton.setOnClickListener(this);

        nameInput = (MaterialEditText) findViewById(R.id.input_name);

        emailInput = (MaterialEditText) findViewById(R.id.input_email);
        // From here on every text change to the email field, including the setText prefill below,
        // passes through LowercaseInputFilter.
        emailInput.setFilters(new InputFilter[]{new LowercaseInputFilter()});

        mobileInput = (MaterialEditText) findViewById(R.id.input_mobile);

        cityInput = (MaterialAutoCompleteTextView) findViewById(R.id.input_city);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // Clearing the transformation method shows the label in its own letter case instead of any
        // all-caps transformation from the theme.
        submitButton.setTransformationMethod(null);

        dealerLoginText = (TextView) findViewById(R.id.dealerLogin);
        dealerLoginText.setOnClickListener(this);
        SpannableString spannableString = new SpannableString(dealerLoginText.getText().toString());
        // The underline runs from where the dealerLogin string starts inside the label to the end
        // of the label; for a 23-character label with the string at index 18, characters 18 to 22
        // are underlined.
        int start = dealerLoginText.getText().toString().indexOf(getString(R.string.dealerLogin));
        spannableString.setSpan(new UnderlineSpan(), start, dealerLoginText.getText().toString().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dealerLoginText.setText(spannableString);

        disclaimerText = (TextView) findViewById(R.id.disclaimer);
        disclaimerText.setOnClickListener(this);
        SpannableString disclaimerString = new SpannableString(getString(R.string.disclaimer));
        int s = disclaimerText.getText().toString().indexOf(getString(R.string.disclaimer));
        disclaimerString.setSpan(new UnderlineSpan(), s, disclaimerText.getText().toString().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        disclaimerText.setText(disclaimerString);

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Prefills the email with the first device account whose name matches the email pattern
        // and puts the cursor after it; when no account matches, the field stays empty.
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                emailInput.setText(possibleEmail);
                emailInput.setSelection(possibleEmail.length());
                break;
            }
        }

        // An unfiltered query loads every city as the initial cursor; typed text later replaces it
        // through cityQueryProvider.
        Cursor cursor = getContentResolver().query(CityColumns.CONTENT_URI, null, null, null, null);

        cityAdapter = new CityAutoCompleteAdapter(this, cursor, "cityname");
        cityInput.setAdapter(cityAdapter);
        cityAdapter.setFilterQueryProvider(cityQueryProvider);
        // With a threshold of 1, suggestions appear after the first typed character.
        cityInput.setThreshold(1);
        cityInput.setOnItemClickListener(this);

        // This check comes after all the views are wired, so even a screen that immediately hands
        // off to the next activity is fully initialised.
        UserProfileModel profile = PreferenceUtils.loadLogin(getApplicationContext());
        if (profile != null && profile.isUserLoggedIn()) {
            navigateToHome();
        }
    }

    /**
     * As a field initializer, this provider already exists when onCreate installs it on the
     * adapter.
     */
    private FilterQueryProvider cityQueryProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence seq) {
            return searchCities(seq);
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds a prefix match: typing "Pu" binds "Pu%" as the argument, which matches every city
     * name that starts with "Pu". The keyword is passed as a selection argument and not joined
     * into the SQL text, and a non-null cursor is moved to its first row before the adapter
     * receives it.
     */
    private Cursor searchCities(CharSequence keyword) {
        String selection = "cityname LIKE ? ";
        String[] selectionArgs = new String[]{keyword + "%"};
        Cursor cursor = getContentResolver().query(CityColumns.CONTENT_URI, null, selection, selectionArgs, null);
        if(cursor != null){
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Repeats the logged-in check from onCreate; registration calls it after saving a logged-in
     * profile.
     */
    private void checkExistingSession() {
        UserProfileModel profile = PreferenceUtils.loadLogin(this);
        if (profile != null && profile.isUserLoggedIn()) {
            navigateToHome();
        }
    }

    /**
     * Picks the next screen from the stored profile. Google and Facebook profiles go to
     * HomePageActivity when their city id is non-empty and not "0", and to CustomerCityActivity
     * otherwise. Any other stored profile goes home when its OTP is verified, to VerifyOTPActivity
     * when its user type is null or "user", and home in every other case. For example, a direct
     * sign-up, which registerUser marks as "user", goes to OTP verification until it is verified.
     */
    private void navigateToHome() {
        UserProfileModel profile = PreferenceUtils.loadLogin(getApplicationContext());
        Intent intent = null;
        if (profile != null && ("Google".equalsIgnoreCase(profile.getLoginSource()) ||
                "Facebook".equalsIgnoreCase(profile.getLoginSource()))) {
            if (profile.getCityId() != null && !profile.getCityId().isEmpty() && !"0".equals(profile.getCityId())) {
                intent = new Intent(this, HomePageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(this, CustomerCityActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if (profile != null) {
            if (profile.isOtpVerified()) {
                intent = new Intent(this, HomePageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                if (profile.getUserType() == null || "user".equalsIgnoreCase(profile.getUserType())) {
                    intent = new Intent(this, VerifyOTPActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(this, HomePageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }
        // Sends push tags only for a stored profile; any exception is caught so that a tagging
        // failure cannot stop the navigation below.
        if (profile != null) {
            try {
                OneSignal.sendTag("email", profile.getProfileEmail());
                OneSignal.sendTag("user_id", profile.getUserId());
                OneSignal.sendTag("user_type", profile.getUserType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The intent stays null only when no profile is stored, and in that case the user remains
        // on this screen.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_signin:
                // Only the Facebook route checks the network before starting; without a connection
                // it shows a dialog instead.
                if(AppUtils.isNetworkAvailable(getApplicationContext())) {
                    loginWithFacebook();
                }
                else {
                    AlertDialogs.showNoConnectionDialog(this);
                }
                break;

            case R.id.google_signin:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The result of this intent comes back under request code 9001 in onActivityResult
                // and is passed on to handleGoogleSignInResult.
                startActivityForResult(signInIntent, 9001);

                break;

            case R.id.dealerLogin:
                openDealerLogin();
                break;

            case R.id.disclaimer:
                showDisclaimer();
                break;

            case R.id.submit:
                // Errors left on the fields by an earlier attempt are cleared before validating;
                // the outcome arrives through onValidationSucceeded or onValidationFailed.
                clearFieldErrors();
                validator.validate();
                break;
        }
    }

    /**
     * Shows a loading dialog, posts a getDisclaimer request, and displays the returned text in an
     * alert dialog. Any exception raised while the request is built is sent to Crashlytics.
     */
    private void showDisclaimer() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            }
            progressDialog.setMessage("Loading...");
            if (!isFinishing() && !progressDialog.isShowing())
                progressDialog.show();

            JSONObject requestJson = new JSONObject();
            requestJson.put("method", "getDisclaimer");

            ServiceApi.requestDisclaimer("service.php",
                    "getDisclaimer", requestJson, new Callback<DisclaimerModel>() {
                        @Override
                        public void success(DisclaimerModel model, Response response) {
                            displayDisclaimer(model, response);
                        }

                        public void displayDisclaimer(DisclaimerModel model, Response response) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(HornetLoginActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                            builder.setTitle(R.string.disclaimer);
                            // Decodes the text twice: the first pass turns escaped entities into
                            // markup, and the second renders that markup. For example,
                            // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and is then shown as a
                            // bold "Hi".
                            builder.setMessage(Html.fromHtml(Html.fromHtml(model.getDisclaimerData()).toString()));
                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });

                            Dialog dialog = builder.create();
                            if (!isFinishing() && !dialog.isShowing()) {
                                dialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), model.getError(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the loading dialog is only dismissed, and no message is
                            // shown to the user.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * A dealer login that returns RESULT_OK under request code 2050 makes onActivityResult finish
     * this screen as well.
     */
    private void openDealerLogin() {
        Intent intent = new Intent(this, HornetDealerLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 2050);
    }

    /**
     * Resets the name, mobile and email fields; the city field's error is not touched here.
     */
    private void clearFieldErrors() {
        nameInput.setError(null);
        nameInput.clearFocus();
        mobileInput.setError(null);
        mobileInput.clearFocus();
        emailInput.setError(null);
        emailInput.clearFocus();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getApplicationContext(), "Failed connecting to google", Toast.LENGTH_SHORT).show();
    }

    /**
     * A successful result becomes a Google profile that is registered but, unlike the other
     * routes, is not saved beforehand; registerUser saves it only once the server accepts it. An
     * unsuccessful result clears whatever login is stored.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        DebugLog.debug("Hornet-Consumer", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            //login success....
            GoogleSignInAccount googleAccount = result.getSignInAccount();
            DebugLog.error("Hornet-Consumer", "account details: " + googleAccount.getId() + ", "
                    + googleAccount.getDisplayName() + ", " + googleAccount.getEmail() + ", "
                    + googleAccount.getIdToken());

            UserProfileModel profile = new UserProfileModel();
            profile.setDeviceName(getDeviceName());
            profile.setLoginSource("Google");
            profile.setProfileEmail(googleAccount.getEmail());
            // Google profiles are always sent with an empty picture URL.
            profile.setProfilePic("");
            profile.setProfileName(googleAccount.getDisplayName());

            try {
                registerUser(profile);
            } catch (Exception e) {
                DebugLog.error("Hornet-Consumer", "exception e " + e.getMessage());
                Crashlytics.logException(e);
            }
        } else {
            logOutPreviousAccount();
        }
    }

    /**
     * Every result is first handed to the Facebook callback manager, whatever the request code, so
     * the Facebook callbacks fire from here. Results for codes 2015 and 2016 are handled alike: a
     * cancel logs out and RESULT_OK finishes the screen. Those two codes skip the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 2015) {
            if (resultCode == RESULT_CANCELED) {
                logOutPreviousAccount();
            } else if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 2016) {
            if (resultCode == RESULT_CANCELED) {
                logOutPreviousAccount();
            } else if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            if (requestCode == 9001) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(result);
            } else if (requestCode == 2050 && resultCode == RESULT_OK) {
                // Finishes any activity still running that was started with code 2050, then closes
                // this screen.
                finishActivity(2050);
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each tap creates a new CallbackManager. The callback is registered after the login launch,
     * which works because the result only arrives later through onActivityResult. A cancel or an
     * error is only logged.
     */
    private void loginWithFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchFacebookProfile();
            }

            @Override
            public void onCancel() {
                DebugLog.error("Hornet-Consumer", "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                DebugLog.error("Hornet-Consumer", "error: " + error.toString());
            }
        });
    }

    /**
     * Requests the signed-in user's name, email and picture. The profile is saved before
     * registration starts, and registerUser overwrites it with the logged-in version once the
     * server accepts it.
     */
    private void fetchFacebookProfile() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // getString throws when a field is absent, for example when the user
                            // declined the email permission; that lands in the JSONException
                            // handler, which shows the retry toast.
                            String email = object.getString("email");
                            String name = object.getString("name");
                            String profilePic = object.getJSONObject("picture").getJSONObject("data").getString("url");
                            AccessToken.getCurrentAccessToken().getToken();

                            UserProfileModel profile = new UserProfileModel();
                            profile.setProfileName(name);
                            profile.setProfileEmail(email);
                            profile.setProfilePic(profilePic);
                            profile.setLoginSource("Facebook");
                            profile.setDeviceName(getDeviceName());
                            PreferenceUtils.saveLogin(getApplicationContext(), profile);
                            try {
                                registerUser(profile);
                            } catch (Exception e) {
                                DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
                                Crashlytics.logException(e);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(HornetLoginActivity.this, "Sorry! We could not log you in. Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // The fields parameter lists exactly what the callback reads; picture.data.url is the
        // nested path read above.
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Avoids repeating the manufacturer. With manufacturer "acme" and model "acme x1" it returns
     * "Acme x1", and with model "X1" it returns "Acme X1". The startsWith check is case-sensitive.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Only the first character is changed, so "acme" becomes "Acme" and "ACME" stays as it is;
     * null or empty input returns an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Posts {"method":"addUser","data":{name, email, mobile, city, gcmid, source}}. A null mobile
     * is sent as "", while a null city removes the "city" key, because org.json drops keys that
     * are put with null. JSON errors propagate to the caller, and every caller catches them.
     */
    private void registerUser(final UserProfileModel user) throws Exception {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        progressDialog.setMessage("Verifying...");
        if (!isFinishing() && !progressDialog.isShowing())
            progressDialog.show();
        JSONObject requestJson = new JSONObject();
        requestJson.put("method", "addUser");

        JSONObject dataJson = new JSONObject();
        dataJson.put("name", user.getProfileName());
        dataJson.put("email", user.getProfileEmail());
        dataJson.put("mobile", user.getMobileNumber() != null ? user.getMobileNumber() : "");
        dataJson.put("city", user.getCityId());
        dataJson.put("gcmid", PreferenceUtils.getString(getApplicationContext(),
                "GCM_ID"));
        dataJson.put("source", user.getLoginSource());

        requestJson.put("data", dataJson);

        ServiceApi.requestNewCustomer("service.php",
                "addUser", requestJson, new Callback<NewCustomerAddModel>() {
                    @Override
                    public void success(NewCustomerAddModel customerAddModel, Response response) {
                        handleRegistrationResponse(customerAddModel, response);
                    }

                    // Dismisses the dialog, logs the login attempt for analytics, and then decides
                    // the outcome. Only a case-insensitive "T" status counts as success.
                    public void handleRegistrationResponse(NewCustomerAddModel customer, Response response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        DebugLog.error("Hornet-Consumer", customer.toString());

                        LoginEvent loginEvent = new LoginEvent();
                        loginEvent.putMethod(user.getLoginSource());
                        if ("T".equalsIgnoreCase(customer.getStatus())) {
                            loginEvent.putSuccess(true);
                        } else {
                            loginEvent.putSuccess(false);
                        }
                        loginEvent.putCustomAttribute("Message", customer.getMessage());
                        // The error and failed-email attributes are added only when the server
                        // sends a non-empty error.
                        if (customer.getError() != null && !customer.getError().isEmpty()) {
                            loginEvent.putCustomAttribute("Error", customer.getError());
                            loginEvent.putCustomAttribute("Failed-Email", user.getProfileEmail());
                        }
                        loginEvent.putCustomAttribute("Email", user.getProfileEmail());
                        Answers.getInstance().logLogin(loginEvent);

                        // On success the profile is marked as a "user" account, which sends an
                        // unverified direct sign-up to OTP verification in navigateToHome. Only
                        // the "DirectSource" route, compared case-sensitively here, also stores
                        // its city together with the returned user id.
                        if ("T".equalsIgnoreCase(customer.getStatus())) {
                            user.setUserType("user");
                            if(user.getLoginSource().equals("DirectSource"))
                                CustomerCityActivity.storeCity(user.getCityId(), user.getProfileEmail(), customer.getUserId());
                            try {
                                AnalyticsTracker.sendEvent(getClass().getSimpleName(), "LOGIN_SCREEN", user.getLoginSource(), customer.getUserId());
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                            // A "T" status without a user id is still treated as a failure: a
                            // toast is shown and the stored login is cleared.
                            if (customer.getUserId() != null && !customer.getUserId().isEmpty()) {
                                user.setUserLoggedIn(true);
                                user.setUserId(customer.getUserId());
                                user.setDeviceName(getDeviceName());
                                PreferenceUtils.saveLogin(getApplicationContext(), user);

                                checkExistingSession();
                            } else {
                                Toast.makeText(HornetLoginActivity.this, "Sorry! We could not log you in. Please try again", Toast.LENGTH_SHORT).show();
                                logOutPreviousAccount();
                            }
                        } else {
                            // The toast uses the application context, so the server's error can
                            // still be shown if the activity is already finishing.
                            Toast.makeText(ApplicationController.getAppInstance(), customer.getError(), Toast.LENGTH_SHORT).show();
                            logOutPreviousAccount();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppUtils.showRetrofitError(error);
                    }
                });
    }

    /**
     * Clears the stored login according to its source: Google and Facebook also sign out of their
     * SDKs, and "DirectSource" only clears local state. An unknown source or an empty store leaves
     * everything unchanged.
     */
    private void logOutPreviousAccount() {
        UserProfileModel previousUser = PreferenceUtils.loadLogin(this);
        if (previousUser != null) {
            if ("Google".equalsIgnoreCase(previousUser.getLoginSource())) {
                logOutGoogle();
            } else if ("Facebook".equalsIgnoreCase(previousUser.getLoginSource())) {
                logOutFacebook();
            } else if ("DirectSource".equalsIgnoreCase(previousUser.getLoginSource())) {
                PreferenceUtils.clearLogin(getApplicationContext());
            }
        }

    }

    private void logOutFacebook() {
        LoginManager.getInstance().logOut();
        PreferenceUtils.clearLogin(getApplicationContext());
    }

    /**
     * The Google sign-out call is made only while the client is connected, but the stored login is
     * cleared whenever the client exists; the sign-out status is only logged.
     */
    private void logOutGoogle() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status != null) {
                            DebugLog.error("Hornet-Consumer", "status: " + status.toString());
                        }
                    }
                });
            }
            PreferenceUtils.clearLogin(getApplicationContext());
        }
    }

    /**
     * Registers a direct sign-up only when a city was picked from the list; the profile is saved
     * first without the logged-in flag, and registerUser replaces it when the server accepts it.
     */
    @Override
    public void onValidationSucceeded() {
        if (selectedCity != null) {
            UserProfileModel profile = new UserProfileModel();
            profile.setDeviceName(getDeviceName());
            profile.setLoginSource("DirectSource");
            profile.setProfileName(nameInput.getText().toString());
            profile.setProfileEmail(emailInput.getText().toString());
            profile.setCityId(selectedCity.getId());
            profile.setCityName(selectedCity.getValue());
            profile.setMobileNumber(mobileInput.getText().toString());
            PreferenceUtils.saveLogin(getApplicationContext(), profile);
            try {
                registerUser(profile);
            } catch (Exception e) {
                DebugLog.error("Hornet-Consumer", "Exception: " + e.getMessage());
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please select city from list", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Focuses the field that failed and shows the rule's message as a toast.
     */
    @Override
    public void onValidationFailed(View view, ValidationError<?> rule) {
        DebugLog.error("Hornet-Consumer", "failed rule: " + rule.getMessage());

        if (view instanceof EditText) {
            view.requestFocus();
            Toast.makeText(getApplicationContext(), rule.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (view instanceof AutoCompleteTextView) {
            cityInput.setError(rule.getMessage());
            cityInput.requestFocus();
        }
    }

    @Override
    public void onViewValidationSucceeded(View view) {
    }

    /**
     * Reads the id, name and state code from the cursor row that was clicked. selectedCity keeps
     * only the id and the name, while the field displays the name and state through the city_state
     * format with the cursor placed at the end.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Cursor cursor = (Cursor) adapterView.getAdapter().getItem(pos);
        String cityId = cursor.getString(cursor.getColumnIndex("city_id"));
        String cityName = cursor.getString(cursor.getColumnIndex("cityname"));
        String stateName = cursor.getString(cursor.getColumnIndex("state_code"));
        selectedCity = new BasicListItemModel(cityId, cityName);
        cityInput.setText(AppUtils.getString2(R.string.city_state, cityName, stateName));
        cityInput.setSelection(cityInput.getText().toString().length());
    }

    // Replaces typed text containing upper-case letters with its lower-case form.
    public static class LowercaseInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int i2, int i3) {
            for (int i = start; i < end; i++) {
                if (Character.isUpperCase(cs.charAt(i))) {
                    char[] v = new char[end - start];
                    TextUtils.getChars(cs, start, end, v, 0);
                    String newString = new String(v).toLowerCase();
                    CharSequence result;
                    // Styled input keeps its spans, which are copied onto the lowercased text at
                    // the same offsets; plain input is returned as a String.
                    if (cs instanceof Spanned) {
                        SpannableString sp = new SpannableString(newString);
                        TextUtils.copySpansFrom((Spanned) cs, start, end, null, sp, 0);
                        result = sp;
                    } else {
                        result = newString;
                    }

                    return result;
                }
            }

            return null;
        }
    }

}
