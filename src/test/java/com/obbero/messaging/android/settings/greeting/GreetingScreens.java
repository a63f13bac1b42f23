package com.obbero.messaging.android.settings.greeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.GreetingArea;

/**
 * What the greeting tests share: a signed-in account (with the plan features given), the greeting
 * settings screen, and the taps on the dialogs the greeting screens show.
 */
final class GreetingScreens {

    /**
     * Static helpers only; never instantiated.
     */
    private GreetingScreens() {
    }

    /** A new account on the stand-in server, with the plan features given. */
    static Accounts.Account account(String number, String... features) {
        // Every account is created in "GB" with the same password that signIn passes, so the two
        // must change together.
        Accounts.Account account = HmTestServer.server().accounts.create("GB", number, "secret1");
        for (String feature : features) {
            // Features are granted before sign-in, so the settings the app reads at sign-in
            // already include them.
            greetings().grantFeature(account, feature);
        }
        return account;
    }

    /** Signs the account in and waits for its settings. */
    static Accounts.Account signIn(Accounts.Account account) throws Exception {
        HmCoreService.getInstance().signIn("GB", account.number, "secret1");
        // Signed in alone is not enough: the wait also needs a non-empty default greeting ID, so
        // that screens opened next see the account's greeting settings.
        HmHost.await("the sign-in", () -> HmApplication.isSignedIn()
                && !HmApplication.getDefaultGreetingID().isEmpty());
        return account;
    }

    static GreetingArea greetings() {
        return HmTestServer.server().greetingArea;
    }

    static HmGreetingSettingsActivity settingsScreen() throws Exception {
        return (HmGreetingSettingsActivity) HmHost.start(new Intent(ApplicationProvider.getApplicationContext(),
                HmGreetingSettingsActivity.class));
    }

    /** Brings up the activity that the screen started (for a result or not). */
    static Activity next(Activity screen) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be brought up only once.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("No activity started by " + screen);
        }
        return HmHost.start(intent);
    }

    /** Brings up the activity that the screen started, the screen paused behind it as on a device. */
    static Activity nextOnTop(Activity screen) throws Exception {
        // Paused before the next screen starts, as the framework would do; without this the screen
        // would stay resumed behind it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        return next(screen);
    }

    /** Hands the result of a finished activity back to the one that started it for a result, which then resumes. */
    static void deliverResult(Activity caller, Activity finished) throws Exception {
        // The caller must have started the finished activity for a result; otherwise there is no
        // request to answer it with.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // The result comes before the resume, the order a device uses.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        HmHost.await("the result", () -> true);
    }

    /** The dialog fragment on top of the screen, once shown. */
    static AlertDialog dialog(FragmentActivity screen) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        AlertDialog[] found = new AlertDialog[1];
        HmHost.await("a dialog", () -> {
            // Reset on every poll, so that a dialog dismissed since the last poll is not returned.
            found[0] = null;
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // Only a showing AlertDialog counts; with several, the last in the fragment
                // manager's order wins.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() instanceof AlertDialog
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    found[0] = (AlertDialog) ((DialogFragment) fragment).getDialog();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the item of the screen's choice dialog. */
    static void choose(FragmentActivity screen, int item) throws Exception {
        ListView items = dialog(screen).getListView();
        // No row view is passed; the zero-based position is also used as the id.
        items.performItemClick(null, item, item);
        HmHost.await("the choice", () -> true);
    }

    /** Types into the screen's text dialog and confirms it. */
    static void type(FragmentActivity screen, String text) throws Exception {
        AlertDialog dialog = dialog(screen);
        // The first EditText found in the dialog's window; a dialog without one fails here.
        editText(dialog.getWindow().getDecorView()).setText(text);
        confirm(dialog);
    }

    static void confirm(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HmHost.await("the confirmation", () -> true);
    }

    /**
     * Depth-first, in child order, so the first EditText found wins; null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
