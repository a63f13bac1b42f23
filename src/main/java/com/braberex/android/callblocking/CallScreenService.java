/*
 * Screens each call the system passes in. On Android Q and later, an incoming call from a
 * signed-in user with blocking enabled is checked through the subclass's Observable, and each
 * boolean it emits chooses between rejecting the call (with a notification) and allowing it. Any
 * other incoming call is allowed at once. Only one check subscription is kept; a new screened call
 * or onDestroy disposes the previous one.
 */
package com.braberex.android.callblocking;

import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Screens incoming calls, rejecting numbers that subclasses report as blocked.
 */
public abstract class CallScreenService extends CallScreeningService {

    private static final String TAG = CallScreenService.class.getSimpleName();

    private Disposable disposable;

    @Override
    public void onScreenCall(@NonNull Call.Details callDetails) {

        // Call direction can only be read from API 29 (Q), so earlier versions return here without
        // sending any response.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        // Do nothing for outgoing calls
        if (callDetails.getCallDirection() != Call.Details.DIRECTION_INCOMING) {
            return;
        }

        Log.d(TAG, "Incoming call number is " + callDetails.toString());
        // The caller number verification status exists only from API 30 (R), so it is logged just
        // on those versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.d(TAG, "Call verification status is "  + callDetails.getCallerNumberVerificationStatus());
        }

        if (isUserSignedIn() && shouldEnableCallBlocking()) {
            Log.d(TAG, "User is signed in");
            // Dispose any check still running for an earlier call so its result is not delivered,
            // and so the field holds only the newest subscription.
            disposeCallBlockingSingle();
            // Each boolean the subclass emits sends a response for this call's details; an error
            // is written to the log.
            disposable = isIncomingCallNumberInBlockedList(callDetails)
                    .subscribe(isNumberBlocked -> deliverCallResponseToScreenService(callDetails, isNumberBlocked),
                            err -> {
                                Log.e(TAG, "Unable to blocked the number", err);
                            });
        }
        else {
            Log.d(TAG, "User is not signed in");
            allowIncomingCall(callDetails);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dispose a pending check when the service is torn down so its result is not delivered
        // afterwards.
        disposeCallBlockingSingle();

    }

    /**
     * true leads to a reject response followed by the subclass notification; false allows the
     * call.
     */
    private void deliverCallResponseToScreenService(@NonNull Call.Details callDetails, boolean isNumberBlocked) {
        if (isNumberBlocked) {
            blockIncomingCall(callDetails);
            notifyIncomingCallBlockingNotification(callDetails);
        }
        else {
            allowIncomingCall(callDetails);
        }
    }

    /**
     * CallResponse.Builder needs API 24 (N). All four flags are set, so the call is rejected and
     * left out of the call log and its notification is skipped.
     */
    private void blockIncomingCall(@NonNull Call.Details callDetails) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CallResponse response = new CallResponse.Builder()
                    .setDisallowCall(true)
                    .setRejectCall(true)
                    .setSkipCallLog(true)
                    .setSkipNotification(true)
                    .build();
            respondToCall(callDetails, response);
        }
    }

    /**
     * All four flags are false, so the call proceeds as normal and is logged and notified.
     */
    private void allowIncomingCall(@NonNull Call.Details callDetails) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CallResponse response = new CallResponse.Builder()
                    .setDisallowCall(false)
                    .setRejectCall(false)
                    .setSkipCallLog(false)
                    .setSkipNotification(false)
                    .build();
            respondToCall(callDetails, response);
        }
    }

    abstract public boolean isUserSignedIn();

    abstract public boolean shouldEnableCallBlocking();

    abstract public Observable<Boolean> isIncomingCallNumberInBlockedList(Call.Details details);

    /** Notifies the user that an incoming call was blocked. */
    abstract public void notifyIncomingCallBlockingNotification(Call.Details details);

    /**
     * The field stays null until the first check is subscribed, so the null test covers services
     * that never ran a check.
     */
    private void disposeCallBlockingSingle() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
