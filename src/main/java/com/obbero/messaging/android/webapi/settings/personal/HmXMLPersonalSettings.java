/*
 * Serializable holder for the personal settings body, which the personal settings resource parses
 * with Gson and broadcasts whole; NetworkList starts empty, so it is not null when the body leaves
 * it out.
 */
package com.obbero.messaging.android.webapi.settings.personal;

import com.obbero.messaging.android.webapi.register.HmXMLNetwork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HmXMLPersonalSettings implements Serializable {

    private static final long serialVersionUID = 1L;
    public String FirstName;
    public String Surname;
    public String Network;
    public String NetworkValue;
    public String PhoneNumber;
    public String EmailAddress;
    public int EmailVerified;
    public String Contract;
    public String GGN;
    public String Divert;
    public String Reactivate;
    public String Revert;
    public String DivertAll;
    public List<HmXMLNetwork> NetworkList = new ArrayList<HmXMLNetwork>();
}
