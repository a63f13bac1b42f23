/*
 * Sends one Play Billing purchase to the server for verification as a POST to /api/iap/android and
 * reports the outcome to observers. The purchase given to the constructor is wrapped in a
 * RequestPurchase and serialized with Gson as the request body. On success the response goes to
 * the shared settings handler before a 1702 update carrying the purchase is broadcast; on error a
 * 1703 update carries the same purchase. Activity 1701 is started when the request is queued and
 * is finished both on completion and on cancellation.
 */
package com.obbero.messaging.android.webapi.billing;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class Hm2VerifyPurchaseResource extends HmBaseResource {
	private static final long serialVersionUID = 1L;

	protected static final String LOG_TAG = "HmVerifyPurchaseResource";

	protected static final String PARAM_PRODUCT_ID = "productid";
    protected static final String PARAM_RECEIPT_DATA = "receiptdata";
    protected static final String PARAM_SIGNED_DATA = "signeddata";

	protected static final String JSON_PRODUCT_LIST = "Products";
	protected static final String JSON_NOTIFY_ID = "notificationId";
	protected static final String JSON_PRODUCT = "Product";
	protected static final String JSON_COS = "COS";
	protected static final String JSON_EXPIRES = "ExpiresTimestamp";

	protected static final String RESOURCE_PATH = "/api/iap/android";

	protected JSONArray orderList;
	protected String productId;
    protected Purchase purchase;

	public static class HmVerifiedProduct {
		public String productId;
		public Date expires = null;
        public Purchase purchase = null;
	}

	/**
	 * Sets the method to POST so the POST hooks below are the ones used; the purchase is kept for
	 * the request body and for both broadcasts.
	 */
	public Hm2VerifyPurchaseResource(Purchase purchase) {
		setMethod(Method.POST);
        this.purchase = purchase;
	}

    @Override
    protected RequestBody getPOSTRequestBody() {
        RequestPurchase reqPurchase = new RequestPurchase(purchase);
        Gson gson = new Gson();
        // The JSON is sent with a text/plain media type, for example
        // {"purchaselist":[{"purchasetoken":…,"marketid":…,"purchasetimemillis":…}]}.
        return RequestBody.create(MediaType.parse("text/plain"), gson.toJson(reqPurchase));
    }

	@Override
	protected void onPOSTQueued() {
		HmObserve.startServiceActivity(1701);
	}

	@Override
	protected void processPOSTSuccessResult(Response result) {
		// The response is handed to the settings handler first, and only then is the success
		// update broadcast.
		Hm2SettingsHandler.instance().handleResponse(result);
        HmObserve.broadcastUpdate(1702, purchase);
	}

	@Override
	protected void processPOSTErrorResult(String errorResult) {
        HmObserve.broadcastUpdate(1703, purchase);
	}

	@Override
	protected void onPOSTPostExecute() {
		HmObserve.finishServiceActivity(1701);
	}

	@Override
	protected void onPOSTCancelled() {
		HmObserve.finishServiceActivity(1701);
	}

	@Override
	public boolean acceptsJSON() {
		return true;
	}

	@Override
	public String getResourcePath() {
		return RESOURCE_PATH;
	}

	@Override
	public boolean requiresAuthentication() {
		return false;
	}


}
