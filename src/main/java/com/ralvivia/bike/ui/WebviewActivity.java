/*
 * Shows, inside the drawer layout, a web page whose URL comes in the launching intent's
 * "extra_notificatino_web_url" extra. A WebChromeClient drives the window progress bar and the
 * toolbar title while the page loads. Links open in the same WebView, and the back key walks the
 * page history before it leaves the screen. If the extra is missing, the activity finishes right
 * after setup and nothing is loaded.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvivia.bike.R;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.DebugLog;

public class WebviewActivity extends DrawerNavActivity {


    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // this will enable the progress bar to be displayed on the top of the app bar
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        // A window feature must be requested before any content is set on the window, which is why
        // requestFeature comes before super.onCreate and the inflate.
        super.onCreate(savedInstanceState);

        // Inflate the content of the activity inside the parent
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_webview, container);

        // The screen name is set once here; onStart only sends the analytics screen view.
        setScreenName(getClass().getSimpleName());

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // Makes the window progress bar visible. The WebChromeClient below sets its value.
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // open the requested url inside this WebView rather than redirecting
                view.loadUrl(url);
                return true; // then it is not handled by default action
            }
        });


        // Each progress callback resets the title. Example: progress 40 gives setProgress(4000)
        // and "Loading...", and progress 100 gives 10000 and puts the app name back.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // show Loading... in the title while the page loads
                setToolbarTitle("Loading...");
                // the WebView reports 0 to 100, the window progress bar expects 0 to 10000
                setProgress(progress * 100);
                // restore the app title once the page has finished loading
                if (progress == 100) {
                    setToolbarTitle(getString(R.string.app_name));
                }

            }
        });

        // Only the extra decides what loads. When it is absent, finish is called and the WebView
        // is left empty.
        if (getIntent() != null)
        {
            DebugLog.error("Intent is not null :hasWebUrl" +getIntent().hasExtra("extra_notificatino_web_url"));
            if (getIntent().hasExtra("extra_notificatino_web_url")) {
                String urlToLoad = getIntent().getStringExtra("extra_notificatino_web_url");
                DebugLog.error("Url to load:"+urlToLoad);
                webView.loadUrl(urlToLoad);
            }
            else {
                // If www-url is not passed for some reason then finish the activity
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            // Returning true marks the back key as handled, so the activity does not close while
            // there is page history.
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // The screen view is sent before the base onStart runs.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        super.onStart();
    }
}
