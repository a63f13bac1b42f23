/*
 * Four boxed access flags; without initializers each stays null until assigned.
 */
package com.obbero.messaging.android.webapi.settings.access;

import java.io.Serializable;

public class HmAccessSettings implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Boolean voice;
    public Boolean web;
    public Boolean enforcePIN;
    public Boolean logActivity;
}
