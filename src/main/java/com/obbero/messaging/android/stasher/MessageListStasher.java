/*
 * Caches the message list in the file messagelist.cache, relying on LocalDataStasher for reading,
 * writing and the type check.
 */
package com.obbero.messaging.android.stasher;

import com.obbero.messaging.android.webapi.messagelist.HmXMLMessageList;

import javax.inject.Inject;

public class MessageListStasher extends LocalDataStasher<HmXMLMessageList> {

    private static final String MESSAGE_LIST_CACHE_FILE = "messagelist.cache";

    @Inject
    public MessageListStasher() {
    }

    @Override
    public String getFileName() {
        return MESSAGE_LIST_CACHE_FILE;
    }
}
