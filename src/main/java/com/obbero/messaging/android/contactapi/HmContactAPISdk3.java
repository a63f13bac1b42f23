/*
 * Reads contacts through the older People, ContactMethods and Phones provider tables. The
 * list-building methods run one main query and turn its rows into HmContactListEntry objects. For
 * each person they run a second query on that person's photo directory and take photoId from the
 * first photo row. The per-contact number and email lookups filter on the person id and return
 * arrays sized to the cursor count. Each photo-loader request creates a new
 * HmContactPhotoLoaderSdk3, and lookup by lookup id always yields null here.
 */
package com.obbero.messaging.android.contactapi;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.provider.Contacts.Photos;

import java.util.ArrayList;

public class HmContactAPISdk3 extends HmContactAPI
{
	protected static final String[] phoneNumberColumns = new String[]
			{ Phones.NUMBER };

	/*
	 * Contacts
	 */
	protected final String[] projection = new String[]
	{ ContactMethods.PERSON_ID, ContactMethods.DISPLAY_NAME, ContactMethods.DATA };

	protected final String[] allContactsProjection = new String[]
	{ People._ID, People.DISPLAY_NAME };

	/*
	 * For 1:1 contacts
	 */
	protected String[] emailProjection = new String[]
	{ ContactMethods.DATA };

	@Override
	public ArrayList<HmContactListEntry> getContactsWithEmail(Context context, ArrayList<HmContactListEntry> contacts)
	{
		ContentResolver resolver = context.getContentResolver();
		// Queries every contact-method row with no selection and no sort order. Column 0 is the
		// person id, 1 the display name and 2 the method data.
		Cursor contactIds = resolver.query(ContactMethods.CONTENT_URI, projection, null, null, null);
		// A null list is replaced by a fresh one sized to the row count. A non-null list is
		// appended to.
		if (contacts == null)
		{
			contacts = new ArrayList<HmContactListEntry>(contactIds.getCount());
		}

		// Starts at 0, so a first row whose person id is 0 is treated as a repeat and adds no
		// entry.
		long currentId = 0L;
		HmContactListEntry contactEntry = null;

		while (contactIds.moveToNext())
		{
			long id = contactIds.getLong(0);
			// A row that repeats the previous row's person id creates no entry. It clears the
			// email address already stored, so a person with two consecutive rows keeps
			// emailAddress null.
			if (id == currentId)
			{
				if (contactEntry != null)
				{
					contactEntry.emailAddress = null;
				}
				continue;
			}
			currentId = id;
			contactEntry = new HmContactListEntry();
			contactEntry.contactId = contactIds.getLong(0);

			contactEntry.displayName = contactIds.getString(1);
			contactEntry.emailAddress = contactIds.getString(2);

			// Runs one extra query per new person. photoId keeps its default of -1 when the person
			// has no photo row.
			Cursor photoCursor = resolver.query(Uri.withAppendedPath(ContentUris.withAppendedId(People.CONTENT_URI, contactEntry.contactId), Contacts.Photos.CONTENT_DIRECTORY), new String[] { Photos._ID }, null, null, null);
			if (photoCursor.moveToFirst())
			{
				contactEntry.photoId = photoCursor.getLong(0);
			}
			photoCursor.close();

			// uId is the entry's index in the list, so entries appended to an existing list of 3
			// get uIds 3, 4 and so on. equals and hashCode rely on this.
			contactEntry.uId = contacts.size();
			contacts.add(contactEntry);
		}
		contactIds.close();

		return contacts;
	}

	@Override
	public Bitmap getContactPhoto(Context context, long contactId)
	{
		// Uses 0 as the placeholder resource and null options, as passed to the platform helper.
		Bitmap photo = Contacts.People.loadContactPhoto(context, ContentUris.withAppendedId(People.CONTENT_URI, contactId), 0, null);
		return photo;
	}

	@Override
	public HmContact lookupContactByPhoneNumber(Context context, String number)
	{
		Uri phoneLookupUri = Uri.withAppendedPath(Phones.CONTENT_FILTER_URL, Uri.encode(number));
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(phoneLookupUri, new String[]
		{ Phones.PERSON_ID, Phones.DISPLAY_NAME }, null, null, null);
		HmContact contact = null;
		// Only the first matching phone row is used. With no match, the method returns null.
		if (cursor.moveToFirst())
		{
			contact = new HmContact();
			contact.contactId = cursor.getLong(0);
			contact.displayName = cursor.getString(1);
			Cursor photoCursor = resolver.query(
					Uri.withAppendedPath(ContentUris.withAppendedId(People.CONTENT_URI, contact.contactId), Contacts.Photos.CONTENT_DIRECTORY), new String[]
					{ Photos._ID }, null, null, null);
			if (photoCursor.moveToFirst())
			{
				contact.photoId = photoCursor.getLong(0);
			}
			photoCursor.close();
		}
		cursor.close();
		return contact;
	}

	@Override
	public HmContactPhotoLoader getContactPhotoLoader(Context context, int defaultResId)
	{
		return new HmContactPhotoLoaderSdk3(context, defaultResId);
	}

	@Override
	public ArrayList<HmContactListEntry> getAllContactsWithPhoneNumbers(Context context)
	{
		ContentResolver resolver = context.getContentResolver();
		// Keeps only people whose primary phone id is not 0, sorted by display name.
		Cursor cursor = resolver.query(People.CONTENT_URI, allContactsProjection, People.PRIMARY_PHONE_ID + "!=?", new String[]
		{ "0" }, People.DISPLAY_NAME);
		ArrayList<HmContactListEntry> obberoArray = new ArrayList<HmContactListEntry>(cursor.getCount());
		while (cursor.moveToNext())
		{
			HmContactListEntry contact = new HmContactListEntry();
			// The id is read with getInt, so it is narrowed to int before being widened into the
			// long field.
			contact.contactId = cursor.getInt(0);
			contact.displayName = cursor.getString(1);
			obberoArray.add(contact);

			// Runs one extra photo query per person, as getContactsWithEmail does.
			Cursor photoCursor = resolver.query(Uri.withAppendedPath(ContentUris.withAppendedId(People.CONTENT_URI, contact.contactId), Contacts.Photos.CONTENT_DIRECTORY), new String[] { Photos._ID }, null, null, null);
			if (photoCursor.moveToFirst())
			{
				contact.photoId = photoCursor.getLong(0);
			}
			photoCursor.close();
		}
		cursor.close();

		return obberoArray;
	}

	@Override
	public String[] getPhoneNumbersForContact(Context context, HmContactListEntry hmContact)
	{
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Phones.CONTENT_URI, phoneNumberColumns, Phones.PERSON_ID + EQUAL_TO, new String[]
		{ String.valueOf(hmContact.contactId) }, null);
		// The array length equals the row count, so every slot is filled as the cursor is walked.
		// A person with no numbers gets an empty array.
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
		// Queries only email contact methods belonging to the given person id.
		Cursor cursor = resolver.query(ContactMethods.CONTENT_EMAIL_URI, emailProjection, ContactMethods.PERSON_ID + EQUAL_TO, new String[]
		{ String.valueOf(hmContact.contactId) }, null);
		String[] emailAddresses = new String[cursor.getCount()];
		int index = 0;
		while (cursor.moveToNext())
		{
			emailAddresses[index++] = cursor.getString(0);
		}
		cursor.close();
		return emailAddresses;
	}

	@Override
	public HmContact lookupContactByLookupId(Context context, String lookupId)
	{
		// Lookup keys are never filled by this class, so lookup by key always answers null.
		return null;
	}
}
