/*
 * Represents one contact row as built by the contact APIs, and moves between components through
 * Parcel or Java serialization. Identity for equals and hashCode is the uId alone, while sorting
 * uses the display name case-insensitively with nulls last. Parcel reading and writing must handle
 * fields in the same order.
 */
package com.obbero.messaging.android.contactapi;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HmContactListEntry implements Comparable<HmContactListEntry>, Parcelable, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Identity key. The email-listing methods set it to the entry's list index.
	 */
	public long uId;
	public long contactId;
	public String name;
	public String emailAddress;
	/**
	 * Not serialized, and not written to the Parcel either, so it is always null after transfer.
	 */
	public transient Bitmap contactPhoto;

	public String phoneNumber;
	public String displayPhoneNumber;
	public String sourceId;
	public boolean photoExists = true;
	public boolean isSubscriber = false;
	public String displayName;
	public long photoId = -1L;
	public String contactLookupId = null;
	public String organisation;

	public HmContactListEntry()
	{
	}

	@Override
	public int compareTo(HmContactListEntry another)
	{
		// Null names sort after named ones. For example, "bob" versus a null name gives -1, so
		// "bob" comes first.
		if (this.displayName == null)
		{
			return 1;
		}
		else if (another.displayName == null)
		{
			return -1;
		}
		else
		{
			return (this.displayName.compareToIgnoreCase(another.displayName));
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o instanceof HmContactListEntry)
		{
			HmContactListEntry entry = (HmContactListEntry) o;
			return entry.uId == this.uId;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Matches equals by hashing only uId, so two entries with equal uIds collide and count as
		// equal in hash sets.
		return Long.valueOf(uId).hashCode();
	}

	@Override
	public String toString()
	{
		return displayName;
	}

	public static final Creator<HmContactListEntry> CREATOR = new Creator<HmContactListEntry>()
	{
		public HmContactListEntry createFromParcel(Parcel in)
		{
			return new HmContactListEntry(in);
		}

		public HmContactListEntry[] newArray(int size)
		{
			return new HmContactListEntry[size];
		}
	};

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. contactPhoto is not
	 * included.
	 */
	private HmContactListEntry(Parcel in)
	{
		uId = in.readLong();
		contactId = in.readLong();
		name = in.readString();
		emailAddress = in.readString();
		phoneNumber = in.readString();
		displayPhoneNumber = in.readString();
		sourceId = in.readString();
		// Booleans travel as ints, where 1 means true and any other value means false.
		photoExists = in.readInt() == 1;
		isSubscriber = in.readInt() == 1;
		displayName = in.readString();
		photoId = in.readLong();
		contactLookupId = in.readString();
		organisation = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeLong(uId);
		out.writeLong(contactId);
		out.writeString(name);
		out.writeString(emailAddress);
		out.writeString(phoneNumber);
		out.writeString(displayPhoneNumber);
		out.writeString(sourceId);
		out.writeInt(photoExists ? 1 : 0);
		out.writeInt(isSubscriber ? 1 : 0);
		out.writeString(displayName);
		out.writeLong(photoId);
		out.writeString(contactLookupId);
		out.writeString(organisation);
	}
}
