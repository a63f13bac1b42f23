/*
 * Chooses at launch between sign-in and the message list. When signed out, it starts the welcome
 * screen for a result; when that returns, it shows the list if the user is now signed in and
 * finishes otherwise. Showing the list adds the list fragment once, starts the background work,
 * and opens any message a notification put in the current intent. onNewIntent stores a newer
 * intent so that the same path sees it. Confirm dialog and permission results go to its fragments
 * after the base class handles them.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.lorlaza.managers.AuthenticationManager;
import com.lorlaza.managers.PermissionsManager;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmFragmentCallbacks;
import com.obbero.messaging.android.holo.HmOnScreenBlankListener;
import com.obbero.messaging.android.messagelist.MessageListMainFragment;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.signin.HmWelcomeActivity;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The launcher. Signed out it opens the welcome screen for a result; signed in it hosts the message
 * list and starts what the main screen starts (polling, the push id, the call screening role).
 * Confirm dialogs and permission requests that its fragments show through it are handed back to them.
 */
@AndroidEntryPoint
public class HmHoloMainActivity extends Hilt_HmHoloMainActivity implements HmOnScreenBlankListener {

    private static final String LOG_TAG = "HmHoloMainActivity";

    /**
     * Set by the new message notification.
     */
    private static final String EXTRA_MESSAGE = "com.obbero.messagelist.message";

    /**
     * Request code of the welcome screen, matched in onActivityResult.
     */
    private static final int ACTIVITY_WELCOME = 2;

    @Inject
    AuthenticationManager authenticationManager;

    /**
     * Comes from the Hilt-wrapped default factory, so the view model's constructor dependencies
     * are supplied.
     */
    private MainActivityViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holo_main_activity);
        viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);

        if (!HmApplication.isSignedIn()) {
            startActivityForResult(new Intent(this, HmWelcomeActivity.class), ACTIVITY_WELCOME);
        } else {
            showMessageList();
        }
    }

    private void showMessageList() {
        Log.i(LOG_TAG, "Showing the message list");
        // After recreation the restored fragment is already in the container, so a second one is
        // not added.
        if (getSupportFragmentManager().findFragmentById(R.id.holo_main_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.holo_main_fragment_container, new MessageListMainFragment())
                    .commit();
        }
        HmApplication.startNotificationAlarm(this, false);
        HmApplication.getPushId();
        PermissionsManager.requestPermissionsForCallScreeningIfNeeded(this);
        viewModel.updateMessageListContact();
        // Reads getIntent(), which may hold a notification intent that onNewIntent stored while
        // the user was signed out.
        openMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept even when signed out, so showMessageList opens its message after sign-in.
        setIntent(intent);
        if (HmApplication.isSignedIn()) {
            openMessage(intent);
        }
    }

    private void openMessage(Intent intent) {
        HmXMLMessage message = (HmXMLMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) {
            // Removed from the intent so that a later call with the same intent does not open the
            // message twice.
            intent.removeExtra(EXTRA_MESSAGE);
            // A spam message opens within the spam list; any other message opens within the full
            // list.
            startActivity(MessageDetailActivity.newIntent(this, message,
                    message.isSpam() ? MessageListType.SPAM : MessageListType.ALL));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and the quit-app result are left to the base class.
        if (requestCode == ACTIVITY_WELCOME && resultCode != ACTIVITY_RESULT_QUIT_APP) {
            // The welcome screen comes back with -1, 1, 55 or 66 once signed in or registered
            if (HmApplication.isSignedIn()) {
                showMessageList();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onConfirmDialogPositive(int from, Bundle args) {
        super.onConfirmDialogPositive(from, args);
        HmFragmentCallbacks.confirmDialogPositive(getSupportFragmentManager(), from, args);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HmFragmentCallbacks.requestPermissionsResult(getSupportFragmentManager(), requestCode, permissions, grantResults);
    }

    @Override
    public void blankScreen() {
        // INVISIBLE hides the container but keeps its layout space.
        findViewById(R.id.holo_main_fragment_container).setVisibility(View.INVISIBLE);
    }

    @Override
    public void unBlankScreen() {
        findViewById(R.id.holo_main_fragment_container).setVisibility(View.VISIBLE);
    }
}
