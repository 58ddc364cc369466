/*
 * Lets the user edit the name, email and mobile number of one booking whose id and current values
 * arrive as Intent extras, and sends any change to the service. Tapping update runs the
 * annotation-driven Validator; a pass comes back through onValidationSucceeded, which calls
 * updateBooking, and a failure puts the failing rule's message on its field. updateBooking closes
 * the screen without a request when nothing changed; otherwise it shows a progress dialog, posts
 * an "updateBookingDetail" request and finishes from the callback. Result 1 means the server
 * reported success; cancel, no change, rejection and network failure all return 2, and
 * BookingHistoryScreen.onActivityResult reloads its list only on 1.
 */
package com.ralvivia.bike.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.validation.AllowedChars;
import com.ralvivia.bike.validation.EmailFormat;
import com.ralvivia.bike.validation.InvalidChars;
import com.ralvivia.bike.validation.LengthRange;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.validation.core.Validator;
import com.ralvivia.bike.model.BaseModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.materialedittext.MaterialEditText;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BookingEditScreen extends Activity implements View.OnClickListener, Validator.ValidationListener {

    /**
     * Built in onCreate with this activity as target; its outcome is delivered through the
     * ValidationListener methods below, never as a return value.
     */
    private Validator validator;
    /**
     * The fields hold the view references that onCreate looks up and wires.
     */
    private Button updateButton, cancelButton;
    /**
     * Created lazily on the first update attempt and reused by later attempts.
     */
    private ProgressDialog progressDialog;

    private String bookingId;
    /**
     * Values as they arrived in the Intent, kept so updateBooking can tell whether anything was
     * edited; any of them is null when its extra was absent.
     */
    private String originalName, originalEmail, originalMobile;

    /**
     * Rule order numbers run 1 to 3 here, continuing 4 to 6 on the mobile field and 7 to 8 on
     * email, giving each rule its place in one sequence across the form. For the name, presence
     * comes first, then a minimum length of 3, then a ban on digits and the listed punctuation.
     */
    @InvalidChars(order = 3, messageResId = R.string.error_customer_name_invalid_chars,
            chars = "0123456789`~!@#$%^&*()_+-={}[]:;'<>?,./'|\\")
    @Required(order = 1, messageResId = R.string.error_customer_name_required)
    @LengthRange(order = 2, messageResId = R.string.error_customer_name_invalid, min = 3)
    private MaterialEditText nameField;

    /**
     * Mobile must be present, contain only digits and be at most 10 characters; the digit and
     * length rules share one error message.
     */
    @AllowedChars(order = 5, messageResId = R.string.error_customer_mobile_invalid, chars = "0123456789")
    @Required(order = 4, messageResId = R.string.error_customer_mobile_required)
    @LengthRange(order = 6, messageResId = R.string.error_customer_mobile_invalid, max = 10)
    private MaterialEditText mobileField;

    /**
     * Email presence is ranked before the format check, which also demands at least 8 characters.
     */
    @EmailFormat(order = 8, messageResId = R.string.error_customer_email_invalid, minLength = 8)
    @Required(order = 7, messageResId = R.string.error_customer_email_required)
    private MaterialEditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_edit);

        //create validator
        validator = new Validator(this);
        // Registers this activity as the receiver of the success and failure callbacks that
        // validate() produces.
        validator.setValidationListener(this);

        nameField = (MaterialEditText) findViewById(R.id.name);
        mobileField = (MaterialEditText) findViewById(R.id.number);
        emailField = (MaterialEditText) findViewById(R.id.email);
        updateButton = (Button) findViewById(R.id.update_button);
        updateButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        // A missing extra leaves its original null; String.equals(null) is false, so the no-change
        // test in updateBooking then never matches and every save sends a request.
        bookingId = getIntent().getStringExtra("id");
        originalName = getIntent().getStringExtra("name");
        originalEmail = getIntent().getStringExtra("email");
        originalMobile = getIntent().getStringExtra("mobile");

        nameField.setText(originalName);
        emailField.setText(originalEmail);
        mobileField.setText(originalMobile);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean func;

        switch (item.getItemId()) {

            // The toolbar Up button acts like Back and plays the reverse transition.
            case android.R.id.home:
                onBackPressed();
                AppUtils.overrideTransition(this, "back");
                func = true;
                break;

            default:
                func = super.onOptionsItemSelected(item);
        }

        return func;
    }

    @Override
    public void onValidationSucceeded() {
        updateBooking();
    }

    @Override
    public void onValidationFailed(View failedView, ValidationError<?> failedRule) {
        // Field errors go inline on the MaterialEditText; any other view gets a short toast built
        // on the application context.
        if (failedView instanceof MaterialEditText) {
            ((MaterialEditText) failedView).setError(failedRule.getMessage());
        } else {
            Toast.makeText(ApplicationController.getAppInstance(), failedRule.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Per-view success needs no action, because the whole form's result arrives in
     * onValidationSucceeded.
     */
    @Override
    public void onViewValidationSucceeded(View v) {

    }

    @Override
    public void onStart() {
        // Reports the screen name to analytics before the superclass start runs.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_button:
                // Only starts validation; the request is sent from onValidationSucceeded once
                // every rule passes.
                validator.validate();
                break;

            case R.id.cancel_button:
                // Cancel returns the same code as a failed or unchanged update, so the caller does
                // not reload.
                setResult(2);
                finish();
                break;
        }
    }


    private void updateBooking() {

        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String mobile = mobileField.getText().toString();

        // The comparison is exact, with no trimming, so adding a single trailing space to the name
        // counts as a change and sends a request.
        if (name.equals(originalName) && email.equals(originalEmail) && mobile.equals(originalMobile)) {
            setResult(2);
            finish();
        } else {

            try {

                //Hide soft keyboard if on
                InputMethodManager inputManager = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not sit over the progress dialog.
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                }

                progressDialog.setMessage("Updating...");

                // Showing progress dialog before making http request
                if (!isFinishing() && !progressDialog.isShowing())
                    progressDialog.show();

                // The body has the shape
                // {"method":"updateBookingDetail","data":{"booking_id","delivery_name","delivery_email","delivery_mobile"}},
                // and the method name is also passed to requestUpdateBooking on its own.
                JSONObject mainJson = new JSONObject();
                mainJson.put("method", "updateBookingDetail");

                JSONObject dataJson = new JSONObject();
                dataJson.put("booking_id", bookingId);
                dataJson.put("delivery_name", name);
                dataJson.put("delivery_email", email);
                dataJson.put("delivery_mobile", mobile);

                mainJson.put("data", dataJson);


                // Every outcome of the call dismisses the dialog, sets a result code and finishes
                // the screen.
                ServiceApi.requestUpdateBooking("service.php", "updateBookingDetail", mainJson, new retrofit.Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleUpdateResponse((BaseModel) o, response);
                    }

                    public void handleUpdateResponse(BaseModel model, Response response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // A status of "T", in either case, counts as success and returns 1; any
                        // other status returns 2, and the screen closes either way.
                        if ("T".equalsIgnoreCase(model.getStatus())) {
                            setResult(1);
                        } else {
                            setResult(2);
                        }

                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // On a network or HTTP failure the error is shown, result 2 is set and the
                        // screen closes, leaving the booking as it was.
                        AppUtils.showRetrofitError(error);
                        setResult(2);
                        finish();
                    }
                });


            } catch (Exception e) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Crashlytics.logException(e);
            }
        }
    }
}
