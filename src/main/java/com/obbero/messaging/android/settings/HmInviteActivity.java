/*
 * Shows the user's invite voucher and lets them share it. The voucher from
 * HmApplication.getVoucher() is formatted into a label, an HTML explanation is shown with
 * clickable links, and the invite button hands the voucher text to a share chooser.
 */
package com.obbero.messaging.android.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;

public class HmInviteActivity extends HmHoloBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity_layout);

        ((TextView) findViewById(R.id.txt_invite_voucher)).setText(
                getString(R.string.invite_voucher_prefix, HmApplication.getVoucher()));
        TextView txtInviteWhatIs =
                (TextView) findViewById(R.id.txt_invite_voucher_what_is);
        // LinkMovementMethod lets links in the HTML text below respond to taps; without it, they
        // would render but do nothing.
        txtInviteWhatIs.setMovementMethod(LinkMovementMethod.getInstance());
        txtInviteWhatIs.setText(
                Html.fromHtml(getString(R.string.invite_what_is_voucher)));
        ((Button)findViewById(R.id.btn_invite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same formatted voucher string fills both subject and body, so targets that
                // read only one of them still get the voucher.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.invite_voucher, HmApplication.getVoucher()));
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.invite_voucher, HmApplication.getVoucher()));
                startActivity(Intent.createChooser(sendIntent,
                        getString(R.string.invite_voucher_title)));
            }
        });


    }
}
