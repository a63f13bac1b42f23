package com.obbero.messaging.android.webapi;

/**
 * Any class that is not to be obfuscated is marked with this interface.
 */
public interface HmDoNotObfuscate {

}
