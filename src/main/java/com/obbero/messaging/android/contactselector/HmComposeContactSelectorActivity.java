/*
 * Lets the user pick one contact from a list passed in the starting intent, and returns that entry
 * as the activity result. onCreate builds an HmComposeContactSelectorAdapater over the list with
 * section headers on. The photo loader is resumed, paused and stopped along with the activity. A
 * click on a subscriber returns that entry at once. For anyone else the contact's email addresses
 * are looked up: a single address is returned directly, while several go through a chooser dialog,
 * and emailList carries that list from onItemClick to onCreateDialog.
 */
package com.obbero.messaging.android.contactselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoader;

import java.util.ArrayList;

public class HmComposeContactSelectorActivity extends ListActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Extra key under which the caller supplies the parcelable contact list.
	 */
	public static final String INTENT_CONTACT_DATA = "com.obbero.android.contactselector.contactlist";
	/**
	 * Extra key of the result: the chosen entry, with emailAddress filled in for non-subscribers.
	 */
	public static final String INTENT_CONTACT_DESTINATION = "com.obbero.android.contactselector.destination";
	protected static final int DIALOG_CHOOSE_PHONE = 999;
	protected ArrayList<HmContactListEntry> contactList;
	protected HmComposeContactSelectorAdapater filterContactAdapter;
	protected HmContactPhotoLoader photoLoader;
	protected ListView listView;
	/**
	 * Set in onItemClick and read by the dialog built in onCreateDialog, so it must be assigned
	 * before showDialog is called.
	 */
	protected String [] emailList = null;
	/**
	 * The contact being chosen; the dialog's click handler writes the picked address into it
	 * before returning it.
	 */
	protected HmContactListEntry currentDialogContact = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_selector_activity);
		
		// A missing extra yields null; the empty list lets the adapter and click handling work on
		// zero rows.
		this.contactList = getIntent().getParcelableArrayListExtra(INTENT_CONTACT_DATA);
		if (this.contactList == null) {
			this.contactList = new ArrayList<HmContactListEntry>();
		}
		this.photoLoader = HmContactAPI.getAPI().getContactPhotoLoader(this, R.drawable.ic_contact);
		this.filterContactAdapter=new HmComposeContactSelectorAdapater(this, this.contactList, this.photoLoader, true, R.color.txt_main_color);
	
		listView = getListView();
		listView.setAdapter(filterContactAdapter);
		listView.setCacheColorHint(R.color.bg_application);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		photoLoader.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		photoLoader.pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		photoLoader.stop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// The position indexes contactList directly, the same list the adapter was built on.
		currentDialogContact = contactList.get(position);
		if (currentDialogContact.isSubscriber) {
			setResult(Activity.RESULT_OK, new Intent().putExtra(
        			HmComposeContactSelectorActivity.INTENT_CONTACT_DESTINATION,  
        			(Parcelable) currentDialogContact));
			finish();
		} else {
			String [] emailAddresses = HmContactAPI.getAPI().getEmailAddressesForContact(this, currentDialogContact);
			emailList = emailAddresses;
			// When there is no address list the click is ignored and the activity stays open.
			if (emailAddresses == null) {
				return;
			} else {
				if (emailAddresses.length == 1) {
					currentDialogContact.emailAddress = emailAddresses[0];
					setResult(Activity.RESULT_OK, new Intent()
							.putExtra(INTENT_CONTACT_DESTINATION,
									(Parcelable) currentDialogContact));
					finish();
				} else {
					// Any count other than one, including an empty array, ends up here and shows
					// the chooser with emailList as its items.
					showDialog(DIALOG_CHOOSE_PHONE);
				}
			}
		}
	}

    @Override
    protected Dialog onCreateDialog(int id) {
    	
        switch (id) {
            case DIALOG_CHOOSE_PHONE:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setItems(emailList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	currentDialogContact.emailAddress = emailList[which];
						setResult(Activity.RESULT_OK, new Intent()
								.putExtra(INTENT_CONTACT_DESTINATION,
										(Parcelable) currentDialogContact));

						// Removing the managed dialog makes the next showDialog call
						// onCreateDialog again, so a later contact's addresses are not shown in a
						// dialog built for an earlier one.
						removeDialog(DIALOG_CHOOSE_PHONE);
                		finish();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // On cancel the dialog is discarded the same way, so it is rebuilt for the
                        // next contact and no result is set.
                        removeDialog(DIALOG_CHOOSE_PHONE);
                    }
                });

                // Set the dialog title.
                builder.setTitle(R.string.compose_choose_email);

                return builder.create();
        }

        return null;
    }

}
