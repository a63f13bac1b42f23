/*
 * Dagger factory for MessageListPreferences. get() asks the Application provider for an instance
 * on every call and builds a new MessageListPreferences from it. Nothing is cached here, so any
 * scoping comes from the component that uses this factory.
 */
package com.obbero.messaging.android.preferences;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageListPreferences_Factory implements Factory<MessageListPreferences> {
    private final Provider<Application> applicationProvider;

    public MessageListPreferences_Factory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public MessageListPreferences get() {
        return newInstance(applicationProvider.get());
    }

    public static MessageListPreferences_Factory create(Provider<Application> applicationProvider) {
        return new MessageListPreferences_Factory(applicationProvider);
    }

    /**
     * Builds the object directly from a given Application without going through the provider.
     */
    public static MessageListPreferences newInstance(Application application) {
        return new MessageListPreferences(application);
    }
}
