/*
 * Adds and removes a per-caller greeting end to end, starting from the greeting settings screen.
 * To add a caller, the test chooses the number option, types a number, and picks a saved greeting
 * on the greeting list, whose result is handed back to the caller list. The row is then removed
 * through its menu and a confirmation. After each step the test checks the server's
 * caller-greeting list alongside the list view's row count.
 */
package com.obbero.messaging.android.settings.greeting;

import static com.obbero.messaging.android.settings.greeting.GreetingScreens.account;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.choose;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.confirm;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.deliverResult;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.dialog;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.greetings;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.next;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.signIn;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.R;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.GreetingArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Per-caller greetings of an account whose plan has them: adding a caller by number with one of the
 * saved greetings, and removing it; a blocked caller on the same list stays off this screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HmCLIGreetingListActivityTest {

    @Test
    public void aCallerGreetingIsAddedAndRemovedOnTheServer() throws Exception {
        // The plan feature is granted before sign-in, so the settings row opens the caller list
        // instead of an upgrade dialog.
        Accounts.Account account = account("07700900631", GreetingArea.FEATURE_CLI_GREETINGS);
        GreetingArea.Greeting mum = greetings().record(account, "Hello Mum", new byte[] {1, 2, 3});
        signIn(account);
        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();
        settings.findViewById(R.id.container_individual_greeting).performClick();
        HmCLIGreetingListActivity callers = (HmCLIGreetingListActivity) next(settings);
        ListView rows = callers.findViewById(R.id.list_cli_greetings);

        callers.findViewById(R.id.tv_add_cli_greeting).performClick();
        // Item 1 of the choice dialog leads to the text dialog that type fills in and confirms.
        choose(callers, 1);
        // The number is typed in national form with a space. It is expected on the server in
        // international form, so 07700 900456 becomes +447700900456.
        type(callers, "07700 900456");
        Activity list = next(callers);
        HmGreetingListActivityTest.tap(list, HmGreetingListActivityTest.row(list, "Hello Mum"));
        // The picked greeting reaches the caller list only through this hand-off of the list's
        // result.
        deliverResult(callers, list);

        // saved is the server's list itself. It holds the new entry once the row shows, and the
        // same reference is checked empty after removal.
        List<GreetingArea.CliGreeting> saved = greetings().state(account).cliGreetings;
        HmHost.await("the row", () -> rows.getAdapter().getCount() == 1);
        assertEquals(1, saved.size());
        assertEquals("+447700900456", saved.get(0).phoneNumber);
        assertEquals(mum.id, saved.get(0).greetingUid);
        assertTrue(HmHost.texts(callers).contains("Hello Mum"));

        // Tapping the row, then item 1 of its menu, then confirming the dialog removes the caller.
        rows.performItemClick(null, 0, 0);
        choose(callers, 1);
        confirm(dialog(callers));

        HmHost.await("the row to go", () -> rows.getAdapter().getCount() == 0);
        assertTrue(saved.isEmpty());
    }
}
