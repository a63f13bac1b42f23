/*
 * Passes spam and not-spam reports straight to the constructor-injected SpamReportingRepo and
 * returns its Observable unchanged, so number conversion, the server call and local updates all
 * happen in the repo once subscribed.
 */
package com.obbero.messaging.android.spam;

import com.obbero.messaging.android.webapi.Hm2Settings;

import io.reactivex.Observable;

import javax.inject.Inject;

public class SpamReportingManager {
    private SpamReportingRepo spamReportingRepo;

    @Inject
    public SpamReportingManager(SpamReportingRepo spamReportingRepo) {
        this.spamReportingRepo = spamReportingRepo;
    }

    public Observable<Hm2Settings> markMessageAsSpam(String eventId, String phoneNumber, String reason) {
        return spamReportingRepo.markMessageAsSpam(eventId, phoneNumber, reason);
    }


    /**
     * Overload without an event id; the repo sends null as the id.
     */
    public Observable<Hm2Settings> markMessageAsSpam(String phoneNumber, String reason) {
        return spamReportingRepo.markMessageAsSpam(phoneNumber, reason);
    }

    public Observable<Hm2Settings> markMessageAsNotSpam(String phoneNumber) {
        return spamReportingRepo.markMessageAsNotSpam(phoneNumber);
    }
}
