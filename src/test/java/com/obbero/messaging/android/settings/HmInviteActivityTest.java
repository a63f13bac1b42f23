/*
 * Checks the invite screen against the test server after signing in. The voucher the server holds
 * for the account must appear in the screen's voucher text, and also in the text of the share
 * intent that the invite button starts through a chooser.
 */
package com.obbero.messaging.android.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmInviteActivityTest {

    @Test
    public void sharesTheAccountsVoucher() throws Exception {
        HmHost.signIn("GB", "07700900401", "secret12");
        // The voucher comes from the server's own record of the account. The assertions therefore
        // compare against what the server issued, not against a literal.
        String voucher = HmTestServer.server().accountSettingsArea.voucher(
                HmTestServer.server().accounts.byNumber("GB", "07700900401"));
        HmInviteActivity screen = (HmInviteActivity) HmHost.start(new Intent(ApplicationProvider.getApplicationContext(), HmInviteActivity.class));
        assertEquals(screen.getString(R.string.invite_voucher_prefix, voucher),
                ((TextView) screen.findViewById(R.id.txt_invite_voucher)).getText().toString());

        screen.findViewById(R.id.btn_invite).performClick();
        // The invite button starts a chooser rather than the share intent itself, so the share
        // intent is read from the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(screen.getString(R.string.invite_voucher, voucher), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
