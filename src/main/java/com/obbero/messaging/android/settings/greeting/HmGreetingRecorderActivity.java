/*
 * Records a voice greeting with the base recorder and hands the file to the core service for
 * saving. The intent extra selects one of three modes. Name recordings are capped at 5 seconds.
 * Personal greetings are capped at 60 seconds with the business product or 30 without it, and are
 * named through a text dialog. Individual greetings are tied to a contact, and their file is
 * deleted on back. The save menu item is enabled only once a recording has produced a file.
 * Service results arrive as Messages in handleMessage, which drives the progress dialogs, moves
 * uploaded files into storage, sets RESULT_GREETING_UPLOADED with the greeting and finishes.
 * Download messages start playback of an existing greeting.
 */
package com.obbero.messaging.android.settings.greeting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmTextInputDialogFragment;
import com.obbero.messaging.android.recorder.HmBaseRecorderActivity;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmServiceCall;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreetingRepository;
import com.obbero.messaging.android.widget.HmAvatarView;
import com.lorlaza.managers.PermissionsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
 * Recorder activity for personal, name and individual greetings.
 */
public class HmGreetingRecorderActivity extends HmBaseRecorderActivity implements HmConfirmDialogFragment.HmConfirmDialogPositiveCallback {

    /**
     * Ids passed to showDialog and removeDialog and built in onCreateDialog; DIALOG_GREETING_NAME
     * is instead the request code of the text-input dialog.
     */
    protected static final int DIALOG_GREETING_UPLOAD_PROGRESS = 1;
    protected static final int DIALOG_GREETING_DOWNLOAD_PROGRESS = 2;
    protected static final int DIALOG_GREETING_NAME = 3;

    /**
     * Values for INTENT_GREETING_TYPE; personal is used when the extra is missing.
     */
    public static final int GREETING_TYPE_PERSONAL = 0;
    public static final int GREETING_TYPE_NAME = 1;
    public static final int GREETING_TYPE_INDIVIDUAL = 2;

    public static final String INTENT_GREETING_TYPE = "com.obbero.messaging.android.settings.greeting.type";
    public static final String INTENT_CLI_GREETING = "com.obbero.messaging.android.settings.greeting.cligreeting";
    public static final String INTENT_CONTACT_DATA = "com.obbero.messaging.android.settings.greeting.contact";
    public static final String INTENT_GREETING_URL = "com.obbero.messaging.android.settings.greeting.greetingurl";
    public static final String INTENT_GREETING_RESULT = "com.obbero.messaging.android.settings.greeting.greetingresult";
    public static final String INTENT_GREETING_TIMESTAMP = "com.obbero.messaging.android.settings.greeting.timestamp";
    public static final String INTENT_SET_AS_DEFAULT = "com.obbero.messaging.android.settings.greeting.setasdefault";
    public static final String INTENT_GREETING_ID = "com.obbero.messaging.android.settings.greeting.id";
    public static final String INTENT_HMGREETING = "com.obbero.messaging.android.settings.greeting.hmgreeting";

    /**
     * Set both after a fresh upload (message 1007) and after an edit or default change (messages
     * 1009 and 1013).
     */
    public static final int RESULT_GREETING_UPLOADED = 43;

    protected static final String PERSONAL_FILENAME = "personal.3gp";

    protected int greetingType = GREETING_TYPE_PERSONAL;
    protected HmContactListEntry contact = null;
    protected String greetingURL = null;
    /**
     * Holds the task id from a download-progress message and is cleared when the user cancels;
     * download success starts playback only while it is non-null.
     */
    protected Integer currentDownloadTaskId = null;
    /**
     * Passed to the service when saving, and on message 1013 it also makes SYSTEM002 the default.
     */
    protected boolean setAsDefault = false;

    protected MenuItem saveMenu;
    private static final String TAG = "HmGreetingRecorderActivity";

    /**
     * Non-null only when an existing greeting is being re-recorded; it prefills the name dialog
     * and routes the save to editGreeting.
     */
    private HmGreeting editedGreeting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.address_bar).setVisibility(View.GONE);
        greetingType = getIntent().getIntExtra(INTENT_GREETING_TYPE, GREETING_TYPE_PERSONAL);
        if (greetingType == GREETING_TYPE_NAME) {
            maxRecordingLength = 5; //set max record length to 5seconds
        } else {
            // Applies to both personal and individual greetings: 60 seconds with the business
            // product, 30 seconds otherwise.
            if (HmApplication.hasProduct("com.obbero.business")) {
                maxRecordingLength = 60;
            } else {
                maxRecordingLength = 30;
            }
        }
        Drawable greetingBackIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
        getSupportActionBar().setHomeAsUpIndicator(greetingBackIcon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //If the person to be greeted is specified
        contact = getIntent().getParcelableExtra(INTENT_CONTACT_DATA);
        greetingURL = getIntent().getStringExtra(INTENT_GREETING_URL);
        setAsDefault = getIntent().getBooleanExtra(INTENT_SET_AS_DEFAULT, false);
        if (getIntent().hasExtra(INTENT_HMGREETING))
            editedGreeting = (HmGreeting)getIntent().getSerializableExtra(INTENT_HMGREETING);
        //If user has already recorded a previous version for individual greeting
        //enable the playbutton
        if (greetingURL != null) {
            // An existing greeting URL means there is already something to play, so play is
            // enabled and the record button is relabelled as re-record.
            playButton.setEnabled(true);
            playButton.setChecked(false);
            recordButton.setTextOff(getString(R.string.compose_rerecord_btn));
            recordButton.setChecked(false);
        }
        if (contact != null) {
            View layout = findViewById(R.id.greeting_contact_details);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                //load details
                TextView greeting_contact_name = (TextView) findViewById(R.id.txt_greeting_contact_name);
                TextView greeting_contact_number = (TextView) findViewById(R.id.txt_greeting_contact_number);

                if (contact.displayName != null)
                    greeting_contact_name.setText(contact.displayName);
                if (contact.displayPhoneNumber != null)
                    greeting_contact_number.setText(contact.displayPhoneNumber);
                // A photoId of 0 means no stored photo, so the avatar shows text from the display
                // name, or from the phone number when the name is empty.
                if (contact.photoId != 0) {
                    HmContactPhotoLoaderSdk5.instance().loadPhoto((ImageView) findViewById(R.id.img_greeting_contact_photo), contact.photoId);
                } else {
                    HmAvatarView avatar = (HmAvatarView) findViewById(R.id.img_greeting_contact_photo);
                    if (!TextUtils.isEmpty(contact.displayName)) {
                        avatar.setText(contact.displayName, false);
                    } else {
                        avatar.setText(contact.displayPhoneNumber, false);
                    }
                }
            }
        }

        // The delayed permission request reaches the activity only through this weak reference
        // instead of capturing the activity itself.
        final WeakReference<Context> weakContext = new WeakReference<Context>(this);
        // Asks for recording permission after a 1-second delay, using the request code that
        // onRequestPermissionsResult checks.
        if (!PermissionsManager.checkPermissionNeededOnRecordGreeting(weakContext.get())) {
            final android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(() ->
                {
                    PermissionsManager.requestRecordGreetingNeededPermissions((Activity)weakContext.get(),
                            PermissionsManager.PERMISSION_RECORD_GREETING);
                }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.greeting_action_menu, menu);
        saveMenu = menu.findItem(R.id.menu_greeting_save);
        // The save item starts disabled and is enabled by onRecordingCompletion once a file
        // exists.
        setMenuItemEnabled(saveMenu, false);
        return true;
    }

    /*
     * Handle item selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_greeting_save) {
            // Name and individual greetings are submitted at once; a personal greeting first asks
            // for a name, and the actual save happens in onConfirmDialogPositive.
            switch (greetingType) {
                case GREETING_TYPE_NAME:
                    HmCoreService.getInstance().setRecordedName(recordFileName, setAsDefault);
                    break;
                case GREETING_TYPE_INDIVIDUAL:
                    HmServiceCall.setIndividualGreeting(recordFileName, contact);
                    break;
                case GREETING_TYPE_PERSONAL:
                    Bundle greetingNameDialogArgs = new Bundle();
                    if (editedGreeting != null) {
                        greetingNameDialogArgs.putString("_dialog.text.input.prefill", editedGreeting.Name);
                    }
                    // The request code DIALOG_GREETING_NAME routes the dialog's positive result
                    // back to onConfirmDialogPositive.
                    HmTextInputDialogFragment greetingNameDialogFragment = HmTextInputDialogFragment.newInstance(R.string.greeting_dialog_name_title, 0, DIALOG_GREETING_NAME, greetingNameDialogArgs);
                    greetingNameDialogFragment.show(this);
                    break;
            }

            return true;
        } else if (android.R.id.home == item.getItemId()) {
            // The home arrow closes the screen without saving the recording.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRecordingCompletion() {
        super.onRecordingCompletion();
        // Guards against a completed recording that left no file, so nothing empty can be saved.
        if (fileExists(recordFileName)) {
            setMenuItemEnabled(saveMenu, true);
        }
    }

    @Override
    protected String getDefaultFilename() {
        return PERSONAL_FILENAME;
    }

    /**
     * Handles service results by message code: 1006 and 1607 show or hide progress dialogs, using
     * arg1 == 1 as show; 1007 is upload success; 1008 and 1014 are upload failure; 1009 and 1013
     * are edit or default completion; 1608 and 1609 are download success and failure. Returns
     * false for unknown codes so other handlers can take them.
     */
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1006:
                // upload progress
                boolean showDialog = msg.arg1 == 1;
                if (showDialog) {
                    showDialog(DIALOG_GREETING_UPLOAD_PROGRESS);
                } else {
                    removeDialog(DIALOG_GREETING_UPLOAD_PROGRESS);
                }
                return true;
            case 1007:
                // upload succeeded
                HmGreeting newGreeting = (HmGreeting)msg.obj;
                if (newGreeting != null) {
                    // If moving the temporary file into storage fails, the screen shows the
                    // failure toast and stays open instead of finishing.
                    boolean copied = HmGreetingRepository.instance().moveTempGreetingFileToStorage(newGreeting, recordFileName);
                    if (!copied) {
                        Toast.makeText(this, R.string.greeting_upload_failed, Toast.LENGTH_LONG).show();
                        return true;
                    }
                }
                Toast.makeText(this, R.string.greeting_upload_success, Toast.LENGTH_LONG).show();
                // The result is the launching intent with the new greeting attached, so the caller
                // gets its own extras back.
                setResult(RESULT_GREETING_UPLOADED, getIntent().putExtra(INTENT_GREETING_RESULT, newGreeting));
                finish();
                return true;
            case 1008:
            case 1014:
                Toast.makeText(this, R.string.greeting_upload_failed,
                        Toast.LENGTH_LONG).show();
                return true;
            // No break: after optionally making SYSTEM002 the default, this falls into the 1009
            // case and finishes the same way.
            case 1013:
                if (setAsDefault) {
                    HmCoreService.getInstance().setDefaultGreeting("SYSTEM002");
                }
            case 1009:
                // The attached greeting is editedGreeting, which is null unless an existing
                // greeting was being edited.
                setResult(RESULT_GREETING_UPLOADED, getIntent().putExtra(INTENT_GREETING_RESULT, editedGreeting));
                finish();
                return true;
            case 1607:
                // download progress
                boolean showProgress = msg.arg1 == 1;
                if (showProgress) {
                    // The download task id arrives in obj only together with the show signal.
                    this.currentDownloadTaskId = (Integer)msg.obj;
                    showDialog(DIALOG_GREETING_DOWNLOAD_PROGRESS);
                } else {
                    removeDialog(DIALOG_GREETING_DOWNLOAD_PROGRESS);
                }
                return true;
            case 1608:
                // download succeeded
                if (this.currentDownloadTaskId != null) {
                    startPlaying();
                }
                return true;
            case 1609:
                // download failed
                playButton.setChecked(false);
                Toast.makeText(this, R.string.cbg_download_failed,
                        Toast.LENGTH_LONG).show();
                return true;
        }
        return false;
    }

    /**
     * Builds the progress dialog for the two managed ids and returns null for any other id.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_GREETING_DOWNLOAD_PROGRESS:
                ProgressDialog progressDownload = new ProgressDialog(this);
                progressDownload.setMessage(getString(R.string.cbg_downloading_progress));
                progressDownload.setIndeterminate(true);
                progressDownload.setCancelable(true);
                progressDownload.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clearing the task id stops a later download-success message from
                        // starting playback.
                        currentDownloadTaskId = null;
                        playButton.setChecked(false);
                        removeDialog(DIALOG_GREETING_UPLOAD_PROGRESS);
                    }
                });
                return progressDownload;
            case DIALOG_GREETING_UPLOAD_PROGRESS:
                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage(getString(R.string.greeting_upload_progress));
                progress.setIndeterminate(true);
                progress.setCancelable(true);
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // removeDialog drops the managed instance, so the next showDialog builds a
                        // fresh dialog through onCreateDialog.
                        removeDialog(DIALOG_GREETING_UPLOAD_PROGRESS);
                    }
                });
                return progress;
        }
        return null;
    }

    /**
     * If this is an individual greeting and the user hits the back button then delete the recorded
     * file (if any)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (greetingType == GREETING_TYPE_INDIVIDUAL) {
                // The key is still passed to super afterwards, so back navigation continues after
                // the cleanup.
                fileExists(recordFileName, true);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void playPressed(View v) {

        // A press is ignored when the file to play does not exist, so the base player never starts
        // on a missing file.
        if (fileExists(playFilename)) {
            super.playPressed(v);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions,
            final int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> permissionsUnGranted = new ArrayList<String>();

        // Denied permissions are found by asking PermissionsManager about each requested
        // permission, not by reading grantResults.
        if (permissions.length > 0) {
            for (String permission : permissions) {
                if ( ! PermissionsManager.getPermissionResult(
                        this,
                        permission
                )
                ) {
                    permissionsUnGranted.add(permission);
                }
            }
        }

        // all permissions are granted
        if (permissionsUnGranted.isEmpty()) {
            return;
        }

        switch (requestCode) {
            // For the record-greeting request, a denied RECORD_AUDIO adds an explanation to the
            // error; any other request code gets the generic error.
            case PermissionsManager.PERMISSION_RECORD_GREETING:
                List<String> mandatoryMessages = new ArrayList<String>();
                for (String permission : permissionsUnGranted) {
                    if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permission)) {
                        mandatoryMessages.add(
                                getString(R.string.dialog_message_permission_record_audio));
                    }
                }
                String mandatoryMessage = null;
                // Messages are joined one per line; with none, the mandatory message stays null.
                if (mandatoryMessages.size() > 0) {
                    mandatoryMessage =
                            TextUtils.join("\n", mandatoryMessages);
                }

                PermissionsManager.showPermissionError(
                        this,
                        permissionsUnGranted,
                        getString(R.string.app_name_with_tm),
                        mandatoryMessage,
                        getString(R.string.dialog_positive_button_title_go_to_settings),
                        null
                );
                break;
            default:
                PermissionsManager.showPermissionError(
                        this,
                        permissionsUnGranted,
                        getString(R.string.app_name_with_tm),
                        null,
                        getString(R.string.dialog_positive_button_title_go_to_settings),
                        null
                );
                break;
        }
    }

    @Override
    public void onConfirmDialogPositive(int requestCode, Bundle dialogArgs) {
        // Only the greeting-name dialog is handled here; positive results from other dialogs are
        // ignored.
        if (requestCode == DIALOG_GREETING_NAME) {
            String greetingName = dialogArgs.getString("_dialog.text.input");
            // Check greeting name isn't blank
            if (TextUtils.isEmpty(greetingName)) {
                Toast.makeText(this, getString(R.string.greeting_dialog_name_blank_error), Toast.LENGTH_LONG).show();
                return;
            }

            // If we aren't editing an existing greeting add a new one
            if (editedGreeting != null) {
                // When editing, the greeting keeps its identity, takes the new name and is sent
                // with the new recording; otherwise addGreeting creates a new greeting.
                editedGreeting.Name = greetingName;
                HmCoreService.getInstance().editGreeting(recordFileName, editedGreeting);
            }
            else
                HmCoreService.getInstance().addGreeting(recordFileName, greetingName, setAsDefault);
        }
    }

    /**
     * Builds the intent for a name recording: private file mode off, an existing file not kept,
     * and the caller choosing whether the result becomes the default.
     */
    public static Intent createRecordYourNameActivityForResultIntent(Context context, Boolean chooseDefaultGreeting) {
        Intent intent = new Intent(context, HmGreetingRecorderActivity.class);
        intent.putExtra("com.obbero.android.recorder.filemodeprivate", false);
        intent.putExtra("com.obbero.android.recorder.title", R.string.greeting_record_name_title);
        intent.putExtra("com.obbero.android.recorder.filekeepexisting", false);
        intent.putExtra(HmGreetingRecorderActivity.INTENT_GREETING_TYPE, HmGreetingRecorderActivity.GREETING_TYPE_NAME);
        intent.putExtra(HmGreetingRecorderActivity.INTENT_SET_AS_DEFAULT, chooseDefaultGreeting);
        return intent;
    }
}
