// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of the Play Billing Library: the app calls members
// that no served version has (Purchase.getSku, BillingFlowParams.Builder.setOldSku ...), so only
// the members the app calls are here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
