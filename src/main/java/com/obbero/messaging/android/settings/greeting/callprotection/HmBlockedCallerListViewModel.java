/*
 * Backs the blocked-callers screen and exposes its data through LiveData. Construction starts two
 * loads: the blocked-caller greeting list comes from a stream, and the total blocked-call count is
 * read once. Each user action (block, unblock, mark as spam or not spam) follows the same order.
 * It posts a Loading state holding the caller's loading string resource, then runs the manager
 * call subscribed on the io scheduler. It ends by posting either Success or an Error holding the
 * caller's failure string resource. Every subscription is added to the inherited
 * compositeDisposable.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.callblocking.CallBlockingManager;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.spam.SpamReportingManager;
import com.braberex.android.ui.viewmodel.BaseViewModel;
import com.obbero.messaging.android.support.viewmodel.ResultData;
import com.obbero.messaging.android.utils.Log;
import com.braberex.android.ui.viewmodel.livedata.SingleLiveEvent;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

@dagger.hilt.android.lifecycle.HiltViewModel
public class HmBlockedCallerListViewModel extends BaseViewModel {
    private static final String TAG = HmBlockedCallerListViewModel.class.getSimpleName();

    private final MutableLiveData<List<HmCLIGreetingWithContact>> greetingWithContactMutableLiveData;
    private final SingleLiveEvent<ResultData<Integer>> loadingStateSingleLiveEvent;
    /**
     * Set only by loadTotalCallBlockedCount, which runs once from the constructor, so this class
     * never refreshes the count afterwards.
     */
    private final MutableLiveData<Long> totalCallBlockedCountLiveData;
    private final MutableLiveData<String> errorLiveData = new MutableLiveData<>();

    private final SpamReportingManager spamReportingManager;
    private final MessageListManager messageListManager;

    @Inject
    public HmBlockedCallerListViewModel(SpamReportingManager spamReportingManager,
                                        MessageListManager messageListManager,
                                        HmCliGreetingWithContactManager hmCliGreetingWithContactManager,
                                        CallBlockingManager callBlockingManager) {
        this.loadingStateSingleLiveEvent = new SingleLiveEvent<>();
        this.greetingWithContactMutableLiveData = new MutableLiveData<>();
        this.spamReportingManager = spamReportingManager;
        this.messageListManager = messageListManager;
        this.totalCallBlockedCountLiveData = new MutableLiveData<>();

        // Runs only after every LiveData field is assigned, since the load callbacks post into
        // those fields; the two managers passed here are used only for these loads and are not
        // stored.
        loadHmCliGreetingWithContact(hmCliGreetingWithContactManager);
        // getTotalCallBlockedCount runs synchronously on the thread that builds the view model;
        // postValue then delivers the result to observers on the main thread.
        loadTotalCallBlockedCount(callBlockingManager);
    }

    public LiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public LiveData<ResultData<Integer>> getLoadingState() {
        return loadingStateSingleLiveEvent;
    }

    /**
     * Loading is posted before subscribing, so the UI can show loadingMessage while the request
     * runs. postValue is used throughout because the callbacks may run on an io thread. Any error
     * prints its stack trace and turns into Error(failedMessage).
     */
    public void blockCaller(String phoneNumber, @StringRes int failedMessage, @StringRes int loadingMessage) {
        loadingStateSingleLiveEvent.postValue(new ResultData.Loading<>(loadingMessage));

        compositeDisposable.add(
                messageListManager.markPhoneAsBlocked(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .subscribe(hm2Settings -> {
                        Log.i(TAG, "Marked as contact as not spam successfully");
                        loadingStateSingleLiveEvent.postValue(new ResultData.Success<>());
                    }, throwable -> {
                        throwable.printStackTrace();
                        loadingStateSingleLiveEvent.postValue(new ResultData.Error<>(failedMessage));
                    })
        );
    }

    /**
     * Flips the entry's current flag: an entry with Spam true is reported as not spam and comment
     * is dropped, while one with Spam false is reported as spam with comment. The passed object's
     * Spam field is left unchanged here.
     */
    public void changeSpamStatus(HmCLIGreetingWithContact hmContactCLIWithName, String comment, @StringRes int failedMessage, @StringRes int loadingMessage) {

        String phoneNumber = hmContactCLIWithName.PhoneNumber;
        if (hmContactCLIWithName.Spam) {
            markPhoneNumberAsNotSpam(phoneNumber, failedMessage, loadingMessage);
        } else {
            markPhoneNumberAsSpam(phoneNumber, comment, failedMessage, loadingMessage);
        }
    }

    /**
     * This will mark the phone number as not spam
     * @param phoneNumber phone number
     * @param failedMessage Failed message
     * @param loadingMessage Loading message
     */
    public void markPhoneNumberAsNotSpam(String phoneNumber, @StringRes int failedMessage, @StringRes int loadingMessage) {
        loadingStateSingleLiveEvent.postValue(new ResultData.Loading<>(loadingMessage));

        // Same Loading, Success, Error sequence as blockCaller, but sent through the
        // spam-reporting manager with only the phone number.
        compositeDisposable.add(spamReportingManager.markMessageAsNotSpam(phoneNumber)
                .subscribeOn(Schedulers.io())
                .doOnComplete(() -> {})
                .subscribe(hm2Settings -> {
                    Log.i(TAG, "Marked as contact as not spam successfully");
                    loadingStateSingleLiveEvent.postValue(new ResultData.Success<>());
                }, throwable -> {
                    throwable.printStackTrace();
                    loadingStateSingleLiveEvent.postValue(new ResultData.Error<>(failedMessage));
                }));
    }

    /**
     * Unlike the other actions, the error path here only posts Error(failedMessage) and prints
     * nothing.
     */
    public void markPhoneNumberAsSpam(String phoneNumber, String comment, @StringRes int failedMessage, @StringRes int loadingMessage) {
        loadingStateSingleLiveEvent.postValue(new ResultData.Loading<>(loadingMessage));

        compositeDisposable.add(spamReportingManager.markMessageAsSpam(phoneNumber, comment)
                .subscribeOn(Schedulers.io())
                .doOnComplete(() -> {})
                .subscribe(hm2Settings -> {
                    Log.i(TAG, "Marked as contact as spam successfully");
                    loadingStateSingleLiveEvent.postValue(new ResultData.Success<>());
                }, throwable -> loadingStateSingleLiveEvent.postValue(new ResultData.Error<>(failedMessage))));
    }

    /**
     * Uses only the entry's PhoneNumber; its result states follow the same order as blockCaller.
     */
    public void unblockContact(HmCLIGreetingWithContact hmContactCLIWithName, @StringRes int failedMessage, @StringRes int loadingMessage) {
        loadingStateSingleLiveEvent.postValue(new ResultData.Loading<>(loadingMessage));

        compositeDisposable.add(
                messageListManager.markPhoneAsUnblocked(hmContactCLIWithName.PhoneNumber)
                        .subscribeOn(Schedulers.io())
                        .subscribe(hm2Settings -> {
                            Log.i(TAG, "Marked as contact as not spam successfully");
                            loadingStateSingleLiveEvent.postValue(new ResultData.Success<>());
                        }, throwable -> {
                            throwable.printStackTrace();
                            loadingStateSingleLiveEvent.postValue(new ResultData.Error<>(failedMessage));
                        })
        );

    }

    public LiveData<List<HmCLIGreetingWithContact>> getGreetingList() {
        return greetingWithContactMutableLiveData;
    }

    public LiveData<Long> getTotalCallBlockedCountLiveData() {
        return totalCallBlockedCountLiveData;
    }

    /**
     * Picks the first non-empty value in order: Name, then DisplayPhoneNumber, then the
     * unknown-number resource string. TextUtils.isEmpty treats null and "" alike, so Name null
     * with DisplayPhoneNumber "0123" returns "0123".
     */
    public String getContactTelOrName(HmCLIGreetingWithContact data, Resources resources) {
        if (!TextUtils.isEmpty(data.Name)) {
            return data.Name;
        } else if (!TextUtils.isEmpty(data.DisplayPhoneNumber)) {
            return data.DisplayPhoneNumber;
        } else {
            return resources.getString(R.string.message_unknown_number);
        }
    }

    /**
     * Each emission replaces the whole list. Errors are only logged, so the list LiveData keeps
     * its last value, which is null if nothing was emitted yet.
     */
    private void loadHmCliGreetingWithContact(HmCliGreetingWithContactManager hmCliGreetingWithContactManager) {
        compositeDisposable.add(hmCliGreetingWithContactManager.getHmCliGreetingWithContacts()
                .subscribeOn(Schedulers.io())
                .subscribe(hmCLIGreetingWithContacts ->
                    greetingWithContactMutableLiveData.postValue(hmCLIGreetingWithContacts),
                throwable -> Log.e(TAG, throwable.getMessage(), throwable)));
    }

    private void loadTotalCallBlockedCount(CallBlockingManager callBlockingManager) {
        totalCallBlockedCountLiveData.postValue(callBlockingManager.getTotalCallBlockedCount());
    }
}
