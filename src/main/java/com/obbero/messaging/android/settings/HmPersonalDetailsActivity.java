/*
 * Lets the user edit either their first and last name or their phone number with its network and
 * contract, picked by a boolean intent extra that defaults to name mode. Starting values come from
 * the application's shared preferences. In phone mode the supported network list is requested at
 * once and comes back later through handleMessage, which fills the spinners and sets the current
 * region. Focus, touch and selection listeners compare the fields with the stored preferences and
 * enable the save button only when something differs. Saving sends just the fields for the current
 * mode to the core service, and later messages report progress, success or failure; a successful
 * phone save then starts diverts, behind the CALL_PHONE permission if it is still needed.
 */
package com.obbero.messaging.android.settings;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.EditorInfoUtils;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2Error;
import com.obbero.messaging.android.webapi.Hm2SupportedNetworkAndContractList;
import com.obbero.messaging.android.webapi.Hm2SupportedNetworkAndContractListRepository;
import com.lorlaza.managers.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class HmPersonalDetailsActivity extends HmHoloBaseActivity {

    /**
     * Ids for the managed-dialog API: showDialog and removeDialog pass them to onCreateDialog,
     * which builds the dialog for each id.
     */
    protected static final int DIALOG_GET_PROGRESS = 1;
    protected static final int DIALOG_SET_PROGRESS = 2;
    protected static final int DIALOG_GET_SETTINGS_FAILED = 3;
    protected static final int DIALOG_NETWORK_WARNING = 4;

    /**
     * Intent extra key; true or a missing extra opens name mode, false opens phone mode.
     */
    public static final String INTENT_NAME_MODE = "name.mode";
    /**
     * Each contract id is the value stored and sent to the service, and its label is what the
     * spinner shows. populateContracts puts monthly at position 0 and PAYG at position 1, and the
     * position switches in isNetworkOrContractChanged and savePersonalDetails rely on that order.
     */
    private static final String CONTRACT_PAYG_ID = "payg";
    private static final String CONTRACT_PAYG_LABEL = "Pay As You Go";
    private static final String CONTRACT_MONTHLY_ID = "contract";
    private static final String CONTRACT_MONTHLY_LABEL = "Monthly Contract";

    protected EditText firstNameEditText;
    protected EditText lastNameEditText;
    protected Spinner networkSpinner;
    protected Spinner contractSpinner;
    protected TextView phoneNumberLabel;
    protected EditText phoneNumberEditText;

    /**
     * Backing lists for the spinner adapters. They are cleared and refilled in place, so an
     * adapter shows new items once notifyDataSetChanged is called.
     */
    protected ArrayList<String> networkList = new ArrayList<String>();
    protected ArrayList<String> contractList = new ArrayList<String>();
    protected ArrayAdapter<String> networkAdapter;
    protected ArrayAdapter<String> contractAdapter;
    /**
     * Takes msg.obj from a progress message whose arg1 is 1.
     */
    protected Integer currentTaskId = null;
    /**
     * Text for DIALOG_NETWORK_WARNING; while it is null, onCreateDialog returns null for that id.
     */
    private String currentDialogWarning = null;
    protected boolean nameMode = true;

    /**
     * Region whose CountryIso2 matched in populateNetwork. It stays null until the list arrives
     * and a region matches; while null, isNetworkOrContractChanged returns false and saving in
     * phone mode shows the select-network toast.
     */
    private Hm2SupportedNetworkAndContractList.RegionNetwork currentRegion;
    /**
     * Set just before a phone save request and cleared by the success message, so diverts start
     * once for each successful phone save.
     */
    private boolean isNeedToInitiateDivertsAfterSetSettingsSuccess = false;

    /**
     * Fills one layout for both modes: it hides the views of the other mode, loads the visible
     * fields from preferences and wires the listeners. The save button starts disabled because the
     * fields match the stored values at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_details_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        if (intent != null) {
            // An intent without this extra keeps the default of true, which is name mode.
            nameMode = intent.getBooleanExtra(INTENT_NAME_MODE, true);
        }

        firstNameEditText = (EditText) findViewById(R.id.etxt_pref_personal_first_name);
        lastNameEditText = (EditText) findViewById(R.id.etxt_pref_personal_last_name);
        networkSpinner = (Spinner) findViewById((R.id.spin_pref_personal_phone_network));
        contractSpinner = (Spinner) findViewById(R.id.spin_pref_personal_network_contract);
        phoneNumberLabel = (TextView) findViewById(R.id.txt_pref_personal_phone_number_value);
        phoneNumberEditText = (EditText) findViewById(R.id.etxt_pref_personal_phone_number);

        if (nameMode) {
            getSupportActionBar().setTitle(R.string.pref_personal_name_title);

            networkSpinner.setVisibility(View.GONE);
            contractSpinner.setVisibility(View.GONE);
            // The phone number label is hidden in both modes; phone mode still sets its text but
            // never shows it.
            phoneNumberLabel.setVisibility(View.GONE);

            findViewById(R.id.txt_pref_personal_network_contract).setVisibility(View.GONE);
            findViewById(R.id.txt_pref_personal_phone_network).setVisibility(View.GONE);
            findViewById(R.id.txt_pref_personal_phone_number).setVisibility(View.GONE);
            findViewById(R.id.etxt_pref_personal_phone_number).setVisibility(View.GONE);
            findViewById(R.id.txt_pref_personal_note1).setVisibility(View.GONE);

            final SharedPreferences p = HmApplication.prefs();
            String fname = p.getString("pref_first_name", "");
            firstNameEditText.setText(fname);
            lastNameEditText.setText(p.getString("pref_last_name", ""));
            // Puts the cursor after the last character; for "Ann" the selection is 3.
            firstNameEditText.setSelection(fname.length());
        } else {
            getSupportActionBar().setTitle(R.string.pref_personal_phone_title);

            firstNameEditText.setVisibility(View.GONE);
            lastNameEditText.setVisibility(View.GONE);

            findViewById(R.id.txt_pref_personal_first_name).setVisibility(View.GONE);
            findViewById(R.id.txt_pref_personal_last_name).setVisibility(View.GONE);

            phoneNumberLabel.setVisibility(View.GONE);
            // The adapters exist only in phone mode, so they stay null in name mode. Code that
            // touches them runs from the list message, and only phone mode passes that message on
            // to populateNetwork.
            networkAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, networkList);
            networkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            networkSpinner.setAdapter(networkAdapter);
            contractAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contractList);
            contractAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contractSpinner.setAdapter(contractAdapter);

            // Results arrive later through baseHandler as message 1018, which fills the network
            // spinner and sets the region that isNetworkOrContractChanged and the save path depend
            // on.
            Hm2SupportedNetworkAndContractListRepository.instance().requestSupportedNetworkAndContractList(baseHandler);

            // This stored number is also the baseline that isPhoneChanged compares the field
            // against.
            String rpn = HmApplication.prefs().getString("pref_deisplay_rpn", "");
            phoneNumberLabel.setText(rpn);

            phoneNumberEditText.setText(rpn);
            phoneNumberEditText.setSelection(rpn.length());
        }

        // The save button is disabled while a field is being edited and rechecked when the field
        // loses focus. Its state therefore reflects an edit only once focus leaves. These
        // listeners are attached in both modes, including to hidden fields.
        firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    disableSaveButton();
                } else {
                    checkAndUpdateSaveButtonStatus();
                }
            }
        });

        lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    disableSaveButton();
                } else {
                    checkAndUpdateSaveButtonStatus();
                }
            }
        });

        // Any editor action on the last name drops focus, and the focus listener then rechecks the
        // save button. Returning true consumes the action.
        lastNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actioId, KeyEvent keyEvent) {
                clearAllEditTextsFocus();
                return true;
            }
        });

        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    disableSaveButton();
                } else {
                    checkAndUpdateSaveButtonStatus();
                }
            }
        });

        // Every editor action drops focus. On Done, the reminder dialog appears if the number
        // differs from the stored one. Other actions return false, so the default handling still
        // runs.
        phoneNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actioId, KeyEvent keyEvent) {
                clearAllEditTextsFocus();

                if (EditorInfo.IME_ACTION_DONE == actioId) {

                    if (isPhoneChanged()) {
                        HmConfirmDialogFragment dlg =
                                HmConfirmDialogFragment.newInstance(
                                        R.string.pref_personal_phone_changed_reminder_title,
                                        R.string.pref_personal_phone_changed_reminder_message,
                                        0, true, 0);

                        dlg.show(HmPersonalDetailsActivity.this);
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });

        // Touching a spinner first takes focus from the text fields. Returning false lets the
        // spinner handle the touch and open its popup.
        networkSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearAllEditTextsFocus();
                checkAndUpdateSaveButtonStatus();
                return false;
            }
        });

        // This also fires for the setSelection calls in populateNetwork, so the save state is
        // rechecked once the list has loaded.
        networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                checkAndUpdateSaveButtonStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                checkAndUpdateSaveButtonStatus();
            }
        });

        contractSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearAllEditTextsFocus();
                checkAndUpdateSaveButtonStatus();
                return false;
            }
        });

        // If a text field still has focus, clearing it lets that field's focus listener do the
        // recheck; otherwise the recheck runs here.
        contractSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                boolean isEditTextGetFocused = editTextGetFocus();
                if (isEditTextGetFocused) {
                    clearAllEditTextsFocus();
                } else {
                    checkAndUpdateSaveButtonStatus();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                boolean isEditTextGetFocused = editTextGetFocus();
                if (isEditTextGetFocused) {
                    clearAllEditTextsFocus();
                } else {
                    checkAndUpdateSaveButtonStatus();
                }
            }
        });

        // enableSaveButton and disableSaveButton look this button up again by the same id.
        Button saveButton = (Button) findViewById(R.id.btn_personal_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                savePersonalDetails();
            }
        });

        saveButton.setEnabled(false);
        // Swaps the up indicator for a grey back arrow; onOptionsItemSelected finishes the
        // activity when home is pressed.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);

            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Counts hidden fields too, since hasFocus does not depend on visibility.
     */
    protected boolean editTextGetFocus() {
        return firstNameEditText.hasFocus()
                || lastNameEditText.hasFocus()
                || phoneNumberEditText.hasFocus();
    }

    /**
     * Hides the keyboard and asks the root layout to take focus, so the focused field loses it and
     * runs its focus listener. requestFocus moves focus only if the layout can take focus.
     */
    protected void clearAllEditTextsFocus() {
        EditorInfoUtils.hideKeyboard(this);
        findViewById(R.id.mainLayout).requestFocus();
    }

    /**
     * Home finishes the activity, and every item is reported as consumed because the method always
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Returning true marks a message as handled here. Case 1018 returns false even after it is
        // handled.
        switch (msg.what) {
            // supported network list received
            case HmObserve.EVT_SUPPORTED_NETWORK_AND_CONTRACT_LIST_REQUESTED:
                // The instanceof check ignores a null payload or one of another type.
                final Object obj = msg.obj;
                // only phone mode shows the network and contract lists
                if (!nameMode && obj instanceof Hm2SupportedNetworkAndContractList) {
                    populateNetwork((Hm2SupportedNetworkAndContractList) obj);
                }
                return false;

            // loading progress started / finished
            case 1403:
                // An arg1 of 1 shows the dialog and keeps msg.obj as the task id; any other value
                // removes the dialog, and removeDialog also drops it so the next showDialog builds
                // a new one.
                if (msg.arg1 == 1) {
                    currentTaskId = (Integer) msg.obj;
                    showDialog(DIALOG_GET_PROGRESS);
                } else {
                    removeDialog(DIALOG_GET_PROGRESS);
                }
                return true;

            // saving progress started / finished
            case 2303:
                if (msg.arg1 == 1) {
                    currentTaskId = (Integer) msg.obj;
                    showDialog(DIALOG_SET_PROGRESS);
                } else {
                    removeDialog(DIALOG_SET_PROGRESS);
                }
                return true;

            // settings saved
            case 2304:

                Toast.makeText(this, R.string.pref_personal_save_success, Toast.LENGTH_LONG).show();

                // Only a phone save sets this flag. It is cleared before the permission check, so
                // a later success message does not start diverts again. Without CALL_PHONE the
                // permission is requested and the method returns early, skipping the save button
                // recheck; onRequestPermissionsResult then starts the diverts.
                if (isNeedToInitiateDivertsAfterSetSettingsSuccess) {
                    isNeedToInitiateDivertsAfterSetSettingsSuccess = false;

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        PermissionsManager.requestCallPhoneNeededPermissions(this, PermissionsManager.PERMISSION_CALL_PHONE_ON_DETAILS);
                        return true;
                    } else {
                        HmApplication.initiateDiverts(this);
                    }
                }

                // Compares the fields with the preferences again to set the button state after the
                // save.
                checkAndUpdateSaveButtonStatus();
                return true;
            // saving settings failed
            case 2305:

                // Phone number errors from the service get a dialog, and any other error or
                // payload gets a generic toast. The divert flag is not reset here, so it stays set
                // until a later success message.
                if (msg.obj instanceof Hm2Error) {
                    Hm2Error error = (Hm2Error) msg.obj;

                    if (isPhoneNumberChangedError(error.Error)) {
                        HmConfirmDialogFragment dlg =
                                HmConfirmDialogFragment.newInstance(
                                        R.string.pref_personal_save_phone_failed_title,
                                        R.string.pref_personal_save_phone_failed_message,
                                        0, true, 0);

                        dlg.show(HmPersonalDetailsActivity.this);
                    } else {
                        Toast.makeText(this, R.string.pref_personal_save_failed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.pref_personal_save_failed, Toast.LENGTH_LONG).show();
                }

                return true;
            // loading settings failed
            case 2302:
                showDialog(DIALOG_GET_SETTINGS_FAILED);
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Matches three codes without regard to case, so "phonenumberexists" returns true; null or any
     * other code returns false.
     */
    private boolean isPhoneNumberChangedError(String errorCode) {

        if (errorCode == null) {
            return false;
        }

        if (errorCode.equalsIgnoreCase("PhoneNumberExists")
                || errorCode.equalsIgnoreCase("PhoneNumberFormat")
                || errorCode.equalsIgnoreCase("InvalidCountryCode")) {
            return true;
        }

        return false;
    }

    /**
     * The load progress dialog can be cancelled, and cancelling it finishes the activity. The save
     * progress dialog cannot be cancelled, so it stays until a progress message removes it. The
     * load-failure alert finishes the activity on OK. The warning dialog uses
     * currentDialogWarning, and any unknown id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog progressDialog;
        AlertDialog.Builder builder;
        switch (id) {
            case DIALOG_GET_PROGRESS:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getText(R.string.pref_personal_get_progress));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                return progressDialog;

            case DIALOG_SET_PROGRESS:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getText(R.string.pref_personal_save_progress));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                return progressDialog;

            case DIALOG_GET_SETTINGS_FAILED:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pref_personal_data_error_title)
                        .setMessage(R.string.pref_personal_data_error_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                return builder.create();

            case DIALOG_NETWORK_WARNING:
                if (currentDialogWarning == null) {
                    return null;
                }
                builder = new AlertDialog.Builder(this);
                builder.setMessage(currentDialogWarning)
                        .setPositiveButton(android.R.string.ok, null);
                return builder.create();

            default:
        }
        return null;

    }

    /**
     * Chooses the region by the country ISO code from preferences, or from the SIM when none is
     * stored, and lists that region's network names. It preselects the network whose id equals the
     * stored one, for example index 2 when the third network matches. With no match the list stays
     * empty and index 0 is used. An exception is logged, and the method goes on with whatever was
     * added.
     */
    protected void populateNetwork(Hm2SupportedNetworkAndContractList dataList) {
        networkList.clear();
        int selectedNetworkIndex = 0;

        try {
            String iso = HmApplication.prefs().getString("pref_country_iso", null);
            if (iso == null) {
                TelephonyManager tm = (TelephonyManager) getSystemService(
                        Context.TELEPHONY_SERVICE);

                iso = tm.getSimCountryIso();
            }

            Hm2SupportedNetworkAndContractList.RegionNetwork selectedRegion = null;

            // The first region whose code matches, ignoring case, wins.
            for (Hm2SupportedNetworkAndContractList.RegionNetwork item : dataList.RegionNetworks) {
                if (item.CountryIso2.equalsIgnoreCase(iso)) {
                    selectedRegion = item;
                    break;
                }
            }

            if (selectedRegion != null) {
                // currentRegion changes only on a match and otherwise keeps its earlier value.
                currentRegion = selectedRegion;

                int networkIndex = 0;
                for (Hm2SupportedNetworkAndContractList.Network network : currentRegion.NetworkList) {
                    networkList.add(network.Name);
                    if (network.NetworkId.equals(HmApplication.prefs().getString("pref_network_value", ""))) {
                        selectedNetworkIndex = networkIndex;
                    }

                    networkIndex++;
                }
            }

        } catch (Exception e) {
            Log.e("tag", "error ", e);
        }

        populateContracts();

        // The null check is needed because the adapter exists only in phone mode.
        if (networkAdapter != null) {
            networkAdapter.notifyDataSetChanged();
        }
        networkSpinner.setSelection(selectedNetworkIndex);

        // Runs after populateContracts and overrides the position 0 it selected: a stored
        // "contract" selects monthly at 0, and anything else, including no stored value, selects
        // PAYG at 1.
        if (HmApplication.prefs().getString("pref_contract", "").equals(CONTRACT_MONTHLY_ID)) {
            contractSpinner.setSelection(0);
        } else {
            contractSpinner.setSelection(1);
        }
    }

    /**
     * Always the same two entries whatever the region; whether the selected network supports each
     * one is checked at save time.
     */
    protected void populateContracts() {
        contractList.clear();
        contractList.add(CONTRACT_MONTHLY_LABEL);
        contractList.add(CONTRACT_PAYG_LABEL);

        contractAdapter.notifyDataSetChanged();
        contractSpinner.setSelection(0, true);
    }

    /**
     * Compares the exact text with the stored names, so whitespace counts: "Ann " against a stored
     * "Ann" is a change.
     */
    protected boolean isNameChanged() {
        String oldfName = HmApplication.prefs().getString("pref_first_name", "");
        String oldlName = (HmApplication.prefs().getString("pref_last_name", ""));

        String fname = firstNameEditText.getText().toString();
        String lname = lastNameEditText.getText().toString();

        return !oldfName.equals(fname) || !oldlName.equals(lname);
    }

    /**
     * Removes spaces on both sides and ignores case, so "07 123" against a stored "07123" is
     * unchanged. An empty field counts as unchanged, so clearing the number never enables save.
     */
    protected boolean isPhoneChanged() {

        String oldrpn = HmApplication.prefs().getString("pref_deisplay_rpn", "").replace(" ", "");
        String newrpn = phoneNumberEditText.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(newrpn)) {
            return false;
        }
        return !oldrpn.equalsIgnoreCase(newrpn);
    }

    /**
     * Finds the network whose name equals the spinner's selected item. It maps the contract
     * position to an id only when that network supports it, and otherwise leaves it null. The
     * result is true when the stored network id or contract differs. Example: stored "payg", the
     * network supports only monthly, position 1 is selected, the id stays null, and
     * equalsIgnoreCase(null) is false, so this returns true; saving then shows the unsupported
     * toast.
     */
    protected boolean isNetworkOrContractChanged() {
        if (currentRegion == null || currentRegion.NetworkList == null) {
            return false;
        }

        final SharedPreferences p = HmApplication.prefs();
        String networkValue = p.getString("pref_network_value", "");
        String contractValue = p.getString("pref_contract", "");

        Hm2SupportedNetworkAndContractList.Network selectedNetwork = null;
        for (Hm2SupportedNetworkAndContractList.Network network : currentRegion.NetworkList) {
            if (network.Name.equals(networkSpinner.getSelectedItem().toString())) {
                selectedNetwork = network;
                break;
            }
        }

        String selectedContractValue = null;
        switch (contractSpinner.getSelectedItemPosition()) {
            case 0:
                if (selectedNetwork.Contract) {
                    selectedContractValue = CONTRACT_MONTHLY_ID;
                }
                break;
            case 1:
                if (selectedNetwork.PayG) {
                    selectedContractValue = CONTRACT_PAYG_ID;
                }
                break;
        }

        return !(networkValue.equalsIgnoreCase(selectedNetwork.NetworkId)
                && contractValue.equalsIgnoreCase(selectedContractValue));
    }

    /**
     * The phone mode change test: a new number, or a different network or contract.
     */
    protected boolean isPhoneDetailsChanged() {
        return isPhoneChanged() || isNetworkOrContractChanged();
    }

    /**
     * The lookup is guarded, so a layout without the button makes this do nothing.
     */
    private void enableSaveButton() {
        Button button = (Button) findViewById(R.id.btn_personal_save);
        if (button == null) {
            return;
        }

        button.setEnabled(true);
    }

    private void disableSaveButton() {
        Button button = (Button) findViewById(R.id.btn_personal_save);
        if (button == null) {
            return;
        }

        button.setEnabled(false);
    }

    /**
     * Name mode looks only at the names, and phone mode only at the number, network and contract.
     */
    private void checkAndUpdateSaveButtonStatus() {
        if (nameMode) {
            if (isNameChanged()) {
                enableSaveButton();
            } else {
                disableSaveButton();
            }
        } else {
            if (isPhoneDetailsChanged()) {
                enableSaveButton();
            } else {
                disableSaveButton();
            }
        }
    }

    /**
     * Name mode sends only the names, with null phone fields. Phone mode strips spaces from the
     * number and shows an alert if it is empty, or a toast if no region has loaded. It returns
     * without a request when the chosen contract is not supported by the selected network. Any
     * exception in the lookup shows the save-failed toast.
     */
    protected void savePersonalDetails() {
        HmCoreService svc;

        if (nameMode) {
            String fname = firstNameEditText.getText().toString();
            String lname = lastNameEditText.getText().toString();

            svc = HmCoreService.getInstance();
            svc.setPersonalSettings(fname, lname, null, null, null);

        } else {

            String rpn = phoneNumberEditText.getText().toString().replace(" ", "");
            if (rpn.length() > 0) {
                String contract = null;

                try {
                    networkSpinner.getSelectedItemPosition();

                    if (currentRegion == null) {
                        Toast.makeText(this, R.string.pref_personal_please_select_network_carrier_and_contract_message, Toast.LENGTH_LONG).show();
                    } else {
                        Hm2SupportedNetworkAndContractList.Network selectedNet = null;
                        for (Hm2SupportedNetworkAndContractList.Network n : currentRegion.NetworkList) {
                            if (n.Name.equals(networkSpinner.getSelectedItem().toString())) {
                                selectedNet = n;
                                break;
                            }
                        }

                        int contractPos = contractSpinner.getSelectedItemPosition();

                        switch (contractPos) {
                            case 0:
                                if (!selectedNet.Contract) {
                                    Toast.makeText(this, R.string.reg_err_network_not_supported, Toast.LENGTH_LONG).show();
                                    return;
                                }


                                contract = CONTRACT_MONTHLY_ID;
                                break;
                            case 1:
                                if (!selectedNet.PayG) {
                                    Toast.makeText(this, R.string.reg_err_network_not_supported, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                contract = CONTRACT_PAYG_ID;
                                break;
                            default:
                                // Covers a spinner with no selection, whose position is -1; the
                                // request then goes out with a null contract.
                                contract = null;
                        }

                        // Set before the request so the success message can see it and start
                        // diverts.
                        isNeedToInitiateDivertsAfterSetSettingsSuccess = true;
                        svc = HmCoreService.getInstance();
                        svc.setPersonalSettings(null, null, rpn, selectedNet.NetworkId, contract);
                    }

                } catch (Exception ex) {
                    Toast.makeText(this, R.string.pref_personal_save_failed, Toast.LENGTH_LONG).show();
                }
            } else {
                HmConfirmDialogFragment dlg =
                        HmConfirmDialogFragment.newInstance(
                                R.string.pref_personal_phone_changed_alert_empty_title,
                                R.string.pref_personal_phone_changed_alert_empty_message,
                                0, true, 0);

                dlg.show(HmPersonalDetailsActivity.this);
            }
        }
    }

    /**
     * Opens a mail composer addressed to the support address. The public signature that takes a
     * View matches what a layout onClick attribute requires.
     */
    public void onClickEmailSupport(View v) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email_address)});

        startActivity(intent);
    }

    /**
     * Each permission in the result is checked through PermissionsManager rather than
     * grantResults. When CALL_PHONE is granted, the diverts deferred by the success message start
     * here. requestCode is not checked, so any result in which CALL_PHONE is granted triggers
     * this.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean resultCALL_PHONE = false;
        List<String> permissionsListWithoutPermissionResult = new ArrayList<>();

        // An empty permissions array leaves resultCALL_PHONE false, so nothing starts.
        if (permissions.length > 0) {
            for (String permission : permissions) {
                boolean isGranted = PermissionsManager.getPermissionResult(this, permission);

                if (!isGranted) {
                    permissionsListWithoutPermissionResult.add(permission);
                } else {
                    if (Manifest.permission.CALL_PHONE.equalsIgnoreCase(permission)) {
                        resultCALL_PHONE = true;
                    }
                }
            }
        }

        if (resultCALL_PHONE) {
            HmApplication.initiateDiverts(this);
        }
    }
}
