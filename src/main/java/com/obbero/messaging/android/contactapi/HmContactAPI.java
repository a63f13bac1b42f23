/*
 * Picks and caches one contacts-access implementation for the running platform, and declares the
 * operations callers use for contacts, phone numbers, email addresses and photos. getAPI loads the
 * implementation class by name on its first call and returns the same instance afterwards. The two
 * selection operators are shared with the subclasses, which append them to column names to build
 * parameterised query selections.
 */
package com.obbero.messaging.android.contactapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;

public abstract class HmContactAPI
{
	protected static final String NOT_EQUAL_TO = "!=?";
	protected static final String EQUAL_TO = "=?";

	protected static HmContactAPI api;

	public static HmContactAPI getAPI()
	{
		if (api == null)
		{
			// SDK level 5 or higher loads HmContactAPISdk5, and anything lower loads
			// HmContactAPISdk3. For example, SDK_INT 4 gives "3".
			String version = Build.VERSION.SDK_INT >= 5 ? "5" : "3";
			try
			{
				api = Class.forName("com.obbero.messaging.android.contactapi.HmContactAPISdk" + version).asSubclass(HmContactAPI.class).newInstance();
			} catch (Exception e)
			{
				// Any reflection failure, including a cast failure from asSubclass, becomes an
				// unchecked exception. api stays null, so the next call tries again.
				throw new IllegalStateException(e);
			}
		}
		return api;
	}

	public abstract ArrayList<HmContactListEntry> getContactsWithEmail(Context ctx, ArrayList<HmContactListEntry> contacts);

	public abstract ArrayList<HmContactListEntry> getAllContactsWithPhoneNumbers(Context ctx);

	public abstract HmContact lookupContactByPhoneNumber(Context ctx, String number);

	public abstract Bitmap getContactPhoto(Context ctx, long contactId);

	public abstract HmContactPhotoLoader getContactPhotoLoader(Context ctx, int defaultResId);

	public abstract String[] getPhoneNumbersForContact(Context ctx, HmContactListEntry hmContact);

	public abstract String[] getEmailAddressesForContact(Context ctx, HmContactListEntry hmContact);

	public abstract HmContact lookupContactByLookupId(Context context, String contactLookupId);
}
