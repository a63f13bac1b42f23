/*
 * Mirrors the JSON body of the message list request so Gson can fill it by field name;
 * Hm2MessageListResource converts it to an HmXMLMessageList and skips Deleted entries.
 */
package com.obbero.messaging.android.webapi.messagelist;

import java.util.List;

public class Hm2MessageList {

    public class Message {
        /**
         * MESSAGE, CALL and IM map to the message, ECC and IM types; any other value falls back to
         * the message type.
         */
        public String EventType;
        public String MessageText;
        public String PhoneNumber;
        public String DisplayPhoneNumber;
        public boolean ReadStatus;
        public int Duration = 0;
        public String EventId;
        public String ConversationUuid;
        public boolean Deleted;
        public long EventTimestamp;
        public String Direction;
        public String EventStatus;
        public long FileSize;
        public boolean AutoAttend;
        public String FilterTag;
        public boolean Blocked;
    }

    public int Size;
    public int AllCount;
    public int UnreadCount;
    public List<Message> Messages;
}
