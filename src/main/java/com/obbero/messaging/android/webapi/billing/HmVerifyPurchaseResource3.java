/*
 * Verifies a Play Billing purchase by POSTing its original JSON and signature as a web form to
 * RESOURCE_PATH, then applies the JSON reply to app state. The constructor must receive the
 * Purchase, because the form body and every purchase broadcast use it. A success reply stores the
 * COS value through HmApplication.setCOS, registers each returned product with
 * HmApplication.addProduct and broadcasts 1702. An error reply broadcasts 1703 with the purchase.
 * Activity 1701 starts when the request is queued and finishes on completion or cancel.
 */
package com.obbero.messaging.android.webapi.billing;

import com.android.billingclient.api.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;

import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class HmVerifyPurchaseResource3 extends HmBaseResource {
	
	protected static final String PARAM_RECEIPT_DATA = "receiptdata";
	protected static final String PARAM_SIGNED_DATA = "signeddata";
	protected static final String PARAM_PRODUCT_ID = "productid";

	protected static final String JSON_PRODUCT_LIST = "Products";
	protected static final String JSON_PRODUCT = "Product";
	protected static final String JSON_COS = "COS";
	/**
	 * The value is read with getLong and passed to Date(long), so it is taken as milliseconds
	 * since the epoch.
	 */
	protected static final String JSON_EXPIRES = "ExpiresTimestamp";
	protected static final String JSON_NOTIFY_ID = "notificationId";

    protected static final String RESOURCE_PATH = "/api2/purchase";

	private static final long serialVersionUID = 1L;

	protected static final String LOG_TAG = "HmVerifyPurchaseResource";

	
	/**
	 * Set once in the constructor. It supplies the form fields and is the payload of the 1702 and
	 * 1703 broadcasts that carry a purchase.
	 */
	protected Purchase purchase;
	protected JSONArray orderList;
	protected String productId;
	
	/**
	 * Holds one verified product: its id, the purchase it came from, and an expiry that stays null
	 * when the reply has no timestamp.
	 */
	public static class HmVerifiedProduct {
		public String productId;
		public Date expires;
		
		public Purchase purchase;
		
		public HmVerifiedProduct() {
			expires = null;
			purchase = null;
		}
	}

	
	public HmVerifyPurchaseResource3(Purchase purchase) {
		setMethod(Method.POST);
		this.purchase = purchase;
	}
	
	@Override
	protected Representation getPOSTRepresentation() {
		Form formData = new Form();
		formData.add(PARAM_RECEIPT_DATA, purchase.getOriginalJson());
		formData.add(PARAM_SIGNED_DATA, purchase.getSignature());
		// The product id field is always sent as the fixed string "0", whatever the purchase
		// holds.
		formData.add(PARAM_PRODUCT_ID, "0");
		// Restlet encodes the form as URL-encoded web form content.
		Representation rep = formData.getWebRepresentation();
		return rep;
	}

	@Override
    protected void onPOSTQueued() {
        HmObserve.startServiceActivity(1701);
    }
    
	@Override
	protected void processPOSTSuccesResult(Representation result) {
        String responseString = null;
        try {
        	responseString = result.getText();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to read product list response", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read message list response");
        }
        if (responseString != null) {
            
        	if (!result.getMediaType().equals(MediaType.APPLICATION_JSON)) {
        		throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Wrong media type returned from server");
        	}
        	
        	try {
                JSONObject monstroJSON = new JSONObject(responseString);
                
                // getString throws JSONException when COS is absent, so such a reply fails with
                // 422 before any product is registered.
                HmApplication.setCOS(monstroJSON.getString(JSON_COS));
                
                // Three reply shapes are handled: a Products array, a single top-level Product, or
                // neither. For {"COS":"x","Products":[{"Product":"a"},{"Product":"b"}]}, both ids
                // are added and 1702 is broadcast twice, each time with the same purchase.
                if (monstroJSON.has(JSON_PRODUCT_LIST)) {
                	JSONArray productArray = monstroJSON.getJSONArray(JSON_PRODUCT_LIST);
                	int productCount = productArray.length();
                	for (int i=0; i<productCount; i++) {
                		JSONObject productJSON = productArray.getJSONObject(i);
                		HmVerifiedProduct product = new HmVerifiedProduct();
                		// If any entry lacks the Product key, JSONException is thrown mid-loop,
                		// and the earlier entries have already been added and broadcast.
                		product.productId = productJSON.getString(JSON_PRODUCT);
                    	
                    	if (productJSON.has(JSON_EXPIRES)) {
                    		product.expires = new Date(productJSON.getLong(JSON_EXPIRES));
                    	}
                    	
                    	HmApplication.addProduct(product.productId);
                    	
                    	product.purchase = purchase;
                    	
                    	HmObserve.broadcastUpdate(1702, purchase);
                	}
                } else if (monstroJSON.has(JSON_PRODUCT)) {
            		HmVerifiedProduct product = new HmVerifiedProduct();
            		product.productId = monstroJSON.getString(JSON_PRODUCT);
                	
                	if (monstroJSON.has(JSON_EXPIRES)) {
                		product.expires = new Date(monstroJSON.getLong(JSON_EXPIRES));
                	}
                	
                	HmApplication.addProduct(product.productId);
                	
                	HmObserve.broadcastUpdate(1702, purchase);
                } else {
                	//no product to return so just broadcast success
                	HmObserve.broadcastUpdate(1702);
                }
                

            } catch (JSONException e) {
                // Parse errors map to 422, and any other Throwable below maps to 500. Both paths
                // log the raw response and record the exception in Crashlytics. The JSONException
                // catch must stay before the Throwable one.
                Log.e(LOG_TAG, "Unable to process product list success response [" 
                		+ responseString
                		+ "]", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                throw new ResourceException(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY, "Unable to parse JSON response");
            } catch (Throwable e) {
                Log.e(LOG_TAG, "Unable to process product list success response [" 
                		+ responseString
                		+ "]", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
            }

        } else {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty response returned for product list");
        }
	}

	@Override
	protected void processPOSTErrorResult(String result) {
		
		getStatus().equals(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY);
		
        // The error text is not used; listeners get 1703 with the purchase as payload.
        HmObserve.broadcastUpdate(1703, purchase);
	}
    
	@Override
	protected void onPOSTPostExecute() {
        // Ends activity 1701, begun in onPOSTQueued. onPOSTCancelled ends it too, so either
        // completion path closes it.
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
