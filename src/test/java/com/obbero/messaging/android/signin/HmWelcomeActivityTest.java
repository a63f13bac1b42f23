/*
 * Tests the welcome screen's routing. The SIM country decides which country is handed to sign-up.
 * The sign-in link, the FAQ link and the back key must each lead where expected. welcome sets the
 * SIM country before the screen starts, and each check reads the next started intent right after
 * the click that sent it.
 */
package com.obbero.messaging.android.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.registration.HmRegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmWelcomeActivityTest {

    private HmWelcomeActivity welcome(String simCountry) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The permission and SIM country are set before start, so the screen can read the SIM
        // country when it is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        return (HmWelcomeActivity) HmHost.start(new Intent(app, HmWelcomeActivity.class));
    }

    private static void assertSignUpCountry(HmWelcomeActivity welcome, String iso, int index) {
        welcome.findViewById(R.id.btn_start_registration).performClick();
        Intent signUp = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HmRegistrationActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(iso, signUp.getStringExtra(HmRegistrationActivity.INTENT_COUNTRY_ISO));
        // The default of -1 makes a missing index fail instead of passing as 0.
        assertEquals(index, signUp.getIntExtra(HmRegistrationActivity.INTENT_COUNTRY_INDEX, -1));
    }

    @Test
    public void supportedSimCountryGoesToSignUpAndTheLinksAndBackWork() throws Exception {
        HmWelcomeActivity welcome = welcome("ie");
        assertSignUpCountry(welcome, "ie", 1);

        welcome.findViewById(R.id.txt_start_sign_in).performClick();
        assertEquals(HmSignInActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        TextView footer = welcome.findViewById(R.id.tv_terms);
        Spanned links = (Spanned) footer.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        // The footer's third clickable span is the FAQ link, expected to open footer_faq_url with
        // a VIEW intent.
        spans[2].onClick(footer);
        Intent browser = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(welcome.getString(R.string.footer_faq_url), browser.getDataString());

        // The screen must handle back itself and finish with result code 1001.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1001, shadowOf(welcome).getResultCode());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void unsupportedSimCountryFallsBackToGb() throws Exception {
        // fr is not offered, so sign-up falls back to gb at index 0.
        assertSignUpCountry(welcome("fr"), "gb", 0);
    }
}
