/*
 * Runs the sign-up screen: it gathers email, country, network, contract, phone number and
 * password, then hands a filled HmRegData to HmCoreService.registerUser. The supported country,
 * network and contract data arrives asynchronously on baseHandler. handleMessage stores it in
 * supportedNetworkAndContractList and rebuilds the country spinner. From then on, each country
 * selection refills the network spinner, and each network selection refills the contract spinner,
 * using the shared lists and the supportedRegions map. Progress, success and failure come back as
 * messages 501–506 into the same handler. On success the ViewFlipper advances and call diverts
 * start once the call-phone permission is settled.
 */
package com.obbero.messaging.android.registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2Error;
import com.obbero.messaging.android.webapi.Hm2SupportedNetworkAndContractList;
import com.obbero.messaging.android.webapi.Hm2SupportedNetworkAndContractListRepository;
import com.lorlaza.managers.PermissionsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the confirm-dialog callback so the positive button of the "network not listed" dialog
 * lands in onConfirmDialogPositive.
 */
public class HmRegistrationActivity extends HmHoloBaseActivity implements HmConfirmDialogFragment.HmConfirmDialogPositiveCallback {

    protected static final String LOG_TAG = "HmRegistrationActivity";
    public static final String INTENT_COUNTRY_ISO = "com.obbero.messaging.android.registration.countryiso";
    public static final String INTENT_COUNTRY_INDEX = "com.obbero.messaging.android.registration.countryindex";
    protected static final String CONTRACT = "Monthly contract";
    protected static final String PAYG = "Pay As You Go";
    /**
     * Callback code given to the not-listed dialog; onConfirmDialogPositive checks it so that only
     * this dialog opens the support email.
     */
    protected static final int DIALOG_NETWORK_NOT_LISTED = 1;

    /**
     * Backs networkAdapter directly. After populateNetwork, position 0 is the prompt and position
     * 1 is "not listed", so real networks start at position 2; defaultNetwork and the network
     * listener both rely on that layout.
     */
    protected ArrayList<String> networkList = new ArrayList<>();
    protected ArrayAdapter<String> networkAdapter;

    /**
     * Backs contractAdapter; position 0 is always the prompt after populateContracts, and
     * submitPressed treats position 0 as no contract chosen.
     */
    protected ArrayList<String> contractList = new ArrayList<>();
    protected ArrayAdapter<String> contractAdapter;

    protected Spinner countrySpinner;
    protected Spinner networkSpinner;
    protected Spinner contractSpinner;
    /**
     * Starts from the intent extra or "gb", then is replaced on every country selection by the
     * supportedRegions key for the chosen name, which is null when the name has no key. It is
     * upper-cased for phone parsing and lower-cased for the terms link.
     */
    protected String countryISO;
    protected int[] phoneNumberLengths;
    protected String networkPrompt;
    protected String contractPrompt;
    protected String networkNotListed;
    /**
     * Read once in onCreate, only when the read-phone-state check returns true; defaultNetwork
     * matches simOperator against network MNCs and uses the first letter of simOperatorName to
     * confirm.
     */
    protected String simOperator;
    protected String simOperatorName;

    /**
     * Holds the typed phone text during submit and is replaced by the E.164 form once the number
     * validates; the 502 handler saves that value as "user_login".
     */
    protected String userLoginId = null;
    protected String userPassword = null;

    protected ViewFlipper regViewFlip;

    protected EditText txtEmail;
    protected EditText txtPhoneNumber;
    protected CheckBox chkTerms;
    protected Button btnCallForwardOK;
    protected Button btnMessages;
    protected Button btnSubmit;
    protected EditText txtPassword;
    protected EditText txtPasswordConfirm;
    protected ImageButton imageButtonCreatePassword;
    protected ImageButton imageButtonConfirmPassword;

    /**
     * Shared by the 501 and 504 progress messages and by the arrival of the network list; it is
     * set to null after each dismissal so later paths skip an already dismissed dialog.
     */
    private DialogFragment progressDialog;
    protected int countryIndex = 0;
    /**
     * Maps each resource country key to its display name, but only for regions the server lists;
     * rebuilt by updateDomainInCountrySpinner and searched by value in
     * getCountryISO2FromCountryName.
     */
    Map<String, String> supportedRegions = new HashMap<>();
    /**
     * Result code set by the messages button just before finish().
     */
    public static final int RESULT_REG_MESSAGES = 55;
    public static final int RESULT_REG_SETTINGS = 66;
    private static final String EVENT_ACTION_VALIDATE_PHONE_NUMBER = "Validate Phonenumber";
    private static final String EVENT_LABEL_PARSE_SUCCESS = "Parse Success";
    private static final String EVENT_LABEL_NUMBER_INVALID = "Number Invalid";
    private static final String EVENT_LABEL_PARSE_ERROR = "Parse Error";
    private static final String EVENT_ACTION_LINE1 = "Line1";
    private static final String EVENT_LABEL_EMPTY_LINE1 = "Line1 Empty";
    private static final String EVENT_ACTION_SERVER_VALIDATE = "Server Validate";
    private static final String EVENT_LABEL_SERVER_SUCCESS = "Success";
    private static final String EVENT_LABEL_SERVER_ERROR = "Error";
    private static final String EVENT_ACTION_PAYG_NOT_SUPPORT = "PAYG Not Supported Dialog";
    /**
     * Set when the call-phone permission is requested after a successful registration, and cleared
     * when it is granted, so diverts start at most once per request.
     */
    private boolean waitingForCallPhoneApprovalBeforeInitateDivert = false;
    public static final String COUNTRY_PHONE_NUMBER_LEADER_PREFIX = "string/phone_number_leader_";
    /**
     * Joined with the lower-cased country key and resolved with getIdentifier in the app package,
     * e.g. "gb" becomes "string/reg_terms_link_gb", whose text is opened as a URL.
     */
    public static final String COUNTRY_TERMS_PREFIX = "string/reg_terms_link_";
    /**
     * Stays null until the list message arrives; every network lookup returns null before then.
     */
    Hm2SupportedNetworkAndContractList supportedNetworkAndContractList;

    /**
     * Binds the views and wires the listeners, reads the SIM operator if allowed, and requests the
     * network list. No country, network or contract options exist until the list comes back
     * through handleMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity_layout3);

        Resources res = getResources();

        // get the country Iso-2 letter code passed in as a param
        // if not available then default to UK
        countryISO = getIntent().getStringExtra(INTENT_COUNTRY_ISO);
        // countryIndex is read only when a country key was passed; otherwise it stays 0. It is
        // sent as the value of the Line1 tracker events.
        if (countryISO == null)
            countryISO = "gb"; // default to UK if not passed
        else {
            countryIndex = getIntent().getIntExtra(INTENT_COUNTRY_INDEX, 0);
        }

        networkPrompt = res.getString(R.string.reg_network_spin_prompt);
        networkNotListed = res.getString(R.string.reg_network_not_listed);
        contractPrompt = res.getString(R.string.reg_contract_spin_first);

        regViewFlip = (ViewFlipper) findViewById(R.id.reg_viewflipper);
        txtEmail = (EditText) findViewById(R.id.txt_reg_email);
        countrySpinner = (Spinner) findViewById(R.id.txt_reg_country);
        txtPhoneNumber = (EditText) findViewById(R.id.txt_reg_phone);
        chkTerms = (CheckBox) findViewById(R.id.chk_reg_terms);
        btnCallForwardOK = (Button) findViewById(R.id.btn_reg_call_forward);
        btnMessages = (Button) findViewById(R.id.btn_reg_messages);
        networkSpinner = (Spinner) findViewById(R.id.txt_reg_network);
        contractSpinner = (Spinner) findViewById(R.id.txt_reg_contract);
        txtPassword = (EditText) findViewById(R.id.txt_reg_password);
        imageButtonCreatePassword = (ImageButton) findViewById(R.id.imageButtonCreatePasword);
        imageButtonConfirmPassword = (ImageButton) findViewById(R.id.imageButtonConfirmPassword);
        txtPasswordConfirm = (EditText) findViewById(R.id.txt_reg_password_confirm);

        // Both adapters wrap the mutable lists themselves, so the populate methods edit the lists
        // and call notifyDataSetChanged instead of building new adapters.
        networkAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, networkList);
        networkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        networkSpinner.setAdapter(networkAdapter);

        contractAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contractList);
        contractAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contractSpinner.setAdapter(contractAdapter);

        txtPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Selected state means the password is shown: a null transformation displays plain text,
        // and deselecting restores the masking.
        imageButtonCreatePassword.setOnClickListener(v12 -> {
            v12.setSelected(!v12.isSelected());
            if (v12.isSelected()) {
                txtPassword.setTransformationMethod(null);
            } else {
                txtPassword.setTransformationMethod(new PasswordTransformationMethod());
            }
        });
        txtPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
        imageButtonConfirmPassword.setOnClickListener(v1 -> {
            v1.setSelected(!v1.isSelected());
            if (v1.isSelected()) {
                txtPasswordConfirm.setTransformationMethod(null);
            } else {
                txtPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
            }
        });

        // Hides the keyboard before leaving the screen, then opens the country-specific terms URL
        // for the current countryISO.
        findViewById(R.id.txt_reg_terms_link).setOnClickListener(v13 -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v13.getWindowToken(), 0);
            }
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(res.getString(res.getIdentifier(COUNTRY_TERMS_PREFIX + countryISO.toLowerCase(), null, getPackageName())))));
        });

        btnSubmit = (Button) findViewById(R.id.btn_reg_submit);
        // All validation and the registration request start from submitPressed.
        btnSubmit.setOnClickListener(view -> submitPressed());

        final WeakReference<HmRegistrationActivity> weakSelf = new WeakReference(this);
        // setup country spinner, when an option gets selected we stored the selection and populate network options
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The order matters: the network list must be rebuilt before defaultNetwork selects a
            // position in it, and populateContracts reads the network selection only after that
            // default is applied.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // save selection
                countryISO = getCountryISO2FromCountryName((String) countrySpinner.getSelectedItem());

                // network options
                populateNetwork(countryISO);

                // default network option
                defaultNetwork(countryISO);

                // populate contracts
                populateContracts(countryISO, (String) networkSpinner.getSelectedItem());

                // Autofill runs again on each country change, so an existing number is reparsed
                // and reformatted for the newly chosen country.
                if (PermissionsManager.checkPermissionNeededForReadPhoneState(weakSelf.get())) {
                    TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // autofill phone number
                    setPhoneNumber(telMgr);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // setup network selection spinner
        networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // After the dialog is shown the spinner is set back to the prompt, so "not listed"
                // never stays selected.
                if (pos == 1) {
                    // the user wants to list their network
                    HmConfirmDialogFragment.newInstance(R.string.reg_err_title, R.string.reg_not_listed_message, DIALOG_NETWORK_NOT_LISTED, R.string.reg_not_listed_positive, R.string.cancel, false).show(HmRegistrationActivity.this);
                    networkSpinner.setSelection(0, true);
                } else {
                    // default the contract selector
                    contractSpinner.setSelection(0, true);

                    // we need to populate the contracts
                    populateContracts(countryISO, (String) networkSpinner.getSelectedItem());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // setup contract spinner
        contractSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Moves the flipper from the call-forward view to the next view.
        btnCallForwardOK.setOnClickListener(view -> {
            HmApplication.sendScreenView(this, String.valueOf(R.string.registration_complete));
            regViewFlip.showNext();
        });

        // onKeyDown reuses this handler through performClick when back is pressed on the
        // completion view.
        btnMessages.setOnClickListener(view -> {
            setResult(RESULT_REG_MESSAGES);
            finish();
        });

        // If the SIM reports no operator name, the network operator name is used instead; both
        // stay null when the check fails or no TelephonyManager is available.
        if (PermissionsManager.checkPermissionNeededForReadPhoneState(this)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simOperator = tm.getSimOperator();
                simOperatorName = tm.getSimOperatorName();
                if (TextUtils.isEmpty(simOperatorName))
                    simOperatorName = tm.getNetworkOperatorName();
            }
        }

        phoneNumberLengths = res.getIntArray(R.array.phone_number_length);

        // The network and contract list arrives as message 1018; until then no networks can be
        // found and the country spinner has no adapter.
        Hm2SupportedNetworkAndContractListRepository.instance().requestSupportedNetworkAndContractList(baseHandler);
        // The email field takes focus first; the keyboard is shown later, after the network list
        // arrives.
        txtEmail.requestFocus();
    }

    /**
     * Splits the answered permissions into those PermissionsManager reports as not granted, and
     * notes whether CALL_PHONE was granted. Diverts start only when all three of the stated
     * conditions hold, and a settings-pointing error dialog is shown only if something was
     * refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> permissionsNotGranted = new ArrayList<>();
        boolean isCallPhonePermissionGranted = false;
        if (permissions.length > 0) {
            for (String permission : permissions) {
                if (!PermissionsManager.getPermissionResult(this, permission)) {
                    permissionsNotGranted.add(permission);
                } else if ("android.permission.CALL_PHONE".equalsIgnoreCase(permission)) {
                    isCallPhonePermissionGranted = true;
                }
            }
        }
        // PERMISSION_CALL_PHONE_ON_REGISTRATION is the request code used when the call-phone
        // permission is asked for after a successful registration; diverts only start when that
        // request was still pending and the permission was granted.
        if (isCallPhonePermissionGranted && PermissionsManager.PERMISSION_CALL_PHONE_ON_REGISTRATION == requestCode && waitingForCallPhoneApprovalBeforeInitateDivert) {
            waitingForCallPhoneApprovalBeforeInitateDivert = false;
            HmApplication.sendScreenView(this, "Diverts");
            HmApplication.initiateDiverts(this);
        }
        // With nothing refused, no error dialog is shown.
        if (permissionsNotGranted.isEmpty()) return;
        // Only the registration call-phone request gets the explanatory message; other request
        // codes show the dialog with a null message.
        if (PermissionsManager.PERMISSION_CALL_PHONE_ON_REGISTRATION == requestCode) {
            String message = getString(R.string.dialog_message_permission_call_phone);
            String positiveButtonName = getString(R.string.dialog_positive_button_title_go_to_settings);
            PermissionsManager.showPermissionError(this, permissionsNotGranted, getString(R.string.app_name_with_tm), message, positiveButtonName, null);
        } else {
            String positiveButtonName = getString(R.string.dialog_positive_button_title_go_to_settings);
            PermissionsManager.showPermissionError(this, permissionsNotGranted, getString(R.string.app_name_with_tm), null, positiveButtonName, null);
        }
    }

    /**
     * A number the user typed is never replaced, only reformatted. The SIM line number is read
     * only when the field is empty, and a SecurityException leaves the field empty, which is
     * logged as the empty-Line1 event. For example, "+44 20 7946 0000" with country "gb" is
     * written back in national form as "020 7946 0000". Parsing does not check validity; that
     * happens in submitPressed.
     */
    protected void setPhoneNumber(TelephonyManager telMgr) {
        // autofill the number from the SIM if the field is empty, then format it
        String phoneNumber = txtPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            try {
                phoneNumber = telMgr.getLine1Number();
            } catch (SecurityException e) {
                Log.e(LOG_TAG, "error:", e);
            }
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber possNumber = phoneUtil.parse(phoneNumber, countryISO.toUpperCase(Locale.ENGLISH));
                txtPhoneNumber.setText(phoneUtil.format(possNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                sendTrackerEvent("sign_up", EVENT_ACTION_LINE1, EVENT_LABEL_PARSE_SUCCESS, "", countryIndex);
            } catch (NumberParseException e) {
                sendTrackerEvent("sign_up", EVENT_ACTION_LINE1, EVENT_LABEL_PARSE_ERROR, "", countryIndex);
            }
        } else {
            sendTrackerEvent("sign_up", EVENT_ACTION_LINE1, EVENT_LABEL_EMPTY_LINE1, "", countryIndex);
        }
    }

    /**
     * Each network is labelled by Name, then NetworkId, then MNC, whichever is first non-null.
     * This matches the order getNetworksFromCountryISO2 uses to turn the selected label back into
     * a network. With no networks for the country, the list keeps only the prompt and "not
     * listed".
     */
    protected void populateNetwork(String countryIso2) {
        networkList.clear();
        networkList.add(networkPrompt);
        networkList.add(networkNotListed);
        List<Hm2SupportedNetworkAndContractList.Network> networksfromCountryISO2 = getNetworksFromCountryISO2(countryIso2);
        if (networksfromCountryISO2 != null) {
            try {
                for (Hm2SupportedNetworkAndContractList.Network network : networksfromCountryISO2) {
                    if (network.Name != null)
                        networkList.add(network.Name);
                    else if (network.NetworkId != null)
                        networkList.add(network.NetworkId);
                    else
                        networkList.add(network.MNC);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "error:", e);
            }
        }
        networkAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the yes/no pair once for every network whose label equals networkName, ignoring case,
     * so two networks with the same label add the pair twice. When no networks are known, the
     * loop's exception is caught and only the prompt remains.
     */
    protected void populateContracts(String countryIso2, String networkName) {
        contractList.clear();
        contractList.add(contractPrompt);
        List<Hm2SupportedNetworkAndContractList.Network> networksfromCountryISO2 = getNetworksFromCountryISO2(countryIso2);
        try {
            for (Hm2SupportedNetworkAndContractList.Network network : networksfromCountryISO2) {
                final String name = network.Name != null ? network.Name : network.NetworkId != null ? network.NetworkId : network.MNC;
                if (name != null && name.equalsIgnoreCase(networkName)) {
                    contractList.add(getString(R.string.reg_yes));
                    contractList.add(getString(R.string.reg_no));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "error:", e);
        }
        contractAdapter.notifyDataSetChanged();
        // Resetting to the prompt means every country or network change clears any earlier
        // contract choice.
        contractSpinner.setSelection(0, true);
    }

    /**
     * The spinner position is i, starting at 2 to skip the prompt and "not listed", so
     * populateNetwork must have added this same list in order. A network is chosen when its MNC
     * contains the SIM operator code and, if a name is known, its Name starts with the same
     * letter. For example, a name "Vodafone UK" gives 'v'. An empty name sets firstLetter to 0, so
     * only the MNC is checked, and stores "none", so later calls compare against 'n'.
     */
    protected void defaultNetwork(String countryIso2) {
        char firstLetter;
        if (!TextUtils.isEmpty(simOperatorName)) {
            firstLetter = simOperatorName.toLowerCase(Locale.US).charAt(0);
        } else {
            firstLetter = 0;
            simOperatorName = "none";
        }
        List<Hm2SupportedNetworkAndContractList.Network> networksfromCountryISO2 = getNetworksFromCountryISO2(countryIso2);
        try {
            Iterator<Hm2SupportedNetworkAndContractList.Network> itr = networksfromCountryISO2.iterator();
            for (int i = 2; itr.hasNext(); i++) {
                Hm2SupportedNetworkAndContractList.Network network = itr.next();
                // match the network or we just default to the first option
                if (network.MNC.contains(simOperator)) {
                    if (firstLetter == 0) {
                        networkSpinner.setSelection(i, true);
                        return;
                    } else if (network.Name.toLowerCase(Locale.US).charAt(0) == firstLetter) {
                        networkSpinner.setSelection(i, true);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "error:", e);
        }

        // no matching network, fall back to the prompt
        networkSpinner.setSelection(0, true);
    }

    // Called when an error occurs
    protected void displayError() {
        Toast.makeText(this, "Registration Error", Toast.LENGTH_LONG).show();
    }

    /**
     * Validates in two phases. First it checks for missing fields, collected after a header
     * string. Then it checks password match and length, an "@" in the email, and a non-empty phone
     * number. Next it parses and validates the phone number for the chosen country, stores the
     * country and sends the request. Each phase shows one toast and stops at its first failing
     * phase.
     */
    protected void submitPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(txtEmail.getWindowToken(), 0);
        }
        Resources res = getResources();
        StringBuilder errs = new StringBuilder(res.getString(R.string.reg_err_missing_field));
        String emailAddress = txtEmail.getText().toString();
        if (emailAddress.length() == 0)
            errs.append(res.getString(R.string.reg_err_missing_email_address));

        String networkName = (String) networkSpinner.getSelectedItem();
        // The prompt and "not listed" labels match no network, so they report a missing network;
        // this also guarantees network is non-null when HmRegData is filled.
        Hm2SupportedNetworkAndContractList.Network network = getNetworksFromCountryISO2(countryISO, networkName);
        if (network == null)
            errs.append(res.getString(R.string.reg_err_missing_phone_network));

        // The reg_no label maps to "contract" and any other label, such as reg_yes, maps to
        // "payg"; position 0 or a null item counts as missing.
        String contract = res.getString(R.string.reg_no);
        if (contractSpinner.getSelectedItemPosition() == 0) {
            errs.append(res.getString(R.string.reg_err_missing_phone_contract));
        } else {
            contract = (String) contractSpinner.getSelectedItem();
            if (contract == null) {
                errs.append(res.getString(R.string.reg_err_missing_phone_contract));
            } else {
                contract = (contract.equalsIgnoreCase(res.getString(R.string.reg_no))) ? "contract" : "payg";
            }
        }
        userPassword = txtPassword.getText().toString();
        if (userPassword.length() == 0)
            errs.append(res.getString(R.string.reg_err_missing_password));

        String passwordConfirm = txtPasswordConfirm.getText().toString();
        if (passwordConfirm.length() == 0)
            errs.append(res.getString(R.string.reg_err_missing_password_confirm));

        if (!chkTerms.isChecked()) errs.append(res.getString(R.string.reg_err_missing_accept_terms));


        // Anything appended makes errs longer than the header alone; for example a 20-character
        // header with no additions stays at 20 and passes.
        if (errs.length() > res.getString(R.string.reg_err_missing_field).length()) {
            // show missing values
            Toast.makeText(this,
                    errs.toString(),
                    Toast.LENGTH_LONG).show();
            return;

        } else {
            // Cleared so the second phase can use a plain non-empty test.
            errs.setLength(0);
        }

        if (!passwordConfirm.equals(userPassword))
            errs.append(res.getString(R.string.reg_err_password_match));

        // The allowed length is 6 to 20 characters inclusive: 5 and 21 fail, 6 and 20 pass.
        if ((userPassword.length() < 6) || (userPassword.length() > 20))
            errs.append(res.getString(R.string.reg_err_password_length));

        if (emailAddress.contains("@") == false)
            errs.append(res.getString(R.string.reg_err_email_format));

        userLoginId = txtPhoneNumber.getText().toString();

        // Unlike the other required fields, an empty phone number is reported only in this second
        // phase, after the missing-field toast has cleared.
        if (userLoginId.length() == 0)
            errs.append(res.getString(R.string.reg_err_missing_phone_number));

        if (errs.length() > 0) {
            Toast.makeText(this, errs.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        // Making sure Registration is getting the E.164 format of a number
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber possNumber = phoneUtil.parse(userLoginId, countryISO.toUpperCase(Locale.ENGLISH));
            sendTrackerEvent("sign_up", EVENT_ACTION_VALIDATE_PHONE_NUMBER, EVENT_LABEL_PARSE_SUCCESS, countryISO, 1L);
            if (!phoneUtil.isValidNumber(possNumber)) {
                sendTrackerEvent("sign_up", EVENT_ACTION_VALIDATE_PHONE_NUMBER, EVENT_LABEL_NUMBER_INVALID, countryISO, 1L);
                Toast.makeText(this, R.string.reg_invalid_nuber, Toast.LENGTH_LONG).show();
                return;
            }
            userLoginId = phoneUtil.format(possNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            sendTrackerEvent("sign_up", EVENT_ACTION_VALIDATE_PHONE_NUMBER, EVENT_LABEL_PARSE_ERROR, countryISO, 1L);
            Toast.makeText(this, R.string.reg_invalid_nuber, Toast.LENGTH_LONG).show();
            return;
        }
        // The country is saved before the request is sent, whatever its outcome.
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pref_country_iso", countryISO);
        editor.apply();
        // construct our reg object
        HmRegData regData = new HmRegData();

        // populate it
        regData.countryIso2 = countryISO;
        regData.phoneNumber = userLoginId;
        regData.password = userPassword;
        regData.emailAddress = emailAddress;

        regData.platform = "Android";
        regData.manufacturer = Build.MANUFACTURER;
        regData.model = HmApplication.DEVICE_MAKE_MODEL;
        regData.osversion = Build.VERSION.RELEASE;

        // simoperator takes the network's NetworkId and hni takes its MNC.
        regData.simoperator = network.NetworkId;
        regData.contract = contract;
        regData.hni = network.MNC;
        regData.clientversion = Integer.toString(152);
        regData.pushid = HmApplication.getPushId();
        regData.timeZone = Time.getCurrentTimezone();

        // handleMessage treats 501, 502 and 503 as the progress, completion and failure of this
        // request.
        HmCoreService core = HmCoreService.getInstance();
        core.registerUser(regData);
    }

    /**
     * Returns true only for 501, 503, and for 502 when the permission request is made; every other
     * case returns false even after acting on the message.
     */
    @Override
    protected boolean handleMessage(Message inputMessage) {
        boolean handled = false;
        switch (inputMessage.what) {
            // supported network and contract list received
            case HmObserve.EVT_SUPPORTED_NETWORK_AND_CONTRACT_LIST_REQUESTED: {
                // Any payload other than the list clears the country spinner and asks the core
                // service for registration data, whose progress, missing data or retry arrive as
                // 504, 506 and 505. A real list dismisses any progress dialog, rebuilds the
                // countries and fills networks for the selected country. After 1000 ms it shows
                // the keyboard on the email field.
                if (!(inputMessage.obj instanceof Hm2SupportedNetworkAndContractList)) {
                    updateDomainInCountrySpinner(null);
                    HmCoreService core = HmCoreService.getInstance();
                    core.getRegistrationData();
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    supportedNetworkAndContractList = (Hm2SupportedNetworkAndContractList) inputMessage.obj;
                    updateDomainInCountrySpinner(supportedNetworkAndContractList);
                    populateNetwork(getCountryISO2FromCountryName((String) countrySpinner.getSelectedItem()));
                    new Handler().postDelayed(() -> {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(txtEmail, 0);
                        }
                    }, 1000);
                }
            }
            break;
            // registration request progress
            case 501: {
                // arg1 equal to 1 shows the progress dialog; any other value dismisses it.
                if (inputMessage.arg1 == 1) {
                    progressDialog = HmProgressDialogFragment.newInstance(R.string.reg_progress_message, false).show(HmRegistrationActivity.this);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                }
                handled = true;
            }
            break;
            // registration request failed
            case 503: {
                // The failure event carries the selected network label and, when that label
                // resolves, its MNC.
                Map<String, String> networkParams = loadNetworkParams();
                HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "signup.failed", networkParams);
                // Known server error codes pick a specific message, compared ignoring case except
                // "InvalidEmailAddress", which must match exactly. Unknown codes and payloads that
                // are not Hm2Error keep the generic message.
                int error = R.string.reg_err_other;
                if (inputMessage.obj instanceof Hm2Error) {
                    Hm2Error data = (Hm2Error) inputMessage.obj;
                    if (data.Error != null && data.Error.equalsIgnoreCase("PhoneNumberExists"))
                        error = R.string.reg_err_phone_exists;
                    else if (data.Error != null && data.Error.equalsIgnoreCase("DDINotAllocated"))
                        error = R.string.reg_err_no_ddi;
                    else if (data.Error != null && data.Error.equalsIgnoreCase("UnsupportedNetworkService"))
                        error = R.string.reg_err_network_not_supported;
                    else if (data.Error != null && data.Error.equalsIgnoreCase("PasswordFormat"))
                        error = R.string.reg_err_password_format;
                    else if (data.Error != null && data.Error.equalsIgnoreCase("PhoneNumberFormat"))
                        error = R.string.reg_err_number_format;
                    else if (data.Error != null && data.Error.equalsIgnoreCase("InvalidCountryCode"))
                        error = R.string.reg_not_allowed;
                    else if (("InvalidEmailAddress").equals(data.Error))
                        error = R.string.reg_invalid_email;
                }
                HmConfirmDialogFragment.newInstance(R.string.reg_err_title, error, 0, true, 0).show(HmRegistrationActivity.this);
                // report failed registration
                sendTrackerEvent("sign_up", EVENT_ACTION_SERVER_VALIDATE, EVENT_LABEL_SERVER_ERROR, "", 1L);
                handled = true;
            }
            break;
            // registration request completed
            case 502: {

                // Uses the same reg_no-to-"contract" mapping as submitPressed, so analytics and
                // the request agree.
                Map<String, String> networkParams = loadNetworkParams();
                networkParams.put("user_contract", getPhoneContract());
                HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "signup.completed", networkParams);

                // report successful registration
                sendTrackerEvent("sign_up", EVENT_ACTION_SERVER_VALIDATE, EVENT_LABEL_SERVER_SUCCESS, "", 1L);

                SharedPreferences preferences = getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                // userLoginId holds the E.164 number set during the submit that produced this
                // success.
                editor.putString("user_login", userLoginId);
                editor.apply();
                // Moves from the details view to the next view in the flipper.
                regViewFlip.showNext();

                // If the call-phone permission still has to be granted, diverts wait for
                // onRequestPermissionsResult with PERMISSION_CALL_PHONE_ON_REGISTRATION; otherwise
                // they start at once.
                if (!PermissionsManager.checkPermissionNeededForCallPhone(this)) {
                    waitingForCallPhoneApprovalBeforeInitateDivert = true;
                    PermissionsManager.requestCallPhoneNeededPermissions(this,
                            PermissionsManager.PERMISSION_CALL_PHONE_ON_REGISTRATION);
                    handled = true;
                } else {
                    waitingForCallPhoneApprovalBeforeInitateDivert = false;
                    HmApplication.sendScreenView(this, "Diverts");
                    HmApplication.initiateDiverts(this);
                }
            }
            break;
            // registration data missing
            case 506: {
                HmConfirmDialogFragment.newInstance(R.string.reg_err_title, R.string.reg_data_error_message, 0, true, 0).show(HmRegistrationActivity.this);
            }
            break;
            // request the supported network list again
            case 505: {
                Hm2SupportedNetworkAndContractListRepository.instance().requestSupportedNetworkAndContractList(baseHandler);
            }
            break;
            // registration data request progress
            case 504: {
                if (inputMessage.arg1 == 1) {
                    progressDialog = HmProgressDialogFragment.newInstance(R.string.reg_progress_init, false).show(HmRegistrationActivity.this);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                }
            }
            break;
        }

        return handled;
    }

    private void focusPhoneNumberInput() {
        // set initial focus on phone number
        txtPhoneNumber.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(txtPhoneNumber, 0);
        }
    }

    /**
     * user_sim_operator is always put, even as null; user_hni is added only when the label
     * resolves to a network.
     */
    private Map<String, String> loadNetworkParams() {
        Map<String, String> networkParams = new HashMap<>();
        String selectedSimOperator = (String) networkSpinner.getSelectedItem();
        networkParams.put("user_sim_operator", selectedSimOperator);
        final Hm2SupportedNetworkAndContractList.Network networksFromCountryISO2 = getNetworksFromCountryISO2(countryISO, selectedSimOperator);
        if (networksFromCountryISO2 != null) {
            networkParams.put("user_hni", networksFromCountryISO2.MNC);
        }
        return networkParams;
    }

    /**
     * Maps the selected contract label as submitPressed does: reg_no gives "contract", anything
     * else gives "payg".
     */
    private String getPhoneContract() {
        String selectedPhoneContract = (String) contractSpinner.getSelectedItem();
        final boolean isContract = selectedPhoneContract.equalsIgnoreCase(getResources().getString(R.string.reg_no));
        return isContract ? "contract" : "payg";
    }

    /**
     * A null list removes the adapter, leaving the country spinner empty. Otherwise resource keys
     * and names are paired by index up to the shorter array, and a pair is kept only when the
     * server lists the key in upper or lower case. The spinner follows the server's region order
     * but looks each region up with its exact spelling, so a region shows only when that spelling
     * equals the resource key.
     */
    private void updateDomainInCountrySpinner(Hm2SupportedNetworkAndContractList supportedNetworkAndContractList) {
        String[] domainsInApp;
        String[] allsupportedRegion;
        String[] domainsCodesInApp;
        if (supportedNetworkAndContractList == null) {
            countrySpinner.setAdapter(null);
            return;
        }
        domainsInApp = getResources().getStringArray(R.array.hm2_all_supported_country_keys);
        allsupportedRegion = getResources().getStringArray(R.array.hm2_all_supported_country_values);
        supportedRegions.clear();
        for (int ii = 0; ii < Math.min(domainsInApp.length, allsupportedRegion.length); ii++) {
            String key = domainsInApp[ii];
            String value = allsupportedRegion[ii];
            if (supportedNetworkAndContractList.SupportedRegions.contains(key.toUpperCase()) || supportedNetworkAndContractList.SupportedRegions.contains(key.toLowerCase())) {
                supportedRegions.put(key, value);
            }
        }
        List<String> domainsCodesForSpinner = new ArrayList<>();
        for (String supportedRegion :
                supportedNetworkAndContractList.SupportedRegions) {
            final String country = supportedRegions.get(supportedRegion);
            if (country != null) {
                domainsCodesForSpinner.add(country);
            }
        }
        domainsCodesInApp = domainsCodesForSpinner.toArray(new String[]{});
        ArrayAdapter<String> adpt1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, domainsCodesInApp);
        countrySpinner.setAdapter(adpt1);
    }

    /**
     * Reverse lookup by display name, ignoring case; returns null for a null or unknown name.
     */
    private String getCountryISO2FromCountryName(String countryName) {
        if (countryName != null && supportedRegions != null) {
            for (Map.Entry<String, String> entry :
                    supportedRegions.entrySet()) {
                if (countryName.equalsIgnoreCase(entry.getValue()))
                    return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns the network list of the first region whose CountryIso2 matches, ignoring case;
     * returns null before the list arrives or for an unknown country.
     */
    private List<Hm2SupportedNetworkAndContractList.Network> getNetworksFromCountryISO2(String countryISO2) {
        if (countryISO2 != null && supportedNetworkAndContractList != null) {
            for (Hm2SupportedNetworkAndContractList.RegionNetwork regionNetwork :
                    supportedNetworkAndContractList.RegionNetworks) {
                if (regionNetwork.CountryIso2.equalsIgnoreCase(countryISO2)) {
                    return regionNetwork.NetworkList;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a spinner label back to a network by checking each network's Name, then NetworkId,
     * then MNC, ignoring case; the first network with any match wins.
     */
    private Hm2SupportedNetworkAndContractList.Network getNetworksFromCountryISO2(String countryISO2, String networkId) {
        List<Hm2SupportedNetworkAndContractList.Network> networks = getNetworksFromCountryISO2(countryISO2);
        if (networks == null) {
            return null;
        }
        for (Hm2SupportedNetworkAndContractList.Network network :
                networks) {
            if (network.Name != null && network.Name.equalsIgnoreCase(networkId)) {
                return network;
            } else if (network.NetworkId != null && network.NetworkId.equalsIgnoreCase(networkId)) {
                return network;
            } else if (network.MNC != null && network.MNC.equalsIgnoreCase(networkId)) {
                return network;
            }
        }
        return null;
    }

    /**
     * Back on the details view, or on any other unlisted view, uses the default handling. On the
     * call-forward view it advances the flipper, and on the completion view it behaves like the
     * messages button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (regViewFlip.getCurrentView().getId() != R.id.view_reg_details)) {
            if (regViewFlip.getCurrentView().getId() == R.id.view_reg_callforward) {
                regViewFlip.showNext();
                return (true);
            } else if (regViewFlip.getCurrentView().getId() == R.id.view_reg_complete) {
                btnMessages.performClick();
                return (true);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the not-listed dialog's code opens an email compose intent addressed to support; the
     * "message/rfc822" type limits the chooser to email apps.
     */
    @Override
    public void onConfirmDialogPositive(int callbackCode, Bundle callbackBundle) {
        if (DIALOG_NETWORK_NOT_LISTED == callbackCode) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email_address)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.reg_not_listed_subject));
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reg_not_listed_Content));
            startActivity(intent);
        }
    }
}
