/*
 * Holds a page of messages with the totals reported alongside it. addMessage creates the list on
 * first use. clone is shallow, so a copy shares the same Messages list and LastUnreadDate with the
 * original.
 */
package com.obbero.messaging.android.webapi.messagelist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class HmXMLMessageList implements Serializable, Cloneable {

    private static final transient long serialVersionUID = 2L;

    public int Count;
    public int AllCount;
    public int UnreadCount;
	public int UnreadVmCount;
	public int UnreadEccCount;
    public String updatedDatetime;
    public ArrayList<HmXMLMessage> Messages;
    public Date LastUnreadDate;

    public void addMessage(HmXMLMessage message) {
        if (Messages == null) {
            Messages = new ArrayList<HmXMLMessage>();
        }
        Messages.add(message);
    }

    public HmXMLMessageList clone() {

        try {
            HmXMLMessageList clone = (HmXMLMessageList)super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // This path is not reached while the class implements Cloneable.
            return null;
        }

    }
}
