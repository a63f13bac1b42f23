package com.obbero.messaging.android.network.api;

import com.obbero.messaging.android.webapi.Hm2Settings;

import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Update greeting settings for a phone number, in order to block the greeting/message for
 * this number.
 */
public interface BlockCallerApi {

    /**
     * Adds a greeting for one phone number by greeting uid and returns the updated settings.
     */
    @POST("/api/cligreeting")
    Single<Hm2Settings> blockCaller(@Query("phonenumber") final String phoneNumber, @Query("greetinguid") final String greetingUid);

    /**
     * Takes the uid of the per-number greeting, not the phone number, so keep the uid from
     * blockCaller.
     */
    @POST("/api/cligreeting/delete")
    Single<Hm2Settings> unblockCaller(@Query("cligreetinguid") final String greetingUid);
}
