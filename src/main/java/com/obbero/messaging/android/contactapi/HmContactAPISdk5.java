/*
 * Reads contacts through the ContactsContract provider. Most methods return null when the
 * read-contacts permission check fails. Email entries come from one Data query filtered to the
 * email MIME type and ordered by contact id, so all rows for a contact arrive together and
 * collapse into a single entry. Display name, photo id and lookup key are read directly from the
 * queried rows, so no per-contact photo queries are needed. Photo loading goes through the shared
 * HmContactPhotoLoaderSdk5 instance.
 */
package com.obbero.messaging.android.contactapi;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import com.obbero.messaging.android.utils.Log;
import com.lorlaza.managers.PermissionsManager;

import java.io.InputStream;
import java.util.ArrayList;

public class HmContactAPISdk5 extends HmContactAPI
{
	protected static final String LOG_TAG = "HmContactAPISdk5";
	/**
	 * Declared but not read by any method here.
	 */
	protected static final String[] projection = new String[]
	{ Phone._ID, Phone.DISPLAY_NAME, Phone.PHOTO_ID, Phone.LOOKUP_KEY };

	protected static final String[] emailProjection = new String[]
	{ Email.DATA };

	/*
	 * For 1:1 contacts
	 */
	protected static final String[] emailDataProjection = new String[]
	{ Data.CONTACT_ID, Email.DATA, Data.MIMETYPE, Data.DISPLAY_NAME, Data.PHOTO_ID };

	protected static final String[] lookupContactColumns = new String[]
	{ Phone._ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.PHOTO_ID };

	protected static final String[] getAllContactsColumns = new String[]
	{ Contacts.LOOKUP_KEY, Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };

	protected static final String BLANK = "";

	protected static final String[] phoneNumberColumns = new String[]
	{ Phone.NUMBER, Phone.LABEL };

	@Override
	public ArrayList<HmContactListEntry> getContactsWithEmail(Context context, ArrayList<HmContactListEntry> contacts)
	{
		// Without the read-contacts permission, this returns null rather than the caller's list.
		if (!PermissionsManager.checkPermissionReadContacts(context))
			return null;

		ContentResolver resolver = context.getContentResolver();
		String[] params = new String[]
		{ Email.CONTENT_ITEM_TYPE };
		// The parameterised selection keeps only email data rows. Column indices below follow
		// emailDataProjection: 0 contact id, 1 address, 3 name, 4 photo id.
		Cursor contactIds = resolver.query(Data.CONTENT_URI, emailDataProjection, Data.MIMETYPE + EQUAL_TO, params, Email.CONTACT_ID);
		// Sorted by contact id so that all rows of one contact are adjacent

		long currentId = 0L;
		HmContactListEntry contactEntry = null;

		// A null cursor skips the loop, and the list comes back unchanged.
		while (contactIds != null && contactIds.moveToNext())
		{
			long id = contactIds.getLong(0);
			// A second email row for the same contact adds no entry and nulls the stored address.
			// A contact with two emails is listed once with emailAddress null.
			if (id == currentId)
			{
				if (contactEntry != null)
					contactEntry.emailAddress = null;
			}
			else
			{
				currentId = id;
				contactEntry = new HmContactListEntry();
				contactEntry.contactId = id; // Email.CONTACT_ID or data.contact_id
				contactEntry.emailAddress = contactIds.getString(1); // email.DATA

				contactEntry.displayName = contactIds.getString(3); // Data.DISPLAY_NAME
				contactEntry.photoId = contactIds.getLong(4); // Data.PHOTO_ID

				// contacts is used without a null check, so the caller must pass a list. uId
				// becomes the entry's list index, for example 5 when five entries are already
				// present.
				contactEntry.uId = contacts.size();
				contacts.add(contactEntry);
			}
		}

		if (contactIds != null)
			contactIds.close();

		return contacts;
	}

	public Bitmap getContactPhoto(Context context, long contactId)
	{
		if (!PermissionsManager.checkPermissionReadContacts(context))
			return null;

		// Get the bitmap
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		// The platform helper returns null when the contact has no photo. In that case, photo
		// stays null.
		InputStream is = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);

		// Default value
		Bitmap photo = null;
		if (is != null)
			photo = BitmapFactory.decodeStream(is);

		return photo;
	}

	public HmContact lookupContactByPhoneNumber(Context context, String number)
	{
		if (!PermissionsManager.checkPermissionReadContacts(context))
			return null;

		// Any exception during the lookup is logged, and the method returns null, the same result
		// as no match.
		try
		{
			Uri phoneLookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(phoneLookupUri, lookupContactColumns, null, null, null);
			HmContact contact = null;
			// Only the first matching row is used. Column order follows lookupContactColumns: id,
			// lookup key, name, photo id.
			if (cursor.moveToFirst())
			{
				contact = new HmContact();
				contact.contactId = cursor.getLong(0);
				contact.contactLookupId = cursor.getString(1);
				contact.displayName = cursor.getString(2);
				contact.photoId = cursor.getLong(3);
			}
			cursor.close();
			return contact;
		} catch (Exception e)
		{
			Log.e(LOG_TAG, "Unable to read contacts", e);
		}
		return null;
	}

	@Override
	public HmContact lookupContactByLookupId(Context context, String contactLookupId)
	{
		// Lookup by key is not implemented here and always returns null.
		return null;
	}

	@Override
	public HmContactPhotoLoader getContactPhotoLoader(Context context, int defaultResId)
	{
		// Returns the same loader no matter which context or default resource is passed.
		return HmContactPhotoLoaderSdk5.instance();
	}

	@Override
	public ArrayList<HmContactListEntry> getAllContactsWithPhoneNumbers(Context context)
	{
		if (!PermissionsManager.checkPermissionReadContacts(context))
			return null;

		ContentResolver resolver = context.getContentResolver();

		// Keeps only contacts flagged as having a phone number, sorted by display name. Unlike the
		// Sdk3 version, the photo id comes from the row itself.
		Cursor cursor = resolver.query(Contacts.CONTENT_URI, getAllContactsColumns, Contacts.HAS_PHONE_NUMBER + EQUAL_TO, new String[]
		{ "1" }, Contacts.DISPLAY_NAME);
		ArrayList<HmContactListEntry> obberoArray = new ArrayList<HmContactListEntry>(cursor.getCount());
		while (cursor.moveToNext())
		{
			HmContactListEntry contact = new HmContactListEntry();
			contact.contactLookupId = cursor.getString(0);
			contact.contactId = cursor.getInt(1);
			contact.displayName = cursor.getString(2);
			// A contact without a photo has a photo id column of null, which getInt reads as 0 on
			// typical cursors, not -1.
			contact.photoId = cursor.getInt(3);

			obberoArray.add(contact);
		}
		cursor.close();

		return obberoArray;
	}

	@Override
	public String[] getPhoneNumbersForContact(Context context, HmContactListEntry hmContact)
	{
		ContentResolver resolver = context.getContentResolver();
		// No permission check is made here. LABEL is fetched, but only column 0, the number, is
		// stored.
		Cursor cursor = resolver.query(Phone.CONTENT_URI, phoneNumberColumns, Data.CONTACT_ID + EQUAL_TO, new String[] { String.valueOf(hmContact.contactId) }, null);
		String[] phoneNumbers = new String[cursor.getCount()];
		int index = 0;
		while (cursor.moveToNext())
		{
			phoneNumbers[index++] = cursor.getString(0);
		}
		cursor.close();
		return phoneNumbers;
	}

	@Override
	public String[] getEmailAddressesForContact(Context context, HmContactListEntry hmContact)
	{
		ContentResolver resolver = context.getContentResolver();
		// Email rows are matched on the contact id. The result array is sized to the cursor count
		// and may be empty.
		Cursor cursor = resolver.query(Email.CONTENT_URI, emailProjection, Email.CONTACT_ID + EQUAL_TO, new String[] { String.valueOf(hmContact.contactId) }, null);
		String[] emailAddresses = new String[cursor.getCount()];
		int index = 0;
		while (cursor.moveToNext())
		{
			emailAddresses[index++] = cursor.getString(0);
		}
		cursor.close();
		return emailAddresses;
	}
}
