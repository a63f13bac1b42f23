package com.obbero.messaging.android.service.callscreen;

import android.app.NotificationManager;
import android.content.Context;
import android.telecom.Call;

import androidx.core.app.NotificationCompat;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.callblocking.CallBlockingManager;
import com.obbero.messaging.android.callblocking.CallProtectionLevel;
import com.obbero.messaging.android.settings.greeting.callprotection.HmCliGreetingWithContactManager;
import com.obbero.messaging.android.utils.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Call screening hooks backed by the app's sign-in state, protection level and blocked-number
 * lookup.
 */
@dagger.hilt.android.AndroidEntryPoint
public class HmCallScreenService extends Hilt_HmCallScreenService {
    private static final String TAG = HmCallScreenService.class.getSimpleName();

    @Inject
    HmCliGreetingWithContactManager hmCliGreetingWithContactManager;

    @Inject
    CallBlockingManager callBlockingManager;

    /**
     * Method to check if the user is signed into the Hullo Mail App.
     *
     * @return boolean value of true or false.
     */
    @Override
    public boolean isUserSignedIn() {
        boolean isUserSignedIn = HmApplication.isSignedIn();
        Log.d(TAG, "User is signed in " + isUserSignedIn);
        return isUserSignedIn;
    }

    /**
     * Method to check if the incoming number is in the blocked list.
     *
     * @param callDetails Call Details used to get the incoming number.
     * @return Observable of Boolean
     */
    @Override
    public Observable<Boolean> isIncomingCallNumberInBlockedList(Call.Details callDetails) {
        // Only VALID and MISSING_URI reach the lookup. For MISSING_URI the number passed is the
        // literal "unknown", so an entry stored under that text would block calls with no handle.
        // Every other path falls through and returns false.
        if (callBlockingManager.supportCallBlocking()) {
            InboundCallData inboundCallData = new InboundCallData.Builder(callDetails).build();
            if (inboundCallData.getInboundNumberType() == InboundCallData.InboundNumberType.VALID
                    || inboundCallData.getInboundNumberType() == InboundCallData.InboundNumberType.MISSING_URI) {
                // The lookup runs on the io scheduler and emits on the main thread.
                return hmCliGreetingWithContactManager.isPhoneNumberInBlockedList(inboundCallData.getE164IncomingNumber())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            } else {
                Log.e(TAG, "Inbound call is not a valid number " + inboundCallData.toString());
            }
        }
        // This message is also logged when the number type was rejected above, not only when
        // blocking is unsupported.
        Log.d(TAG, "The incoming call is not blocked due to OS version not compatible.");
        return Observable.just(false);
    }

    /**
     * Method to check if the Hullo Mail Call Blocking should be enabled.
     */
    @Override
    public boolean shouldEnableCallBlocking() {
        // Only the ADVANCED protection level enables blocking; any other level returns false.
        return callBlockingManager.getCallProtectionLevel() == CallProtectionLevel.ADVANCED;
    }

    /**
     * Method to notify the Hullo Mail Call Blocking Notification.
     *
     * @param callDetails Call Details of the incoming call.
     */
    @Override
    public void notifyIncomingCallBlockingNotification(Call.Details callDetails) {
        String number = new InboundCallData.Builder(callDetails).build().getRawIncomingNumber();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, HmApplication.DEFAULT_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_missed_call)
                .setContentTitle(getString(R.string.notification_call_blocked, number));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(number, 0x02, builder.build());
    }
}
