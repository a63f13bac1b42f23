package com.obbero.messaging.android.settings.greeting.callprotection;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.braberex.android.ui.viewmodel.BaseViewModel;
import com.braberex.android.ui.viewmodel.livedata.SingleLiveEvent;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.callblocking.CallBlockingManager;
import com.obbero.messaging.android.callblocking.CallProtectionLevel;
import com.obbero.messaging.android.support.viewmodel.ResultData;
import com.obbero.messaging.android.utils.Log;

import dagger.hilt.android.lifecycle.HiltViewModel;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Holds the call protection level the account has and changes it on the server. The current level
 * is the one stored locally (pref_protection_level); a change is sent to the server, whose answer
 * is saved locally, and the stored level is then published again.
 */
@HiltViewModel
public class CallProtectionLevelViewModel extends BaseViewModel {
    private static final String TAG = CallProtectionLevelViewModel.class.getSimpleName();

    private final CallBlockingManager callBlockingManager;

    private final MutableLiveData<CallProtectionLevel> callProtectionLevelLiveData;
    /**
     * One-shot Loading, Data (the level now stored) or Error results of a change, so a result is
     * not shown again to a new observer after rotation.
     */
    private final SingleLiveEvent<ResultData<CallProtectionLevel>> updateStateSingleLiveEvent;

    @Inject
    public CallProtectionLevelViewModel(CallBlockingManager callBlockingManager) {
        this.callBlockingManager = callBlockingManager;
        // Read synchronously from the stored level, so the screen has a level before any request.
        this.callProtectionLevelLiveData = new MutableLiveData<>(callBlockingManager.getCallProtectionLevel());
        this.updateStateSingleLiveEvent = new SingleLiveEvent<>();
    }

    /**
     * The levels this device offers; ADVANCED is among them only where call blocking is supported.
     */
    public CallProtectionLevel[] getCallProtectionLevels() {
        return callBlockingManager.getCallProtectionLevels();
    }

    public LiveData<CallProtectionLevel> getCallProtectionLevel() {
        return callProtectionLevelLiveData;
    }

    public LiveData<ResultData<CallProtectionLevel>> getUpdateState() {
        return updateStateSingleLiveEvent;
    }

    /**
     * ADVANCED rejects calls on the device, which needs call blocking support; the other levels
     * are always allowed.
     */
    public boolean isCallProtectionLevelAllowed(CallProtectionLevel callProtectionLevel) {
        return callProtectionLevel != CallProtectionLevel.ADVANCED || callBlockingManager.supportCallBlocking();
    }

    /**
     * Sends the chosen level to the server. A level the device does not allow is refused without a
     * request; the current level is kept and published again so the screen shows it.
     */
    public void updateCallProtectionLevel(CallProtectionLevel callProtectionLevel, @StringRes int failedMessage, @StringRes int loadingMessage) {
        if (!isCallProtectionLevelAllowed(callProtectionLevel)) {
            Log.w(TAG, "Call protection level " + callProtectionLevel + " is not supported on this device");
            updateStateSingleLiveEvent.postValue(new ResultData.Error<>(R.string.call_protection_level_not_supported));
            // Publishing the stored level again moves the radio button the user just checked back
            // to it.
            callProtectionLevelLiveData.postValue(callBlockingManager.getCallProtectionLevel());
            return;
        }

        // postValue keeps only the latest value until the main thread runs. A very quick result
        // can take Loading's place, and no progress dialog is ever opened.
        updateStateSingleLiveEvent.postValue(new ResultData.Loading<>(loadingMessage));

        compositeDisposable.add(callBlockingManager.updateCallProtectionLevel(callProtectionLevel)
                .subscribeOn(Schedulers.io())
                .subscribe(hm2Settings -> {
                    // The server's answer has been stored by now; the stored level is the result.
                    CallProtectionLevel savedLevel = callBlockingManager.getCallProtectionLevel();
                    Log.i(TAG, "Call protection level is now " + savedLevel);
                    callProtectionLevelLiveData.postValue(savedLevel);
                    updateStateSingleLiveEvent.postValue(new ResultData.Data<>(savedLevel));
                }, throwable -> {
                    Log.e(TAG, "Failed to update call protection level to " + callProtectionLevel, throwable);
                    // On failure the stored level is published again so the screen returns to it.
                    callProtectionLevelLiveData.postValue(callBlockingManager.getCallProtectionLevel());
                    updateStateSingleLiveEvent.postValue(new ResultData.Error<>(throwable, failedMessage));
                }));
    }
}
