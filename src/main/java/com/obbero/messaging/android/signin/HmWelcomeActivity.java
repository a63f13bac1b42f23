/*
 * Shows the first screen for users who are not signed in, with registration, sign-in and footer
 * links to terms, privacy and FAQ pages. uiScreen picks the country the same way the sign-in
 * screen does, but reads the SIM only when the phone-state permission check passes, and it hands
 * the country and its index to registration. Child screens are started for a result, and the
 * result codes listed in onActivityResult are passed straight to this activity's caller before it
 * finishes. When the phone-state permission is granted later, uiScreen runs again to pick up the
 * SIM country.
 */
package com.obbero.messaging.android.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.registration.HmRegistrationActivity;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.ExternalIntents;
import com.obbero.messaging.android.utils.Log;
import com.lorlaza.managers.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class HmWelcomeActivity extends HmHoloBaseActivity {
    protected static final int ACTIVTY_SETTINGS = 2;
    private static final String LOG_TAG = "HmWelcomeActivity";
    protected boolean firstLanding;
    protected boolean showList;
    protected Button signupButton;
    protected String simCountryISO;
    protected String[] supportedCountryISOList;
    /**
     * Index of simCountryISO in supportedCountryISOList, sent to registration; it keeps its
     * earlier value when the country is unsupported.
     */
    protected int countryIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_layout);

        uiScreen();
        setupFooterLinks();
    }

    /**
     * Can run more than once: each call re-reads preferences, sets the click listeners again and
     * logs "welcome.intro" again.
     */
    public void uiScreen() {
        HmCoreService.getInstance().getRegistrationData();
        SharedPreferences preferences = getPreferences();
        this.simCountryISO = preferences.getString("pref_country_iso", null);
        // The SIM is read only when PermissionsManager.checkPermissionNeededForReadPhoneState
        // returns true; otherwise a missing preference falls straight through to "gb".
        if (this.simCountryISO == null && PermissionsManager.checkPermissionNeededForReadPhoneState(this)) {
            this.simCountryISO = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        }
        this.supportedCountryISOList = getResources().getStringArray(R.array.supported_country_iso);
        // Fall back to "gb" when the country is missing or not supported
        boolean iso_found = false;
        if (this.simCountryISO != null) {
            int i = 0;
            while (true) {
                if (i >= this.supportedCountryISOList.length) {
                    break;
                } else if (this.simCountryISO.equals(this.supportedCountryISOList[i])) {
                    Log.i(LOG_TAG, "Found supported SIM country code of [" + this.simCountryISO + "]");
                    this.countryIndex = i;
                    iso_found = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!iso_found) {
                Log.i(LOG_TAG, "Found unsupported SIM country code of [" + this.simCountryISO + "] so using default");
                this.simCountryISO = "gb";
            }
        } else {
            this.simCountryISO = "gb";
        }
        Button button = (Button) findViewById(R.id.btn_start_registration);
        this.signupButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "signup.started");
                Intent rIntent = new Intent(HmWelcomeActivity.this, HmRegistrationActivity.class);
                // Registration receives both the ISO and its list index; its request code is 0,
                // but onActivityResult decides by result code only.
                rIntent.putExtra("com.obbero.messaging.android.registration.countryiso", HmWelcomeActivity.this.simCountryISO);
                rIntent.putExtra("com.obbero.messaging.android.registration.countryindex", HmWelcomeActivity.this.countryIndex);
                HmWelcomeActivity.this.startActivityForResult(rIntent, 0);
            }
        });
        TextView signInTextView = (TextView) findViewById(R.id.txt_start_sign_in);
        signInTextView.setText(Html.fromHtml(
                getResources().getString(R.string.sign_in_already_user) + " <b>" + getResources().getString(R.string.sign_in_already_user_bold) + "</b>"));
        signInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "signin.started");
                HmWelcomeActivity.this.startSignInActivity();
            }
        });
        HmApplication.getAnalyticsManager().logEvent(getApplicationContext(), "welcome.intro");

        // "reg.hello.started" is logged only while "ever.signed.in.before" is unset or false.
        if (!preferences.getBoolean("ever.signed.in.before", false)) {
            HmApplication.getAnalyticsManager().logEvent(getApplicationContext(), "reg.hello.started");
        }
    }

    private void setupFooterLinks() {
        ClickableSpan clickableSpanConditions = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                HmWelcomeActivity.this.startExternalIntent(HmWelcomeActivity.this.getString(R.string.footer_terms_of_use_url));
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                HmWelcomeActivity.this.startExternalIntent(HmWelcomeActivity.this.getString(R.string.footer_privacy_url));
            }
        };

        ClickableSpan clickableSpanFaq = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                HmWelcomeActivity.this.startExternalIntent(HmWelcomeActivity.this.getString(R.string.footer_faq_url));
            }
        };

        // Each link is placed at the first occurrence of its text in footer_links, so all three
        // texts must appear in that string. For example, in "Terms · Privacy · FAQ", "Privacy"
        // starts at 8 and its span covers 8 to 15.
        String footerText = getResources().getString(R.string.footer_links);
        String termsText = getResources().getString(R.string.footer_terms_of_use);
        int startIndexConditions = footerText.indexOf(termsText);
        String privacyText = getResources().getString(R.string.footer_privacy);
        int startIndexPrivacy = footerText.indexOf(privacyText);
        String faqText = getResources().getString(R.string.footer_faq);
        int startIndexFaq = footerText.indexOf(faqText);

        SpannableString ss = new SpannableString(footerText);
        ss.setSpan(clickableSpanConditions, startIndexConditions, startIndexConditions + termsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanPrivacy, startIndexPrivacy, startIndexPrivacy + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanFaq, startIndexFaq, startIndexFaq + faqText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) findViewById(R.id.tv_terms);
        // The footer is skipped when the layout has no tv_terms view.
        if (tv != null) {
            tv.setText(ss);
            // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight
            // stops a colored box from flashing over a tapped link.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setHighlightColor(Color.TRANSPARENT);
            tv.setLinkTextColor(ContextCompat.getColor(this, R.color.txt_white));
        }
    }

    private void startExternalIntent(String url) {
        ExternalIntents.sendToBrowser(this, url);
    }

    public void startSignInActivity() {
        // Request code 1; the sign-in result comes back through onActivityResult.
        startActivityForResult(new Intent(this, HmSignInActivity.class), 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Back returns result 1001 to the caller and closes,
        // while all other keys return false without calling the base class.
        if (keyCode != 4) {
            return false;
        }
        setResult(1001);
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK (-1) and 1, and likewise 55 and 66, are handed to this activity's caller
        // unchanged before it finishes. A successful sign-in, which sets -1, therefore closes this
        // screen too.
        if (resultCode == 1 || resultCode == -1) {
            setResult(resultCode);
            finish();
        } else if (resultCode == 55 || resultCode == 66) {
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> permissionsList = new ArrayList<>();
        // Permissions for which PermissionsManager.getPermissionResult is false are collected for
        // the error dialog; a passing READ_PHONE_STATE re-runs uiScreen so the SIM country can be
        // used.
        if (permissions.length > 0) {
            for (String permission : permissions) {
                if (!PermissionsManager.getPermissionResult(this, permission)) {
                    permissionsList.add(permission);
                } else if ("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permission)) {
                    uiScreen();
                }
            }
        }
        if (permissionsList.isEmpty()) {
            return;
        }
        // Request code 100 gets the phone-state explanation message; any other request code shows
        // the same dialog with no message.
        if (100 == requestCode) {
            PermissionsManager.showPermissionError(this, permissionsList, getString(R.string.app_name_with_tm), getString(R.string.dialog_message_permission_read_phone_state), getString(R.string.dialog_positive_button_title_go_to_settings), null);
        } else {
            PermissionsManager.showPermissionError(this, permissionsList, getString(R.string.app_name_with_tm), null, getString(R.string.dialog_positive_button_title_go_to_settings), null);
        }
    }
}
