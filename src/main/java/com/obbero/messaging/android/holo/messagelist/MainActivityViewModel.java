/*
 * Refreshes stored contact details for messages. It fetches the message list grouped by contact on
 * the io scheduler, resolves a ContactInfo for each message with MessageHelper, and writes every
 * non-null result back through MessageListManager, keyed by ContactTel. The subscription is kept
 * in the inherited compositeDisposable, and failures are only logged.
 */
package com.obbero.messaging.android.holo.messagelist;

import com.obbero.messaging.android.messagelist.helper.MessageHelper;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.braberex.android.ui.viewmodel.BaseViewModel;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.ContactInfo;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

@dagger.hilt.android.lifecycle.HiltViewModel
public class MainActivityViewModel extends BaseViewModel {
    private final static String TAG = "MainActivityViewModel";

    private final MessageListManager messageListManager;

    @Inject
    public MainActivityViewModel(MessageListManager messageListManager) {
        this.messageListManager = messageListManager;
    }

    public void updateMessageListContact() {
        // No observeOn is set, so the loop and the updateContactInfo calls run on the thread that
        // emits, here one from the io scheduler.
        compositeDisposable.add(messageListManager.getMessageListGroupByContact()
                .subscribeOn(Schedulers.io())
                .subscribe(messages -> {
                    for (HmXMLMessage message: messages) {
                        ContactInfo contactInfo = MessageHelper.resolveContactInfo(message);

                        // Messages whose contact cannot be resolved are skipped, so their stored
                        // info is left as it was.
                        if (contactInfo != null) {
                            messageListManager.updateContactInfo(message.ContactTel, contactInfo);
                        }
                    }
                }, e -> Log.e(TAG, "Unable to get message list group by contact", e)));
    }
}
