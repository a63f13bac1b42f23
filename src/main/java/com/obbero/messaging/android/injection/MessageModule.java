/*
 * Declares Hilt bindings for the message list and spam reporting objects, installed in the
 * activity component. Each provider is a static, unscoped method that constructs a new object, so
 * every injection gets its own instance. The providers form a chain: the remote data source and
 * the Rx mediator feed the repository, and the manager combines that repository with preferences
 * and a message helper. The spam manager wraps its own repository. Preferences, the converter and
 * the helper are parameters that this module does not construct.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.messagelist.helper.MessageHelper;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.messagelist.repository.MessageListRemoteDataSource;
import com.obbero.messaging.android.messagelist.repository.MessageListRepo;
import com.obbero.messaging.android.messagelist.repository.MessageListRxRemoteMediator;
import com.obbero.messaging.android.messagelist.repository.converter.MessageConverter;
import com.obbero.messaging.android.preferences.MessageListPreferences;
import com.obbero.messaging.android.spam.SpamReportingManager;
import com.obbero.messaging.android.spam.SpamReportingRepo;
import com.obbero.messaging.android.stasher.MessageListStasher;

import dagger.Provides;

/**
 * Installing in ActivityComponent makes these bindings available to activity-level injection, not
 * to application-scoped objects.
 */
@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public class MessageModule {

    @Provides
    public static MessageListRemoteDataSource messageListRemoteDataSource() {
        return new MessageListRemoteDataSource();
    }

    /**
     * The mediator gets its preferences and converter from the graph rather than building them
     * here.
     */
    @Provides
    public static MessageListRxRemoteMediator messageListRxRemoteMediator(MessageListPreferences messageListPreferences,
                                                                   MessageConverter messageConverter) {
        return new MessageListRxRemoteMediator(messageListPreferences, messageConverter);
    }

    @Provides
    public static MessageListRepo messageListRepo(MessageListRemoteDataSource remoteDataSource,
                                           MessageListRxRemoteMediator rxRemoteMediator) {
        return new MessageListRepo(remoteDataSource, rxRemoteMediator);
    }

    @Provides
    public static MessageListStasher messageListStasher() {
        return new MessageListStasher();
    }

    /**
     * Because the repo comes from messageListRepo above and nothing is scoped, each manager gets a
     * fresh repository, data source and mediator.
     */
    @Provides
    public static MessageListManager messageListManager(MessageListRepo messageListRepo,
                                                 MessageListPreferences messageListPreferences,
                                                 MessageHelper messageHelper) {
        return new MessageListManager(messageListRepo,
                messageListPreferences,
                messageHelper);
    }

    @Provides
    public static SpamReportingRepo spamReportingRepo() {
        return new SpamReportingRepo();
    }

    /**
     * The spam repository passed in is also unscoped, so each spam manager owns a separate repo.
     */
    @Provides
    public static SpamReportingManager spamReportingManager(SpamReportingRepo spamReportingRepo) {
        return new SpamReportingManager(spamReportingRepo);
    }
 }
