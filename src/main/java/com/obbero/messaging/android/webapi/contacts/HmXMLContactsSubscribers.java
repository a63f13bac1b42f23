/*
 * Gson target for the subscriber response; each field name must match its JSON key, including the
 * list field named Subscriber like its class.
 */
package com.obbero.messaging.android.webapi.contacts;

import java.util.List;

public class HmXMLContactsSubscribers {

    public static class Subscriber {

        public String Name;
        public String Tel;
        public String DisplayTel;
        public String ContactId;
        public long ContactChangedDate;
        public boolean Image;
        public String SourceId;

    }

    public List<Subscriber> Subscriber;

}
