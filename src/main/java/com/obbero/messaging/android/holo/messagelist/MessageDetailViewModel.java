/*
 * Backs a message detail and message list screen. It reads messages from the Room database and the
 * message list manager on the io scheduler and hands them to the UI through LiveData. It also
 * forwards block, report, unblock, status, read and delete actions to the message list and spam
 * reporting managers, logging only their outcome. The current message is shared state:
 * setCurrentMessage starts a database stream that fills it, and the block, report, unblock and
 * delete actions read it and return early while it is still null. Every subscription is held by
 * compositeDisposable, either directly or through the serial disposable, and both list getters
 * post into one shared list LiveData.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.messagelist.MessageListSearchFilter;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.room.MessageDetailGreeting;
import com.obbero.messaging.android.spam.SpamReportingManager;
import com.braberex.android.ui.viewmodel.BaseViewModel;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import io.reactivex.Observable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

@dagger.hilt.android.lifecycle.HiltViewModel
public class MessageDetailViewModel extends BaseViewModel {
    /**
     * Holds the latest emission of the current message's database stream. It stays null until the
     * first value posted from the io thread reaches the main thread, so actions called before then
     * do nothing.
     */
    private final MutableLiveData<MessageDetailGreeting> currentMessageDetail = new MutableLiveData<>();
    private Observable<MessageDetailGreeting> currentMessageObservable = null;
    /**
     * Holds at most one subscription; calling set disposes the one it replaces.
     */
    private final SerialDisposable currentMessageSubscription = new SerialDisposable();
    /**
     * The single LiveData returned by both list getters, so observers attached to either of them
     * receive the filtered list from every subscription those getters start.
     */
    private final MutableLiveData<List<MessageDetailGreeting>> messageDetailGreetingMutableLiveData = new MutableLiveData<>();
    private final MessageListManager messageListManager;

    @Inject
    public MessageDetailViewModel(SpamReportingManager spamReportingManager, MessageListManager messageListManager) {
        this.spamReportingManager = spamReportingManager;
        this.messageListManager = messageListManager;
        // Registering the serial disposable here means it is disposed together with all the other
        // subscriptions in compositeDisposable.
        compositeDisposable.add(currentMessageSubscription);
    }
    private final SpamReportingManager spamReportingManager;

    public LiveData<MessageDetailGreeting> getMessageDetailGreeting() {
        return currentMessageDetail;
    }

    /**
     * Each call subscribes to the database stream of the new message and ends the subscription of
     * the earlier one, so only the message set last is posted.
     */
    public void setCurrentMessage(MessageDetailGreeting message) {
        // The query runs on the io scheduler, so its emissions arrive off the main thread; that is
        // why the subscriber uses postValue and not setValue.
        this.currentMessageObservable = HmDatabase.getInstance(HmApplication.getContext()).getMessageDetailGreetingDao()
                .getMessageDetailGreetingById(message.Id)
                .subscribeOn(Schedulers.io());
        // A failure is only logged and ends this stream, and the LiveData keeps whatever value it
        // last received.
        currentMessageSubscription.set(
                currentMessageObservable
                        .subscribe(currentMessageDetail::postValue,
                                throwable -> Log.i(TAG, "getMessageDetailGreetingList: failed to setCurrentMessage "+ throwable.getMessage())));
    }

    /**
     * The guards check the current message, but the message that gets blocked is the argument
     * passed in. Nothing is sent when there is no current message yet, or when it is already
     * flagged as blocked.
     */
    public void blockCallerForCurrentMessage(MessageDetailGreeting messageDetailGreeting){
        if(currentMessageDetail.getValue() == null){ return; }
        if(currentMessageDetail.getValue().blocked){ return; }

        compositeDisposable.add(
                messageListManager.markMessageAsBlocked(messageDetailGreeting)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                hm2Settings -> Log.i(MessageDetailViewModel.class.getSimpleName(), "Marked message as spam "),
                                t -> Log.i(TAG, "getMessageDetailGreetingList: failed to blockCallerForCurrentMessage "+ t.getMessage())
                        )
        );
    }

    /**
     * The spam report uses the current message's Id and ContactTel; reportText is passed through
     * unchanged.
     */
    public void blockAndReportMessage(String reportText){
        MessageDetailGreeting currentMessage = this.currentMessageDetail.getValue();
        if(currentMessage == null){ return; }

        compositeDisposable.add(
                spamReportingManager.markMessageAsSpam(currentMessage.Id, currentMessage.ContactTel, reportText)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                hm2Settings -> Log.i(MessageDetailViewModel.class.getSimpleName(), "Marked message as spam "),
                                t -> Log.i(TAG, "getMessageDetailGreetingList: failed to blockAndReportMessage "+ t.getMessage())
                        )
        );
    }

    /**
     * A message flagged as spam is cleared through the spam manager using only its contact number;
     * any other message is unblocked through the list manager using the whole message.
     */
    public void unblockCurrentMessage() {
        MessageDetailGreeting currentMessage = this.currentMessageDetail.getValue();
        if(currentMessage == null){ return; }

        if(currentMessage.isSpam()){ //Mark UnBlock with spam filter
            compositeDisposable.add(
                    spamReportingManager.markMessageAsNotSpam(currentMessage.ContactTel)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    hm2Settings -> Log.i(MessageDetailViewModel.class.getSimpleName(), "Marked message as not spam "),
                                    t -> Log.i(TAG, "getMessageDetailGreetingList: failed to unblockCurrentMessage "+ t.getMessage())
                            )
            );
        }else{
            compositeDisposable.add(
                    messageListManager.markMessageAsUnBlocked(currentMessage)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    hm2Settings -> Log.i(MessageDetailViewModel.class.getSimpleName(), "unblock message "),
                                    t -> Log.i(TAG, "getMessageDetailGreetingList: failed to unblockCurrentMessage "+ t.getMessage())
                            )
            );
        }
    }

    /**
     * Screen state kept in the view model so that it survives configuration changes; both fields
     * are null until their setters are called.
     */
    private MessageListType currentListType;
    private String currentQuery;

    public MessageListType getCurrentListType() {
        return currentListType;
    }

    public String getCurrentQuery() {
        return currentQuery;
    }

    public void setCurrentQuery(String currentQuery) {
        this.currentQuery = currentQuery;
    }

    public void setCurrentListType(MessageListType currentListType) {
        this.currentListType = currentListType;
    }

    /**
     * Each call starts a new subscription for listType and returns the same LiveData instance, so
     * an observer attached once also sees the results of later calls. Deleted rows are dropped
     * before posting.
     */
    public LiveData<List<MessageDetailGreeting>> getMessageDetailGreetingList(MessageListType listType){
        compositeDisposable.add(
                messageListManager.getMessageDetailGreetingList(listType)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                messageDetailGreetings -> messageDetailGreetingMutableLiveData.postValue(undeleted(messageDetailGreetings)),
                                throwable -> Log.i(TAG, "getMessageDetailGreetingList: failed to load greeting list "+ throwable.getMessage())
                        )
        );
        return messageDetailGreetingMutableLiveData;
    }

    /**
     * Works like the type list getter but queries by filter, and it posts into the same shared
     * LiveData.
     */
    public LiveData<List<MessageDetailGreeting>> getMessageDetailListByQuery(MessageListSearchFilter filter){
        compositeDisposable.add(
                messageListManager.getFilteredMessageDetailList(filter)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                messageDetailGreetings -> messageDetailGreetingMutableLiveData.postValue(undeleted(messageDetailGreetings)),
                                throwable -> Log.i(TAG, "getMessageDetailGreetingList: failed to getMessageDetailListByQuery "+ throwable.getMessage())
                        )
        );
        return messageDetailGreetingMutableLiveData;
    }

    /**
     * The all and spam lists of the database keep the messages deleted (soft deleted: the deleted
     * column is set), which the type lists leave out; the pager leaves them out of every list.
     */
    private static List<MessageDetailGreeting> undeleted(List<MessageDetailGreeting> messages) {
        // Builds a new list and does not change the input. For example, messages a (deleted
        // false), b (deleted true) and c (deleted false) give the list a, c; an empty input gives
        // an empty list.
        List<MessageDetailGreeting> kept = new java.util.ArrayList<>();
        for (MessageDetailGreeting message : messages) {
            if (!message.deleted) {
                kept.add(message);
            }
        }
        return kept;
    }

    /**
     * A null message is ignored. On success, the log shows the message's Status field as it reads
     * once the call completes.
     */
    public void toggleStatus(HmXMLMessage messageToToggle) {
        if(messageToToggle == null){return;}
        compositeDisposable.add(
                messageListManager.toggleMessageStatus(messageToToggle)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                messageDetailGreetings -> Log.i(TAG, "message status changed to:"+messageToToggle.Status),
                                throwable -> Log.i(TAG, "getMessageDetailGreetingList: failed to toggleStatus "+ throwable.getMessage())
                        )
        );
    }

    /**
     * A null message is ignored; otherwise this follows the same pattern as toggleStatus, but
     * calls the manager's read marking.
     */
    public void markMessageAsRead(HmXMLMessage messageToToggle) {
        if(messageToToggle == null){return;}
        compositeDisposable.add(messageListManager.markMessageAsRead(messageToToggle)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                messageDetailGreetings -> Log.i(TAG, "message status changed to:"+messageToToggle.Status),
                                throwable -> Log.i(TAG, "getMessageDetailGreetingList: failed to markMessageAsRead "+ throwable.getMessage())
                        )
        );
    }

    /**
     * Deletes the message currently held in the LiveData and does nothing while that is null.
     */
    public void deleteCurrentMessage() {
        MessageDetailGreeting mCurrentMessage = currentMessageDetail.getValue();
        if(mCurrentMessage == null){ return; }
        compositeDisposable.add(
                messageListManager.deleteMessage(mCurrentMessage)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                deletedMessageResponse -> Log.i(MessageDetailViewModel.class.getSimpleName(), "unblock message "),
                                t -> Log.i(TAG, "getMessageDetailGreetingList: failed to deleteCurrentMessage "+ t.getMessage())
                        )
        );
    }

}
