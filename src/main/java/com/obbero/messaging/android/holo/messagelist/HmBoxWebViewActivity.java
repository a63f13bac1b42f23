/*
 * Opens a server page in a WebView and watches its navigation for two custom-scheme URLs that end
 * a login flow. The page URL is SERVER_URL plus a fixed path, with the stored pref_auth_token as a
 * query parameter. A URL starting with the success prefix stores pref_box_share_authorised as true
 * and finishes with result 1. A URL starting with the failure prefix stores false and finishes
 * with result 0. Any other URL is loaded into the same view.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;

public class HmBoxWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity_layout);
        WebView webView = (WebView) findViewById(R.id.webview);
        if (webView == null) {
            finish();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String loginSuccess = "obbero://boxlogin/success";
                String loginFailure = "obbero://boxlogin/failed";
                if (url.startsWith(loginSuccess)) {
                    HmApplication.prefs().edit().putBoolean("pref_box_share_authorised", true).apply();
                    HmBoxWebViewActivity.this.setResult(1);
                    HmBoxWebViewActivity.this.finish();
                    return false;
                } else if (url.startsWith(loginFailure)) {
                    HmApplication.prefs().edit().putBoolean("pref_box_share_authorised", false).apply();
                    HmBoxWebViewActivity.this.setResult(0);
                    HmBoxWebViewActivity.this.finish();
                    return false;
                }
                // Links that are neither marker stay inside this WebView.
                view.loadUrl(url);
                return false;
            }
        });

        // If no token was stored this is null, and string concatenation puts the text "null" into
        // the query.
        String token = HmApplication.prefs().getString("pref_auth_token", null);
        webView.loadUrl(com.obbero.messaging.android.BuildConfig.SERVER_URL + "/api2/token/box2?token=" + token);
    }
}
