package com.lorlaza.managers;

import javax.inject.Inject;

/**
 * Injected into the main activity (see HmHoloMainActivity_MembersInjector); the dagger graph
 * makes it through the constructor below, as no module provides it.
 */
public class AuthenticationManager {

    @Inject
    public AuthenticationManager() {
    }
}
