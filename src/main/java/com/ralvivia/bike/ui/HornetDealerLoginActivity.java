/*
 * Dealer login screen that checks the form fields, sends the email and password to the login
 * service and, on a "T" status, stores a session and opens the home page. A click on the login
 * button runs the validator, which calls back onValidationSucceeded or onValidationFailed. The
 * success callback disables the button, shows a progress dialog and posts the request; the
 * Retrofit callback then dismisses the dialog and either saves the session or re-enables the
 * button. The stored session is loaded in onCreate and is skipped past at once if it is already
 * marked logged in.
 */
package com.ralvivia.bike.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.ralvivia.bike.R;
import com.ralvivia.bike.validation.EmailFormat;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.core.Validator;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.model.UserLoggedInModel;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.materialedittext.MaterialEditText;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HornetDealerLoginActivity extends AppCompatActivity implements View.OnClickListener, Validator.ValidationListener {

    @EmailFormat(order = 2, minLength = 8, messageResId = R.string.error_dealer_email_invalid)
    @Required(order = 1, messageResId = R.string.error_dealer_email_required)
    private MaterialEditText emailField;
    @Required(order = 3, messageResId = R.string.error_dealer_password_required)
    private MaterialEditText passwordField;

    private ProgressDialog progressDialog;
    private UserProfileModel session;
    private Button loginButton;
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hornet_dealer_login_screen);

        emailField = (MaterialEditText) findViewById(R.id.input_username_email);
        // setFilters replaces any filters already on the field, so the lowercase filter borrowed
        // from HornetLoginActivity becomes the only filter on the email input.
        emailField.setFilters(new InputFilter[]{new HornetLoginActivity.LowercaseInputFilter()});
        passwordField = (MaterialEditText) findViewById(R.id.input_password);

        validator = new Validator(this);
        validator.setValidationListener(this);

        // The loaded profile is kept as the object that the login response fills in and saves
        // again later.
        session = PreferenceUtils.loadLogin(getApplicationContext());

        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);

        // A session already marked logged in skips the form: navigateToHome starts the home page
        // and finishes this activity during onCreate.
        if (session != null && session.isUserLoggedIn()) {
            navigateToHome();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The button stays disabled while a request is in flight so repeated taps cannot send
        // duplicate logins; every path that does not navigate away enables it again.
        loginButton.setEnabled(false);

        // One dialog is created lazily and reused for later attempts on the same activity.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(HornetDealerLoginActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        progressDialog.setMessage("Verifying...");
        // The dialog is shown only when the activity is not finishing and the dialog is not
        // already visible.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The body sent is {"method":"checkUserLogin","data":{"email":…,"password":…}}, built from
        // the raw field text.
        JSONObject requestPayload = new JSONObject();
        try {
            requestPayload.put("method", "checkUserLogin");

            JSONObject dataPayload = new JSONObject();
            dataPayload.put("email", emailField.getText().toString());
            dataPayload.put("password", passwordField.getText().toString());
            requestPayload.put("data", dataPayload);

            ServiceApi.requestUserLoggedIn("service.php", "checkUserLogin", requestPayload, new retrofit.Callback() {
                @Override
                public void success(Object o, Response response) {
                    // The raw Callback hands back an Object, which is cast to the model this
                    // endpoint returns.
                    handleLoginResponse((UserLoggedInModel) o, response);
                }

                @Override
                public void failure(RetrofitError error) {

                    loginButton.setEnabled(true);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // report the retrofit error
                    AppUtils.showRetrofitError(error);

                }

                /**
                 * If user is logged in successfully, save the session
                 *
                 * Else, display the login error.
                 */
                public void handleLoginResponse(UserLoggedInModel model, Response response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Analytics are logged for any parsed response, whether it succeeded or not.
                    // Success means status "T" compared without regard to case, so "t" also
                    // counts.
                    if (model != null) {
                        LoginEvent event = new LoginEvent();
                        event.putMethod("Dealer-Login-DirectSource");
                        event.putSuccess("T".equalsIgnoreCase(model.getStatus()));
                        event.putCustomAttribute("Dealer-Login-Message", model.getMessage());

                        // An error attribute is added only when the error text is non-null and
                        // non-empty.
                        if (model.getError() != null && !model.getError().isEmpty()) {
                            event.putCustomAttribute("Dealer-Login-Error", model.getError());
                            event.putCustomAttribute("Failed-Dealer-Login-Email", emailField.getText().toString());
                        }
                        event.putCustomAttribute("Dealer-Login-Email", emailField.getText().toString());
                        Answers.getInstance().logLogin(event);
                    }

                    // On success the session takes the user type, ids and city from the response
                    // and the email as typed. It is marked logged in from "DirectSource" and saved
                    // before leaving, so the next onCreate skips the form.
                    if (model != null && "T".equalsIgnoreCase(model.getStatus())) {
                        session.setUserType(model.getLoggedInUser().getUserType());
                        session.setUserId(model.getLoggedInUser().getUserId());
                        session.setDealerId(model.getLoggedInUser().getDealerId());
                        session.setProfileEmail(emailField.getText().toString());
                        session.setCityId(model.getLoggedInUser().getCityId());
                        session.setDeviceName(getDeviceName());
                        session.setUserLoggedIn(true);
                        session.setLoginSource("DirectSource");
                        PreferenceUtils.saveLogin(getApplicationContext(), session);
                        navigateToHome();
                    } else {
                        loginButton.setEnabled(true);
                        // A null model gets no toast; the only visible change is the re-enabled
                        // button.
                        if (model != null) {
                            Toast.makeText(getApplicationContext(), model.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the JSON are only logged; the button stays disabled and the
            // dialog stays open.
            DebugLog.error("Hornet-Consumer", "Exception: " + e.getMessage());
        }
    }

    private void navigateToHome() {
        Intent homepageIntent = new Intent(HornetDealerLoginActivity.this, HomePageActivity.class).
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result is set before finish() so the calling activity receives RESULT_OK.
        setResult(RESULT_OK);
        startActivity(homepageIntent);
        finish();
    }

    @Override
    public void onValidationFailed(View failedView, ValidationError<?> error) {
        loginButton.setEnabled(true);

        // Only failures on text inputs get a toast with the validator's message and focus moved to
        // that field.
        if(failedView instanceof EditText) {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            failedView.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onViewValidationSucceeded(View validatedView) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                validator.validate();
        }
    }

    /**
     * Build.MODEL is used alone when it already begins with the manufacturer (case-sensitive). For
     * example "samsung" and "SM-G900" give "Samsung SM-G900", while "LGE" and "LGE Nexus" give
     * "LGE Nexus".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
    }

    /**
     * Returns "" for null or empty input and the string unchanged if it already starts upper-case.
     * For example "samsung" becomes "Samsung".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    @Override
    protected void onStart() {
        // The screen is reported by the simple class name each time the activity starts.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        super.onStart();
    }
}
