/*
 * Shows support contact details read from JSON cached under "contactus" in the lead database and
 * makes the phone and email entries tappable. The data is loaded before the views are looked up,
 * and each value is written only when it is non-empty, so the layout's own text stays otherwise.
 * Taps read the text currently on screen, and a blank value falls back to AppConfig's support
 * phone or email. Calling tries a direct call first and opens the dialer if the app is not allowed
 * to place calls.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.config.AppConfig;
import com.ralvivia.bike.config2.LeadDatabaseHelper;
import com.ralvivia.bike.model.ContactData;
import com.ralvivia.bike.model.ContactModel;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

public class ContactUsActivity extends DrawerNavActivity implements View.OnClickListener {

    private RelativeLayout progressHolder;
    private ContactData contactInfo;
    private ImageView phoneIcon;
    private TextView phoneText;

    private ImageView emailIcon;
    private TextView emailText;

    private TextView addressLine1;
    private TextView addressLine2;
    private TextView addressLine3;

    private TextView timingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_contact_us, container);
        setToolbarTitle(getResources().getString(R.string.app_name));

        // Loaded before the views exist but only displayed once every view has been found, in
        // showContactInfo.
        contactInfo = loadContactData();

        // Views are found through the drawer container that the layout was inflated into.
        progressHolder = (RelativeLayout) container.findViewById(R.id.progressbarHolder);

        phoneIcon = (ImageView)container.findViewById(R.id.contact_phone_img);
        phoneText = (TextView) container.findViewById(R.id.contact_phone_num);

        emailIcon = (ImageView) container.findViewById(R.id.contact_email_img);
        emailText = (TextView) container.findViewById(R.id.contact_email_text);


        addressLine1 = (TextView) container.findViewById(R.id.contact_address_line_1);
        addressLine2 = (TextView) container.findViewById(R.id.contact_address_line_2);
        addressLine3 = (TextView) container.findViewById(R.id.contact_address_line_3);

        timingText = (TextView) container.findViewById(R.id.contact_timing);

        showContactInfo(contactInfo);

        phoneIcon.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        emailIcon.setOnClickListener(this);
        emailText.setOnClickListener(this);

    }

    private void dialPhone(String phoneNumber) {
        // An empty or null number falls back to the configured support phone.
        if (phoneNumber == null || phoneNumber.equals("")) {
            phoneNumber = AppConfig.supportPhone;
        }
        try {
            // ACTION_CALL throws SecurityException when the call permission is not granted;
            // ACTION_DIAL needs no permission and only fills the number into the dialer.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        } catch (SecurityException e) {
            DebugLog.debug(getClass().getSimpleName(), "SecurityException");
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        }
    }

    private void sendEmail(String emailAddress) {

        // An empty or null address falls back to the configured support email.
        if (emailAddress == null || emailAddress.equals("")) {
            emailAddress = AppConfig.supportEmail;
        }

        //Let the user pick an email app with address and subject pre-filled
        Intent sendEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, "Email Subject");
        // The chooser lets the user pick a mail app each time rather than using a default.
        startActivity(Intent.createChooser(sendEmail, "Send using"));

    }


    private void showContactInfo(ContactData contactData) {

        String address1, address2, address3;
        address1 = contactData.getAddress1();
        address2 = contactData.getAddress2();
        address3 = contactData.getAddress3();

        String phone = contactData.getPhone();
        String email = contactData.getEmail();
        String timing = contactData.getTiming();

        // Each field is set only when its value is non-empty, so missing data leaves the layout's
        // placeholder text in place.
        if (address1 != null && !address1.equals("")) {
            addressLine1.setText(address1);
        }

        if (address2 != null && !address2.equals("")) {
            addressLine2.setText(address2);
        }

        if (address3 != null && !address3.equals("")) {
            addressLine3.setText(address3);
        }

        if (phone != null && !phone.equals("")) {
            phoneText.setText(phone);
        }

        if (email != null && !email.equals("")) {
            emailText.setText(email);
        }

        if (timing != null && !timing.equals("")) {
            // The timing value is inserted into the contact_timing string resource through
            // AppUtils.getString2.
            timingText.setText(AppUtils.getString2(R.string.contact_timing, new String[]{timing}));
        }

        // Hides the loading overlay as soon as the cached data is shown, since no network call is
        // made.
        progressHolder.setVisibility(View.GONE);
    }

    private ContactData loadContactData() {

        LeadDatabaseHelper leadDatabase = ApplicationController.getLeadDatabase();
        Gson gson = new Gson();
        // Parses the cached JSON into a ContactModel and returns its ContactData.
        ContactModel contactModel = gson.fromJson(leadDatabase.getData("contactus"), ContactModel.class);
        return contactModel.getContactData();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean func;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                func = true;
                break;

            default:
                func = super.onOptionsItemSelected(item);
        }

        return func;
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

    @Override
    public void onClick(View v) {
        // Each icon shares a case with its text, so tapping either one acts the same way.
        switch(v.getId()) {
            case R.id.contact_phone_img:
            case R.id.contact_phone_num:
                dialPhone(phoneText.getText().toString());
                break;

            case R.id.contact_email_img:
            case R.id.contact_email_text:
                sendEmail(emailText.getText().toString());
                break;
        }
    }

    @Override
    protected void onStart() {
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }
}
