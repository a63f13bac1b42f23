// Stand-in for com.android.billingclient.api.BillingClient of the Play Billing Library: the app
// calls members that no served version has (Purchase.getSku, BillingFlowParams.Builder.setOldSku
// ...), so only the members the app calls are here. It answers unpaid: setup succeeds, SKU details
// queries are answered from its own small catalog of the plans that the stand-in server offers
// (title, price and period each), but it reports no purchases and a billing flow ends without a
// purchase (the user leaves the flow without paying), unless a test has given it purchases through
// setTestInventory (nothing in the app calls it).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        /**
         * The library also defines FEATURE_NOT_SUPPORTED (-2) and SERVICE_TIMEOUT (-3), which this
         * stub lacks.
         */
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        /**
         * The library defines more feature types, such as PRICE_CHANGE_CONFIRMATION; this stub
         * knows only these two.
         */
        String SUBSCRIPTIONS = "subscriptions";
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
    }

    /** The store's state: SKU details and owned purchases by SKU type; no purchases unless a test sets them. */
    private static final Map<String, List<SkuDetails>> skuDetailsByType = new HashMap<>();
    private static final Map<String, List<Purchase>> purchasesByType = new HashMap<>();

    static {
        setTestInventory(SkuType.SUBS, null, null);
    }

    /** The store's own catalog: the subscriptions that the stand-in server's plans name. */
    private static List<SkuDetails> catalog() {
        List<SkuDetails> plans = new ArrayList<>();
        String[][] rows = {
                {"com.obbero.paid.android.1month.auto", "LITE monthly", "£1.99", "1990000", "P1M"},
                {"com.obbero.paid.android.1year.auto.v4", "LITE yearly", "£19.99", "19990000", "P1Y"},
                {"com.obbero.business.android.1month.auto", "PRO monthly", "£4.99", "4990000", "P1M"},
                {"com.obbero.business.android.1year.auto", "PRO yearly", "£49.99", "49990000", "P1Y"}};
        for (String[] row : rows) {
            try {
                plans.add(new SkuDetails(new org.json.JSONObject().put("productId", row[0]).put("type", SkuType.SUBS)
                        .put("title", row[1]).put("price", row[2]).put("price_amount_micros", Long.parseLong(row[3]))
                        .put("subscriptionPeriod", row[4]).toString()));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return plans;
    }

    /**
     * Test hook, not part of the real API: sets the SKU details the store offers for a SKU type
     * and the purchases the account owns of that type. A billing flow for one of these SKUs
     * hands back the owned purchase of the same SKU, if any. Null details give the catalog's
     * (subscriptions) or none; null purchases none.
     */
    public static void setTestInventory(String skuType, List<SkuDetails> skuDetails, List<Purchase> purchases) {
        synchronized (skuDetailsByType) {
            skuDetailsByType.put(skuType, skuDetails != null ? new ArrayList<>(skuDetails)
                    : SkuType.SUBS.equals(skuType) ? catalog() : new ArrayList<>());
            purchasesByType.put(skuType, purchases == null ? new ArrayList<>() : new ArrayList<>(purchases));
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    /** Setup always succeeds; the listener hears it on the main thread. */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature) || FeatureType.SUBSCRIPTIONS_UPDATE.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature: " + feature);
    }

    /** Answers, on the main thread, the details the store has of the asked SKUs of the type. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (skuDetailsByType) {
            List<SkuDetails> offered = skuDetailsByType.get(params.getSkuType());
            if (offered != null) {
                for (SkuDetails details : offered) {
                    if (params.getSkusList().contains(details.getSku())) {
                        found.add(details);
                    }
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** The owned purchases of the type, answered at once. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        synchronized (skuDetailsByType) {
            List<Purchase> owned = purchasesByType.get(skuType);
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""),
                    owned == null ? new ArrayList<>() : new ArrayList<>(owned));
        }
    }

    /**
     * Ends at once with a purchase only when the store has one for the SKU; otherwise the user
     * leaves the flow without paying (USER_CANCELED), or the SKU is not sold (ITEM_UNAVAILABLE).
     * The outcome also reaches the PurchasesUpdatedListener on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult outcome;
        final List<Purchase> bought = new ArrayList<>();
        if (!ready) {
            outcome = disconnected();
        } else if (activity == null) {
            outcome = result(BillingResponseCode.DEVELOPER_ERROR, "Activity is null.");
        } else {
            String sku = params.getSkuDetails().getSku();
            boolean offered = false;
            synchronized (skuDetailsByType) {
                for (List<SkuDetails> list : skuDetailsByType.values()) {
                    for (SkuDetails details : list) {
                        offered |= sku.equals(details.getSku());
                    }
                }
                for (List<Purchase> list : purchasesByType.values()) {
                    for (Purchase purchase : list) {
                        if (sku.equals(purchase.getSku())) {
                            bought.add(purchase);
                        }
                    }
                }
            }
            if (!bought.isEmpty()) {
                outcome = result(BillingResponseCode.OK, "");
            } else if (offered) {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow.");
            } else {
                outcome = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
            }
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome,
                outcome.getResponseCode() == BillingResponseCode.OK ? bought : null));
        // The library returns OK once the flow is shown and reports the purchase result only
        // through the PurchasesUpdatedListener. This stub instead returns the final outcome here,
        // such as USER_CANCELED or ITEM_UNAVAILABLE, and also posts it to that listener.
        return outcome;
    }

    /** OK when the token is one of an owned purchase, ITEM_NOT_OWNED otherwise. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult outcome;
        if (!ready) {
            outcome = disconnected();
        } else if (findOwned(params.getPurchaseToken(), false)) {
            outcome = result(BillingResponseCode.OK, "");
        } else {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(outcome));
    }

    /** Consumes an owned in-app purchase: it is no longer owned afterwards. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult outcome;
        final String token = params.getPurchaseToken();
        if (!ready) {
            outcome = disconnected();
        } else if (findOwned(token, true)) {
            outcome = result(BillingResponseCode.OK, "");
        } else {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        mainHandler.post(() -> listener.onConsumeResponse(outcome, token));
    }

    private static boolean findOwned(String purchaseToken, boolean consumeInApp) {
        synchronized (skuDetailsByType) {
            for (Map.Entry<String, List<Purchase>> entry : purchasesByType.entrySet()) {
                for (Iterator<Purchase> it = entry.getValue().iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(purchaseToken)) {
                        if (consumeInApp) {
                            if (!SkuType.INAPP.equals(entry.getKey())) {
                                return false;
                            }
                            it.remove();
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
