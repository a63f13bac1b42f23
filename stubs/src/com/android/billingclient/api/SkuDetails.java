// Stand-in for com.android.billingclient.api.SkuDetails of the Play Billing Library: the app calls members
// that no served version has (Purchase.getSku, BillingFlowParams.Builder.setOldSku ...), so only
// the members the app calls are here. Read from the product's JSON, as in the real API.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject parsedJson;

    /**
     * @param originalJson the product's JSON, e.g. {"productId":"pro_monthly","type":"subs",
     *                     "price":"$4.99","price_amount_micros":4990000,"subscriptionPeriod":"P1M"}
     */
    public SkuDetails(String originalJson) throws JSONException {
        parsedJson = new JSONObject(originalJson);
        if (parsedJson.optString("productId").isEmpty()) {
            throw new IllegalArgumentException("SKU cannot be empty.");
        }
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return parsedJson.optLong("price_amount_micros");
    }

    public String getSubscriptionPeriod() {
        return parsedJson.optString("subscriptionPeriod");
    }
}
