// Stand-in for com.android.billingclient.api.Purchase of the Play Billing Library: the app calls members
// that no served version has (Purchase.getSku, BillingFlowParams.Builder.setOldSku ...), so only
// the members the app calls are here. Read from the purchase's JSON, as in the real API.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final JSONObject parsedJson;

    /**
     * @param jsonPurchaseInfo the purchase's JSON, e.g. {"productId":"pro_monthly",
     *                         "purchaseToken":"...","purchaseTime":1600000000000}
     * @param signature        the purchase's signature
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // The signature is ignored here; the real Purchase keeps it and returns it from
        // getSignature().
        parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    /**
     * Result of a purchases query: a billing result and the purchases found.
     */
    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchaseList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList) {
            this.billingResult = billingResult;
            this.purchaseList = purchaseList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchaseList;
        }
    }
}
