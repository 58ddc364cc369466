/*
 * Posts a form body made from the PAYMENT_DATA intent extra to service.php under the base URL and
 * shows the result in a WebView with JavaScript and DOM storage enabled. The base URL comes from
 * the api.base.url system property, or a built-in default when that property is unset. The
 * customer, variant and dealership extras are kept in fields only to label analytics events. Every
 * link the page follows is loaded back into the same WebView. When a finished page is on the base
 * URL's host and its path contains "success" or "failure", purchase and analytics events are sent,
 * booking history opens and the activity finishes. JavaScript alerts from the page are shown as
 * native dialogs.
 */
package com.ralvivia.bike.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.ralvivia.bike.R;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import java.math.BigDecimal;
import java.util.Currency;

import org.apache.http.util.EncodingUtils;

public class PaymentActivity extends AppCompatActivity {
    /**
     * The request body is the extra prefixed with "serviceData="; a missing extra becomes the text
     * "serviceData=null" through string concatenation.
     */
    private String paymentData;
    private WebView webView;
    /**
     * These "" defaults are overwritten in onCreate with the intent extras, which are null when
     * absent; the analytics strings then contain "null" for those parts.
     */
    private String customerName = "";
    private String customerEmail = "";
    private String customerMobile = "";
    private String selectedVariant = "", selectedDealership = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Intent intent = getIntent();
        paymentData = "serviceData=" + intent.getStringExtra("PAYMENT_DATA");
        customerName = intent.getStringExtra("CUSTOMER_NAME");
        customerEmail = intent.getStringExtra("CUSTOMER_EMAIL");
        customerMobile = intent.getStringExtra("CUSTOMER_MOBILE");
        selectedVariant = intent.getStringExtra("SELECTED_VARIANT");
        selectedDealership = intent.getStringExtra("SELECTED_DEALERSHIP");

        DebugLog.debug("Hornet-Consumer", "postparams : " + paymentData);

        // onPageFinished looks up the same property to get the host it compares against. Both
        // lookups must resolve to the same value, or the success or failure page is never
        // recognised.
        StringBuilder urlBuilder = new StringBuilder().append(System.getProperty("api.base.url", "https://bikeapp.example/"));
        String paymentUrl = urlBuilder.append("service.php").toString();

        webView = (WebView) findViewById(R.id.paymentWebview);
        // Page alerts come only from scripts, so onJsAlert in PaymentWebChromeClient can fire only
        // while JavaScript is enabled.
        webView
                .getSettings()
                .setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);

        // With these two settings the page is laid out at its own declared width and then zoomed
        // out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new PaymentWebChromeClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setEnabled(true);

        DebugLog.debug("URL : ", paymentUrl);

        // postUrl sends the bytes as a POST body rather than as URL query text. The page returned
        // by service.php is where all later navigation in this view starts.
        webView.postUrl(paymentUrl, EncodingUtils.getBytes(paymentData, "application/x-www-form-urlencoded"));
    }

    private class PaymentWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            DebugLog.debug("Hornet-Consumer",message);
            new AlertDialog.Builder(view.getContext()).setMessage(message)
                    .setCancelable(true).show();
            // The JsResult is confirmed at once, before the user closes the dialog, so the page
            // script resumes immediately. Returning true marks the alert as handled, so the
            // WebView shows no dialog of its own.
            result.confirm();
            return true;
        }

    }

    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            Uri.parse(url).getQueryParameterNames();
            DebugLog.debug("Hornet-Consumer", "host " + host + ", path = " + Uri.parse(url).getPath());
            // Because the URL is loaded here and true is returned, every navigation stays inside
            // this WebView, including navigation to other hosts, and no external browser is
            // opened.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView w, String url) {
            super.onPageFinished(w, url);
            String host = Uri.parse(url).getHost();
            String path = Uri.parse(url).getPath();
            Uri.parse(url).getQueryParameter("mihpayid");
            DebugLog.debug("Hornet-Consumer", "host " + host + ", path = " + Uri.parse(url).getPath());
            DebugLog.debug("Hornet-Consumer", "Page load finished... " + url);
            if (host != null && path != null && host.equalsIgnoreCase(Uri.parse(System.getProperty("api.base.url", "https://bikeapp.example/")).getHost()) && (path.contains("success") || path.contains("failure"))) {
                if(path.contains("success")) {
                    // The price is the stored BOOKING_AMOUNT preference, which must parse as a
                    // long. Long.valueOf throws on null, on decimals or on any other text.
                    Answers.getInstance().logPurchase(new PurchaseEvent()
                                    .putItemPrice(BigDecimal.valueOf(Long.valueOf(PreferenceUtils.getString(getApplicationContext(), "BOOKING_AMOUNT"))))
                                    .putCurrency(Currency.getInstance("INR"))
                                    .putItemName(getString(R.string.app_name))
                                    .putItemType("Bike")
                                    .putCustomAttribute("Payment Mode", "ONLINE")
                            .putSuccess(true));
                    // Exceptions from the analytics call are caught and logged, so they cannot
                    // stop the navigation to booking history below.
                    try {
                        AnalyticsTracker.sendEvent(getClass().getSimpleName(),
                                "PAYMENT",
                                "SUCCESS",
                                customerName + " | "
                                        + customerEmail + " | "
                                        + customerMobile + " | "
                                        + selectedVariant + " | "
                                        + selectedDealership + " | "
                                        + PreferenceUtils.getString(PaymentActivity.this, "DEVICE_NAME"));
                    } catch (Exception ex) {
                        DebugLog.debug("Hornet-Consumer", "exception: "+ex.getMessage());
                    }
                }
                else if(path.contains("failure")) {
                    // The failed purchase carries the customer details as a custom attribute. The
                    // analytics event below leaves out the device name that the success event
                    // includes.
                    Answers.getInstance().logPurchase(new PurchaseEvent()
                                    .putItemPrice(BigDecimal.valueOf(Long.valueOf(PreferenceUtils.getString(getApplicationContext(), "BOOKING_AMOUNT"))))
                                    .putCurrency(Currency.getInstance("INR"))
                                    .putItemName(getString(R.string.app_name))
                                    .putItemType("Bike")
                                    .putCustomAttribute("User Details", customerName + " | "
                                            + customerEmail + " | "
                                            + customerMobile + " | "
                                            + selectedVariant + " | "
                                            + selectedDealership + " | "
                                            + PreferenceUtils.getString(PaymentActivity.this, "DEVICE_NAME"))
                            .putSuccess(false));

                    try {
                        AnalyticsTracker.sendEvent(getClass().getSimpleName(),
                                "PAYMENT",
                                "FAILURE",
                                customerName + " | "
                                        + customerEmail + " | "
                                        + customerMobile + " | "
                                        + selectedVariant + " | "
                                        + selectedDealership );
                    } catch (Exception ex) {
                        DebugLog.debug("Hornet-Consumer", "exception: "+ex.getMessage());
                    }
                }
                // This runs for both outcomes. CLEAR_TOP brings an existing BookingHistoryScreen
                // forward and removes the activities above it. The result is RESULT_OK even after
                // a failed payment, and finishActivity(1010) closes any activity this one started
                // with that request code.
                Intent i = new Intent(PaymentActivity.this, BookingHistoryScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                setResult(RESULT_OK);
                finishActivity(1010);
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        // The screen view is sent before super.onStart, so it is sent each time the activity
        // becomes visible again.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
