// Stand-in for com.android.billingclient.api.BillingResult of the Play Billing Library: the app calls members
// that no served version has (Purchase.getSku, BillingFlowParams.Builder.setOldSku ...), so only
// the members the app calls are here. Result of a billing call: a response code and a debug message.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
