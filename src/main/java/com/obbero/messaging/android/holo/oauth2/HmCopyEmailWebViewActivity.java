package com.obbero.messaging.android.holo.oauth2;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.service.HmObserve;

/**
 * Displays oauth flow in a webview
 *
 */

public class HmCopyEmailWebViewActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity_layout);
		WebView webView1 = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView1.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Replaces the WebView's default user agent with this fixed browser string for every page
		// in the flow.
		webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

		if(webView1 == null){
			this.finish();
		}
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The check uses contains, so the marker may appear anywhere in the URL. Success
				// is tested before failure.
				if (url.contains("obbero://oauth2/success")) {
					Toast.makeText(
							getApplicationContext()
							, R.string.callerInfo_enable, Toast.LENGTH_LONG).show();

					HmApplication.setActiveContactsBook("Google");

					HmObserve.broadcastUpdate(4004);

					setResult(Activity.RESULT_OK);

					finish();

					return true;
				} else if (url.contains("obbero://oauth2/failed")) {
					Toast.makeText(
							getApplicationContext()
							, R.string.callerInfo_disable, Toast.LENGTH_LONG).show();

					HmObserve.broadcastUpdate(4005);

					setResult(Activity.RESULT_CANCELED);

					finish();

					return true;
				}
				// Any other URL is loaded in this same WebView instead of an external browser, and
				// returning true marks the navigation as handled.
				view.loadUrl(url);
				return true;
			}
		});

		// Now load the oauth URL with the stored auth token
		String auth_token = HmApplication.prefs().getString("pref_auth_token", null);
		webView1.loadUrl(com.obbero.messaging.android.BuildConfig.SERVER_URL + "/api2/oauth?token="+auth_token);
	}
}
