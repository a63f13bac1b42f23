package com.obbero.messaging.android.network.api;

import com.obbero.messaging.android.webapi.Hm2Settings;

import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Basic methods for info on / updating of settings
 */
public interface SettingsApi {

    /**
     * Get the settings of the users accounts.
     */
    @POST("/api/settings")
    Single<Hm2Settings> getSettings();


    /**
     * Same path as getSettings; sending the "callprotection" query turns the call into an update,
     * and the response carries the resulting settings.
     */
    @POST("/api/settings")
    Single<Hm2Settings> updateCallProtection(@Query("callprotection") final String providerId);

}
