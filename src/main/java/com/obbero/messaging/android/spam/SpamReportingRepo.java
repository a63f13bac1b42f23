/*
 * Reports a phone number to the server as spam or not spam through MessageApi. After each
 * successful response it updates the matching stored messages through MessageDao and saves the
 * returned Hm2Settings. The DAO write and settings save run in a map step, so they happen only
 * when the caller subscribes and the server emits a value, and in that order. If the DAO or the
 * settings save throws, the Observable ends in an error instead of emitting the settings.
 */
package com.obbero.messaging.android.spam;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.messagelist.repository.MessageListRepo;
import com.obbero.messaging.android.network.HmApiRestClientProvider;
import com.obbero.messaging.android.network.api.MessageApi;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.room.MessageDao;
import com.obbero.messaging.android.utils.HmPhoneNumberUtil;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import javax.inject.Inject;

public class SpamReportingRepo {
    /**
     * Filled on first use by getMessageDao and null until then.
     */
    private MessageDao messageDao;

    @Inject
    public SpamReportingRepo() {
    }

    /**
     * The server receives the number converted for the blocked caller api, while the DAO is given
     * phoneNumber exactly as passed in.
     */
    public Observable<Hm2Settings> markMessageAsSpam(String eventId, String phoneNumber, String reason) {
        // convert the number into the format expected by the blocked caller api
        String phoneNumberForBlockedCallerApi = HmPhoneNumberUtil.convertPhoneNumberForBlockedCallerApi(phoneNumber, true);

        return getMessageApi().markAsSpam(eventId, phoneNumberForBlockedCallerApi, reason)
                .map(new Function<Hm2Settings, Hm2Settings>() {
                    @Override
                    public Hm2Settings apply(Hm2Settings hm2Settings) throws Exception {
                        getMessageDao().markMessagesAsSpam(phoneNumber);
                        Hm2SettingsHandler.instance().saveSettingsResponse(hm2Settings);
                        return hm2Settings;
                    }
                });
    }

    /**
     * Here the server gets phoneNumber unconverted, and only the DAO lookup uses the converted
     * form.
     */
    public Observable<Hm2Settings> markMessageAsSpam(String phoneNumber, String reason) {
        // we don't know the event id, therefore we send null
        return getMessageApi().markAsSpam(null, phoneNumber, reason)
                .map(new Function<Hm2Settings, Hm2Settings>() {
                    @Override
                    public Hm2Settings apply(Hm2Settings hm2Settings) throws Exception {
                        // the stored messages are looked up with the number converted for marking
                        String phoneNumberForMarkingMessage = HmPhoneNumberUtil.convertPhoneNumberForMarkingMessage(phoneNumber);
                        getMessageDao().markMessagesAsSpam(phoneNumberForMarkingMessage);
                        Hm2SettingsHandler.instance().saveSettingsResponse(hm2Settings);
                        return hm2Settings;
                    }
                });
    }

    /**
     * Same split as the spam call with an event id: the converted number goes to the server, the
     * unconverted one to the DAO.
     */
    public Observable<Hm2Settings> markMessageAsNotSpam(String phoneNumber) {
        // convert the number into the format expected by the blocked caller api
        String phoneNumberForBlockedCallerApi = HmPhoneNumberUtil.convertPhoneNumberForBlockedCallerApi(phoneNumber, true);

        return getMessageApi().markAsNotSpam(phoneNumberForBlockedCallerApi)
                .map(new Function<Hm2Settings, Hm2Settings>() {
                            @Override
                            public Hm2Settings apply(Hm2Settings hm2Settings) throws Exception {
                                getMessageDao().markMessagesAsNotSpam(phoneNumber);
                                Hm2SettingsHandler.instance().saveSettingsResponse(hm2Settings);
                                return hm2Settings;
                            }
                        }
                );
    }

    /**
     * Requests a MessageApi service from the shared rest client on each call; the result is not
     * kept.
     */
    public MessageApi getMessageApi() {
        return HmApiRestClientProvider.getInstance().getApiRestClient().createService(MessageApi.class);
    }

    /**
     * Looks the DAO up from the app's HmDatabase once and reuses it; the lookup holds the
     * MessageListRepo class lock.
     */
    private MessageDao getMessageDao() {
        if (messageDao == null) {
            synchronized (MessageListRepo.class) {
                messageDao = HmDatabase.getInstance(HmApplication.getContext()).messageDao();
            }
        }
        return messageDao;
    }
}
