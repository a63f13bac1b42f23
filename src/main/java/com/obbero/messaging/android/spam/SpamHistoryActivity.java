package com.obbero.messaging.android.spam;

import android.content.Intent;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.messagelist.MessageListFragment;
import com.obbero.messaging.android.messagelist.MessageListType;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Activity for users to view spam history.
 */
@AndroidEntryPoint
public class SpamHistoryActivity extends Hilt_SpamHistoryActivity {

    /**
     * Shows the spam list by putting a MessageListFragment of type SPAM into fragment_container,
     * replacing whatever was there, under MessageListFragment.TAG so it can be looked up again.
     */
    @Override
    public void navigateToDestinationFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, MessageListFragment.Factory.newInstance(MessageListType.SPAM),
                        MessageListFragment.TAG)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 99 from request 1000 or 6 is passed on to the caller and this screen is closed
        if ((requestCode == 1000 || requestCode == 6)
                && resultCode == 99) {
            setResult(99);
            finish();
        }
        else {
            // Any other request or result code goes to the default handling, so fragments started
            // for results still receive theirs.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
