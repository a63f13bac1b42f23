/*
 * Lists the account's per-caller greetings and drives adding, changing and removing them. Both
 * repositories answer through baseHandler into handleMessage, which keeps three pieces of state:
 * the raw entries in cliGreetings, the displayed rows rebuilt from them by populateCLIGreetings,
 * and the greeting list used only for names when a row is bound. Adding runs through a chain: an
 * options dialog, then the contact selector or a typed number, then chooseGreetingForContact,
 * which asks for confirmation if the caller already has an entry, then the greeting picker, whose
 * result onActivityResult turns into an add or update on HmCoreService. Dialog answers return to
 * onConfirmDialogPositive keyed by the DIALOG_ codes; progress and failures come back as handler
 * messages.
 */
package com.obbero.messaging.android.settings.greeting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContact;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactselector.HmContactDestinationSelectorActivity;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmTextInputDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.HmContactListEntryUtility;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreetingRepository;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreetingRepository;
import com.lorlaza.managers.PermissionsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Per-caller greetings: the callers that hear a greeting of their own, with the greeting's name.
 * A caller is added from the contacts (HmContactDestinationSelectorActivity) or by typing the
 * number, and the greeting is then picked with HmGreetingListActivity in select mode. A caller's
 * greeting can be changed or removed. Blocked callers are kept in the blocked caller list and are
 * not shown here.
 */
public class HmCLIGreetingListActivity extends HmHoloBaseActivity
        implements HmConfirmDialogFragment.HmConfirmDialogPositiveCallback {

    private static final String TAG = "HmCLIGreetingListActivity";

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult; the two values
     * must differ.
     */
    protected static final int REQUEST_SELECT_CONTACT = 1;
    protected static final int REQUEST_SELECT_GREETING = 2;

    /**
     * Passed to the dialog fragments and handed back as requestCode to onConfirmDialogPositive, so
     * each value must be unique within this activity.
     */
    protected static final int DIALOG_ADD_OPTIONS = 10;
    protected static final int DIALOG_ENTER_NUMBER = 11;
    protected static final int DIALOG_CLI_GREETING_OPTIONS = 12;
    protected static final int DIALOG_REMOVE_CLI_GREETING = 13;
    protected static final int DIALOG_CONFIRM_CHANGE = 14;

    private static final String ARG_CLI_GREETING = "CLI_GREETING";
    /**
     * This key holds a caller label String in the row options dialog, but a HmContactListEntry in
     * the change confirmation dialog.
     */
    private static final String ARG_CLI_CONTACT = "CLI_CONTACT";

    protected ListView cliGreetingListView;
    /**
     * Wraps the rows list object itself, so refilling rows and calling notifyDataSetChanged is
     * enough to update the list view.
     */
    protected CLIGreetingAdapter adapter;
    /**
     * Every per-caller entry of the account, blocked callers included, as the repository sent it.
     */
    private List<HmCLIGreeting> cliGreetings = new ArrayList<>();
    /**
     * The rows shown: the entries that are not blocked callers, matched to contacts and sorted.
     */
    private final ArrayList<HmCLIGreetingWithContact> rows = new ArrayList<>();
    /**
     * The saved greetings, for their names.
     */
    private List<HmGreeting> greetings = new ArrayList<>();
    /**
     * Non-null while a progress dialog is shown; showProgress uses it to avoid stacking dialogs
     * and to dismiss the right one.
     */
    private DialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cli_greeting_list_activity);
        setTitle(R.string.pref_greeting_individual_title);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            Drawable greetingBackIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
            ab.setHomeAsUpIndicator(greetingBackIcon);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        cliGreetingListView = findViewById(R.id.list_cli_greetings);
        // The empty view is shown whenever rows is empty, including before the first entry list
        // arrives.
        cliGreetingListView.setEmptyView(findViewById(R.id.tv_cli_greeting_list_empty));
        adapter = new CLIGreetingAdapter(this, rows);
        cliGreetingListView.setAdapter(adapter);
        // position indexes rows, the same list the adapter draws from.
        cliGreetingListView.setOnItemClickListener((parent, view, position, id) ->
                showCLIGreetingOptions(rows.get(position)));

        findViewById(R.id.tv_add_cli_greeting).setOnClickListener(v -> showAddOptions());

        // Contacts give the callers their names; without them the numbers are shown.
        if (!PermissionsManager.checkPermissionOnCLIGreetingList(this)) {
            // The outcome arrives in onRequestPermissionsResult, which rebuilds the rows with
            // contact names once the contacts can be read.
            PermissionsManager.requestOnCLIGreetingListPermission(this, PermissionsManager.PERMISSION_ON_CLI_GREETING);
        }

        // 9010 brings the greetings (for their names), 9107 the per-caller entries; changes
        // arrive later as 9003 and 9103.
        HmGreetingRepository.instance().requestGreetings(baseHandler);
        // The replies can come in either order: names are looked up only when a row is bound, so a
        // late greeting list just refreshes the adapter.
        HmCLIGreetingRepository.instance().requestGreetings(baseHandler);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Returns true for each code handled here and false for any other.
        switch (msg.what) {
            case 9103:
            case 9107:
                // A reply whose obj is not a List leaves the current entries untouched. The cast
                // is unchecked, so the element type is taken on trust from the message code.
                if (msg.obj instanceof List) {
                    cliGreetings = (List<HmCLIGreeting>) msg.obj;
                    populateCLIGreetings();
                }
                return true;

            case 9003:
            case 9010:
                if (msg.obj instanceof List) {
                    greetings = (List<HmGreeting>) msg.obj;
                    // Rows stay as they are; only their greeting names are re-bound from the new
                    // list.
                    adapter.notifyDataSetChanged();
                }
                return true;

            // progress of adding, changing and removing: arg1 == 1 starts, any other value ends
            case 9108:
            case 9111:
                // While one progress dialog is showing, a further start is ignored, so the first
                // text stays; example: 9108 with arg1 1 shows the saving dialog, and 9111 with
                // arg1 0 closes it.
                showProgress(msg.arg1 == 1, R.string.cbg_save_greeting);
                return true;
            case 9104:
                showProgress(msg.arg1 == 1, R.string.cli_greeting_list_removing);
                return true;

            case 9109:
            case 9112:
            case 9105:
                // the new list follows as 9103
                return true;
            case 9110:
            case 9113:
                // One failure toast serves both the add and the change results.
                Toast.makeText(this, R.string.cli_greeting_list_save_failed, Toast.LENGTH_LONG).show();
                return true;
            case 9106:
                Toast.makeText(this, R.string.cli_greeting_list_remove_failed, Toast.LENGTH_LONG).show();
                return true;
        }
        return false;
    }

    /**
     * Matches each entry that is not a blocked caller to a contact, by its display number first
     * and then by its number; without the contacts permission none is matched.
     */
    protected void populateCLIGreetings() {
        // Built in a separate list and copied into rows only at the end, so the adapter never sees
        // a half-built list.
        ArrayList<HmCLIGreetingWithContact> withContacts = new ArrayList<>();
        boolean canReadContacts = PermissionsManager.checkPermissionReadContacts(this);

        for (HmCLIGreeting cliGreeting : cliGreetings) {
            // Blocked callers are recognised by the shared blocked-caller greeting uid. equals is
            // called on that uid, so an entry with a null GreetingUID is simply kept.
            if (HmCLIGreeting.getBlockedCallerGreetingUid().equals(cliGreeting.GreetingUID)) {
                continue;
            }
            HmCLIGreetingWithContact withContact = new HmCLIGreetingWithContact(cliGreeting);
            // Withheld entries skip the lookup; getCallerLabel gives them the withheld label
            // instead.
            if (canReadContacts && !cliGreeting.isWithheld()) {
                HmContactAPI contactAPI = HmContactAPI.getAPI();
                HmContact contact = contactAPI.lookupContactByPhoneNumber(getApplicationContext(),
                        withContact.DisplayPhoneNumber);
                // If neither the display number nor the number finds a contact, contact stays null
                // and the row shows a number.
                if (contact == null) {
                    contact = contactAPI.lookupContactByPhoneNumber(getApplicationContext(),
                            withContact.PhoneNumber);
                }
                withContact.contact = contact;
            }
            withContacts.add(withContact);
        }
        // Uses the natural ordering of HmCLIGreetingWithContact.
        Collections.sort(withContacts);

        // Cleared and refilled rather than replaced, because the adapter holds this exact list
        // object.
        rows.clear();
        rows.addAll(withContacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * The caller's name from the contacts, the withheld label, or else the number.
     */
    protected String getCallerLabel(HmCLIGreetingWithContact row) {
        // Priority order: withheld label, contact name, display number, then number. Example: with
        // no contact and an empty DisplayPhoneNumber, PhoneNumber is returned.
        if (row.isWithheld()) {
            return getString(R.string.message_withheld);
        }
        if (row.contact != null && !TextUtils.isEmpty(row.contact.displayName)) {
            return row.contact.displayName;
        }
        if (!TextUtils.isEmpty(row.DisplayPhoneNumber)) {
            return row.DisplayPhoneNumber;
        }
        return row.PhoneNumber;
    }

    /**
     * Linear search by UID. It returns an empty string when nothing matches, including before the
     * greeting list has arrived, so the second line stays blank until then.
     */
    protected String getGreetingName(String greetingUid) {
        for (HmGreeting greeting : greetings) {
            if (greeting.UID != null && greeting.UID.equals(greetingUid)) {
                return greeting.Name;
            }
        }
        return "";
    }

    /**
     * The entry as the repository sent it; the rows add a contact that cannot travel in an
     * intent or a dialog's arguments.
     */
    private HmCLIGreeting findCLIGreeting(HmCLIGreeting row) {
        // Matching uses equals on the row, which is itself an HmCLIGreeting. Null means no entry
        // equals it.
        int index = cliGreetings.indexOf(row);
        return index == -1 ? null : cliGreetings.get(index);
    }

    /**
     * The existing entry, blocked callers included, for the contact's chosen number.
     */
    protected HmCLIGreeting findCLIGreetingForContact(HmContactListEntry contact) {
        // Searches every entry, blocked ones included, and the first match wins. This lets a
        // blocked caller lead to the blocked-caller confirmation text.
        for (HmCLIGreeting cliGreeting : cliGreetings) {
            if (HmContactListEntryUtility.isContactMatchingWithPhoneNumberOrDisplayPhoneNumber(
                    contact, cliGreeting.PhoneNumber, cliGreeting.DisplayPhoneNumber)) {
                return cliGreeting;
            }
        }
        return null;
    }

    private void showAddOptions() {
        // The order matters: index 0 (contacts) and index 1 (typed number) are the choice ids read
        // in onConfirmDialogPositive.
        String[] options = new String[]{getString(R.string.cli_greeting_list_add_from_contacts),
                getString(R.string.cli_greeting_list_add_number)};
        HmConfirmDialogFragment.newInstance(R.string.cli_greeting_list_add, 0, DIALOG_ADD_OPTIONS,
                -1, R.string.cancel, 0, null, options).show(this);
    }

    private void showCLIGreetingOptions(HmCLIGreetingWithContact row) {
        HmCLIGreeting cliGreeting = findCLIGreeting(row);
        // A row with no matching raw entry gets no options dialog.
        if (cliGreeting == null) {
            return;
        }
        Bundle args = new Bundle();
        // The raw entry and the caller label travel in the dialog's arguments and come back in
        // onConfirmDialogPositive under DIALOG_CLI_GREETING_OPTIONS.
        args.putSerializable(ARG_CLI_GREETING, cliGreeting);
        args.putString(ARG_CLI_CONTACT, getCallerLabel(row));
        // Index 0 is change and index 1 is remove, matching the switch in onConfirmDialogPositive.
        String[] options = new String[]{getString(R.string.cli_greeting_list_option_change),
                getString(R.string.cli_greeting_list_option_remove)};
        HmConfirmDialogFragment.newInstance(0, 0, DIALOG_CLI_GREETING_OPTIONS,
                -1, R.string.cancel, 0, args, options).show(this);
    }

    /**
     * The contacts are read off the main thread and handed to the selector, which asks for one of
     * the chosen contact's numbers.
     */
    protected void selectContact() {
        if (!PermissionsManager.checkPermissionReadContacts(this)) {
            // After a grant, onRequestPermissionsResult calls selectContact again for this request
            // code, so the add flow resumes.
            PermissionsManager.requestReadContactsPermission(this, PermissionsManager.PERMISSION_READ_CONTACTS_ON_CLI_GREETING);
            return;
        }
        final Context appContext = getApplicationContext();
        HmCoreService.execute(() -> {
            ArrayList<HmContactListEntry> contacts = HmContactAPI.getAPI().getAllContactsWithPhoneNumbers(appContext);
            runOnUiThread(() -> {
                // The read may finish after the activity is closing; the selector is then not
                // started.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(this, HmContactDestinationSelectorActivity.class);
                intent.putParcelableArrayListExtra(HmContactDestinationSelectorActivity.INTENT_CONTACT_DATA,
                        contacts != null ? contacts : new ArrayList<HmContactListEntry>());
                startActivityForResult(intent, REQUEST_SELECT_CONTACT);
            });
        });
    }

    /**
     * A caller that already has an entry (a greeting or a block) is changed after a confirmation;
     * any other is added.
     */
    protected void chooseGreetingForContact(HmContactListEntry contact) {
        HmCLIGreeting existing = findCLIGreetingForContact(contact);
        if (existing == null) {
            selectGreeting(contact, null);
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable(ARG_CLI_CONTACT, contact);
        args.putSerializable(ARG_CLI_GREETING, existing);
        // The confirmation text depends on whether the existing entry is a block or a greeting.
        int message = HmCLIGreeting.getBlockedCallerGreetingUid().equals(existing.GreetingUID)
                ? R.string.cbg_edit_confirm_blocked_message : R.string.cbg_edit_confirm_message;
        // OK brings back these args under DIALOG_CONFIRM_CHANGE, which passes the contact and the
        // existing entry to selectGreeting.
        HmConfirmDialogFragment.newInstance(0, message, DIALOG_CONFIRM_CHANGE, R.string.ok, R.string.cancel, args)
                .show(this);
    }

    /**
     * Opens the greeting list in select mode; the contact and the entry being changed come back
     * with the chosen greeting in onActivityResult.
     */
    protected void selectGreeting(HmContactListEntry contact, HmCLIGreeting cliGreeting) {
        // Passes the entry's current greeting uid, or null for a caller without an entry.
        Intent intent = HmGreetingListActivity.createSelectGreetingIntent(this, R.string.select_a_greeting,
                cliGreeting != null ? cliGreeting.GreetingUID : null);
        // HmContactListEntry is both Parcelable and Serializable; the cast picks the Serializable
        // overload, matching getSerializableExtra in onActivityResult.
        intent.putExtra(HmGreetingRecorderActivity.INTENT_CONTACT_DATA, (Serializable) contact);
        if (cliGreeting != null) {
            // Only a change carries an entry, and its absence in the result means an add.
            intent.putExtra(HmGreetingRecorderActivity.INTENT_CLI_GREETING, cliGreeting);
        }
        startActivityForResult(intent, REQUEST_SELECT_GREETING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result does nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_CONTACT:
                HmContactListEntry contact = data.getParcelableExtra(HmContactDestinationSelectorActivity.INTENT_CONTACT_DESTINATION);
                if (contact != null) {
                    chooseGreetingForContact(contact);
                }
                break;

            case REQUEST_SELECT_GREETING:
                HmGreeting greeting = (HmGreeting) data.getSerializableExtra(HmGreetingListActivity.INTENT_GREETING);
                HmContactListEntry greetedContact = (HmContactListEntry) data.getSerializableExtra(HmGreetingRecorderActivity.INTENT_CONTACT_DATA);
                HmCLIGreeting cliGreeting = (HmCLIGreeting) data.getSerializableExtra(HmGreetingRecorderActivity.INTENT_CLI_GREETING);
                if (greeting == null) {
                    Log.w(TAG, "onActivityResult: no greeting returned");
                    return;
                }
                // With no entry a new one is added for the contact's number. Otherwise the entry
                // keeps its UID and number and only its greeting changes.
                if (cliGreeting == null) {
                    if (greetedContact != null) {
                        HmCoreService.getInstance().addCLIGreeting(greeting.UID, greetedContact.phoneNumber);
                    }
                } else {
                    HmCoreService.getInstance().updateCLIGreeting(greeting.UID, cliGreeting.UID, cliGreeting.PhoneNumber);
                }
                break;
        }
    }

    @Override
    public void onConfirmDialogPositive(int requestCode, Bundle args) {
        super.onConfirmDialogPositive(requestCode, args);

        switch (requestCode) {
            case DIALOG_ADD_OPTIONS:
                // A missing choice defaults to -1, which matches no case.
                switch (args.getInt(HmConfirmDialogFragment.ARG_ITEM_CHOICE_ID, -1)) {
                    case 0:
                        selectContact();
                        break;
                    case 1:
                        HmTextInputDialogFragment.newInstance(R.string.cli_greeting_list_number_title, 0,
                                DIALOG_ENTER_NUMBER).show(this);
                        break;
                }
                break;

            case DIALOG_ENTER_NUMBER:
                String number = args.getString(HmTextInputDialogFragment.ARG_TEXT_INPUT);
                // Blank or whitespace-only input is dropped; the trimmed text fills the number,
                // display number and name, so "  555 " becomes "555" in all three.
                if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(number.trim())) {
                    HmContactListEntry entry = new HmContactListEntry();
                    entry.phoneNumber = number.trim();
                    entry.displayPhoneNumber = entry.phoneNumber;
                    entry.displayName = entry.phoneNumber;
                    // Typed numbers take the same existing-entry check as contacts, so a listed or
                    // blocked number asks for confirmation first.
                    chooseGreetingForContact(entry);
                }
                break;

            case DIALOG_CONFIRM_CHANGE:
                selectGreeting((HmContactListEntry) args.getSerializable(ARG_CLI_CONTACT),
                        (HmCLIGreeting) args.getSerializable(ARG_CLI_GREETING));
                break;

            case DIALOG_CLI_GREETING_OPTIONS:
                // Here ARG_CLI_CONTACT holds the caller label String put there by
                // showCLIGreetingOptions.
                HmCLIGreeting chosen = (HmCLIGreeting) args.getSerializable(ARG_CLI_GREETING);
                String label = args.getString(ARG_CLI_CONTACT);
                switch (args.getInt(HmConfirmDialogFragment.ARG_ITEM_CHOICE_ID, -1)) {
                    case 0:
                        // A contact is rebuilt from the entry, with the label as its name, so the
                        // change reuses the add path with the entry attached.
                        HmContactListEntry entry = new HmContactListEntry();
                        entry.phoneNumber = chosen.PhoneNumber;
                        entry.displayPhoneNumber = chosen.DisplayPhoneNumber;
                        entry.displayName = label;
                        selectGreeting(entry, chosen);
                        break;
                    case 1:
                        Bundle removeArgs = new Bundle();
                        removeArgs.putSerializable(ARG_CLI_GREETING, chosen);
                        // The remove confirmation names the caller; its positive button returns
                        // the entry under DIALOG_REMOVE_CLI_GREETING.
                        HmConfirmDialogFragment.newInstance(getString(R.string.cli_greeting_list_remove_title),
                                getString(R.string.cli_greeting_list_remove_message, label),
                                DIALOG_REMOVE_CLI_GREETING, R.string.cli_greeting_list_option_remove, R.string.cancel,
                                removeArgs).show(this);
                        break;
                }
                break;

            case DIALOG_REMOVE_CLI_GREETING:
                HmCLIGreeting toRemove = (HmCLIGreeting) args.getSerializable(ARG_CLI_GREETING);
                if (toRemove != null) {
                    // Deleted by UID. The progress and the new list come back later as handler
                    // messages.
                    HmCoreService.getInstance().deleteCLIGreeting(toRemove.UID);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This runs after every permission request. A denial shows an error only for the
        // add-from-contacts request.
        if (!PermissionsManager.checkPermissionReadContacts(this)) {
            // Only the add-from-contacts request explains what is missing; the list works without.
            if (requestCode == PermissionsManager.PERMISSION_READ_CONTACTS_ON_CLI_GREETING) {
                List<String> denied = new ArrayList<>();
                denied.add(Manifest.permission.READ_CONTACTS);
                PermissionsManager.showPermissionError(this, denied, getString(R.string.app_name_with_tm),
                        getString(R.string.dialog_message_permission_read_contacts),
                        getString(R.string.dialog_positive_button_title_go_to_settings), null);
            }
            return;
        }

        // with the contacts readable the callers get their names
        populateCLIGreetings();
        if (requestCode == PermissionsManager.PERMISSION_READ_CONTACTS_ON_CLI_GREETING) {
            selectContact();
        }
    }

    /**
     * Showing creates a dialog only when none is up; hiding uses dismissAllowingStateLoss, so it
     * also works after the state is saved, and clears the field for the next start.
     */
    private void showProgress(boolean show, int text) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = HmProgressDialogFragment.newInstance(text).show(this);
            }
        } else if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Two lines: the caller, and the name of the greeting they hear.
     */
    protected class CLIGreetingAdapter extends ArrayAdapter<HmCLIGreetingWithContact> {

        CLIGreetingAdapter(Context context, List<HmCLIGreetingWithContact> items) {
            // simple_list_item_2, with text1 as the field ArrayAdapter fills from toString;
            // getView overwrites both lines.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses convertView when it can and fills text1 from the item's
            // toString before both lines are set here.
            View view = super.getView(position, convertView, parent);
            HmCLIGreetingWithContact row = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(getCallerLabel(row));
            ((TextView) view.findViewById(android.R.id.text2)).setText(getGreetingName(row.GreetingUID));
            return view;
        }
    }
}
