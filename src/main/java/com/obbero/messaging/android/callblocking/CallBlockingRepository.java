/*
 * Wraps the settings web API for call protection. Every server response is saved through
 * Hm2SettingsHandler before it is emitted, so local settings match what subscribers receive. It
 * also decides which protection levels the device can offer, based on its OS version.
 */
package com.obbero.messaging.android.callblocking;

import android.os.Build;

import com.obbero.messaging.android.network.HmApiRestClientProvider;
import com.obbero.messaging.android.network.api.SettingsApi;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;

import io.reactivex.Single;

import javax.inject.Inject;

public class CallBlockingRepository {
    private final static String TAG = CallBlockingRepository.class.getSimpleName();

    @Inject
    public CallBlockingRepository() {
    }

    public CallProtectionLevel[] getCallProtectionLevel() {
        // ADVANCED is offered only on API 29 and later. Older devices get STANDARD and DISABLED
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new CallProtectionLevel[] {CallProtectionLevel.STANDARD, CallProtectionLevel.ADVANCED, CallProtectionLevel.DISABLED};
        } else {
            return new CallProtectionLevel[] {CallProtectionLevel.STANDARD, CallProtectionLevel.DISABLED};
        }
    }

    public Single<Hm2Settings> updateCallProtection(CallProtectionLevel callProtectionLevel) {
        Log.d(TAG, "Update call protection to " + callProtectionLevel.toString());

        // The enum's toString value is sent to the server, which is its constant name because the
        // enum does not override toString.
        return getSettingsApi().updateCallProtection(callProtectionLevel.toString())
                .map(hm2Settings -> {
                    // Saving happens inside map, so it runs only on success and before downstream
                    // observers see the settings.
                    Hm2SettingsHandler.instance().saveSettingsResponse(hm2Settings);

                    return hm2Settings;
                });
    }

    public Single<Hm2Settings> getSettings() {
        return getSettingsApi().getSettings()
                .map(hm2Settings -> {
                    Hm2SettingsHandler.instance().saveSettingsResponse(hm2Settings);

                    return hm2Settings;
                });
    }

    private SettingsApi getSettingsApi() {
        // A new service proxy is created on each call rather than being cached.
        return HmApiRestClientProvider.getInstance().getApiRestClient()
                .createService(SettingsApi.class);
    }

}
