/*
 * Fetches the product list with an unauthenticated GET on RESOURCE_PATH, asking for JSON, and
 * hands the parsed result to listeners through HmObserve. The queue, cancel and post-execute hooks
 * bracket the request with activity 1704: it starts when the request is queued and finishes on
 * either cancel or completion. A successful body is mapped by Gson into HmXMLProductList and
 * broadcast under 1705, while an error response broadcasts 1706 with no payload. Failures to read
 * or parse the body become a ResourceException with status 500.
 */
package com.obbero.messaging.android.webapi.billing;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;

import java.io.IOException;

import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class HmProductListResource3 extends HmBaseResource {
	

    protected static final String JSON_PRODUCT_LIST = "Products";
	
	protected static final String JSON_PRODUCT_MARKET_ID = "MarketId";
	protected static final String JSON_PRODUCT_INTERNAL_ID = "InternalId";
	protected static final String JSON_PRODUCT_ID = "Id";
	protected static final String JSON_PRODUCT_CURRENCY = "Currency";
	protected static final String JSON_PRODUCT_PRICE = "Price";
	protected static final String JSON_PRODUCT_DURATION = "Duration";
	protected static final String JSON_PRODUCT_HEADER = "Header";
	protected static final String JSON_PRODUCT_TITLE = "Title";
	protected static final String JSON_PRODUCT_DESCRIPTION = "Description";
	protected static final String JSON_PRODUCT_EXPIRES = "Expires";
	protected static final String JSON_PRODUCT_EXPIRE_SOON = "ExpireSoon";
	protected static final String JSON_PRODUCT_FOOTER = "Footer";
	
	protected static final String REPLACE_PRICE = "[price]";
	protected static final String REPLACE_DURATION = "[duration]";
	
	protected static final String STRING_RESOURCE = "string";

    protected static final String RESOURCE_PATH = "/api2/3/products";

    private static final long serialVersionUID = 1L;

    protected static final String LOG_TAG = "HmProductListResource3";

    HmCoreService service;

    public HmProductListResource3(HmCoreService service) {
        super();
        this.service = service;
    }

    /**
     * Starts activity 1704. onGETCancelled and onGETPostExecute finish the same id, so all three
     * must keep one value.
     */
    @Override
    protected void onGETQueued() {
        HmObserve.startServiceActivity(1704);
    }
    
    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(1704);
    }
    
    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(1704);
    }
    
	@Override
	protected void processGETSuccesResult(Representation result) {
        String responseString = null;
        try {
        	responseString = result.getText();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to read product list response", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read message list response");
        }
        if (responseString != null) {
            
        	try {
        		// Gson maps the entire body onto HmXMLProductList, and that object is the payload
        		// sent with 1705.
        		HmXMLProductList returnList = HmGsonFactory.instance().fromJson(responseString, HmXMLProductList.class);
        		
	            HmObserve.broadcastUpdate(1705, returnList);
        	} catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
        		Log.e(LOG_TAG, "Unable to process product list success response", e);
        		throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        	}
            
        } else {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty response returned for product list");
        }
	}

	@Override
    protected void processGETErrorResult(String result) {
        HmObserve.broadcastUpdate(1706);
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
