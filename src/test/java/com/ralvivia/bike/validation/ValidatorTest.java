/*
 * Robolectric tests of Validator against a form whose EditText fields carry ordered rule
 * annotations. The form is the validator's listener, and its fields are declared out of rule
 * order. Rules are checked by their order value, not by field position. The validator reports a
 * per-view success for each view whose rules all pass, then either one failure for the first rule
 * that fails or an overall success. Form records these callbacks so each assertion can compare the
 * failing view, its message and the views that passed.
 */
package com.ralvivia.bike.validation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ralvivia.bike.R;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.validation.core.Validator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    /**
     * A form whose fields are declared out of rule order, recording what the validator reports.
     */
    static class Form implements Validator.ValidationListener {
        /**
         * The otp field has rule order 8 and must be exactly 4 characters long, since min and max
         * are both 4.
         */
        @TextLength(order = 8, min = 4, max = 4, messageResId = R.string.enter_valid_otp)
        private EditText otp;

        @AllowedChars(order = 7, chars = "0123456789", messageResId = R.string.error_customer_mobile_invalid)
        @Required(order = 6, messageResId = R.string.error_customer_mobile_required)
        private EditText mobile;

        /**
         * The name rules run in order 1 to 3: required, then at least 3 characters, then no
         * digits.
         */
        @InvalidChars(order = 3, chars = "0123456789", messageResId = R.string.error_customer_name_invalid_chars)
        @LengthRange(order = 2, min = 3, messageResId = R.string.error_customer_name_invalid)
        @Required(order = 1, messageResId = R.string.error_customer_name_required)
        private EditText name;

        @EmailFormat(order = 5, minLength = 8, messageResId = R.string.error_customer_email_invalid)
        @Required(order = 4, messageResId = R.string.error_customer_email_required)
        private EditText email;

        /**
         * dseName is required last, with order 9; no test ever fills it.
         */
        @Required(order = 9, messageResId = R.string.error_dse_name_required)
        private EditText dseName;

        String failure;
        View failedView;
        boolean succeeded;
        /**
         * Holds views in the order their per-view success was reported.
         */
        final List<View> passed = new ArrayList<View>();

        @Override
        public void onValidationSucceeded() {
            succeeded = true;
        }

        @Override
        public void onValidationFailed(View view, ValidationError<?> error) {
            failedView = view;
            failure = error.getMessage();
        }

        @Override
        public void onViewValidationSucceeded(View view) {
            passed.add(view);
        }
    }

    private Context context;
    private Form form;
    private Validator validator;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        form = new Form();
        // Private fields of the nested class can be set here because it belongs to this test
        // class.
        form.otp = new EditText(context);
        form.mobile = new EditText(context);
        form.name = new EditText(context);
        form.email = new EditText(context);
        form.dseName = new EditText(context);
        validator = new Validator(context);
        validator.setValidationListener(form);
    }

    /**
     * Fixes the form one rule at a time: each run reports the next rule in order, and nothing
     * after it.
     */
    @Test
    public void reportsTheFirstFailingRuleInOrder() {
        // With every field empty, the first failure is order 1: name is required.
        assertFailure(form.name, R.string.error_customer_name_required);
        form.name.setText("Al");
        assertFailure(form.name, R.string.error_customer_name_invalid);
        form.name.setText("Al3x");
        assertFailure(form.name, R.string.error_customer_name_invalid_chars);
        form.name.setText("Alex");
        assertFailure(form.email, R.string.error_customer_email_required);
        // Six characters is below the email rule's minimum length of 8.
        form.email.setText("a@b.in");
        assertFailure(form.email, R.string.error_customer_email_invalid);
        // This text has enough characters but no "@", so the same email message appears.
        form.email.setText("alex at example.com");
        assertFailure(form.email, R.string.error_customer_email_invalid);
        form.email.setText("alex@example.com");
        assertFailure(form.mobile, R.string.error_customer_mobile_required);
        // The hyphen is not among the allowed digits.
        form.mobile.setText("98765-43210");
        assertFailure(form.mobile, R.string.error_customer_mobile_invalid);
        form.mobile.setText("9876543210");
        // Three characters is below the OTP minimum of 4.
        form.otp.setText("123");
        assertFailure(form.otp, R.string.enter_valid_otp);
        // Only the views before the failing otp are listed; nothing after the first failure,
        // including dseName, is reported.
        assertEquals(Arrays.<View>asList(form.name, form.email, form.mobile), form.passed);
    }

    /**
     * A view that is GONE is left out, so an empty required field there does not stop the form.
     */
    @Test
    public void succeedsWhenEveryShownViewPasses() {
        form.name.setText("Alex");
        form.email.setText("alex@example.com");
        form.mobile.setText("9876543210");
        form.otp.setText("1234");
        // dseName is left empty but GONE, so its required rule is skipped and validation succeeds.
        form.dseName.setVisibility(View.GONE);
        validator.validate();
        assertNull(form.failure);
        assertTrue(form.succeeded);
        // The four shown views pass in rule order, and the hidden dseName is not among them.
        assertEquals(Arrays.<View>asList(form.name, form.email, form.mobile, form.otp), form.passed);
    }

    private void assertFailure(View view, int messageResId) {
        // passed is cleared so each run counts only its own views; failure and failedView are
        // overwritten by each failing run, and succeeded stays false while every run fails.
        form.passed.clear();
        validator.validate();
        assertEquals(context.getString(messageResId), form.failure);
        assertEquals(view, form.failedView);
        assertFalse(form.succeeded);
    }
}
