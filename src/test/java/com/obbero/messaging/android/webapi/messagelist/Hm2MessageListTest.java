/*
 * Checks that the Gson from HmGsonFactory fills Hm2MessageList from JSON whose keys match its
 * capitalised field names, including the nested Messages list.
 */
package com.obbero.messaging.android.webapi.messagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obbero.messaging.android.webapi.HmGsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The message list body the refresh job receives is mapped by its JSON keys into Hm2MessageList.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Hm2MessageListTest {

    @Test
    public void parsesMessagesByTheirJsonKeys() {
        String json = "{\"Size\":2,\"AllCount\":2,\"UnreadCount\":1,\"Messages\":["
                + "{\"EventType\":\"voicemail\",\"PhoneNumber\":\"+447700900001\",\"ReadStatus\":false,"
                + "\"Duration\":12,\"EventId\":\"e1\",\"EventTimestamp\":1700000000000},"
                + "{\"EventType\":\"missedcall\",\"PhoneNumber\":\"+447700900002\",\"ReadStatus\":true,"
                + "\"EventId\":\"e2\",\"Deleted\":true}]}";

        Hm2MessageList list = HmGsonFactory.instance().fromJson(json, Hm2MessageList.class);

        assertEquals(2, list.Size);
        assertEquals(1, list.UnreadCount);
        assertEquals(2, list.Messages.size());
        Hm2MessageList.Message first = list.Messages.get(0);
        assertEquals("e1", first.EventId);
        assertEquals(12, first.Duration);
        assertFalse(first.ReadStatus);
        // 1700000000000 is above int's largest value, 2147483647, so this field has to hold a
        // long.
        assertEquals(1700000000000L, first.EventTimestamp);
        assertTrue(list.Messages.get(1).Deleted);
        // The second message has no Duration key, so its int field keeps the default 0.
        assertEquals(0, list.Messages.get(1).Duration);
    }
}
