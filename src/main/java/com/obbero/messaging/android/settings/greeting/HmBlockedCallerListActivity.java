/*
 * Shows the blocked callers as a list of rows, and lets the user block a new number or unblock one
 * already listed. onCreate connects the auto-complete address box to a contact list that
 * GetContactDataAsyncTask fills in the background, then asks the greeting repository for
 * greetings. Replies arrive in handleMessage, which passes them to populateGreetings; that method
 * keeps the blocked-caller entries, attaches any matching contacts, sorts them and rebuilds the
 * rows. Picking a contact, typing a number or tapping a row opens a confirm dialog whose request
 * id and Bundle carry the choice into onConfirmDialogPositive, which asks the core service to add
 * or delete. The greetingList field mirrors the rows on screen and is what
 * checkBlockedCallerExists searches.
 */
package com.obbero.messaging.android.settings.greeting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContact;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoader;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.contactselector.HmContactNameSelectorAdapter;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.HmContactListEntryUtility;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreetingRepository;
import com.lorlaza.managers.PermissionsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages the displaying of the blocked callers
 */

public class HmBlockedCallerListActivity extends HmHoloBaseActivity implements View.OnClickListener,
        HmConfirmDialogFragment.HmConfirmDialogPositiveCallback {
    /**
     * Bundle keys for the confirm dialogs: the greeting for an unblock, the picked contact for a
     * number choice, and a chosen or typed number for a block.
     */
    private static final String ARG_CLI_GREETING = "CLI_GREETING";
    private static final String ARG_CLI_CONTACT = "CLI_CONTACT";
    private static final String ARG_CLI_PHONENUMBER = "ARG_CLI_PHONENUMBER";
    private static final String TAG = HmBlockedCallerListActivity.class.getSimpleName();
    /**
     * Request id for the dialog that picks one of a contact's numbers; 129 (block) and 130
     * (unblock) are used inline as the other request ids.
     */
    private static final int REQUEST_DIALOG_CHOOSE_NUMBER = 101;
    protected LayoutInflater inflater;
    protected LinearLayout greetingListView;
    protected HmContactNameSelectorAdapter contactAdapter;
    protected AutoCompleteTextView addressBox;
    protected HmContactPhotoLoader photoLoader;
    /**
     * Backs contactAdapter and is filled in place by GetContactDataAsyncTask, so it must stay the
     * same list object the adapter was built with.
     */
    protected ArrayList<HmContactListEntry> contactList = null;
    /**
     * Mirrors the rows on screen in sorted order and is rebuilt as a whole in populateGreetings.
     */
    private ArrayList<HmCLIGreetingWithContact> greetingList = new ArrayList<>();
    /**
     * Holds the progress dialog shown last, so that a later message with arg1 other than 1 can
     * dismiss it; a second show replaces the reference.
     */
    private DialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_callers_list_layout);

        inflater = LayoutInflater.from(this);
        greetingListView = (LinearLayout) findViewById(R.id.list_view);

        photoLoader = HmContactPhotoLoaderSdk5.instance();
        contactList = new ArrayList<>();
        contactAdapter = new HmContactNameSelectorAdapter(this, contactList, photoLoader);
        contactAdapter.setUseAViewHolder(false);
        addressBox = findViewById(R.id.edit_address);
        addressBox.setAdapter(contactAdapter);
        // Choosing a suggestion goes through choosePhoneNumber, which either confirms at once or
        // first asks which of the contact's numbers to use.
        addressBox.setOnItemClickListener((parent, view, position, id) -> {
            HmContactListEntry contact = (HmContactListEntry) contactAdapter.getItem(position);

            choosePhoneNumber(contact);
        });
        addressBox.setOnEditorActionListener((v, actionId, event) -> {


            // Done on the keyboard takes the raw text as the number, with no contact lookup or
            // duplicate check, and opens the same block confirmation (request id 129) as
            // choosePhoneNumber, so onConfirmDialogPositive handles both paths alike.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String phoneNumber = v.getText().toString();
                Bundle args = new Bundle();
                args.putSerializable(ARG_CLI_PHONENUMBER, phoneNumber);
                HmConfirmDialogFragment.newInstance(getString(R.string.alert_blocked_caller_title),
                        getString(R.string.alert_blocked_caller_message, phoneNumber),
                        129, R.string.alert_blocked_unblock_confirm, R.string.alert_blocked_unblock_cancel,
                        0, args).show(this);
                return true;
            }

            // Other editor actions return false, so the default handling for them still runs.
            return false;

        });


        ActionBar actionbar = getSupportActionBar();


        if (actionbar != null) {
            Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        // The permission request is delayed by one second. If it is granted,
        // onRequestPermissionsResult reloads the contacts under this request code.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(this);
        if (!PermissionsManager.checkPermissionReadContacts(activityWeakReference.get())) {
            Handler handler = new Handler();
            handler.postDelayed(() -> PermissionsManager.requestReadContactsPermission(activityWeakReference.get(),
                    PermissionsManager.PERMISSION_READ_CONTACTS_ON_CLI_GREETING),
                    1000);
        }
        // Contacts are loaded at once whatever the permission state; a grant that comes later
        // starts a second load, and its results are appended to contactList.
        getContactData();
        // request the blocked list
        HmCLIGreetingRepository.instance().requestGreetings(super.baseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title-bar spinner is turned off on both resume and pause, so it never stays visible
        // across a pause.
        setProgressBarIndeterminateVisibility(false);
        HmObserve.getServiceActivities(baseHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        // Returns true for every item, so the event counts as handled even when it is not the home
        // button.
        return true;
    }

    @Override
    protected boolean handleMessage(Message msg) {

        switch (msg.what) {
            // Shows a toast, then falls through to 1605, which only marks the message as handled.
            case 1606:

                // @TODO Display an error dialog
                Toast.makeText(this, R.string.blocked_caller_delete_failed, Toast.LENGTH_LONG).show();
            case 1605:
                return true;

            // Both codes carry a list of greetings in msg.obj, which is cast without a check; each
            // reply rebuilds the whole list on screen.
            case 9103:
            case 9107:

                populateGreetings((ArrayList<HmCLIGreeting>) msg.obj);
                return true;

            case 9104:

                // arg1 of 1 opens a progress dialog; any other value dismisses the one stored in
                // progressDialog, if there is one.
                if (msg.arg1 == 1) {
                    progressDialog = HmProgressDialogFragment.newInstance(R.string.blocked_caller_delete).show(this);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                }

                return true;

            case 9108:
            case 9111:
            case 9114:
                if (msg.arg1 == 1) {
                    // 9114 shows the blocked-caller saving text, while 9108 and 9111 show the
                    // greeting-save text; the show and hide rule on arg1 is the same as for 9104.
                    if (9114 == msg.what) {
                        progressDialog = HmProgressDialogFragment.newInstance(R.string.blocked_caller_saving).show(this);
                    } else {
                        progressDialog = HmProgressDialogFragment.newInstance(R.string.cbg_save_greeting).show(this);
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                }
                return true;

            default:
                break;
        }

        // Codes not listed above return false, so this method does not handle them.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The state of each permission is checked again through PermissionsManager instead of
        // reading grantResults; a granted contacts permission reloads the contacts, and each
        // denied permission is collected for the error dialog.
        List<String> deniedPermissions = new ArrayList<>();

        if (permissions.length > 0) {

            for (String permission : permissions) {
                if (PermissionsManager.getPermissionResult(this, permission)) {
                    if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permission)) {
                        getContactData();
                    }
                } else {
                    deniedPermissions.add(permission);
                }
            }
        }

        // Nothing was denied, so no error dialog is shown.
        if (deniedPermissions.isEmpty()) {
            return;
        }

        // Only the contacts request adds the contacts explanation text; any other code shows the
        // generic error with no extra message.
        if (PermissionsManager.PERMISSION_READ_CONTACTS_ON_CLI_GREETING == requestCode) {
            List<String> textOfDeniedMessageToAppend = new ArrayList<>();
            for (String permission : deniedPermissions) {
                if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permission)) {
                    textOfDeniedMessageToAppend.add(getString(R.string.dialog_message_permission_read_contacts));
                }

            }
            String textOfDeniedMessage = null;
            // The explanation stays null when READ_CONTACTS is not among the denied permissions,
            // and the dialog then shows only the generic text.
            if (textOfDeniedMessageToAppend.size() > 0) {
                textOfDeniedMessage = TextUtils.join("\n", textOfDeniedMessageToAppend);
            }
            PermissionsManager.showPermissionError(this, deniedPermissions, getString(R.string.app_name_with_tm),
                    textOfDeniedMessage,
                    getString(R.string.dialog_positive_button_title_go_to_settings), null);
        } else {
            PermissionsManager.showPermissionError(this, deniedPermissions, getString(R.string.app_name_with_tm),
                    null,
                    getString(R.string.dialog_positive_button_title_go_to_settings), null);
        }
    }

    /**
     * Keeps only the blocked-caller greetings and wraps each one. When the contacts permission is
     * held, it looks up a contact by display number first and then by raw number; otherwise, or
     * when neither lookup matches, the contact stays null and the row shows a fallback label.
     */
    protected void populateGreetings(List<HmCLIGreeting> greetings) {

        ArrayList<HmCLIGreetingWithContact> greetingsWithContacts = new ArrayList<>();

        for (HmCLIGreeting greeting : greetings) {

            if (greeting.isBlockedCallerGreeting()) {

                HmCLIGreetingWithContact greetingWithContact = new HmCLIGreetingWithContact(greeting);
                HmContact contact = null;
                if (PermissionsManager.checkPermissionReadContacts(this)) {
                    HmContactAPI contactAPI =
                            HmContactAPI.getAPI();

                    contact = contactAPI.lookupContactByPhoneNumber(getApplicationContext(),
                            greetingWithContact.DisplayPhoneNumber);

                    if (contact == null) {
                        // couldn't find a display phone number, so we'll try fetching the real phone number
                        contact = contactAPI.lookupContactByPhoneNumber(getApplicationContext(),
                                greetingWithContact.PhoneNumber);
                    }
                }


                greetingWithContact.contact = contact;

                greetingsWithContacts.add(greetingWithContact);
            }
        }


        // Both the list and the views are cleared before anything is added, so a repeated reply
        // replaces the rows instead of adding to them.
        greetingList.clear();

        greetingListView.removeAllViews();

        // Uses HmCLIGreetingWithContact.compareTo, which puts entries with a contact first,
        // ordered by name.
        Collections.sort(greetingsWithContacts);

        for (HmCLIGreetingWithContact greetingWithContact : greetingsWithContacts) {

            greetingList.add(greetingWithContact);

            addGreetingToListView(greetingWithContact);
        }

        greetingListView.invalidate();

    }

    /**
     * Inflates with attachToRoot false so that the single addView at the end attaches the row; the
     * greeting is set as the tag so onClick can read it back.
     */
    protected void addGreetingToListView(HmCLIGreetingWithContact greeting) {

        View view;

        view = inflater.inflate(R.layout.blocked_callers_list_item, greetingListView, false);
        
        view.setTag(greeting);

        TextView tvPurpose = view.findViewById(R.id.tv_contact_name);
        // Lets both texts follow the row's pressed and focused state, since the whole row is the
        // click target.
        tvPurpose.setDuplicateParentStateEnabled(true);
        TextView tvNumber = view.findViewById(R.id.tv_contact_phonenumber);
        tvNumber.setDuplicateParentStateEnabled(true);
        tvNumber.setVisibility(View.VISIBLE);

        if (greeting.contact == null) {


            String phoneNumberString = null;

            // Unknown
            if (greeting.DisplayPhoneNumber != null) {
                // The upper-cased copy is used only for the prefix test; the row still shows the
                // original number.
                phoneNumberString = greeting.DisplayPhoneNumber.toUpperCase();
            }

            // A number that starts with the unknown prefix gets the withheld label and its number
            // is hidden. Any other number without a contact gets the unknown-number label, with
            // the number still shown.
            if ((phoneNumberString != null) && phoneNumberString.startsWith(getString(R.string.message_ContactTell_Prefix_Unknown))) {
                tvPurpose.setText(getString(R.string.message_withheld));

                tvNumber.setVisibility(View.GONE);
            } else {
                tvPurpose.setText(R.string.message_unknown_number);
            }

        } else {

            ImageView imageView = view.findViewById(R.id.iv_contact_image);

            // A photo is loaded only for a positive photo id; zero or a negative id leaves the
            // layout's default image.
            if (0 < greeting.contact.photoId) {
                photoLoader.loadPhoto(imageView, greeting.contact.photoId);
            }

            String name = greeting.contact.displayName;

            tvPurpose.setText(name);
        }


        // The number text is set in every case, including when the withheld branch has hidden it.
        tvNumber.setText(greeting.DisplayPhoneNumber);
        view.setOnClickListener(this);
        view.setFocusable(true);

        greetingListView.addView(view);
    }

    /**
     * Each call starts a new task, and its result is appended to contactList on the main thread.
     */
    private void getContactData() {

        // Get all the contact details
        GetContactDataAsyncTask getContactDataAsyncTask = new GetContactDataAsyncTask(HmBlockedCallerListActivity.this);
        getContactDataAsyncTask.execute();

    }


    /**
     * With exactly one number, it writes that number into the contact, checks for a duplicate, and
     * shows either an information dialog or the block confirmation. Any other count, including
     * zero, opens the chooser with the numbers returned, under REQUEST_DIALOG_CHOOSE_NUMBER.
     */
    protected void choosePhoneNumber(HmContactListEntry contact) {

        HmContactAPI contactAPI = HmContactAPI.getAPI();

        String[] phoneNumbers = contactAPI.getPhoneNumbersForContact(this, contact);

        if (phoneNumbers.length == 1) {
            // Only 1 phone number? Then let's just set it to that
            contact.phoneNumber = phoneNumbers[0];
            // The display number is set to the raw number, because checkBlockedCallerExists
            // matches on both.
            contact.displayPhoneNumber = contact.phoneNumber;

            boolean alreadyExists = this.checkBlockedCallerExists(contact);

            //todo perhaps we can automatically delete the caller if they add the same caller_id instead of displaying this error
            if (alreadyExists) {
                HmConfirmDialogFragment.newInstance(R.string.blocked_caller_edit_confirm_message,
                        0, 0, R.string.ok, 0, true).show(this);
            } else {
                String phoneNumber = phoneNumbers[0];

                Bundle args = new Bundle();
                args.putSerializable(ARG_CLI_PHONENUMBER, phoneNumber);

                String contactName = contact.displayName;
                // Builds the label: a contact named Ann with number 0123 gives "Ann (0123)", while
                // a contact whose display name is the number itself shows it only once.
                if (!contactName.equalsIgnoreCase(phoneNumber)) {
                    contactName += " (" + phoneNumber + ")";
                }
                HmConfirmDialogFragment confirmDialogFragment =
                        HmConfirmDialogFragment.newInstance(getString(R.string.alert_blocked_caller_title),
                                getString(R.string.alert_blocked_caller_message, contactName),
                                129, R.string.alert_blocked_unblock_confirm, R.string.alert_blocked_unblock_cancel,
                                0, args);
                confirmDialogFragment.show(this);
            }
        } else {
            // show a dialog to select the phone number
            Bundle args = new Bundle();
            args.putSerializable(ARG_CLI_CONTACT, contact);
            // The contact travels in args; onConfirmDialogPositive fetches its numbers again and
            // indexes them with the chosen item.
            HmConfirmDialogFragment.newInstance(R.string.cbg_long_press_title, 0, REQUEST_DIALOG_CHOOSE_NUMBER,
                    0, R.string.cancel, 0, args, phoneNumbers).show(this);
        }
    }

    /**
     * Scans greetingList in order and stops at the first match; an empty list gives false.
     */
    protected boolean checkBlockedCallerExists(HmContactListEntry contact) {
        boolean alreadyExists = false;
        for (HmCLIGreeting greeting : greetingList) {
            alreadyExists = HmContactListEntryUtility.isContactMatchingWithPhoneNumberOrDisplayPhoneNumber
                    (contact, greeting.PhoneNumber, greeting.DisplayPhoneNumber);
            if (alreadyExists) {
                break;
            }
        }
        return alreadyExists;
    }

    /**
     * Clears the address box, then asks the core service to add the number under the shared
     * blocked-caller greeting UID.
     */
    protected void uploadBlockedCaller(String phoneNumber) {

        if (addressBox != null) {
            addressBox.setText(null);
        }

        HmCoreService.getInstance().addBlockedCaller(HmCLIGreeting.getBlockedCallerGreetingUid(), phoneNumber);
        addressBox.setText(null);
    }

    protected void deleteGreeting(HmCLIGreeting greeting) {
        HmCoreService.getInstance().deleteCLIGreeting(greeting.UID);
    }

    @Override
    public void onClick(View view) {

        hideKeyboard(this);
        // The tag is the HmCLIGreetingWithContact set in addGreetingToListView; a view without a
        // tag does nothing.
        HmCLIGreeting greeting = (HmCLIGreeting) view.getTag();

        if (greeting == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CLI_GREETING, greeting);


        // Builds the dialog label from the row's name text plus the number. A row showing Ann with
        // number 0123 gives "Ann (0123)", while a row showing the unknown-number label gives just
        // the number. A withheld row differs from its number, so the number is appended to it.
        String phoneNumber = greeting.DisplayPhoneNumber;
        TextView tvPurpose = view.findViewById(R.id.tv_contact_name);

        if (tvPurpose != null) {
            phoneNumber = tvPurpose.getText().toString();

            if (phoneNumber.equalsIgnoreCase(getString(R.string.message_unknown_number))) {
                phoneNumber = greeting.DisplayPhoneNumber;
            }

            if (!phoneNumber.equalsIgnoreCase(greeting.DisplayPhoneNumber)) {
                phoneNumber += " (" + greeting.DisplayPhoneNumber + ")";
            }

        }

        HmConfirmDialogFragment.newInstance(getString(R.string.alert_unblock_caller_title), getString(R.string.alert_unblock_caller_message, phoneNumber), 130,
                R.string.alert_blocked_unblock_confirm, R.string.alert_blocked_unblock_cancel, 0, bundle)
                .show(this);
    }

    @Override
    public void onConfirmDialogPositive(int requestId, Bundle args) {

        switch (requestId) {

            // Fetches the contact's numbers again and indexes them with "_dialog.item_choice",
            // which relies on them coming back in the same order as when the chooser was built.
            // The same args then go to the block confirmation, so case 129 receives both the
            // contact and the index.
            case REQUEST_DIALOG_CHOOSE_NUMBER:

                HmContactListEntry contact = (HmContactListEntry) args.getSerializable(ARG_CLI_CONTACT);

                if (contact != null) {
                    HmContactAPI contactAPI =
                            HmContactAPI.getAPI();

                    String[] phoneNumberList =
                            contactAPI.getPhoneNumbersForContact(this, contact);

                    if (phoneNumberList != null) {

                        String phoneNumber = phoneNumberList[args.getInt("_dialog.item_choice")];
                        if (phoneNumber != null) {

                            String contactName = contact.displayName;

                            if (!contactName.equalsIgnoreCase(phoneNumber)) {
                                contactName += " (" + phoneNumber + ")";
                            }
                            HmConfirmDialogFragment.newInstance(getString(R.string.alert_blocked_caller_title),
                                    getString(R.string.alert_blocked_caller_message, contactName),
                                    129, R.string.alert_blocked_unblock_confirm,
                                    R.string.alert_blocked_unblock_cancel,
                                    0, args).show(this);
                        }
                    }
                }

                break;

            case 129:
                // A contact in args means the chooser path was taken, so the index is resolved
                // again. Otherwise the number came directly, either typed or from a single-number
                // contact.
                contact = (HmContactListEntry) args.getSerializable(ARG_CLI_CONTACT);
                if (contact != null) {
                    HmContactAPI contactApi =
                            HmContactAPI.getAPI();

                    String[] phoneNumberList =
                            contactApi.getPhoneNumbersForContact(this, contact);

                    if (phoneNumberList != null) {
                        uploadBlockedCaller(phoneNumberList[args.getInt("_dialog.item_choice")]);
                    }
                } else {
                    String phoneNumber = (String) args.getSerializable(ARG_CLI_PHONENUMBER);
                    if (phoneNumber != null) {
                        uploadBlockedCaller(phoneNumber);
                    }
                }
                break;
            // Request 130 comes only from onClick; the greeting in args is deleted by its UID.
            case 130:
                // delete greeting
                HmCLIGreeting greeting = (HmCLIGreeting) args.getSerializable(ARG_CLI_GREETING);

                deleteGreeting(greeting);
                break;
        }

    }

    /**
     * When no view has focus, a new View is created so there is still a view to take a window
     * token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        if (inputManager != null) inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Holds the activity only weakly, so a pending load does not keep a finished activity alive.
     * Both steps stop early when the activity is gone.
     */
    public static class GetContactDataAsyncTask extends AsyncTask<Void, Void, ArrayList<HmContactListEntry>> {

        private WeakReference<HmBlockedCallerListActivity> activityWeakReference;

        GetContactDataAsyncTask(HmBlockedCallerListActivity context) {
            activityWeakReference = new WeakReference<>(context);
        }

        @Override
        protected ArrayList<HmContactListEntry> doInBackground(Void... voids) {

            HmBlockedCallerListActivity activity = activityWeakReference.get();
            if (activity == null) {
                return null;
            }
            HmContactAPI contactAPI = HmContactAPI.getAPI();
            return contactAPI.getAllContactsWithPhoneNumbers(activity);
        }

        @Override
        protected void onPostExecute(ArrayList<HmContactListEntry> result) {

            HmBlockedCallerListActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            // A null result adds nothing, but the adapter is still told to refresh.
            if (result != null) {
                activity.contactList.addAll(result);
            }
            activity.contactAdapter.notifyDataSetChanged();
        }
    }
}
