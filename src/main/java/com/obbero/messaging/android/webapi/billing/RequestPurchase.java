/*
 * Builds the Gson payload for purchase verification, turning one or many Play Billing purchases
 * into a list of token, product id and purchase time entries. The SerializedName annotations fix
 * the lowercase JSON keys, so the Java field names can change without altering what is sent.
 */
package com.obbero.messaging.android.webapi.billing;

import com.android.billingclient.api.Purchase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase data required for the request
 */
public class RequestPurchase {

    /**
     * One serialized purchase. The getters and setters are plain accessors; Gson reads the three
     * fields directly by reflection.
     */
    public static class JsonPurchase {
        public JsonPurchase(String purchaseToken, String marketId, long purchaseTimeMillis) {
            this.purchaseToken = purchaseToken;
            this.marketId = marketId;
            this.purchaseTimeMillis = purchaseTimeMillis;
        }

        @SerializedName("purchasetoken")
        String purchaseToken;
        @SerializedName("marketid")
        String marketId;
        @SerializedName("purchasetimemillis")
        long purchaseTimeMillis;


        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public String getMarketId() {
            return marketId;
        }

        public void setMarketId(String marketId) {
            this.marketId = marketId;
        }

        public long getPurchaseTimeMillis() {
            return purchaseTimeMillis;
        }

        public void setPurchaseTimeMillis(long purchaseTimeMillis) {
            this.purchaseTimeMillis = purchaseTimeMillis;
        }

    }

    @SerializedName("purchaselist")
    public List<JsonPurchase> purchaselist;

    /**
     * Encapsulate a single purchase as a list
     * @param purchase A single purchased item to pass to the server for validation
     */
    public RequestPurchase(Purchase purchase) {
        purchaselist = new ArrayList<RequestPurchase.JsonPurchase>();
        // The product id from getSku is sent under the marketid key, next to the token and the
        // purchase time in milliseconds.
        purchaselist.add(new JsonPurchase(purchase.getPurchaseToken(), purchase.getSku(), purchase.getPurchaseTime()));
    }

    /**
     * @param purchases A list of Google Play purchases that should be verified
     */
    public RequestPurchase(List<Purchase> purchases) {
        // Entries keep the order of the input list. An empty list gives an empty purchaselist, and
        // a null list throws NullPointerException at the loop.
        purchaselist = new ArrayList<RequestPurchase.JsonPurchase>();
        for (Purchase purchase : purchases) {
            purchaselist.add(new JsonPurchase(purchase.getPurchaseToken(), purchase.getSku(), purchase.getPurchaseTime()));
        }
    }

    public List<JsonPurchase> getPurchaselist() {
        return purchaselist;
    }

    public void setPurchaselist(List<JsonPurchase> purchaselist) {
        this.purchaselist = purchaselist;
    }
}
