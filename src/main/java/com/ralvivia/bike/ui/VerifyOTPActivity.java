/*
 * Checks a one-time code for the logged-in user and lets the user ask for a new code. A tap on
 * continue runs the annotation-driven Validator on the code field. Its listener callbacks either
 * post a "verifiedOTP" request or show the error. A tap on resend posts a "getOTP" request. Both
 * requests share one ProgressDialog and keep their own button disabled until the Retrofit callback
 * answers. A verified code is saved on the stored login before the home screen replaces this one.
 */
package com.ralvivia.bike.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.R;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.LengthRange;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.validation.core.Validator;
import com.ralvivia.bike.model.BaseModel;
import com.ralvivia.bike.model.OtpModel;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.materialedittext.MaterialEditText;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener, Validator.ValidationListener {
    /**
     * Rules are checked in order: empty input fails with the first message, then input longer than
     * four characters fails with the second.
     */
    @Required(order = 1, messageResId = R.string.enter_otp_here)
    @LengthRange(order = 2, max = 4,messageResId = R.string.enter_valid_otp)
    private MaterialEditText otpInput;
    private Button resendButton;
    private Button continueButton;
    private ProgressDialog progressDialog;
    private Validator otpValidator;
    /**
     * The login is loaded once in onCreate. onValidationSucceeded reads its user id, then marks
     * this same object verified and saves it back.
     */
    UserProfileModel user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        otpInput = (MaterialEditText)findViewById(R.id.input_otp);
        resendButton = (Button)findViewById(R.id.resendOTP);
        resendButton.setOnClickListener(this);
        continueButton = (Button)findViewById(R.id.continueWithLogin);
        continueButton.setOnClickListener(this);
        otpValidator = new Validator(this);
        otpValidator.setValidationListener(this);
        user = PreferenceUtils.loadLogin(getApplicationContext());
    }

    @Override
    public void onValidationSucceeded()
    {
        // Disabled for the length of the request so it cannot be sent twice. Every callback path
        // that stays on this screen turns it back on.
        continueButton.setEnabled(false);
        AnalyticsTracker.sendEvent(getClass().getSimpleName(), "CATEGORY_VERIFY_OTP_SCREEN", "TAP_CONTINUE_OTP", null );
        if (progressDialog==null)
        {
            progressDialog = new ProgressDialog(VerifyOTPActivity.this,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        progressDialog.setMessage("Verifying...");
        // A dialog is not shown over a finishing activity, and a dialog already showing for resend
        // is reused rather than shown twice.
        if (!isFinishing()&& !progressDialog.isShowing())
        {
            progressDialog.show();
        }

        // The request body is {"method":"verifiedOTP","data":{"user_id":…,"otp_code":…}}, with the
        // code sent exactly as typed.
        JSONObject object = new JSONObject();
        try {
            object.put("method", "verifiedOTP");
            JSONObject data = new JSONObject();
            data.put("user_id",user.getUserId());
            data.put("otp_code", otpInput.getText().toString());
            object.put("data",data);

            ServiceApi.requestVerifyLoginOtp("service.php", "verifiedOTP", object, new Callback<BaseModel>() {
                @Override
                public void success(BaseModel model, Response response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Status "T", in any letter case, means the code was accepted. Any other value
                    // shows the server's message and lets the user try again.
                    if ("T".equalsIgnoreCase(model.getStatus())) {
                        user.setOtpVerified(true);
                        PreferenceUtils.saveLogin(getApplicationContext(),user);
                        navigateToHome();
                    } else {
                        continueButton.setEnabled(true);
                        Toast.makeText(getApplicationContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    continueButton.setEnabled(true);
                    AppUtils.showRetrofitError(retrofitError);
                }
            });

        } catch (Exception e) {
            DebugLog.error("Hornet-Consumer", "Exception: " + e.getMessage());
        }
    }

    @Override
    public void onValidationFailed(View view, ValidationError<?> validationError) {
        continueButton.setEnabled(true);
        // Shows only the failed rule's message, as a toast.
        Toast.makeText(getApplicationContext(), validationError.getMessage(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onViewValidationSucceeded(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.continueWithLogin:
                // The result comes back through onValidationSucceeded or onValidationFailed, not
                // as a return value.
                otpValidator.validate();
                break;
            case R.id.resendOTP:
                AnalyticsTracker.sendEvent(getClass().getSimpleName(), "CATEGORY_VERIFY_OTP_SCREEN", "TAP_RESEND_OTP", null );
                try {
                    resendButton.setEnabled(false);
                    // The login is read again here instead of using the user field, so the id
                    // comes from what is saved right now.
                    UserProfileModel profile = PreferenceUtils.loadLogin(getApplicationContext());
                    JSONObject object = new JSONObject();
                    object.put("method", "getOTP");
                    JSONObject data = new JSONObject();
                    data.put("user_id", profile.getUserId());
                    object.put("data", data);
                    if (progressDialog==null)
                    {
                        progressDialog = new ProgressDialog(VerifyOTPActivity.this,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                    }
                    progressDialog.setMessage("Re-sending OTP...");
                    if (!isFinishing()&& !progressDialog.isShowing())
                    {
                        progressDialog.show();
                    }
                    ServiceApi.requestOtp("service.php", "getOTP", object, new Callback<OtpModel>() {
                        @Override
                        public void success(OtpModel model, Response response) {
                            // Turned back on in both success and failure, so another code can be
                            // requested.
                            resendButton.setEnabled(true);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Only the status picks between the two fixed toasts; the server's
                            // message is not shown on this path.
                            if ("T".equalsIgnoreCase(model.getStatus())) {
                                Toast.makeText(VerifyOTPActivity.this, "OTP has been sent to your mobile and email.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VerifyOTPActivity.this, "There was some problem in sending OTP. Please retry.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            resendButton.setEnabled(true);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            AppUtils.showRetrofitError(retrofitError);
                        }
                    });
                }catch (Exception e)
                {
                    // report to Crashlytics
                    Crashlytics.logException(e);
                }
                break;
        }
    }

    private void navigateToHome()
    {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing home screen in
        // the task. finish then drops this screen, so back cannot return to code entry.
        startActivity(new Intent(VerifyOTPActivity.this, HomePageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onStart() {
        // The screen view is sent before the base onStart runs.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        super.onStart();
    }
}
