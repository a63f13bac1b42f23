/*
 * Exposes call-blocking state to the UI by combining the OS version check, the repository's server
 * calls and locally stored preferences. The current level and the blocked-call count come from
 * preferences, and changes go through the repository to the server.
 */
package com.obbero.messaging.android.callblocking;

import android.os.Build;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.HmStringUtil;
import com.obbero.messaging.android.webapi.Hm2Settings;

import io.reactivex.Single;

import javax.inject.Inject;

public class CallBlockingManager {
    private CallBlockingRepository callBlockingRepository;

    @Inject
    public CallBlockingManager(CallBlockingRepository callBlockingRepository) {
        this.callBlockingRepository = callBlockingRepository;
    }

    public CallProtectionLevel[] getCallProtectionLevels() {
        return callBlockingRepository.getCallProtectionLevel();
    }

    public boolean supportCallBlocking() {
        // Q is API level 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public Single<Hm2Settings> updateCallProtectionLevel(CallProtectionLevel callProtectionLevel) {
        return callBlockingRepository.updateCallProtection(callProtectionLevel);
    }

    public CallProtectionLevel getCallProtectionLevel() {
        // A missing preference defaults to STANDARD, but any stored value that matches neither
        // STANDARD nor ADVANCED maps to DISABLED.
        String level = HmApplication.prefs().getString("pref_protection_level", CallProtectionLevel.STANDARD.toString());
        if (HmStringUtil.isEqual(CallProtectionLevel.STANDARD.toString(), level)) {
            return CallProtectionLevel.STANDARD;
        } else if ((HmStringUtil.isEqual(CallProtectionLevel.ADVANCED.toString(), level))) {
            return CallProtectionLevel.ADVANCED;
        }
        return CallProtectionLevel.DISABLED;
    }

    public long getTotalCallBlockedCount() {
        return HmApplication.prefs().getLong("pref_spam_block_count", 0);
    }

    public Single<Long> getTotalCallBlockedCountAsSingle() {
        // The settings are fetched and saved by the repository first, and only then is the count
        // read from preferences.
        return callBlockingRepository.getSettings()
                .map(hm2Settings -> {
                    return getTotalCallBlockedCount();
                });
    }
}
