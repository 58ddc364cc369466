/*
 * Loads into a WebView, inside the drawer layout, a page whose URL is read from JSON stored under
 * the "web360_page" key and parsed into Web360Model. The WebView has images and JavaScript on, and
 * UrlWebViewClient keeps links inside it. If reading, parsing or loading fails, the exception goes
 * to Crashlytics and no page is loaded.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.model.Web360Model;
import com.ralvivia.bike.util.AnalyticsTracker;

public class WebView360Screen extends DrawerNavActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_web360, container);
        setToolbarTitle(getString(R.string.app_name));
        try {
            // read the Web360 content from preference
            String jsonString = ApplicationController.getLeadDatabase().getData("web360_page");
            // parse the JSON
            Gson gson = new Gson();

            Web360Model web360Model = gson.fromJson(jsonString, Web360Model.class);
            // A missing stored value makes Gson return null, so this line throws and control falls
            // into the catch below.
            String url = web360Model.getWeb360Response();

            webView = (WebView)findViewById(R.id.webview);
            webView.setWebViewClient(new UrlWebViewClient());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl(url);
        } catch (Exception e) {
            // report to Crashlytics
            if (e != null) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Public, take a View, and have empty bodies, so calling them has no effect.
     */
    public void openInterior(View v)
    {

    }
    public void openExterior(View v)
    {

    }


    /**
     * onResume and onPause only pass through to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }

    private class UrlWebViewClient extends WebViewClient {
        // If you will not use this method url links are open in new browser not in webview
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the link here stops the system from handing it to
            // another app.
            view.loadUrl(url);
            return true;
        }

        /**
         * The remaining callbacks are empty, so load errors and page progress are not shown to the
         * user.
         */
        @Override
        public void onLoadResource (WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
