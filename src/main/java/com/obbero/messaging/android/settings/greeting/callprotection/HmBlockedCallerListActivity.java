/*
 * Shows the blocked-caller list and lets the user block a number, block and report it as spam, or
 * unblock an entry. onCreate attaches a BlockedCallerAdapter fed by HmBlockedCallerListViewModel
 * LiveData and fills the address box's suggestions from contacts loaded on a background task. It
 * also asks HmCLIGreetingRepository for greetings through baseHandler, and handleMessage shows or
 * dismisses progress dialogs for the service's message codes. Picking a contact or typing a number
 * goes through choosePhoneNumber and showAddBlockOrReport to view model calls, while unblocking
 * goes through a confirm dialog whose positive callback deletes the greeting. The protection-level
 * row is refreshed on every resume and on changes to the "pref_protection_level" preference,
 * through a listener registered in onCreate and removed in onDestroy.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.callblocking.CallBlockingManager;
import com.obbero.messaging.android.callblocking.CallProtectionLevel;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoader;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.contactselector.HmContactNameSelectorAdapter;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.support.viewmodel.ResultData;
import com.obbero.messaging.android.utils.AlertDialogFragment;
import com.obbero.messaging.android.utils.HmContactListEntryUtility;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreetingRepository;
import com.lorlaza.managers.PermissionsManager;

import dagger.hilt.android.AndroidEntryPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class HmBlockedCallerListActivity extends Hilt_HmBlockedCallerListActivity implements View.OnClickListener, HmConfirmDialogFragment.HmConfirmDialogPositiveCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG="HmBlockedCallerListActivity";
    /**
     * Bundle keys that carry a greeting, a contact or a plain number through
     * HmConfirmDialogFragment params and back into onConfirmDialogPositive.
     */
    private static final String ARG_CLI_GREETING = "CLI_GREETING";
    private static final String ARG_CLI_CONTACT = "CLI_CONTACT";
    private static final String ARG_CLI_PHONENUMBER = "ARG_CLI_PHONENUMBER";
    /**
     * Request code for the number-picker dialog, which onConfirmDialogPositive handles beside
     * codes 129 and 130.
     */
    private static final int REQUEST_DIALOG_CHOOSE_NUMBER = 101;
    protected LayoutInflater inflater;
    protected HmContactPhotoLoader photoLoader;
    protected RecyclerView greetingListView;
    /**
     * Created in onCreate and passed to contactAdapter, then filled by
     * GetContactDataAsyncTask.onPostExecute, which calls notifyDataSetChanged after appending.
     */
    protected ArrayList<HmContactListEntry> contactList = null;
    protected HmContactNameSelectorAdapter contactAdapter;
    protected AutoCompleteTextView addressBox;
    /**
     * Shared by the loading-state observer and handleMessage: each of them stores the dialog it
     * shows here and dismisses whatever this field holds when work ends.
     */
    private DialogFragment progressDialog;
    protected BlockedCallerAdapter blockedCallerAdapter;

    @Inject
    CallBlockingManager callBlockingManager;

    private HmBlockedCallerListViewModel viewModel;

    /**
     * checkBlockedCallerExists searches this list to decide whether a chosen contact's number is
     * already listed.
     */
    private ArrayList<HmCLIGreetingWithContact> greetingList =new ArrayList<>();

    private TextView callProtectionLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_callers_list_layout);
        inflater = LayoutInflater.from(this);
        greetingListView = findViewById(R.id.list_view);
        // Changes made to "pref_protection_level" while that screen is open come back here through
        // onSharedPreferenceChanged.
        findViewById(R.id.protection_level_row).setOnClickListener(v -> startActivity(new Intent(this, CallProtectionLevelSettingActivity.class)));
        callProtectionLevel = findViewById(R.id.protection_level_description);
        // Paired with the unregister call in onDestroy, so the listener is active for the whole
        // life of this activity.
        HmApplication.prefs().registerOnSharedPreferenceChangeListener(this);

        photoLoader = HmContactPhotoLoaderSdk5.instance();
        // The view model must exist before the adapter, which receives it, and before
        // observeLiveData subscribes to it.
        viewModel = new ViewModelProvider(this).get(HmBlockedCallerListViewModel.class);
        blockedCallerAdapter = new BlockedCallerAdapter(this, photoLoader, viewModel);
        greetingListView.setAdapter(blockedCallerAdapter);
        greetingListView.setLayoutManager(new LinearLayoutManager(this));

        // The list and contactAdapter are created before the task in getContactData starts,
        // because its onPostExecute writes to both.
        contactList = new ArrayList<>();
        contactAdapter = new HmContactNameSelectorAdapter(this, contactList, photoLoader);
        contactAdapter.setUseAViewHolder(false);
        addressBox = findViewById(R.id.edit_address);
        addressBox.setAdapter(contactAdapter);
        // Picking a suggestion looks up that contact's own phone numbers instead of using the
        // typed text.
        addressBox.setOnItemClickListener((parent, view, position, id) -> {
            HmContactListEntry entry = (HmContactListEntry) contactAdapter.getItem(position);
            choosePhoneNumber(entry);
        });
        // The IME Done action sends the raw text to the block/report choice with no name, so the
        // dialogs show the text as typed.
        addressBox.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                showAddBlockOrReport( view.getText().toString(), null);
                return true;
            }
            return false;
        });
        final ActionBar myActionBar = getSupportActionBar();
        if (myActionBar != null) {
            final Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            myActionBar.setDisplayHomeAsUpEnabled(true);
        }
        WeakReference<HmBlockedCallerListActivity> activityRef = new WeakReference<>(HmBlockedCallerListActivity.this);
        // The contact load below runs whether or not the permission is granted, and
        // onRequestPermissionsResult runs it again once READ_CONTACTS is granted.
        if (!PermissionsManager.checkPermissionReadContacts(activityRef.get())) {
            Handler progressHandler = new Handler();
            // The request is delayed 1000 ms; its request code is the one that
            // onRequestPermissionsResult checks for the contact-specific message.
            progressHandler.postDelayed(() -> PermissionsManager.requestReadContactsPermission(activityRef.get(),
                    PermissionsManager.PERMISSION_READ_CONTACTS_ON_CLI_GREETING), 1000);
        }
        getContactData();
        // The request is handed baseHandler, and handleMessage accepts greeting lists under codes
        // 9103 and 9107.
        HmCLIGreetingRepository.instance().requestGreetings(baseHandler);
        // This runs last because the observers use blockedCallerAdapter, addressBox and
        // progressDialog, which are all set up above.
        observeLiveData();
    }

    private void observeLiveData() {
        viewModel.getErrorLiveData().observe(this, this::showErrorMessage);

        // Each emission replaces the adapter's whole data set rather than merging into it.
        viewModel.getGreetingList().observe(this, uidHmCLIGreetingWithContactMap -> {
            blockedCallerAdapter.setDataList(uidHmCLIGreetingWithContactMap);
        });

        // Error dismisses the progress dialog, clears the box and shows the resource message.
        // Success only dismisses and clears. Any other value is cast to ResultData.Loading, so it
        // must be one, and it hides the keyboard and shows a progress dialog with its message id.
        viewModel.getLoadingState().observe(this, (resultData -> {
            if (resultData instanceof ResultData.Error) {
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                }
                addressBox.setText("");
                showErrorMessage(getString(((ResultData.Error) resultData).getErrorMessageResourceId()));
            } else if (resultData instanceof ResultData.Success) {
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                }
                addressBox.setText("");
            } else {
                hideKeyboard(this);
                progressDialog = HmProgressDialogFragment.newInstance(((ResultData.Loading) resultData).getLoadingMessageId()).show(this);
            }
        }));

        // A null count is shown as "0".
        viewModel.getTotalCallBlockedCountLiveData().observe(this, callCount -> {
            ((TextView)findViewById(R.id.calls_blocked_count)).setText(callCount==null? "0" : callCount.toString());
        });
    }

    /**
     * "withheld" and "unknown", in any letter case, cannot be reported, so they go straight to the
     * plain block dialog. For example, "Withheld" leads to showBlockPhoneNumber. Every other
     * number gets three buttons: block and report, block only, or cancel. The message uses the
     * name when one is given and the number otherwise, and number must not be null.
     */
    private void showAddBlockOrReport(String number, String name) {
        if(number.equalsIgnoreCase("withheld") || number.equalsIgnoreCase("unknown")){
            showBlockPhoneNumber(number);
        } else {
            new AlertDialogFragment.Builder(this)
                    .setTitle(R.string.block_report_spam)
                    .setMessage(getString(R.string.block_message, name==null? number : name))
                    .setPositiveButton(R.string.block_report_spam, () -> {
                        blockAndReport(number);
                    })
                    .setNegativeButton(R.string.alert_block_user_block_only, () -> {
                        showBlockPhoneNumber(number);
                    })
                    .setNeutralButton(R.string.cancel, null)
                    .build()
                    .show(getSupportFragmentManager(), AlertDialogFragment.TAG);
        }
    }

    /**
     * Asks for a spam comment first. Only on OK does it call the view model, passing the failure
     * and progress string resources along with the number and comment.
     */
    public void blockAndReport(String phoneNumber) {
        // This inflated view is the dialog's content, and the OK button reads the comment from it.
        View view = LayoutInflater.from(this).inflate(R.layout.spam_comment_input_dialog_layout, null, false);
        String message = getString(R.string.enter_comment, phoneNumber);
        new AlertDialogFragment.Builder(this)
                .setTitle(R.string.enter_spam_comment_dialog_title)
                .setCustomView(view)
                .setMessage(message)
                .setPositiveButton(R.string.ok, () -> {
                    TextView commentTextView = view.findViewById(R.id.comment);
                    String comment = commentTextView.getText().toString();
                    viewModel.markPhoneNumberAsSpam(phoneNumber, comment,
                            R.string.failed_to_report_as_spam,
                            R.string.reporting_as_spam);
                })
                .setNegativeButton(R.string.cancel, null)
                .build()
                .show(getSupportFragmentManager(), AlertDialogFragment.TAG);
    }

    /**
     * Confirms before blocking. Cancel does nothing, and OK passes the failure and saving string
     * resources to viewModel.blockCaller.
     */
    public void showBlockPhoneNumber(String number) {
        new AlertDialogFragment.Builder(this)
                .setTitle(R.string.alert_blocked_caller_title)
                .setMessage(getString(R.string.alert_blocked_caller_message, number))
                .setPositiveButton(R.string.ok, () -> {
                    viewModel.blockCaller(number, R.string.failed_to_block, R.string.blocked_caller_saving);
                })
                .setNegativeButton(R.string.cancel, null)
                .build()
                .show(getSupportFragmentManager(), AlertDialogFragment.TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The call-screening role can change outside the app without touching the preference, so
        // the level and its warning are recomputed on every resume.
        setProgressBarIndeterminateVisibility(false);
		// Service activity replies are delivered to the same baseHandler that feeds handleMessage.
		HmObserve.getServiceActivities(baseHandler);
        updateProtectionLevel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate, so preference changes no longer reach this
        // activity after it is destroyed.
        HmApplication.prefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu selection is passed on. Only home also closes
        // the screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    /**
     * Reacts to messages from the service handler.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Greeting-list replies carry an ArrayList of HmCLIGreeting in obj and are consumed
            // here. The list on screen is set by the view model's LiveData.
            case 9103:
            case 9107:
                ArrayList<HmCLIGreeting> greetingResult = (ArrayList<HmCLIGreeting>) msg.obj;
                return true;
            case 9104:
                // An arg1 of 1 marks the start of a deletion and shows its progress dialog. Any
                // other value marks the end.
                if (msg.arg1 == 1) {
                    progressDialog = HmProgressDialogFragment.newInstance(R.string.blocked_caller_delete).show(this);
                } else {
                    if(progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                }
                return true;
            // 1606 shows the failure toast and then falls into 1605, so both codes are reported as
            // handled.
            case 1606:
                Toast.makeText(this, R.string.blocked_caller_delete_failed, Toast.LENGTH_LONG).show();
                // falls through
            case 1605:
                return true;
            case 9108:
            case 9111:
            case 9114:
                // These three codes share the same start and stop handling and differ only in the
                // message. For example, what=9114 with arg1=1 shows the blocked-caller saving
                // text, while what=9111 with arg1=1 shows the greeting-saving text.
                if (msg.arg1 == 1) {
                    if(9114 == msg.what) {
                        progressDialog = HmProgressDialogFragment.newInstance(R.string.blocked_caller_saving).show(this);
                    } else {
                        progressDialog = HmProgressDialogFragment.newInstance(R.string.cbg_save_greeting).show(this);
                    }
                } else {
                    if(progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                }
                return true;
            default:
                // Returning false reports the message as not handled here.
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> deniedPermissions = new ArrayList<>();
        if(permissions.length > 0) {
            // The result is read again through PermissionsManager for each permission rather than
            // from grantResults. A granted READ_CONTACTS reloads contacts, and each denied
            // permission is collected.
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

        // When nothing was denied, no dialog is shown.
        if(deniedPermissions.isEmpty()) {
            return;
        }

        // Only the contact request adds an explanation; other codes show the error without a
        // message.
        if (PermissionsManager.PERMISSION_READ_CONTACTS_ON_CLI_GREETING == requestCode) {
            List<CharSequence> permissionMessages = new ArrayList<>();
            for (String permission : deniedPermissions) {
                if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permission)) {
                    permissionMessages.add(getString(R.string.dialog_message_permission_read_contacts));
                }
            }
            // Explanations are joined one per line, so a denied READ_CONTACTS gives one line. With
            // no explanations, null is passed as the message.
            String dialogMessage = permissionMessages.size() > 0 ? TextUtils.join("\n", permissionMessages) : null;
            PermissionsManager.showPermissionError(this, deniedPermissions, getString(R.string.app_name_with_tm), dialogMessage,
                    getString(R.string.dialog_positive_button_title_go_to_settings), null);
        } else {
            PermissionsManager.showPermissionError(this, deniedPermissions, getString(R.string.app_name_with_tm), null,
                    getString(R.string.dialog_positive_button_title_go_to_settings), null);
        }
    }
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Other keys in the shared preferences are ignored.
        if("pref_protection_level".equals(key)) {
            updateProtectionLevel();
        }
    }

    private void updateProtectionLevel() {
        CallProtectionLevel callProtectionLevelValue = callBlockingManager.getCallProtectionLevel();
        ImageView warningView = findViewById(R.id.img_warning);
        // The warning starts hidden, so only ADVANCED can show it, and only when the
        // call-screening role is missing. A level not listed in the switch leaves the previous
        // text in place.
        warningView.setVisibility(View.GONE);

        switch (callProtectionLevelValue) {
            case DISABLED:
                callProtectionLevel.setText(getString(R.string.disabled_call_protection_level));
                break;
            case STANDARD:
                callProtectionLevel.setText(getString(R.string.voicemail_call_protection_level));
                break;
            case ADVANCED:
                callProtectionLevel.setText(getString(R.string.ringer_call_protection));
                if(!PermissionsManager.hasCallScreeningRole(this)) {
                    warningView.setVisibility(View.VISIBLE);
                } else {
                    warningView.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void getContactData() {
        // Each call starts a new task whose result is appended to contactList.
        new GetContactDataAsyncTask(this).execute();
    }

    /**
     * As a static class holding only a weak reference, a pending task does not keep a closed
     * activity from being collected.
     */
    public static class GetContactDataAsyncTask extends AsyncTask<Void, Void, ArrayList<HmContactListEntry>> {
        private WeakReference<HmBlockedCallerListActivity> activityWeakReference;

        GetContactDataAsyncTask(HmBlockedCallerListActivity context) {
            this.activityWeakReference = new WeakReference<>(context);
        }

        @Override
        protected ArrayList<HmContactListEntry> doInBackground(Void... voids) {
            HmBlockedCallerListActivity activity = activityWeakReference.get();
            // Once the activity is gone, the task returns null, and onPostExecute skips it.
            if (activity == null) {
                return null;
            }
            return HmContactAPI.getAPI().getAllContactsWithPhoneNumbers(activity);
        }

        @Override
        protected void onPostExecute(ArrayList<HmContactListEntry> result) {
            HmBlockedCallerListActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (result != null) {
                    activity.contactList.addAll(result);
                }
                // The adapter is notified even when the result is null.
                activity.contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One number: the entry is given that number. If it matches an existing greeting, an
     * edit-confirm notice is shown; otherwise the block/report choice is offered with the label
     * "Name (number)", for example "Office (5550100)", or just the number when the display name
     * equals it. Zero or several numbers: a picker dialog with code 101 is shown instead, with the
     * contact in params.
     */
    protected void choosePhoneNumber(final HmContactListEntry person) {
        String[] numbers = HmContactAPI.getAPI().getPhoneNumbersForContact(this, person);
        if (numbers.length == 1) {
            // Setting both fields lets checkBlockedCallerExists match on either phoneNumber or
            // displayPhoneNumber.
            person.phoneNumber = numbers[0];
            person.displayPhoneNumber = person.phoneNumber;
            if(checkBlockedCallerExists(person)) {
                HmConfirmDialogFragment.newInstance(R.string.blocked_caller_edit_confirm_message,
                        0,
                        0,
                        R.string.ok,
                        0, true).show(this);
            } else {
                Bundle parameters = new Bundle();
                String addressToCall = numbers[0];
                parameters.putSerializable(ARG_CLI_PHONENUMBER, addressToCall);
                String name = person.displayName;
                if (!name.equalsIgnoreCase(addressToCall)) {
                    name = name + " (" + addressToCall + ")";
                }
                showAddBlockOrReport(addressToCall, name);
            }
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putSerializable(ARG_CLI_CONTACT, person);
        HmConfirmDialogFragment.newInstance(R.string.cbg_long_press_title,
                0,
                REQUEST_DIALOG_CHOOSE_NUMBER,
                0,
                R.string.cancel,
                0, parameters,
                numbers).show(this);
    }

    /**
     * Returns true at the first greeting whose number or display number matches the contact. An
     * empty list gives false.
     */
    protected boolean checkBlockedCallerExists(HmContactListEntry person) {
        for (final HmCLIGreeting greeting : greetingList) {
            if(HmContactListEntryUtility.isContactMatchingWithPhoneNumberOrDisplayPhoneNumber(person, greeting.PhoneNumber, greeting.DisplayPhoneNumber)) {
                return true;
            }
        }

        return false;
    }

    protected void uploadBlockedCaller(final String phoneNumber) {
        // Every blocked number is added under the one shared blocked-caller greeting UID.
        HmCoreService.getInstance().addBlockedCaller(HmCLIGreeting.getBlockedCallerGreetingUid(), phoneNumber);
    }

    protected void deleteGreeting(HmCLIGreeting greeting) {
        // The greeting is deleted by its UID alone.
        HmCoreService.getInstance().deleteCLIGreeting(greeting.UID);
    }

    /**
     * Asks to unblock the caller whose row was clicked.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard(this);
        // Rows carry their greeting as the view tag. A click on a view without one is ignored.
        HmCLIGreeting greeting = (HmCLIGreeting) v.getTag();
        if (greeting == null) {
            return;
        }
        Bundle parms = new Bundle();
        parms.putSerializable(ARG_CLI_GREETING, greeting);
        // The label defaults to the display number. A row name other than the "unknown number"
        // text replaces it, with the display number appended when it differs. For example,
        // "Office" with "5550100" gives "Office (5550100)", while an unknown row gives just
        // "5550100".
        String name = greeting.DisplayPhoneNumber;
        TextView textView = v.findViewById(R.id.tv_contact_name);
        if (null != textView) {
            String contactName = textView.getText().toString();
            if(!contactName.equalsIgnoreCase(getString(R.string.message_unknown_number))) {
                name = contactName;
            }
            if (!name.equalsIgnoreCase(greeting.DisplayPhoneNumber)) {
                name += " (" + greeting.DisplayPhoneNumber + ")";
            }
        }
        // Request code 130 sends the confirmation to deleteGreeting in onConfirmDialogPositive.
        HmConfirmDialogFragment.newInstance(getString(R.string.alert_unblock_caller_title),
                getString(R.string.alert_unblock_caller_message, name),
                130,
                R.string.alert_unblock_confirm,
                R.string.alert_unblock_cancel,
                0, parms).show(this);
    }

    @Override
    public void onConfirmDialogPositive(int callType, Bundle params) {
        switch (callType) {
            // Code 129 blocks either the contact number picked by "_dialog.item_choice" or the
            // plain number in params, then clears the address box even when nothing was uploaded.
            case 129:
                final HmContactListEntry ref = (HmContactListEntry) params.getSerializable(ARG_CLI_CONTACT);
                if (ref != null) {
                    String[] numbers = HmContactAPI.getAPI().getPhoneNumbersForContact(this, ref);
                    if (numbers != null) {
                        uploadBlockedCaller(numbers[params.getInt("_dialog.item_choice")]);
                    }
                } else {
                    String phoneNumber = (String) params.getSerializable(ARG_CLI_PHONENUMBER);
                    if(phoneNumber != null) {
                        uploadBlockedCaller(phoneNumber);
                    }
                }
                addressBox.setText("");
                break;
            // The picked number goes through the same "Name (number)" labelling as
            // choosePhoneNumber before the block/report choice is offered.
            case REQUEST_DIALOG_CHOOSE_NUMBER:
                final HmContactListEntry ref1 = (HmContactListEntry) params.getSerializable(ARG_CLI_CONTACT);
                if (ref1 != null) {
                    final String[] numbers = HmContactAPI.getAPI().getPhoneNumbersForContact(this, ref1);
                    if (numbers != null) {
                        String addressToCall = numbers[params.getInt("_dialog.item_choice")];
                        if(addressToCall != null) {
                            String name = ref1.displayName;
                            if (!name.equalsIgnoreCase(addressToCall)) {
                                name = name + " (" + addressToCall + ")";
                            }
                            showAddBlockOrReport(addressToCall, name);
                        }
                    }
                }
                break;
            // Code 130 carries the greeting set by onClick.
            case 130:
                HmCLIGreeting greetingToDelete = (HmCLIGreeting) params.getSerializable(ARG_CLI_GREETING);
                deleteGreeting(greetingToDelete);
                break;
        }
    }

    private void showErrorMessage(String message) {
        // The single OK button only closes the dialog.
        new AlertDialogFragment.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, () -> {
                })
                .build()
                .show(getSupportFragmentManager(), AlertDialogFragment.TAG);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // When the input method service is unavailable, the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
