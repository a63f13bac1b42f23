/*
 * Opens the detail page of one message. newIntent packs the message, the raw value of the list
 * type and, for a search, the query into the intent. On first creation,
 * navigateToDestinationFragment reads them back and adds the matching fragment under its tag.
 * Later callbacks look the fragment up by that tag and skip their work when it is absent. Confirm
 * dialog results are acted on here first and then passed on through the base class.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.view.View;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.billing.ActivityChooseYourPlan;
import com.obbero.messaging.android.billing.HmProductInfoManager;
import com.obbero.messaging.android.holo.HmOnScreenBlankListener;
import com.obbero.messaging.android.messagelist.MessageListSearchFilter;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.lorlaza.managers.PermissionsManager;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts HmMessageDetailFragment, which pages through the messages of one list or one search from
 * the message it opens on.
 */
@AndroidEntryPoint
public class MessageDetailActivity extends Hilt_MessageDetailActivity implements HmOnScreenBlankListener {

    /**
     * Dialog ids that onConfirmDialogPositive compares with its from argument.
     */
    private static final int DIALOG_UPGRADE = 121;
    private static final int DIALOG_EMAIL_NOT_VERIFIED = 103;

    private static final String EXTRA_MESSAGE = "com.obbero.messagelist.message";
    private static final String EXTRA_LIST_TYPE = "com.obbero.messagelist.type";
    private static final String EXTRA_QUERY = "com.obbero.messagelist.query";

    public static Intent newIntent(Context context, HmXMLMessage message, MessageListType messageListType) {
        // The type goes in as getValue() and comes back through MessageListType.fromRaw, so the
        // two must stay matched.
        return new Intent(context, MessageDetailActivity.class)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_LIST_TYPE, messageListType.getValue());
    }

    public static Intent newIntent(Context context, HmXMLMessage message, MessageListSearchFilter filter) {
        // The presence of the query later selects the search fragment.
        return newIntent(context, message, filter.getMessageListType())
                .putExtra(EXTRA_QUERY, filter.getQuery());
    }

    @Override
    public void navigateToDestinationFragment() {
        HmXMLMessage message = (HmXMLMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        MessageListType messageListType = MessageListType.fromRaw(getIntent().getStringExtra(EXTRA_LIST_TYPE));
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        // Only a missing query gives the plain list fragment; an empty query still builds a search
        // filter.
        HmMessageDetailFragment fragment = query == null
                ? HmMessageDetailFragment.newInstance(message, messageListType)
                : HmMessageDetailFragment.newInstance(message, new MessageListSearchFilter(messageListType, query));
        // detailFragment finds the fragment by this tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, HmMessageDetailFragment.TAG)
                .commit();
    }

    /** A call back waits for CALL_PHONE; once granted the fragment places the call it kept. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null before the fragment is added or after it is removed.
        HmMessageDetailFragment fragment = detailFragment();
        // Only the first grant result is checked; an empty array, as from a cancelled request,
        // does nothing.
        if (fragment != null && requestCode == PermissionsManager.PERMISSION_CALL_PHONE_ON_MESSAGE_DETAIL
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fragment.makePhoneCallOnWaitingForCallPhoneApprovalMessage();
        }
    }

    /** Playback stops when the window loses focus, so audio never goes on in the background. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HmMessageDetailFragment fragment = detailFragment();
        // Skipped while the fragment has no view, either before the view is created or after it is
        // destroyed.
        if (!hasFocus && fragment != null && fragment.getView() != null) {
            fragment.onWindowLostFocus();
        }
    }

    private HmMessageDetailFragment detailFragment() {
        return (HmMessageDetailFragment) getSupportFragmentManager().findFragmentByTag(HmMessageDetailFragment.TAG);
    }

    /**
     * The fragment's upgrade prompts (a locked feature, id 121) open the plan screen; "Verify" of
     * its "Email not verified" dialog (id 103) asks the server to send the verification mail.
     */
    @Override
    public void onConfirmDialogPositive(int from, Bundle args) {
        if (from == DIALOG_UPGRADE) {
            ActivityChooseYourPlan.showChooseYourPlanActivity(this, HmProductInfoManager.instance().getUpgradeId());
        } else if (from == DIALOG_EMAIL_NOT_VERIFIED) {
            HmCoreService.getInstance().sendVerifyEmailAddressRequest();
        }
        // Called after the handling above, so the fragments get the same result once the plan
        // screen or the request has been started.
        super.onConfirmDialogPositive(from, args);
    }

    @Override
    public void blankScreen() {
        // INVISIBLE keeps the container's space in the layout.
        findViewById(R.id.fragment_container).setVisibility(View.INVISIBLE);
    }

    @Override
    public void unBlankScreen() {
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
    }
}
