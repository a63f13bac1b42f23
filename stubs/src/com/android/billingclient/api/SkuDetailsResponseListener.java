// Stand-in for com.android.billingclient.api.SkuDetailsResponseListener of the Play Billing Library: the app calls members
// that no served version has (Purchase.getSku, BillingFlowParams.Builder.setOldSku ...), so only
// the members the app calls are here.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
