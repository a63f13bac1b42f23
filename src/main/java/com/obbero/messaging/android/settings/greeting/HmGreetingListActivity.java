package com.obbero.messaging.android.settings.greeting;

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

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmTextInputDialogFragment;
import com.obbero.messaging.android.recorder.HmBaseRecorderActivity;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreetingRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The saved greetings, opened in one of three modes: choosing the default greeting (sent to the
 * server, the screen closes once it is set), selecting a greeting for the caller (returned as the
 * result together with every extra the caller put in) or managing them (play, rename, delete).
 * Every mode can record a new greeting through HmGreetingRecorderActivity.
 */
public class HmGreetingListActivity extends HmHoloBaseActivity
        implements HmConfirmDialogFragment.HmConfirmDialogPositiveCallback {

    private static final String TAG = "HmGreetingListActivity";

    /**
     * The mode is the intent's action.
     */
    public static final String ACTION_CHOOSE_DEFAULT_GREETING = "com.obbero.messaging.android.settings.greetings.CHOOSE_DEFAULT";
    public static final String ACTION_SELECT_GREETING = "com.obbero.messaging.android.settings.greetings.SELECT";
    public static final String ACTION_MANAGE_GREETINGS = "com.obbero.messaging.android.settings.greetings.MANAGE";

    public static final String INTENT_TITLE = "com.obbero.messaging.android.settings.greetings.title";
    public static final String INTENT_SELECTED_GREETING_ID = "com.obbero.messaging.android.settings.greetings.selectedid";
    /**
     * The chosen HmGreeting in the RESULT_OK data of the choose and select modes.
     */
    public static final String INTENT_GREETING = "com.obbero.messaging.android.settings.greetings.greeting";

    /**
     * Request code of the recorder; it answers with the same number as result code.
     */
    protected static final int REQUEST_RECORD_GREETING = HmGreetingRecorderActivity.RESULT_GREETING_UPLOADED;

    /**
     * Request codes of the dialogs, told apart in onConfirmDialogPositive.
     */
    protected static final int DIALOG_GREETING_OPTIONS = 1;
    protected static final int DIALOG_RENAME_GREETING = 2;
    protected static final int DIALOG_DELETE_GREETING = 3;

    /**
     * Key of the greeting in the dialog arguments.
     */
    private static final String ARG_GREETING = "greeting";

    protected ListView greetingListView;
    protected GreetingAdapter adapter;
    /**
     * The greetings shown, in the order of the rows.
     */
    private final ArrayList<HmGreeting> greetingList = new ArrayList<>();
    private String mode;
    /**
     * The greeting shown as checked: the preselected one, then the one picked.
     */
    private String selectedGreetingId;
    /**
     * The greeting sent as the new default, returned once the server has set it.
     */
    private HmGreeting pendingDefaultGreeting;
    private DialogFragment progressDialog;

    /**
     * selectedGreetingId may be null; then no row is checked.
     */
    public static Intent createChooseDefaultGreetingIntent(Context context, int title, String selectedGreetingId) {
        Intent intent = new Intent(context, HmGreetingListActivity.class);
        intent.setAction(ACTION_CHOOSE_DEFAULT_GREETING);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_SELECTED_GREETING_ID, selectedGreetingId);
        return intent;
    }

    public static Intent createSelectGreetingIntent(Context context, int title, String selectedGreetingId) {
        Intent intent = new Intent(context, HmGreetingListActivity.class);
        intent.setAction(ACTION_SELECT_GREETING);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_SELECTED_GREETING_ID, selectedGreetingId);
        return intent;
    }

    public static Intent createManageGreetingsIntent(Context context, int title) {
        Intent intent = new Intent(context, HmGreetingListActivity.class);
        intent.setAction(ACTION_MANAGE_GREETINGS);
        intent.putExtra(INTENT_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greeting_list_activity);

        mode = getIntent().getAction();
        // With no action the screen opens in manage mode, which never sets a result.
        if (mode == null) {
            mode = ACTION_MANAGE_GREETINGS;
        }
        selectedGreetingId = getIntent().getStringExtra(INTENT_SELECTED_GREETING_ID);

        // 0 means the caller gave no title, and the activity keeps its own label.
        int title = getIntent().getIntExtra(INTENT_TITLE, 0);
        if (title != 0) {
            setTitle(title);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            Drawable greetingBackIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
            ab.setHomeAsUpIndicator(greetingBackIcon);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        greetingListView = findViewById(R.id.list_greetings);
        greetingListView.setEmptyView(findViewById(R.id.tv_greeting_list_empty));
        // Manage mode rows have no check box; the other modes show single-choice rows.
        adapter = new GreetingAdapter(this, isManageMode()
                ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_single_choice, greetingList);
        greetingListView.setAdapter(adapter);
        if (!isManageMode()) {
            greetingListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        // The position indexes greetingList directly, which holds because the adapter is backed by
        // that same list.
        greetingListView.setOnItemClickListener((parent, view, position, id) ->
                onGreetingClicked(greetingList.get(position)));

        findViewById(R.id.tv_record_new_greeting).setOnClickListener(v -> recordNewGreeting());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Answers with 9010 at once from the cache; changes arrive later as 9003. Asked on each
        // return, as a 9003 sent while the recorder was on top did not reach this screen.
        HmGreetingRepository.instance().requestGreetings(baseHandler);
        // So may 1009 have; the settings answer stored the default before sending it.
        if (isChooseDefaultMode() && pendingDefaultGreeting != null
                && pendingDefaultGreeting.UID.equalsIgnoreCase(HmApplication.getDefaultGreetingID())) {
            // The UID is compared ignoring case, as in updateCheckedGreeting.
            finishWithGreeting(pendingDefaultGreeting);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only manage mode can play greetings, so the player is only stopped there.
        if (isManageMode()) {
            HmGreetingRepository.instance().stopGreetingPlayer();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isManageMode() {
        return ACTION_MANAGE_GREETINGS.equals(mode);
    }

    private boolean isChooseDefaultMode() {
        return ACTION_CHOOSE_DEFAULT_GREETING.equals(mode);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 9003:
            case 9010:
                if (msg.obj instanceof List) {
                    populateGreetings((List<HmGreeting>) msg.obj);
                }
                // Reported as handled even when obj is not a list.
                return true;

            // progress of setting the default, renaming and deleting: arg1 == 1 starts, else ends
            case 1011:
                showProgress(msg.arg1 == 1, R.string.greeting_list_setting_default);
                return true;
            case 9011:
                showProgress(msg.arg1 == 1, R.string.greeting_list_renaming);
                return true;
            case 9004:
                showProgress(msg.arg1 == 1, R.string.greeting_list_deleting);
                return true;

            case 1009:
                // the default is set; the settings answer has already stored it
                if (isChooseDefaultMode() && pendingDefaultGreeting != null) {
                    finishWithGreeting(pendingDefaultGreeting);
                }
                return true;
            case 1010:
                if (isChooseDefaultMode() && pendingDefaultGreeting != null) {
                    // Cleared so that a later onResume or 1009 does not finish with the rejected
                    // greeting.
                    pendingDefaultGreeting = null;
                    // Falls back to the id the caller passed in, so the check returns to the
                    // greeting it started on.
                    selectedGreetingId = getIntent().getStringExtra(INTENT_SELECTED_GREETING_ID);
                    updateCheckedGreeting();
                    Toast.makeText(this, R.string.greeting_list_set_default_failed, Toast.LENGTH_LONG).show();
                }
                return true;
            case 1012:
                // the name greeting needs a recorded name first; the recorder sets it as default
                if (isChooseDefaultMode() && pendingDefaultGreeting != null) {
                    // pendingDefaultGreeting stays set while the recorder is open, so onResume and
                    // onActivityResult can settle it on return.
                    startActivityForResult(
                            HmGreetingRecorderActivity.createRecordYourNameActivityForResultIntent(this, true),
                            REQUEST_RECORD_GREETING);
                }
                return true;

            case 9012:
            case 9005:
                // the new list follows as 9003
                return true;
            case 90013:
                Toast.makeText(this, R.string.greeting_list_rename_failed, Toast.LENGTH_LONG).show();
                return true;
            case 9006:
                Toast.makeText(this, R.string.greeting_list_delete_failed, Toast.LENGTH_LONG).show();
                return true;

            case 9009:
            case 9201:
                if (isManageMode()) {
                    Toast.makeText(this, R.string.greeting_list_play_failed, Toast.LENGTH_LONG).show();
                }
                return true;
        }
        // Any other code is reported as not handled here.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recorder answers with the same number as the request code, so both must match.
        if (requestCode == REQUEST_RECORD_GREETING
                && resultCode == HmGreetingRecorderActivity.RESULT_GREETING_UPLOADED) {
            HmGreeting greeting = null;
            if (data != null) {
                greeting = (HmGreeting) data.getSerializableExtra(HmGreetingRecorderActivity.INTENT_GREETING_RESULT);
            }
            // A new personal greeting is the choice of this screen: uploaded as the default in the
            // choose mode, returned as the selection in the select mode. A recorded name carries
            // no greeting; the default then follows as 1009 or 1010, or is already set (onResume).
            if (greeting != null && !isManageMode()) {
                finishWithGreeting(greeting);
            }
        } else if (requestCode == REQUEST_RECORD_GREETING && pendingDefaultGreeting != null) {
            // the name was not recorded, so the default stays as it was
            pendingDefaultGreeting = null;
            // Falls back to the id the caller passed in, as in the 1010 case.
            selectedGreetingId = getIntent().getStringExtra(INTENT_SELECTED_GREETING_ID);
            updateCheckedGreeting();
        }
    }

    /**
     * Sorts a copy (the repository keeps the list it hands out), leaving out the blocked-caller
     * greeting, which is set from the blocked caller list only.
     */
    protected void populateGreetings(List<HmGreeting> greetings) {
        ArrayList<HmGreeting> sorted = new ArrayList<>();
        for (HmGreeting greeting : greetings) {
            // Greetings without a UID are dropped, because the rows compare and send their UID.
            if (greeting.UID != null && !greeting.isBlockedCallerGreeting()) {
                sorted.add(greeting);
            }
        }
        Collections.sort(sorted);

        // The adapter holds this same list, so its contents are replaced in place; assigning a new
        // list would leave the rows showing the old greetings.
        greetingList.clear();
        greetingList.addAll(sorted);
        adapter.notifyDataSetChanged();
        // Checks are kept by row position, and a new list can reorder the rows, so the check is
        // set again after every change.
        updateCheckedGreeting();
    }

    private void updateCheckedGreeting() {
        if (isManageMode()) {
            return;
        }
        // Cleared first so a row checked at an old position does not stay checked.
        greetingListView.clearChoices();
        for (int i = 0; i < greetingList.size(); i++) {
            // UID is never null here, since populateGreetings keeps only greetings that have one.
            if (greetingList.get(i).UID.equalsIgnoreCase(selectedGreetingId == null ? "" : selectedGreetingId)) {
                greetingListView.setItemChecked(i, true);
            }
        }
    }

    protected void onGreetingClicked(HmGreeting greeting) {
        if (isChooseDefaultMode()) {
            // Stored so that a list refresh arriving before the answer keeps the picked row
            // checked.
            selectedGreetingId = greeting.UID;
            // Kept until the server answers with 1009, 1010 or 1012; the screen stays open
            // meanwhile.
            pendingDefaultGreeting = greeting;
            HmCoreService.getInstance().setDefaultGreeting(greeting.UID);
        } else if (ACTION_SELECT_GREETING.equals(mode)) {
            finishWithGreeting(greeting);
        } else {
            showGreetingOptions(greeting);
        }
    }

    /**
     * System greetings can only be played; the user's own can also be renamed and deleted.
     */
    private void showGreetingOptions(HmGreeting greeting) {
        String[] options;
        if (greeting.isSystemGreeting()) {
            options = new String[]{getString(R.string.greeting_list_option_play)};
        } else {
            options = new String[]{getString(R.string.greeting_list_option_play),
                    getString(R.string.greeting_list_option_rename),
                    getString(R.string.greeting_list_option_delete)};
        }
        Bundle args = new Bundle();
        args.putSerializable(ARG_GREETING, greeting);
        // Choices are numbered by position: 0 play, 1 rename, 2 delete. System greetings only
        // offer 0.
        HmConfirmDialogFragment.newInstance(0, 0, DIALOG_GREETING_OPTIONS, -1, R.string.cancel, 0, args, options)
                .show(this);
    }

    /**
     * Returns the greeting with every extra the caller put in (such as the contact of a per-caller
     * greeting), so the caller finds them again in onActivityResult.
     */
    protected void finishWithGreeting(HmGreeting greeting) {
        Intent data = new Intent();
        // Only copied when the intent carries extras at all.
        if (getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        // Put after the caller's extras, so it replaces any caller extra under the same key.
        data.putExtra(INTENT_GREETING, greeting);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Records a personal greeting; in the choose mode it is uploaded as the new default.
     */
    protected void recordNewGreeting() {
        Intent intent = new Intent(this, HmGreetingRecorderActivity.class);
        intent.putExtra(HmBaseRecorderActivity.INTENT_RECORDER_FILE_MODE_PRIVATE, false);
        intent.putExtra(HmBaseRecorderActivity.INTENT_RECORDER_TITLE, R.string.greeting_list_record_title);
        intent.putExtra(HmBaseRecorderActivity.INTENT_RECORDER_EDIT_EXISTING, false);
        intent.putExtra(HmGreetingRecorderActivity.INTENT_GREETING_TYPE, HmGreetingRecorderActivity.GREETING_TYPE_PERSONAL);
        // Only the choose mode asks the recorder to set the new greeting as default.
        intent.putExtra(HmGreetingRecorderActivity.INTENT_SET_AS_DEFAULT, isChooseDefaultMode());
        startActivityForResult(intent, REQUEST_RECORD_GREETING);
    }

    private void showProgress(boolean show, int text) {
        if (show) {
            // Only one progress dialog is shown at a time; a start while one is showing keeps the
            // first one and its text.
            if (progressDialog == null) {
                progressDialog = HmProgressDialogFragment.newInstance(text).show(this);
            }
        } else if (progressDialog != null) {
            // The answer may arrive after the state is saved, when a plain dismiss would throw.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    @Override
    public void onConfirmDialogPositive(int requestCode, Bundle args) {
        super.onConfirmDialogPositive(requestCode, args);
        // The greeting travels in the dialog's arguments and is passed on to the rename and delete
        // dialogs.
        HmGreeting greeting = args == null ? null : (HmGreeting) args.getSerializable(ARG_GREETING);
        if (greeting == null) {
            return;
        }

        switch (requestCode) {
            case DIALOG_GREETING_OPTIONS:
                // -1 when no item was chosen, which matches no case and does nothing.
                switch (args.getInt(HmConfirmDialogFragment.ARG_ITEM_CHOICE_ID, -1)) {
                    case 0:
                        HmGreetingRepository.instance().requestToPlayGreeting(greeting.UID, getApplicationContext());
                        break;
                    case 1:
                        Bundle renameArgs = new Bundle();
                        renameArgs.putSerializable(ARG_GREETING, greeting);
                        renameArgs.putString(HmTextInputDialogFragment.ARG_TEXT_INPUT_PREFILL, greeting.Name);
                        HmTextInputDialogFragment.newInstance(R.string.greeting_dialog_name_title, 0,
                                DIALOG_RENAME_GREETING, renameArgs).show(this);
                        break;
                    case 2:
                        Bundle deleteArgs = new Bundle();
                        deleteArgs.putSerializable(ARG_GREETING, greeting);
                        HmConfirmDialogFragment.newInstance(getString(R.string.greeting_list_delete_title),
                                getString(R.string.greeting_list_delete_message, greeting.Name),
                                DIALOG_DELETE_GREETING, R.string.greeting_list_option_delete, R.string.cancel,
                                deleteArgs).show(this);
                        break;
                }
                break;

            case DIALOG_RENAME_GREETING:
                String name = args.getString(HmTextInputDialogFragment.ARG_TEXT_INPUT);
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.greeting_dialog_name_blank_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // The cached greeting keeps its name until the server's answer replaces the list.
                HmGreeting renamed = new HmGreeting();
                renamed.UID = greeting.UID;
                // Spaces around the entered name are dropped before it is sent.
                renamed.Name = name.trim();
                renamed.Type = greeting.Type;
                renamed.Description = greeting.Description;
                renamed.VersionId = greeting.VersionId;
                renamed.GreetingUrl = greeting.GreetingUrl;
                renamed.eTag = greeting.eTag;
                HmCoreService.getInstance().renameGreeting(renamed);
                break;

            case DIALOG_DELETE_GREETING:
                Log.i(TAG, "Deleting greeting " + greeting.UID);
                // The list is not changed here; it is replaced when the new list arrives as 9003.
                HmCoreService.getInstance().deleteGreeting(greeting);
                break;
        }
    }

    /**
     * Rows show the greeting's name.
     */
    protected static class GreetingAdapter extends ArrayAdapter<HmGreeting> {

        GreetingAdapter(Context context, int layout, List<HmGreeting> greetings) {
            // The text goes to android.R.id.text1, which both stock row layouts contain.
            super(context, layout, android.R.id.text1, greetings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView text = view.findViewById(android.R.id.text1);
            HmGreeting greeting = getItem(position);
            // Falls back to the description when the name is null or empty.
            text.setText(TextUtils.isEmpty(greeting.Name) ? greeting.Description : greeting.Name);
            return view;
        }
    }
}
