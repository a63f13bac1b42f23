/*
 * Wraps runtime permission checks and requests behind static methods, one check and one request
 * per app feature. Checks go through getPermissionResult, and requests go to ActivityCompat with a
 * caller-supplied request code, whose result reaches the activity's permission callback. The
 * call-screening role is requested through RoleManager instead, from Q onward. When a permission
 * is refused, showPermissionError explains which ones are needed and can open the app's settings
 * screen.
 */
package com.lorlaza.managers;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obbero.messaging.android.HmApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionsManager {

    private static final String TAG = "PermissionsManager";
    /**
     * Request codes passed with permission and role requests; each value from 100 to 119 is
     * distinct, so a result handler can tell which request a result answers.
     */
    public static final int PERMISSION_READ_PHONE_STATE = 100;
    public static final int PERMISSION_ON_MESSAGE_LIST = 101;
    public static final int PERMISSION_READ_CONTACTS_ON_CLI_GREETING = 102;
    public static final int PERMISSION_COMPOSE_VOICEMAIL = 103;
    public static final int PERMISSION_RECORD_GREETING = 104;
    public static final int PERMISSION_CALL_PHONE_ON_MAIN_ACTIVITY = 105;
    public static final int PERMISSION_CALL_PHONE_ON_MESSAGE_DETAIL = 106;
    public static final int PERMISSION_CALL_PHONE_ON_PREFERENCE = 107;
    public static final int PERMISSION_CALL_PHONE_ON_PREFERENCE_DIVERT = 108;
    public static final int PERMISSION_CALL_PHONE_ON_PREFERENCE_REVERT = 109;
    public static final int PERMISSION_CALL_PHONE_ON_PREFERENCE_DIVERT_ALL = 110;
    public static final int PERMISSION_CALL_PHONE_ON_PREFERENCE_REVERT_ALL = 111;
    public static final int PERMISSION_CALL_PHONE_ON_REGISTRATION = 112;
    public static final int PERMISSION_CALL_PHONE_ON_ABOUT = 113;
    public static final int PERMISSION_CALL_PHONE_ON_DETAILS = 114;
    public static final int PERMISSION_PLAY_VOICEMAIL = 115;
    public static final int PERMISSION_PLAY_GREETING = 116;
    public static final int PERMISSION_ON_CLI_GREETING = 117;
    /**
     * Used as the activity request code for the call-screening role request, so its result arrives
     * through onActivityResult rather than the permission callback.
     */
    public static final int PERMISSION_CALL_SCREENING = 118;
    public static final int OPEN_DEFAULT_APP = 119;

    /**
     * For the message list only contacts access is needed.
     */
    public static boolean checkPermissionOnMessageList(Context context) {
        return
                getPermissionResult(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Only a missing contacts permission is added to the request list.
     */
    public static void requestOnMessageListPermission(Activity activity, int requestCode) {
        String permission;
        List<String> permissionList = new ArrayList<>();
        if (!checkPermissionReadContacts(activity)) {
            permission = Manifest.permission.READ_CONTACTS;
            permissionList.add(permission);
        }
        ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), requestCode);
    }


    /**
     * Both contacts and external storage access must be granted for this to return true.
     */
    public static boolean checkPermissionOnCLIGreetingList(Context context) {
        return
                getPermissionResult(context, Manifest.permission.READ_CONTACTS) &&
                getPermissionResult(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Collects only the permissions not yet granted, e.g. with contacts granted and storage not,
     * just WRITE_EXTERNAL_STORAGE is requested.
     */
    public static void requestOnCLIGreetingListPermission(Activity activity, int requestCode) {
        String permission;
        List<String> permissionList = new ArrayList<>();
        if (!checkPermissionReadContacts(activity)) {
            permission = Manifest.permission.READ_CONTACTS;
            permissionList.add(permission);
        }
        if (!getPermissionResult(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // No system request is made when contacts and storage access are already granted, so no
        // permission result callback arrives in that case.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), requestCode);
        }
    }

    public static boolean checkPermissionReadContacts(Context context) {
        return getPermissionResult(context, Manifest.permission.READ_CONTACTS);
    }

    public static void requestReadContactsPermission(Activity activity, int permissionCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CONTACTS},
                permissionCode);
    }

    /**
     * True only when both microphone and contacts access are granted.
     */
    public static boolean checkPermissionNeededOnComposingVoicemail(Context context) {
        return getPermissionResult(context, Manifest.permission.RECORD_AUDIO) &&
                getPermissionResult(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Both permissions are requested even when one is already granted.
     */
    public static void requestComposingVoicemailNeededPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CONTACTS,
                        Manifest.permission.RECORD_AUDIO},
                requestCode);
    }

    public static boolean checkPermissionNeededOnRecordGreeting(Context context) {
        return getPermissionResult(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestRecordGreetingNeededPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO},
                requestCode);
    }

    public static boolean checkPermissionNeededForCallPhone(Context context) {
        return getPermissionResult(context, Manifest.permission.CALL_PHONE);
    }

    public static void requestCallPhoneNeededPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CALL_PHONE},
                requestCode);
    }

    public static boolean checkPermissionNeededForReadPhoneState(Context context) {
        return getPermissionResult(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestReadPhoneStateNeededPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                requestCode);
    }

    /**
     * Every check in this class runs through here; a null context falls back to the one from
     * HmApplication.getContext().
     */
    public static boolean getPermissionResult(Context context, String permission) {
        if(context == null) {
            context = HmApplication.getContext();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each null argument is replaced with a default; a null message is built from the permission
     * list, e.g. CALL_PHONE and RECORD_AUDIO give "Phone, Microphone". The positive button opens
     * the app's settings, and the negative button has no listener, so it just closes the dialog.
     */
    public static void showPermissionError(Activity activity, List<String> permissions, String title, String message, String positiveTitle, String negativeTitle) {
        String dialogTitle =
                title != null ? title : "Please grant the requested permission from settings";
        String dialogMessage =
                message != null ? message : getNeededPermissions(permissions);
        String dialogPositiveButtonTitle =
                positiveTitle != null ? positiveTitle : "OK";
        String dialogNegativeButtonTitle =
                negativeTitle != null ? negativeTitle : "CANCEL";
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(dialogTitle);
        alertDialog.setMessage(dialogMessage);
        alertDialog.setPositiveButton(dialogPositiveButtonTitle, (dialog, which) -> {
            openSettings(activity);
        });
        alertDialog.setNegativeButton(dialogNegativeButtonTitle,  null);
        alertDialog.show();
    }

    /**
     * Does nothing below Q, when no RoleManager is returned or when the role is not available on
     * the device; otherwise it starts the system role prompt.
     */
    public static void requestPermissionsForCallScreeningIfNeeded(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) activity.getSystemService(Context.ROLE_SERVICE);
            if(roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) {
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                activity.startActivityForResult(intent, PERMISSION_CALL_SCREENING);
            }
        }
    }

    /**
     * Returns false below Q, without a RoleManager or when the role is unavailable, so false does
     * not always mean the user declined.
     */
    public static boolean hasCallScreeningRole(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
            if(roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) {
                return roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
            }
        }
        return false;
    }

    /**
     * The LinkedHashSet drops repeated names and keeps their order. Its toString gives "[Storage,
     * Contacts]"; the first replace strips every character that is not a letter, digit or space
     * ("Storage Contacts"), and the second turns each space into ", ", giving "Storage, Contacts".
     */
    private static String getNeededPermissions(List<String> permissions) {
        if (permissions == null) return "";
        Set<String> permissionNamesSet = new LinkedHashSet<>();
        for (String permission : permissions)
            permissionNamesSet.add(mapPermission(permission));
        return
                permissionNamesSet.toString()
                        .replaceAll("[^\\dA-Za-z ]", "")
                        .replaceAll(" ", ", ");
    }

    /**
     * Read and write access of one group map to the same name, so the set in getNeededPermissions
     * lists that group once.
     */
    private static String mapPermission(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "Storage";
            case Manifest.permission.CALL_PHONE:
                return "Phone";
            case Manifest.permission.RECORD_AUDIO:
                return "Microphone";
            case Manifest.permission.CAMERA:
                return "Camera";
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                return "Contacts";
            default:
                return "";
        }
    }

    /**
     * The package URI points the settings screen at this app's own details page, where the user
     * can grant permissions by hand.
     */
    private static void openSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
