/*
 * A Dagger MembersInjector for HmHoloMainActivity. It holds a Provider of AuthenticationManager,
 * and injectMembers takes one instance from it and assigns it to the activity's
 * authenticationManager field. The static create builds the injector, and the static
 * injectAuthenticationManager sets the field directly with a given instance.
 */
package com.obbero.messaging.android.holo.messagelist;

import com.lorlaza.managers.AuthenticationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HmHoloMainActivity_MembersInjector implements MembersInjector<HmHoloMainActivity> {

    private final Provider<AuthenticationManager> authenticationManagerProvider;

    public HmHoloMainActivity_MembersInjector(
            Provider<AuthenticationManager> authenticationManagerProvider) {
        this.authenticationManagerProvider = authenticationManagerProvider;
    }

    public static MembersInjector<HmHoloMainActivity> create(
            Provider<AuthenticationManager> authenticationManagerProvider) {
        return new HmHoloMainActivity_MembersInjector(authenticationManagerProvider);
    }

    @Override
    public void injectMembers(HmHoloMainActivity instance) {
        // The provider is asked again on every injection, so whether each activity gets the same
        // instance depends on the provider's binding.
        injectAuthenticationManager(instance, authenticationManagerProvider.get());
    }

    public static void injectAuthenticationManager(HmHoloMainActivity instance,
                                                   AuthenticationManager authenticationManager) {
        instance.authenticationManager = authenticationManager;
    }
}
