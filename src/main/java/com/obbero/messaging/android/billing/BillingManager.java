package com.obbero.messaging.android.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps a BillingClient for one Activity and funnels every request through executeServiceRequest,
 * which runs it at once when connected and otherwise starts a new connection first. This object is
 * also the client's purchase listener, so flow results and query results both arrive in
 * onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Response code reported until the billing client setup has finished.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    /**
     * Set only when setup reports back, whether it succeeded or not, so it stays -1 until the
     * first onBillingSetupFinished call.
     */
    private int billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /** A reference to BillingClient **/
    private BillingClient billingClient;

    /**
     * Created lazily and never cleared, so one token is sent at most once per manager: a second
     * acknowledge or consume call with the same token is dropped. Acknowledge and consume tokens
     * share this one set.
     */
    private Set<String> tokensToBeConsumed;

    /** A reference to the Activity */
    private final WeakReference<Activity> activityWeakReference;

    /**
     * This listener is notified when billing is ready to accept API calls.
     */
    private final BillingUpdatesListener billingUpdatesListener;

    /**
     * Set true only on a successful setup and false on disconnect; executeServiceRequest reads it
     * to decide whether to reconnect first.
     */
    private boolean isServiceConnected;

    /**
     * Listener to the updates that happen when billing setup finished, the purchases list was
     * updated or a purchase flow failed
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onPurchasesUpdated(List<Purchase> purchases);
        void onError(BillingManagerErrorResult errorResult);
    }

    public enum BillingManagerErrorResult {
        USER_CANCELED,
        SERVICE_UNAVAILABLE,
        BILLING_UNAVAILABLE,
        ITEM_UNAVAILABLE,
        DEVELOPER_ERROR,
        ERROR,
        ITEM_ALREADY_OWNED,
        ITEM_NOT_OWNED,
        UNKNOWN
    }

    /**
     * Listener to active subscriptions get
     */
    public interface ActiveSubscriptionListener {
        void onQueryForActiveSubscriptions(Purchase.PurchasesResult result);
    }

    /**
     * Building the client with this object as its listener and starting the connection here means
     * setup begins as soon as the manager exists. onBillingClientSetupFinished is called only if
     * setup returns OK.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        activityWeakReference = new WeakReference<>(activity);
        billingUpdatesListener = updatesListener;
        billingClient = BillingClient.newBuilder(getActivity()).enablePendingPurchases().setListener(this).build();
        Log.d(TAG, "Starting setup.");

        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                billingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    protected Activity getActivity() {
        return activityWeakReference.get();
    }

    /**
     * The client is ended and dropped only while it is ready; otherwise the reference is kept. The
     * Activity reference is always cleared, so later flows get a null Activity from getActivity.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        activityWeakReference.clear();
    }

    public boolean isServiceConnected() {
        return isServiceConnected;
    }

    /**
     * Returns true whenever a client exists, even when the feature check fails. The failure is
     * only logged. For a check that reports false, use areSubscriptionsSupported.
     */
    public boolean isSubscriptionSupported() {
        if (billingClient == null) {
            return false;
        }

        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "isFeatureSupported: " + billingResult);
        }
        // For now this always returns true.
        return true;
    }

    /**
     * Same shape as isSubscriptionSupported, but for subscription updates: any existing client
     * yields true.
     */
    public boolean isSubscriptionChangeSupport() {
        if (billingClient == null) {
            return false;
        }
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "isFeatureSupported: " + billingResult);
        }
        // For now this always returns true.
        return true;
    }

    /**
     * Queries the details of all subscription SKUs known to {@link HmProductInfoManager}.
     * The result is delivered asynchronously to the given listener.
     */
    public void querySubscriptionDetails(final SkuDetailsResponseListener listener) {
        // A null listener is allowed; the query still runs and the result is only logged.
        querySkuDetailsAsync(BillingClient.SkuType.SUBS,
                HmProductInfoManager.instance().getSubscriptionSkuList(), (BillingResult billingResult, List<SkuDetails> skuDetailsList) -> {
                    Log.d(TAG, "SKU's details");
                    if (listener != null) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
    }

    /**
     * Queries the details of all top-up (consumable) SKUs known to {@link HmProductInfoManager}.
     * The result is delivered asynchronously to the given listener.
     */
    public void queryConsumableDetails(final SkuDetailsResponseListener listener) {
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, HmProductInfoManager.instance().getTopUpSkuList(),
                (billingResult, skuDetailsList) -> {
                    Log.d(TAG, "SKU's details");
                    if (listener != null) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
    }

    /**
     * This will query the SKU details for the given list.
     *
     * @param itemType     The type of skus that we want to get.
     * @param skuList      The list of skus that we want details for.
     * @param listener     The listener to notify when the query is complete.
     */
    private void querySkuDetailsAsync(final String itemType,
            final List<String> skuList, final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the SKU details async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                billingClient.querySkuDetailsAsync(params.build(), listener);
            }
        };

        executeServiceRequest(queryRequest);
    }

    /**
     * Forwards updated purchases to the listener, or maps the billing response code to a
     * {@link BillingManagerErrorResult} and reports it as an error.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated: [" + billingResult.getResponseCode() + "] Received purchase updated");
            billingUpdatesListener.onPurchasesUpdated(purchases);
            return;
        }

        if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() - billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() +
                    "- User cancelled the purchase flow - skipping");
            billingUpdatesListener.onError(BillingManagerErrorResult.USER_CANCELED);
            return;
        }

        if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + "- Disconnected from Billing Service");
            billingUpdatesListener.onError(BillingManagerErrorResult.SERVICE_UNAVAILABLE);
            return;
        }

        if (BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + "- Network connection is down");
            billingUpdatesListener.onError(BillingManagerErrorResult.SERVICE_UNAVAILABLE);
            return;
        }

        if (BillingClient.BillingResponseCode.BILLING_UNAVAILABLE == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + "- Billing API version is not supported for the type requested");
            billingUpdatesListener.onError(BillingManagerErrorResult.BILLING_UNAVAILABLE);
            return;
        }

        if (BillingClient.BillingResponseCode.ITEM_UNAVAILABLE == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + "- Requested product is not available for purchase");
            billingUpdatesListener.onError(BillingManagerErrorResult.ITEM_UNAVAILABLE);
            return;
        }

        if (BillingClient.BillingResponseCode.DEVELOPER_ERROR == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + "- Invalid arguments provided to the API");
            billingUpdatesListener.onError(BillingManagerErrorResult.DEVELOPER_ERROR);
            return;
        }

        if (BillingClient.BillingResponseCode.ERROR == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + "- Fatal error during the API action");
            billingUpdatesListener.onError(BillingManagerErrorResult.ERROR);
            return;
        }

        if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + " - Failure to purchase since item is already owned");
            billingUpdatesListener.onError(BillingManagerErrorResult.ITEM_ALREADY_OWNED);
            return;
        }

        if (BillingClient.BillingResponseCode.ITEM_NOT_OWNED == billingResult.getResponseCode()) {
            Log.i(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                    billingResult.getResponseCode() + " - Failure to consume since item is not owned");
            billingUpdatesListener.onError(BillingManagerErrorResult.ITEM_NOT_OWNED);
            return;
        }

        Log.w(TAG, "onPurchasesUpdated() billingResult.getResponseCode(): " +
                billingResult.getResponseCode() + " - Unknown");
        billingUpdatesListener.onError(BillingManagerErrorResult.UNKNOWN);
    }

    /**
     * Start a purchaseSubscription flow
     */
    public void purchaseSubscription(final SkuDetails skuDetails,
                                     final Purchase oldSubscriptionSkuDetails,
                                     final @BillingFlowParams.ProrationMode int mode) {
        // isSubscriptionSupported is true whenever the client exists, so this guard only stops the
        // flow after destroy() has nulled the client.
        if (!isSubscriptionSupported()) {
            Log.i(TAG, "purchaseSubscription: Subscriptionns not supported");
            return;
        }
        initiatePurchaseFlow(skuDetails, oldSubscriptionSkuDetails, BillingClient.SkuType.SUBS, mode);
    }

    public void purchaseConsumable(final SkuDetails skuDetails) {
        initiatePurchaseFlow(skuDetails, BillingClient.SkuType.INAPP);
    }

    /**
     * Start a purchase or subscription replace flow - user hasn't got old subscriptions yet.
     */
    private void initiatePurchaseFlow(final SkuDetails skuDetails, final String billingType) {
        // A proration mode of 0 goes with the null old purchase, so no replacement is described.
        initiatePurchaseFlow(skuDetails, null, billingType, 0);
    }

    /**
     * Start a purchase or subscription replace flow - user has already subscribed. In this case we need to
     * buy a new subscription: "oldSubscriptionSkuDetails" must be provided.
     */
    private void initiatePurchaseFlow(final SkuDetails skuDetails, final Purchase oldSkuDetails,
                                      final @BillingClient.SkuType String billingType,
                                      final @BillingFlowParams.ProrationMode int mode) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkuDetails != null));
                BillingFlowParams purchaseParams;
                // When an old purchase is given, its SKU and token tell the billing flow which
                // subscription to replace, using the proration mode. The account id comes from the
                // "pref_user_id" preference and falls back to the literal "NOT_FOUND".
                if (oldSkuDetails !=null) {
                    purchaseParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skuDetails)
                            .setOldSku(oldSkuDetails.getSku(), oldSkuDetails.getPurchaseToken())
                            .setReplaceSkusProrationMode(mode)
                            .setObfuscatedAccountId(HmApplication.prefs().getString("pref_user_id", "NOT_FOUND"))
                            .build();
                    billingClient.launchBillingFlow(getActivity(), purchaseParams);

                } else {
                    purchaseParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skuDetails)
                            .setReplaceSkusProrationMode(mode)
                            .setObfuscatedAccountId(HmApplication.prefs().getString("pref_user_id", "NOT_FOUND"))
                            .build();
                    billingClient.launchBillingFlow(getActivity(), purchaseParams);
                }
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Acknowledge a purchase.
     *
     * @param purchaseToken token from the purchase triggered from
     *                      {@link com.android.billingclient.api.BillingClient.SkuType#SUBS}
     */
    public void acknowledgePurchase(final String purchaseToken) {
        if (tokensToBeConsumed == null) {
            tokensToBeConsumed = new HashSet<>();
        } else if (tokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        tokensToBeConsumed.add(purchaseToken);

        AcknowledgePurchaseResponseListener listener = (BillingResult billingResult) -> onAcknowledgePurchaseResponse(billingResult);

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchaseToken)
                                                .build();
        billingClient.acknowledgePurchase(params, listener);
    }

    /**
     * Handles the result of acknowledging a purchase; the result is ignored.
     *
     * @param result The result from acknowledging the purchase.
     */
    private static void onAcknowledgePurchaseResponse(final BillingResult result) {
    }

    /**
     * Consumes the purchase with the given token.
     */
    public void consumeAsync(final String purchaseToken) {
        // The token is recorded before the request is even queued, so if the reconnect fails, a
        // later call with the same token is still skipped.
        if (tokensToBeConsumed == null) {
            tokensToBeConsumed = new HashSet<>();
        } else if (tokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        tokensToBeConsumed.add(purchaseToken);

        // The consume result is ignored.
        ConsumeResponseListener listener = (BillingResult billingResult, String purchaseToken1) -> {};

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                billingClient.consumeAsync(consumeParams, listener);
            }
        };

        executeServiceRequest(runnable);
    }

    /**
     * Returns the response code of the last billing client setup.
     *
     * @return The response code of the last setup, or {@link #BILLING_MANAGER_NOT_INITIALIZED}.
     */
    public int getBillingClientResponseCode() {
        return this.billingClientResponseCode;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the UI.
     * <p>Querying purchases could be preformed to check if a purchase was successful in the past or
     * to update the UI.
     * @param result The result from querying purchases.
     */
    private void onQueryPurchasesFinished(final Purchase.PurchasesResult result) {
        // Quit if the client was destroyed or the result code is bad
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }
        Log.d(TAG, "Query inventory was successful.");
        // Reuses the purchase-flow callback, so query results and new purchases look the same to
        // the listener.
        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    public boolean areSubscriptionsSupported() {
        BillingResult responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode.getResponseCode());
            return false;
        }
        return true;
    }

    /**
     * Queries in-app purchases and reports them through {@link #onPurchasesUpdated}.
     */
    public void queryForUnconsumedPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * Queries subscription purchases and reports them through {@link #onPurchasesUpdated}.
     */
    public void queryForActiveSubscriptions() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * The raw result is handed over as is, with no response-code check, and it is not routed
     * through onPurchasesUpdated.
     */
    public void queryForActiveSubscriptions(final ActiveSubscriptionListener listener) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                listener.onQueryForActiveSubscriptions(billingClient.queryPurchases(BillingClient.SkuType.SUBS));
            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * Connects to the billing service and runs the given task once setup succeeded.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Recorded after executeOnSuccess has run, so the success task still sees the
                // previous code.
                billingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    /**
     * If a billing service response was disconnected, we try to reconnect 1 time.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }
}
