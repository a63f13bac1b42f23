/*
 * Fills the two injected fields of an HmCallScreenService, acting as a Dagger MembersInjector
 * built from two Providers. On each injectMembers call it asks each Provider for a value, the
 * greeting manager first and then the call blocking manager. It writes each value through a static
 * per-field setter, and those setters can also be called on their own.
 */
package com.obbero.messaging.android.service.callscreen;

import com.obbero.messaging.android.callblocking.CallBlockingManager;
import com.obbero.messaging.android.settings.greeting.callprotection.HmCliGreetingWithContactManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class HmCallScreenService_MembersInjector implements MembersInjector<HmCallScreenService> {
    private final Provider<HmCliGreetingWithContactManager> hmCliGreetingWithContactManagerProvider;

    private final Provider<CallBlockingManager> callBlockingManagerProvider;

    public HmCallScreenService_MembersInjector(
            Provider<HmCliGreetingWithContactManager> hmCliGreetingWithContactManagerProvider,
            Provider<CallBlockingManager> callBlockingManagerProvider) {
        this.hmCliGreetingWithContactManagerProvider = hmCliGreetingWithContactManagerProvider;
        this.callBlockingManagerProvider = callBlockingManagerProvider;
    }

    // Static factory that only wraps the constructor, so callers can get an injector without
    // naming the concrete class.
    public static MembersInjector<HmCallScreenService> create(
            Provider<HmCliGreetingWithContactManager> hmCliGreetingWithContactManagerProvider,
            Provider<CallBlockingManager> callBlockingManagerProvider) {
        return new HmCallScreenService_MembersInjector(hmCliGreetingWithContactManagerProvider, callBlockingManagerProvider);
    }

    @Override
    public void injectMembers(HmCallScreenService instance) {
        injectHmCliGreetingWithContactManager(instance, hmCliGreetingWithContactManagerProvider.get());
        injectCallBlockingManager(instance, callBlockingManagerProvider.get());
    }

    // The annotation records the fully qualified field this setter writes. The direct assignment
    // needs that field to be visible from this package.
    @InjectedFieldSignature("com.obbero.messaging.android.service.callscreen.HmCallScreenService.hmCliGreetingWithContactManager")
    public static void injectHmCliGreetingWithContactManager(HmCallScreenService instance, HmCliGreetingWithContactManager hmCliGreetingWithContactManager) {
        instance.hmCliGreetingWithContactManager = hmCliGreetingWithContactManager;
    }

    @InjectedFieldSignature("com.obbero.messaging.android.service.callscreen.HmCallScreenService.callBlockingManager")
    public static void injectCallBlockingManager(HmCallScreenService instance, CallBlockingManager callBlockingManager) {
        instance.callBlockingManager = callBlockingManager;
    }
}
