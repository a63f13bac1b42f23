package com.obbero.messaging.android.messagelist;

/**
 * A search in one message list: the list searched and the text searched for.
 */
public class MessageListSearchFilter {

    private final MessageListType messageListType;

    private final String query;

    /**
     * Both values are stored as given. Neither the list type nor the query is checked for null or
     * emptiness.
     */
    public MessageListSearchFilter(MessageListType messageListType, String query) {
        this.messageListType = messageListType;
        this.query = query;
    }

    public MessageListType getMessageListType() {
        return messageListType;
    }

    public String getQuery() {
        return query;
    }
}
