/*
 * Lets a user sign in with a login id and password, under a country that comes from a saved
 * choice, then the SIM country, then "gb". onCreate wires the views, and a shared text watcher
 * keeps the sign-in button enabled only while both fields hold text. Pressing sign in hands the
 * upper-cased country, the login id with separators stripped and the password to HmCoreService.
 * Progress and results come back as messages to handleMessage, which shows or removes the managed
 * dialogs built in onCreateDialog and finishes on success. The signInCancelled flag is set when
 * the progress dialog is cancelled and cleared on each new attempt, and while it is set, success
 * and failure messages are ignored.
 */
package com.obbero.messaging.android.signin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmServiceCall;
import com.obbero.messaging.android.utils.EditorInfoUtils;
import com.obbero.messaging.android.utils.Log;

import java.util.HashMap;

public class HmSignInActivity extends HmHoloBaseActivity {
    protected static final String COUNTRY_IMAGE_PREFIX = "drawable/icon_flag_";
    protected static final String COUNTRY_NAME_PREFIX = "string/country_name_";
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; elsewhere the code uses
     * the bare numbers 1 to 5, so each constant must keep its value.
     */
    protected static final int DIALOG_COUNTRY_SELECT = 1;
    protected static final int DIALOG_FORGOT_PASSWORD = 3;
    protected static final int DIALOG_FORGOT_PASSWORD_FAILED_USER_NOT_FOUND = 5;
    protected static final int DIALOG_FORGOT_PASSWORD_SUCCESS = 4;
    protected static final int DIALOG_PROGRESS = 2;
    private static final String LOG_TAG = "HmSignInActivity";
    protected ImageView countryImage;
    protected Button countrySelectButton;
    protected ImageButton imageButtonPassword;
    protected EditText passwordTextView;
    protected Button signInButton;
    /**
     * After onCreate this holds either an entry of supportedCountryISOList or "gb", in the list's
     * own case.
     */
    protected String simCountryISO;
    protected String[] supportedCountryISOList;
    protected EditText userLoginIdTextView;
    /**
     * Position of simCountryISO in supportedCountryISOList; it keeps its earlier value, 0 at
     * first, when the country is not in the list.
     */
    protected int countryIndex = 0;
    /**
     * Set when the user cancels the progress dialog; handleMessage then drops success and failure
     * messages until signInPressed clears it.
     */
    protected boolean signInCancelled = false;
    /**
     * Both input fields share this watcher, so any edit to either one re-checks whether the
     * sign-in button may be enabled.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            HmSignInActivity.this.checkFieldsForEmptyValues();
        }
    };

    static {
        // Turns on AppCompat loading of vector drawables from resources; the static block sets it
        // before any layout of this class is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signin_activity);

        // Asks the core service for registration data; the return value is not used here.
        HmCoreService.getInstance().getRegistrationData();

        Button button = (Button) findViewById(R.id.btn_sign_in);
        this.signInButton = button;
        button.setOnClickListener(this::signInPressed);

        SharedPreferences preferences = getPreferences();
        // A country chosen earlier in the country dialog wins over the SIM country.
        this.simCountryISO = preferences.getString("pref_country_iso", null);
        if (this.simCountryISO == null) {
            this.simCountryISO = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        }
        Resources res = getResources();
        this.supportedCountryISOList = res.getStringArray(R.array.supported_country_iso);
        // Fall back to "gb" when the country is missing or not supported
        boolean iso_found = false;
        // The match is exact and case-sensitive. For example, a stored "fr" that is not in the
        // list is logged as unsupported and replaced by "gb", while countryIndex keeps its earlier
        // value.
        if (this.simCountryISO != null) {
            int i = 0;
            while (true) {
                if (i >= this.supportedCountryISOList.length) {
                    break;
                } else if (this.simCountryISO.equals(this.supportedCountryISOList[i])) {
                    Log.i(LOG_TAG, "Found supported SIM country code of [" + this.simCountryISO + "]");
                    this.countryIndex = i;
                    iso_found = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!iso_found) {
                Log.i(LOG_TAG, "Found unsupported SIM country code of [" + this.simCountryISO + "] so using default");
                this.simCountryISO = "gb";
            }
        } else {
            this.simCountryISO = "gb";
        }

        Button button2 = (Button) findViewById(R.id.btn_country_select);
        this.countrySelectButton = button2;
        // Resource names are built from the ISO, so "gb" resolves "string/country_name_gb" and
        // "drawable/icon_flag_gb" in this package; each supported ISO needs both resources.
        button2.setText(res.getIdentifier(COUNTRY_NAME_PREFIX + this.simCountryISO, null, getPackageName()));
        ImageView imageView = (ImageView) findViewById(R.id.country_image);
        this.countryImage = imageView;
        imageView.setImageResource(res.getIdentifier(COUNTRY_IMAGE_PREFIX + this.simCountryISO, null, getPackageName()));
        EditText editText = (EditText) findViewById(R.id.txt_login_id);
        this.userLoginIdTextView = editText;
        // mutate() gives this field its own drawable state, so the white tint does not spread to
        // other views that share the same background drawable.
        editText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.txt_white), PorterDuff.Mode.SRC_ATOP);
        EditText editText2 = (EditText) findViewById(R.id.txt_password);
        this.passwordTextView = editText2;
        editText2.getBackground().mutate().setColorFilter(getResources().getColor(R.color.txt_white), PorterDuff.Mode.SRC_ATOP);
        this.passwordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for any editor action, but only action 6
                // (EditorInfo.IME_ACTION_DONE) starts sign-in; true is returned either way, so the
                // event is consumed.
                EditorInfoUtils.hideKeyboard(HmSignInActivity.this, HmSignInActivity.this.passwordTextView);
                if (actionId == 6) {
                    HmSignInActivity.this.signInPressed(null);
                    return true;
                }
                return true;
            }
        });
        this.imageButtonPassword = (ImageButton) findViewById(R.id.imageButtonPassword);
        // The password starts masked; the button below flips its selected state, turning masking
        // off when selected and back on when not.
        this.passwordTextView.setTransformationMethod(new PasswordTransformationMethod());
        this.imageButtonPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (!v.isSelected()) {

                    HmSignInActivity.this.passwordTextView.setTransformationMethod(new PasswordTransformationMethod());
                    return;
                }
                HmSignInActivity.this.passwordTextView.setTransformationMethod(null);
            }
        });
        // The text watcher is attached only further down, so this prefill does not fire it; the
        // check at the end of onCreate sets the button state instead.
        String userLogin = preferences.getString("user_login", null);
        if (userLogin != null) {
            this.userLoginIdTextView.setText(userLogin);
        }


        TextView forgotPassowrd = (TextView) findViewById(R.id.txt_forgot_password);
        forgotPassowrd.setText(Html.fromHtml(
                getResources().getString(R.string.sign_in_forgot_password) + " <b>" + getResources().getString(R.string.sign_in_forgot_password_bold) + "</b>"));
        forgotPassowrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HmSignInActivity.this.showDialog(3);
            }
        });

        this.userLoginIdTextView.addTextChangedListener(mTextWatcher);
        this.passwordTextView.addTextChangedListener(mTextWatcher);

        // Runs once, so the button starts disabled unless both fields already hold text.
        checkFieldsForEmptyValues();
    }

    /**
     * Only emptiness is tested, so whitespace counts as text and a single space in each field
     * enables the button.
     */
    private void checkFieldsForEmptyValues() {
        if (!TextUtils.isEmpty(this.passwordTextView.getText().toString()) && !TextUtils.isEmpty(this.userLoginIdTextView.getText().toString())) {
            this.signInButton.setEnabled(true);
        } else {
            this.signInButton.setEnabled(false);
        }
    }

    /**
     * Dispatches on message.what. 600 shows the forgot-password success dialog, 601 shows the
     * user-not-found dialog when arg1 is 1 and a failure toast otherwise, and 103 shows an
     * invalid-credentials toast. These three return true; 100 to 102 and unknown codes return
     * false.
     */
    @Override
    protected boolean handleMessage(Message message) {
        int i = message.what;
        if (i != 600) {
            if (i != 601) {
                switch (i) {
                    case 100:
                        // Acts only when obj is Boolean true: arg1 of 1 shows the progress dialog,
                        // and any other arg1 removes it so that the next show builds a fresh one.
                        if ((message.obj instanceof Boolean) && ((Boolean) message.obj).booleanValue()) {
                            if (message.arg1 == 1) {
                                showSignInProgress();
                            } else {
                                removeDialog(2);
                            }
                        }
                        return false;
                    case 101:
                        // Success and failure are both skipped after a cancel, so a result that
                        // arrives after the user backed out of the progress dialog changes
                        // nothing.
                        if (!this.signInCancelled && (message.obj instanceof Boolean) && ((Boolean) message.obj).booleanValue()) {
                            signInSuccess();
                            return false;
                        }
                        return false;
                    case 102:
                        if (!this.signInCancelled && (message.obj instanceof Boolean) && ((Boolean) message.obj).booleanValue()) {
                            signInFailed();
                            return false;
                        }
                        return false;
                    case 103:
                        // Toast length 1 is Toast.LENGTH_LONG; the 0 used elsewhere is
                        // LENGTH_SHORT.
                        Toast.makeText(this, R.string.sign_in_invalid_credentials, 1).show();
                        return true;
                }
                return false;
            } else if (message.arg1 == 1) {
                showDialog(5);
                return true;
            } else {
                Toast.makeText(this, R.string.sign_in_forgot_password_failed, 1).show();
                return true;
            }
        }
        showDialog(4);
        return true;
    }

    /**
     * Builds dialogs for showDialog. The framework calls this once per id and reuses the dialog
     * until removeDialog, so the forgot-password number field copies the login field only when
     * that dialog is first created. Unknown ids yield null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != 1) {
            if (id != 2) {
                if (id != 3) {
                    if (id != 4) {
                        if (id != 5) {
                            return null;
                        }
                        return new AlertDialog.Builder(this)
                                .setMessage(R.string.sign_in_forgort_password_user_not_found)
                                .setPositiveButton(android.R.string.ok, null)
                                .create();
                    }
                    return new AlertDialog.Builder(this)
                            .setMessage(R.string.sign_in_forgot_password_success)
                            .setPositiveButton(android.R.string.ok, null)
                            .create();
                }

                LayoutInflater inflater = getLayoutInflater();

                View layout = inflater.inflate(R.layout.forgot_password_layout, null, false);
                EditText txtPhone = (EditText) layout.findViewById(R.id.txt_forgot_password_number);
                txtPhone.setText(this.userLoginIdTextView.getText());


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.sign_in_forgot_password_title)
                        .setPositiveButton(R.string.sign_in_forgot_password_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty number only shows a toast. Otherwise the request goes out with
                        // the current simCountryISO and the number as typed, with separators not
                        // stripped.
                        String phone = txtPhone.getText().toString();
                        if (phone == null || phone.length() == 0) {
                            Toast.makeText(HmSignInActivity.this, R.string.sign_in_forgot_password_err_missing_phone_number, 0).show();
                            return;
                        }
                        HmCoreService.getInstance().requestForgottenPassword(HmSignInActivity.this.simCountryISO, phone);
                        Toast.makeText(HmSignInActivity.this, R.string.sign_in_forgot_password_requested, 0).show();
                    }
                })
                        .setNegativeButton(R.string.sign_in_forgot_password_cancel, null).setView(layout);
                return builder.create();
            }
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.sign_in_progress_message));
            // The dialog is cancelable, so the back key lands here: the attempt is marked
            // cancelled, HmServiceCall is told to cancel, and the dialog is removed so the next
            // sign-in creates a new one.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HmSignInActivity.this.signInCancelled = true;
                    HmServiceCall.cancelSignIn();
                    HmSignInActivity.this.removeDialog(2);
                }
            });
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            return progressDialog;
        }
        // Item positions in country_names_array are used as indexes into supported_country_iso, so
        // the two arrays must list countries in the same order.
        final Resources res = getResources();
        final String[] countryNames = res.getStringArray(R.array.country_names_array);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle(getString(R.string.sign_in_country_title));
        builder2.setItems(countryNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                HmSignInActivity.this.countrySelectButton.setText(countryNames[item]);
                HmSignInActivity.this.countryImage.setImageResource(res.getIdentifier(HmSignInActivity.COUNTRY_IMAGE_PREFIX + HmSignInActivity.this.supportedCountryISOList[item], null, HmSignInActivity.this.getPackageName()));
                HmSignInActivity.this.simCountryISO = HmSignInActivity.this.supportedCountryISOList[item];
                HmSignInActivity.this.countryIndex = item;
                // The ISO is stored in the list's case, as the screens compare it with that list.
                HmSignInActivity.this.getPreferences().edit().putString("pref_country_iso", HmSignInActivity.this.simCountryISO).apply();
            }
        });
        return builder2.create();
    }

    public void onCountryClick(View v) {
        showDialog(1);
    }

    /**
     * The result arrives later through handleMessage, not from this call.
     */
    protected void signInPressed(View v) {
        getResources();
        String userLoginId = this.userLoginIdTextView.getText().toString();
        String userPassword = this.passwordTextView.getText().toString();
        if (userLoginId == null || userPassword == null || userLoginId.length() == 0 || userPassword.length() == 0) {
            Toast.makeText(this, R.string.sign_in_missing_fields, 0).show();
            return;
        }
        // Separators are removed, so "0770 0-900" becomes "07700900".
        String phoneIntNumber = PhoneNumberUtils.stripSeparators(userLoginId);
        this.signInCancelled = false;
        // The ISO is upper-cased only for the service call, for example "gb" becomes "GB"; the
        // field itself keeps the list's case.
        HmCoreService.getInstance().signIn(this.simCountryISO.toUpperCase(), phoneIntNumber, userPassword);
    }

    /**
     * Hides the soft keyboard through the password field's window token before showing the
     * progress dialog.
     */
    protected void showSignInProgress() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(this.passwordTextView.getWindowToken(), 0);
        showDialog(2);
    }

    /**
     * Logs the sign-in with the network label, value and contract read from preferences, each null
     * when absent, then returns RESULT_OK (-1) to the caller and closes.
     */
    protected void signInSuccess() {
        HashMap<String, String> map = new HashMap<>();
        SharedPreferences s = getPreferences();
        map.put("network", s.getString("pref_network_label", null));
        map.put("networkvalue", s.getString("pref_network_value", null));
        map.put("networkcontract", s.getString("pref_contract", null));
        HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "signin.completed", map);
        setResult(-1);
        finish();
    }

    /**
     * The screen stays open, so the user can correct the fields and retry.
     */
    protected void signInFailed() {
        HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "signin.failed");
        Toast.makeText(this, R.string.sign_in_failed, 0).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 55 and 66 from a child activity are passed up unchanged and this screen
        // closes; any other code goes to the base class.
        if (resultCode == 55 || resultCode == 66) {
            setResult(resultCode);
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
