/*
 * Drives the plan screen against the test server and the billing library's test inventory. One
 * test reaches it from the greetings upgrade dialog, one buys with nothing owned, and one buys
 * while the store reports a purchase that the server refuses. Each test signs in its own number,
 * so the server's accounts stay apart. assertUnpaid checks both the app's stored subscription
 * state and the server's account record.
 */
package com.obbero.messaging.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.settings.greeting.HmGreetingSettingsActivity;
import com.obbero.stubserver.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseYourPlanTest {

    @After
    public void clearStore() {
        // JUnit runs After methods even when a test fails, so owned purchases never carry into the
        // next test.
        BillingClient.setTestInventory(BillingClient.SkuType.SUBS, null, null);
    }

    /** Signs in a new account; the store stand-in owns the purchases given, if any. */
    private static Accounts.Account signIn(String number, List<Purchase> owned) throws Exception {
        // Signing in first creates the account on the server, so byNumber below finds it. A null
        // owned list means the store holds no purchases.
        HmHost.signIn("GB", number, "secret1");
        BillingClient.setTestInventory(BillingClient.SkuType.SUBS, null, owned);
        return HmTestServer.server().accounts.byNumber("GB", number);
    }

    private static Activity planScreen() throws Exception {
        return HmHost.start(new Intent(ApplicationProvider.getApplicationContext(), ActivityChooseYourPlan.class));
    }

    /** The buy button of the pager page that shows the plan's title. */
    private static View buyButton(Activity screen, String title) {
        // This first pass selects the page by its adapter title, with no animation.
        ViewPager pager = screen.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        // Idling lets the pager lay out the chosen page. ViewPager keeps only the current page and
        // its neighbours as children, so without this the page may not exist yet.
        ShadowLooper.idleMainLooper();
        // Children are not in adapter order, so the page is matched by the title it shows.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.contentEquals(((TextView) page.findViewById(R.id.tv_title)).getText())) {
                return page.findViewById(R.id.btn_buy);
            }
        }
        throw new AssertionError("No page for " + title);
    }

    /**
     * In both places the account must still read as unpaid: the app's flags, and the server's cos
     * "free" with status "NONE".
     */
    private static void assertUnpaid(Accounts.Account account) {
        assertTrue(HmApplication.isSubscriptionNoneOrExpired());
        assertFalse(HmApplication.hasPaidOrBusiness());
        assertEquals("free", account.cos);
        assertEquals("NONE", account.subscriptionStatus);
    }

    @Test
    public void upgradeDialogOpensThePlanScreenWithTheAccountsProducts() throws Exception {
        HmHost.signIn("GB", "07700900400", "secret1");
        Activity greetings = HmHost.start(new Intent(ApplicationProvider.getApplicationContext(), HmGreetingSettingsActivity.class));
        // The click opens an AlertDialog. Pressing its positive button asks for the plan screen,
        // which follow then starts.
        greetings.findViewById(R.id.container_ooo).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Activity screen = HmHost.follow(greetings);
        assertTrue(screen instanceof ActivityChooseYourPlan);
        ViewPager pager = screen.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // The adapter gives four plan pages in this order, and the monthly price £1.99 appears
        // formatted through subscription_price_monthly.
        assertEquals(List.of("LITE monthly", "LITE yearly", "PRO monthly", "PRO yearly"), titles);
        assertTrue(HmHost.texts(screen).contains(screen.getString(R.string.subscription_price_monthly, "£1.99")));
    }

    @Test
    public void buyingWithTheStoreUnpaidLeavesTheAccountUnpaid() throws Exception {
        Accounts.Account account = signIn("07700900401", null);
        Activity screen = planScreen();
        // With no purchase owned the flow does not complete: no verification request reaches the
        // server, and the screen stays open.
        buyButton(screen, "LITE monthly").performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(screen.isFinishing());
        assertTrue(HmTestServer.server().productArea.refused.isEmpty());
        assertUnpaid(account);
    }

    @Test
    public void purchaseFromTheStoreIsSentForVerificationAndRefused() throws Exception {
        // The Purchase is built from its JSON form and a signature. Its productId and
        // purchaseToken reach the server as marketid and purchasetoken.
        Purchase purchase = new Purchase("{\"productId\":\"com.obbero.business.android.1month.auto\","
                + "\"purchaseToken\":\"token-1\",\"purchaseTime\":1600000000000}", "signature");
        Accounts.Account account = signIn("07700900402", List.of(purchase));
        Activity screen = planScreen();
        buyButton(screen, "PRO monthly").performClick();

        String failed = screen.getString(R.string.choose_your_plan_verify_failed_message);
        // There is no single idle here; await keeps running the main looper until the failure
        // dialog shows the verify-failed message, because the server's answer arrives from another
        // thread.
        HmHost.await("the failure", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && failed.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        // refused keeps, per account, each verification request the server turned down. Exactly
        // one entry means the single click sent one request.
        List<?> sent = HmTestServer.server().productArea.refused.get(account);
        assertEquals(1, sent.size());
        assertEquals("com.obbero.business.android.1month.auto", ((java.util.Map<?, ?>) sent.get(0)).get("marketid"));
        assertEquals("token-1", ((java.util.Map<?, ?>) sent.get(0)).get("purchasetoken"));
        assertFalse(screen.isFinishing());
        assertUnpaid(account);
    }
}
