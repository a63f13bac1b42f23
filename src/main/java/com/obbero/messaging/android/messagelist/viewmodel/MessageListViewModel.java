/*
 * Hilt-injected view model behind the message list screen. It turns each UI request into an RxJava
 * chain on MessageListManager or SpamReportingManager, subscribed on the io scheduler and added to
 * the inherited compositeDisposable. Progress is reported through the inherited uiStateLiveData as
 * loading, success or failed. The four page loads push PagingData into one MutableLiveData, while
 * single-message actions echo the caller's adapter position, or the returned Hm2Settings for spam
 * calls, into separate event holders. currentFilter records whether the most recent load was a
 * filtered search, and each unfiltered load clears it.
 */
package com.obbero.messaging.android.messagelist.viewmodel;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagingData;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.messagelist.MessageListSearchFilter;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.spam.SpamReportingManager;
import com.braberex.android.ui.viewmodel.livedata.SingleLiveEvent;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.braberex.android.ui.viewmodel.BaseViewModel;
import com.braberex.android.ui.viewmodel.livedata.ResultUIState;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

@dagger.hilt.android.lifecycle.HiltViewModel
public class MessageListViewModel extends BaseViewModel {

    /**
     * Read and written only through the accessors below. None of the load or action methods in
     * this class touches it.
     */
    private boolean isViewPreviouslyCreated;

    /**
     * Filter currently applied to the list; null when no filter is applied
     */
    private MessageListSearchFilter currentFilter = null;

    /**
     * Source of the paged lists and of delete, read-status and block actions; spamReportingManager
     * serves only the two spam calls.
     */
    private final MessageListManager messageListManager;
    private final SpamReportingManager spamReportingManager;

    /**
     * A MutableLiveData keeps its latest value and hands it to each new observer, so a re-created
     * view gets the current list back without reloading.
     */
    private final MutableLiveData<PagingData<HmXMLMessage>> messageListPagingDataLiveData;

    /**
     * Receives the adapter position passed to deleteMessage once that delete succeeds.
     */
    private final SingleLiveEvent<Integer> deleteMessageLiveData;
    /**
     * Receive whatever Hm2Settings the spam calls emit, one post per emission.
     */
    private final SingleLiveEvent<Hm2Settings> markedMessageAsSpamLiveData;
    private final SingleLiveEvent<Hm2Settings> markedMessageAsNotSpamLiveData;

    /**
     * Receive the adapter position after a single read or unread update succeeds; the batch and
     * mark-all variants post nothing here.
     */
    private final SingleLiveEvent<Integer> markMessageAsReadLiveData;
    private final SingleLiveEvent<Integer> markMessageAsUnReadLiveData;

    /**
     * Receive the adapter position after a block or unblock succeeds; these are the only success
     * signal those two actions give.
     */
    private final SingleLiveEvent<Integer> markMessageAsBlockedLiveData;
    private final SingleLiveEvent<Integer> markMessageAsUnBlockedLiveData;

    /**
     * Every LiveData holder is created here, so none of the getters below can return null.
     */
    @Inject
    public MessageListViewModel(
            MessageListManager messageListManager,
            SpamReportingManager spamReportingManager) {

        this.messageListManager = messageListManager;
        this.spamReportingManager = spamReportingManager;

        messageListPagingDataLiveData = new MutableLiveData<>();

        deleteMessageLiveData = new SingleLiveEvent<>();
        markedMessageAsSpamLiveData = new SingleLiveEvent<>();
        markedMessageAsNotSpamLiveData = new SingleLiveEvent<>();

        markMessageAsReadLiveData = new SingleLiveEvent<>();
        markMessageAsUnReadLiveData = new SingleLiveEvent<>();

        markMessageAsBlockedLiveData = new SingleLiveEvent<>();
        markMessageAsUnBlockedLiveData = new SingleLiveEvent<>();

    }

    /**
     * Force Refresh message list from remote
     * To Force Refresh List
     *
     * @param messageListType Message List Type
     */
    public void forceRefreshMessageListFromRemote(MessageListType messageListType) {

        // This is an unfiltered load, so any earlier search filter is dropped before the stream
        // starts and getCurrentFilter then reports null.
        this.currentFilter = null;

        // The chain has no observeOn, so its callbacks run on an io thread and must use postValue.
        // doOnSubscribe posts loading once. doOnNext posts success before every PagingData is
        // handed on, because a paging stream may emit many times.
        compositeDisposable.add(messageListManager.getMessageListPagingDataFromRemote(this, messageListType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnNext(pagingData -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageListPagingDataLiveData::postValue, throwable -> {
                    // An error ends the stream; the failure state carries the throwable, and the
                    // list LiveData keeps its last value.
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * loading message list paging data
     *
     * @param messageListType Message List Type
     */
    public void loadMessagePageListData(MessageListType messageListType) {

        // Same reset as the remote refresh, since this load is also unfiltered.
        this.currentFilter = null;

        // Same chain as the remote refresh; which source backs the paging data is left to the
        // manager's getMessageListPagingData.
        compositeDisposable.add(messageListManager.getMessageListPagingData(this, messageListType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnNext(pagingData -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageListPagingDataLiveData::postValue, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * loading message list paging data from local DB
     *
     * @param messageListType Message List Type
     */
    public void loadMessagePageListFromDb(MessageListType messageListType) {

        // The filter is cleared before the database load for the same reason as in the other
        // unfiltered loads.
        currentFilter = null;

        // Identical chain, but the paging data comes from the manager's database-backed stream.
        compositeDisposable.add(messageListManager.getMessageListPagingDataFromDb(this, messageListType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnNext(pagingData -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageListPagingDataLiveData::postValue, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * loading message list with a search filter
     *
     * @param filter filter for making search remote
     */
    public void loadFilteredMessagePageList(MessageListSearchFilter filter) {

        // Stored before the request starts, so getCurrentFilter returns this filter while the
        // search is still running and also after it fails.
        this.currentFilter = filter;

        // Same loading, success and failure reporting as the unfiltered loads; only the manager
        // call and its filter argument differ.
        compositeDisposable.add(messageListManager.getFilteredMessageListPagingData(this, filter)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnNext(pagingData -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageListPagingDataLiveData::postValue, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * The position is not used here except to be echoed back on success, so it should still
     * identify the deleted row when the event arrives.
     */
    public void deleteMessage(HmXMLMessage message, int position) {

        // The delete is a Single, so doOnSuccess runs once and posts success before the subscriber
        // posts the position; on error no position is posted.
        compositeDisposable.add(messageListManager.deleteMessage(message)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(aBoolean -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(aBoolean -> {
                    deleteMessageLiveData.postValue(position);
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * The batch delete reports only through uiStateLiveData; the empty success handler posts no
     * event for the individual messages.
     */
    public void deleteMessages(List<HmXMLMessage> messageList) {

        compositeDisposable.add(messageListManager.deleteBatchMessages(messageList)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(aBoolean -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(aBoolean -> {
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * Deletes every message of the given list type, and only the UI state reflects the outcome.
     */
    public void deleteAllMessages(MessageListType messageListType) {

        compositeDisposable.add(messageListManager.deleteAllMessage(messageListType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(aBoolean -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(aBoolean -> {
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }


    /**
     * Mark message as spam
     *
     * @param eventId      messageID
     * @param contactTell  phone number
     * @param userComments comments entered by user while marking spam
     */
    public void markMessageAsSpam(String eventId, String contactTell, String userComments) {

        // The spam call emits through doOnNext, so success is posted and the returned Hm2Settings
        // forwarded for each emission, not once.
        compositeDisposable.add(spamReportingManager.markMessageAsSpam(eventId, contactTell, userComments)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnNext(hm2Settings -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(markedMessageAsSpamLiveData::postValue, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));
    }

    /**
     * mark a message as not spam
     *
     * @param contactTell phone number
     */
    public void markMessageAsNotSpam(String contactTell) {

        // Same pattern as markMessageAsSpam, but only the phone number is sent, and results go to
        // the not-spam event.
        compositeDisposable.add(spamReportingManager.markMessageAsNotSpam(contactTell)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnNext(hm2Settings -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(markedMessageAsNotSpamLiveData::postValue, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * mark message as read
     *
     * @param message message to mark as read.
     */
    public void markMessageAsRead(HmXMLMessage message, int position) {

        // On success the position is echoed so the view can update that one row; the returned
        // update object itself is ignored.
        compositeDisposable.add(messageListManager.markMessageAsRead(message)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(messageCallUpdate -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageCallUpdate -> {
                    markMessageAsReadLiveData.postValue(position);
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * Mirror of markMessageAsRead, with the result going to the unread event.
     */
    public void markMessageAsUnRead(HmXMLMessage message, int position) {

        compositeDisposable.add(messageListManager.markMessageAsUnRead(message)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(messageCallUpdate -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageCallUpdate -> {
                    markMessageAsUnReadLiveData.postValue(position);
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * mark messages as read
     *
     * @param messageList messageList to mark as read
     */
    public void markBatchMessagesAsRead(List<HmXMLMessage> messageList) {

        // Passing true sets the listed messages to read; the update result is discarded, and only
        // the UI state changes.
        compositeDisposable.add(messageListManager.markBatchMessagesStatus(messageList, true)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(messageCallUpdate -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageCallUpdate -> {
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    public void markBatchMessagesAsUnRead(List<HmXMLMessage> messageList) {

        // Same batch call with false, which sets the listed messages to unread.
        compositeDisposable.add(messageListManager.markBatchMessagesStatus(messageList, false)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(messageCallUpdate -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageCallUpdate -> {
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    public void markAllMessagesAsRead(MessageListType messageListType) {

        // Marks every message of the given type as read, and reports the outcome only through the
        // UI state.
        compositeDisposable.add(messageListManager.markAllMessagesAsRead(messageListType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> uiStateLiveData.postValue(ResultUIState.UiStateLoading.INSTANCE))
                .doOnSuccess(messageCallUpdate -> uiStateLiveData.postValue(ResultUIState.UiStateSuccess.INSTANCE))
                .subscribe(messageCallUpdate -> {
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * mark message as blocked
     *
     * @param message message to block
     */
    public void markMessageAsBlocked(HmXMLMessage message, int position) {

        // Unlike the other actions, this chain posts neither loading nor success; only a failure
        // reaches uiStateLiveData, and success is signalled solely by the position event.
        compositeDisposable.add(messageListManager.markMessageAsBlocked(message)
                .subscribeOn(Schedulers.io())
                .subscribe(hm2Settings -> {
                    markMessageAsBlockedLiveData.postValue(position);
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * mark message as un blocked
     *
     * @param message message to unblock
     */
    public void markMessageAsUnBlocked(HmXMLMessage message, int position) {

        // Same shape as markMessageAsBlocked, with no loading or success state, posting the
        // position to the unblocked event.
        compositeDisposable.add(messageListManager.markMessageAsUnBlocked(message)
                .subscribeOn(Schedulers.io())
                .subscribe(hm2Settings -> {
                    markMessageAsUnBlockedLiveData.postValue(position);
                }, throwable -> {
                    uiStateLiveData.postValue(new ResultUIState.UiStateFailed<>(throwable));
                }));

    }

    /**
     * The getters return the holders typed as read-only LiveData, so observers cannot post values
     * into them.
     */
    public LiveData<PagingData<HmXMLMessage>> getMessageListPagingDataLiveData() {
        return messageListPagingDataLiveData;
    }

    public LiveData<Hm2Settings> getMarkedMessageAsSpamLiveData() {
        return markedMessageAsSpamLiveData;
    }

    public LiveData<Hm2Settings> getMarkedMessageAsNotSpamLiveData() {
        return markedMessageAsNotSpamLiveData;
    }

    public LiveData<Integer> getMarkMessageAsReadLiveData() {
        return markMessageAsReadLiveData;
    }

    public LiveData<Integer> getMarkMessageAsUnReadLiveData() {
        return markMessageAsUnReadLiveData;
    }

    public LiveData<Integer> getMarkMessageAsBlockedLiveData() {
        return markMessageAsBlockedLiveData;
    }

    public LiveData<Integer> getMarkMessageAsUnBlockedLiveData() {
        return markMessageAsUnBlockedLiveData;
    }

    public LiveData<Integer> getDeleteMessageLiveData() {
        return deleteMessageLiveData;
    }

    public boolean isViewPreviouslyCreated() {
        return isViewPreviouslyCreated;
    }

    public void setViewPreviouslyCreated(boolean isViewPreviouslyCreated) {
        this.isViewPreviouslyCreated = isViewPreviouslyCreated;
    }

    /**
     * Returns null after any unfiltered load; after a filtered load it returns that filter, even
     * if the search failed.
     */
    public MessageListSearchFilter getCurrentFilter() {
        return currentFilter;
    }

    /**
     * get Contact number or Name in the list based on priority
     * 1. return if Contact Name exists
     * 2. return DisplayContactTell if exists
     * 3. return UNKNOWN_NUMBER
     *
     * @param hmXMLMessage used to get the info
     * @return String
     */
    public String getContactTelOrName(HmXMLMessage hmXMLMessage, Resources resources) {

        // TextUtils.isEmpty treats null and "" alike, so for example ContactName "" with
        // DisplayContactTel "12345" returns "12345".
        if (!TextUtils.isEmpty(hmXMLMessage.ContactName)) {
            return hmXMLMessage.ContactName;
        } else if (!TextUtils.isEmpty(hmXMLMessage.DisplayContactTel)) {
            return hmXMLMessage.DisplayContactTel;
        } else {
            // Used only when both the name and the display number are null or empty. It is a
            // separate resource from the unknown-prefix label that the converter writes into
            // ContactTel.
            return resources.getString(R.string.message_unknown_number);
        }

    }

}
