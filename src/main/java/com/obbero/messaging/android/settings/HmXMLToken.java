/*
 * Plain holder for an app id, service name, token scope and token-exists flag.
 */
package com.obbero.messaging.android.settings;

public class HmXMLToken {

    public String AppId;

    public String ServiceName;

    public String TokenScope;

    public boolean TokenExists;

    public HmXMLToken() {
    }
}
