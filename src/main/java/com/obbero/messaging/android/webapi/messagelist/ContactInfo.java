/*
 * Holds a phone contact's name, lookup id, photo id and contact id as public fields, each set once
 * by the constructor.
 */
package com.obbero.messaging.android.webapi.messagelist;

/**
 * Container class for PhoneContact info
 */
public class ContactInfo {

	public ContactInfo(String contactName, String contactLookupId, long photoId, long contactId) {
		this.contactName = contactName;
        this.contactLookupId = contactLookupId;
		this.photoId = photoId;
        this.contactId = contactId;
	}
    public String contactName;
	public String contactLookupId;
	public long photoId;
	public long contactId;

}
