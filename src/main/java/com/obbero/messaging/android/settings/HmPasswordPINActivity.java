/*
 * Lets the user change the account password and, when a feature flag is on, enter a PIN. A
 * section's save button is enabled only when each of its fields holds text. Focus listeners
 * disable the button while a field has focus and re-check the fields when focus leaves, so button
 * state changes only on focus changes. Password save runs local checks in setPassword, shows an
 * error dialog built from currentErrorTitle and currentError, or else passes both passwords to
 * HmCoreService. Progress, success and failure arrive later in handleMessage, which shows or
 * removes progress dialogs, shows toasts and clears fields.
 */
package com.obbero.messaging.android.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.EditorInfoUtils;

public class HmPasswordPINActivity extends HmHoloBaseActivity {
    /**
     * Dialog ids passed to showDialog and removeDialog and resolved in onCreateDialog.
     */
    protected static final int DIALOG_ENTRY_ERROR = 0;
    protected static final int DIALOG_SET_PASSWORD_PROGRESS = 1;
    protected static final int DIALOG_SET_PIN_PROGRESS = 2;

    /**
     * Written by setPassword just before showDialog(DIALOG_ENTRY_ERROR) and read by onCreateDialog
     * to build that dialog.
     */
    protected String currentErrorTitle = "";
    protected String currentError = "";

    /**
     * Set in onCreate; the listeners, handleMessage and setPassword all dereference these, so they
     * assume onCreate has run.
     */
    protected EditText oldPasswordEditText;
    protected EditText newPasswordEditText;
    protected EditText confirmPasswordEditText;
    protected EditText newPINEditText;
    protected EditText confirmPINEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_pin_activity_layout);
        // Hide the software keyboard when the activity starts
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Button savePasswordButton = (Button) findViewById(R.id.btn_password_pin_save_password);
        Button savePINButton = (Button) findViewById(R.id.btn_password_pin_save_pin);

        // Password fields initialization
        oldPasswordEditText = (EditText) findViewById(R.id.etxt_password_pin_old_password);
        newPasswordEditText = (EditText) findViewById(R.id.etxt_password_pin_new_password);
        confirmPasswordEditText =
                (EditText) findViewById(R.id.etxt_password_pin_confirm_password);

        // Disables the buttons accordingly to the Password fields content
        oldPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // No text-change listener exists, so the button is simply disabled while typing and
            // only re-evaluated once focus leaves the field.
            if (hasFocus) {
                disableSavePasswordButton();
            } else {
                checkAndUpdateSavePasswordButtonStatus();
            }
        });
        newPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                disableSavePasswordButton();
            } else {
                checkAndUpdateSavePasswordButtonStatus();
            }
        });
        confirmPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                disableSavePasswordButton();
            } else {
                checkAndUpdateSavePasswordButtonStatus();
            }
        });

        // Remove focus from Password fields when Save button pressed on virtual keyboard
        confirmPasswordEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Moving focus away makes the confirm field lose focus, which runs its focus listener
            // and re-checks the button; returning false leaves the editor action to its default
            // handling.
            clearAllEditTextsFocus();
            return false;
        });

        // PIN fields initialization
        newPINEditText = (EditText) findViewById(R.id.etxt_password_pin_new_pin);
        confirmPINEditText = (EditText) findViewById(R.id.etxt_password_pin_confirm_pin);

        // Disables the buttons accordingly to the PIN fields content
        newPINEditText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                disableSavePinButton();
            } else {
                checkAndUpdateSavePinButtonStatus();
            }
        });
        confirmPINEditText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                disableSavePinButton();
            } else {
                checkAndUpdateSavePinButtonStatus();
            }
        });

        // Remove focus from PIN fields when Save button pressed on virtual keyboard
        confirmPINEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            clearAllEditTextsFocus();
            return false;
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.pref_password_pin_title);

        savePasswordButton.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before setPassword runs; setPassword's boolean result is not
            // used here.
            imm.hideSoftInputFromWindow(confirmPasswordEditText.getWindowToken(), 0);
            setPassword();
        });

        // Saving the PIN only hides the keyboard
        savePINButton.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(confirmPINEditText.getWindowToken(), 0);
        });


        // TYPE_CLASS_PHONE brings up a phone-style keypad, and the password transformation masks
        // the typed characters.
        newPINEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        newPINEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        confirmPINEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        confirmPINEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // When the flag is off, the PIN titles, fields, button and description are hidden; the PIN
        // button also stays disabled from the end of onCreate.
        if (!isPINSectionEnabled()) {
            newPINEditText.setVisibility(View.GONE);
            confirmPINEditText.setVisibility(View.GONE);

            findViewById(R.id.txt_password_pin_new_pin_title).setVisibility(View.GONE);
            findViewById(R.id.etxt_password_pin_new_pin).setVisibility(View.GONE);
            findViewById(R.id.txt_password_pin_confirm_pin_title).setVisibility(View.GONE);
            findViewById(R.id.etxt_password_pin_confirm_pin).setVisibility(View.GONE);
            findViewById(R.id.btn_password_pin_save_pin).setVisibility(View.GONE);
            findViewById(R.id.txt_password_pin_pin_long_description).setVisibility(View.GONE);
        }

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Swaps in a grey back arrow; the tap itself is handled in onOptionsItemSelected.
            Drawable backArrowDrawable = AppCompatResources.getDrawable(this,
                    R.drawable.ic_arrow_back_grey_24dp);
            getSupportActionBar().setHomeAsUpIndicator(backArrowDrawable);

            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Save button are disabled until all fields are NOT empty
        disableSavePasswordButton();
        disableSavePinButton();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for every item, so any menu item is consumed, but only home closes the
        // screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Set password progress
            case 1300:
                // arg1 equal to 1 shows the progress dialog; any other value removes it, which
                // also drops the cached instance.
                if (msg.arg1 == 1) {
                    showDialog(DIALOG_SET_PASSWORD_PROGRESS);
                } else {
                    removeDialog(DIALOG_SET_PASSWORD_PROGRESS);
                }
                return true;
            // Set password completed
            case 1301:
                Toast.makeText(
                        this, R.string.password_pin_set_password_success,
                        Toast.LENGTH_LONG).show();
                // setText does not change focus, so the focus listeners never fire here; the
                // explicit check re-disables the button now that the fields are empty.
                oldPasswordEditText.setText("");
                newPasswordEditText.setText("");
                confirmPasswordEditText.setText("");
                checkAndUpdateSavePasswordButtonStatus();
                return true;
            // Set password error
            case 1302:
                // A String in obj selects a specific toast; a non-String obj or an unrecognised
                // code falls back to the generic error title.
                if (msg.obj instanceof String) {
                    switch ((String) msg.obj) {
                        case "PasswordFormatInvalid":
                            Toast.makeText(
                                    this, R.string.password_pin_password_format_error,
                                    Toast.LENGTH_LONG).show();
                            break;
                        case "OldPasswordIncorrect":
                            Toast.makeText(
                                    this, R.string.password_pin_password_incorrect_password,
                                    Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(
                                    this, R.string.password_pin_password_error_title,
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                } else {
                    Toast.makeText(
                            this, R.string.password_pin_password_error_title,
                            Toast.LENGTH_LONG).show();
                }
                return true;
            // Set PIN progress
            case 1303:
                if (msg.arg1 == 1) {
                    showDialog(DIALOG_SET_PIN_PROGRESS);
                } else {
                    removeDialog(DIALOG_SET_PIN_PROGRESS);
                }
                return true;
            // Set PIN completed
            case 1304:
                Toast.makeText(
                        this, R.string.password_pin_set_pin_success,
                        Toast.LENGTH_LONG).show();
                newPINEditText.setText("");
                confirmPINEditText.setText("");
                checkAndUpdateSavePinButtonStatus();
                return true;
            // Set PIN error
            case 1305:
                Toast.makeText(
                        this, R.string.password_pin_pin_error_title,
                        Toast.LENGTH_LONG).show();
                return true;
            default:
        }
        // Messages with any other what value are reported as not handled here.
        return false;
    }

    protected void clearAllEditTextsFocus() {
        // Requesting focus on the main layout pulls focus off whichever field was being edited,
        // which fires that field's focus listener.
        EditorInfoUtils.hideKeyboard(this);
        findViewById(R.id.mainLayout).requestFocus();
    }

    private boolean isPINSectionEnabled() {
        return HmApplication.hasFeature("pref_feature_settings_pin");
    }

    private void enableSavePasswordButton() {
        Button savePasswordButton = (Button) findViewById(R.id.btn_password_pin_save_password);
        // If the layout lacks the button, the call simply returns, so the focus listeners can call
        // this at any time after setContentView.
        if (savePasswordButton == null) {
            return;
        }
        savePasswordButton.setEnabled(true);
    }

    private void disableSavePasswordButton() {
        Button savePasswordButton = (Button) findViewById(R.id.btn_password_pin_save_password);
        if (savePasswordButton == null) {
            return;
        }
       savePasswordButton.setEnabled(false);
    }

    private void checkAndUpdateSavePasswordButtonStatus() {
        // Only empty fields disable the button; a field holding a single space counts as filled.
        if ((oldPasswordEditText.getText().toString().length() <= 0) ||
                (newPasswordEditText.getText().toString().length() <= 0) ||
                (confirmPasswordEditText.getText().toString().length() <= 0)) {
            disableSavePasswordButton();
        } else {
            enableSavePasswordButton();
        }
    }

    private void enableSavePinButton() {
        Button savePinButton = (Button) findViewById(R.id.btn_password_pin_save_pin);
        if (savePinButton == null) {
            return;
        }
        savePinButton.setEnabled(true);
    }

    private void disableSavePinButton() {
        Button savePinButton = (Button) findViewById(R.id.btn_password_pin_save_pin);
        if (savePinButton == null) {
            return;
        }
        savePinButton.setEnabled(false);
    }

    private void checkAndUpdateSavePinButtonStatus() {
        // Unlike the password check, this reads the Editable's length directly without converting
        // it to a String; the result is the same.
        if ((newPINEditText.getText().length() <= 0) ||
                (confirmPINEditText.getText().length() <= 0)) {
            disableSavePinButton();
        } else {
            enableSavePinButton();
        }
    }


    protected boolean setPassword() {
        String oldPassword = oldPasswordEditText.getText().toString();

        String newPassword = newPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();

        // Set error strings
        Resources resource = getResources();
        // The title is set on every attempt, while currentError is reset so that messages from an
        // earlier attempt don't carry over.
        currentErrorTitle = resource.getString(R.string.password_pin_password_error_title);
        currentError = "";

        // Each missing field appends its own message directly, so with the old and confirm fields
        // empty the dialog shows both messages one after another.
        if (oldPassword == null || oldPassword.length() == 0) {
            currentError += resource.getString(R.string.password_pin_missing_old_password);
        }
        if (newPassword == null || newPassword.length() == 0) {
            currentError += resource.getString(R.string.password_pin_missing_new_password);
        }
        if (confirmPassword == null || confirmPassword.length() == 0) {
            currentError += resource.getString(R.string.password_pin_missing_confirm_password);
        }

        if (currentError.length() > 0) {
            showDialog(DIALOG_ENTRY_ERROR);
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            currentError =
                    resource.getString(R.string.password_pin_password_not_match_confirm);
            showDialog(DIALOG_ENTRY_ERROR);
            return false;
        } else if (newPassword.length() < 8 || newPassword.length() > 64) {
            currentError = resource.getString(R.string.password_pin_password_length_error);
            showDialog(DIALOG_ENTRY_ERROR);
            return false;
        }

        // Returns true once the request is passed on; this method gives no success feedback
        // itself, as the toast and field reset happen in handleMessage.
        HmCoreService.getInstance().setNewPassword(oldPassword, newPassword);
        return true;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs are created once per id and cached by the activity, so the entry-error dialog is
        // removed on OK or cancel to force a rebuild with the next error text.
        switch (id) {
            case DIALOG_SET_PASSWORD_PROGRESS:
                // Not cancelable, so it stays until handleMessage receives the progress message
                // with an arg1 other than 1.
                ProgressDialog dialog1 = new ProgressDialog(this);
                dialog1.setMessage(getResources().getText(
                        R.string.password_pin_setting_password_progress));
                dialog1.setIndeterminate(true);
                dialog1.setCancelable(false);

                return dialog1;
            case DIALOG_SET_PIN_PROGRESS:
                ProgressDialog dialog2 = new ProgressDialog(this);
                dialog2.setMessage(getResources().getText(
                        R.string.password_pin_setting_pin_progress));
                dialog2.setIndeterminate(true);
                dialog2.setCancelable(false);

                return dialog2;
            case DIALOG_ENTRY_ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The title is skipped when empty; setPassword always fills it before showing this
                // dialog.
                if (currentErrorTitle.length() > 0) {
                    builder.setTitle(currentErrorTitle);
                }
                builder.setMessage(currentError)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        removeDialog(DIALOG_ENTRY_ERROR);
                                    }
                                })
                        .setOnCancelListener(d -> removeDialog(DIALOG_ENTRY_ERROR));
                return builder.create();
            default:
                // Unknown ids yield null, so no dialog is shown for them.
                return null;
        }
    }
}
