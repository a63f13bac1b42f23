/*
 * Lets the user pick a contact and one of its phone numbers, and returns the entry as the activity
 * result. The list arrives in the starting intent and is shown through
 * HmContactNameSelectorAdapter with section headers and white name text. A click looks up the
 * contact's phone numbers. With exactly one number, it is written into phoneNumber and
 * displayPhoneNumber and returned at once. Otherwise a chooser dialog built in onCreateDialog from
 * phoneList does the same for the number the user picks.
 */
package com.obbero.messaging.android.contactselector;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoader;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;

import java.util.ArrayList;

public class HmContactDestinationSelectorActivity extends ListActivity implements AdapterView.OnItemClickListener {
	
	public static final String INTENT_CONTACT_DATA = "com.obbero.android.contactselector.contactlist";
	public static final String INTENT_CONTACT_DESTINATION = "com.obbero.android.contactselector.destination";
	protected static final int DIALOG_CHOOSE_PHONE = 999;
	protected ArrayList<HmContactListEntry> contactList;
	protected HmContactNameSelectorAdapter filterContactAdapter;
	protected HmContactPhotoLoader photoLoader;
	protected ListView listView;
	/**
	 * Filled by onItemClick before showDialog, so that onCreateDialog can build the chooser from
	 * it.
	 */
	protected String [] phoneList = null;
	/**
	 * The contact being chosen; both the direct path and the dialog write the number into it
	 * before returning it.
	 */
	protected HmContactListEntry currentDialogContact = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_selector_activity);
		
		this.contactList = getIntent().getParcelableArrayListExtra(INTENT_CONTACT_DATA);
		if (this.contactList == null) {
			this.contactList = new ArrayList<HmContactListEntry>();
		}
		
		this.photoLoader = HmContactPhotoLoaderSdk5.instance();
		
		this.filterContactAdapter=new HmContactNameSelectorAdapter(this, this.contactList, this.photoLoader, true,
                android.R.color.white);
		listView = getListView();
		listView.setAdapter(filterContactAdapter);
		listView.setCacheColorHint(R.color.bg_application);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		currentDialogContact = contactList.get(position);
		String [] phoneNumbers = HmContactAPI.getAPI().getPhoneNumbersForContact(this, currentDialogContact);
		phoneList = phoneNumbers;
		// Exactly one number skips the dialog; any other count shows it with phoneList as the
		// items.
		if (phoneNumbers.length == 1) {
			currentDialogContact.phoneNumber = phoneNumbers[0];
			currentDialogContact.displayPhoneNumber = currentDialogContact.phoneNumber;
			setResult(Activity.RESULT_OK, new Intent().putExtra(
        			INTENT_CONTACT_DESTINATION,  (Parcelable) currentDialogContact));
			finish();
		} else {
			showDialog(DIALOG_CHOOSE_PHONE);
		}
	}

    @Override
    protected Dialog onCreateDialog(int id) {
    	
        switch (id) {
            case DIALOG_CHOOSE_PHONE:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setItems(phoneList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                		currentDialogContact.phoneNumber = phoneList[which];
                		// phoneNumber and displayPhoneNumber are both set to the picked entry, as
                		// on the single-number path.
                		currentDialogContact.displayPhoneNumber = currentDialogContact.phoneNumber;
                		setResult(Activity.RESULT_OK, new Intent().putExtra(
                    			INTENT_CONTACT_DESTINATION, 
                    			(Parcelable) currentDialogContact));

                        // Discarding the managed dialog makes the next showDialog rebuild it from
                        // the current phoneList, instead of reusing the list shown for an earlier
                        // contact.
                        removeDialog(DIALOG_CHOOSE_PHONE);
                		finish();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // On cancel the dialog is discarded the same way, and the activity stays
                        // open with no result set.
                        removeDialog(DIALOG_CHOOSE_PHONE);
                    }
                });

                // Set the dialog title.
                builder.setTitle(R.string.cbg_choose_phone_number);

                return builder.create();
        }

        return null;
    }

}
