/*
 * Parses the JSON body of the greeting-list GET into HmXMLGreetings, tags the result with the
 * response ETag, and hands the list to HmGreetingRepository. Queue, completion and cancellation
 * hooks start and finish a service activity through HmObserve, and a failed request is broadcast.
 * generateGreetingFilename defines how stored greeting audio files are named. clearOldGreetings
 * uses that scheme on a background task to delete stored greeting files that match no greeting in
 * the given list.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import android.content.Context;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

/**
 * Fetches the greeting list from the server and stores it in the greeting repository.
 */
public class HmGreetingListResource extends HmBaseResource {
	protected static final String RESOURCE_PATH = "/api2/greetings";
	
    protected static final String LOG_TAG = "HmGreetingListResource";
    
    /**
     * Holds only the application context, so this resource does not keep a shorter-lived context
     * alive.
     */
    private Context appContext;
    
    private static final String CACHE_FILE = "greeting_list.cache";

	private static final String FILE_PREFIX_GREETING = "GREETING.";

	private static final String FILE_NAME_SEPARATOR = ".";

	private static final String FILE_POSTFIX_TEMP_GREETING = ".tmp";
	
	private static final long serialVersionUID = 1L;
	
    static private final Object lock = new Object();
    
    public HmGreetingListResource(Context appContext){
    	this.appContext = appContext.getApplicationContext();
    }
    
    /**
     * Any failure inside the second try, including a response with no entity tag, is reported as
     * an internal server error. A missing Greetings array is stored as an empty list, so the
     * repository never receives null.
     */
    @Override
	protected void processGETSuccesResult(Representation result) {
    	String xmlStr = null;
        try {
            xmlStr = result.getText();
        } catch (IOException e) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read contact subscriber response");
        }
        if (xmlStr == null)
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,"Empty XML returned");
        
        try{
        	HmXMLGreetings greetings = HmGsonFactory.instance().fromJson(xmlStr, HmXMLGreetings.class);
        	greetings.setETag(result.getTag().toString());
        	
	        if (greetings.Greetings == null)
	        	greetings.Greetings = new ArrayList<HmGreeting>();
	        
	        // Store the received greeting list
	        HmGreetingRepository.instance().setGreetingList(greetings.Greetings);
	        
	        
        }catch(Throwable t){
        	Log.e(LOG_TAG, "Unable to process success response [" + xmlStr + "]", t);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }
	}

	@Override
	protected void processGETErrorResult(String error) {
		HmObserve.broadcastUpdate(9002);
	}

	@Override
	protected void onGETQueued() {
		HmObserve.startServiceActivity(9000);
	}

	@Override
	protected void onGETPostExecute() {
		HmObserve.finishServiceActivity(9000);
	}

	@Override
	protected void onGETCancelled() {
		HmObserve.finishServiceActivity(9000);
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

	@Override
	public boolean usesJSessionId() {
		return false;
	}
	
	/**
	 * Listing and deletion run on a background task. The greetings list is read there later, so it
	 * must not change in the meantime.
	 */
	private void clearOldGreetings(final ArrayList<HmGreeting> greetings){
		// Clear cached files using background thread
		HmCoreService.execute(() -> {
				File greetingDir = HmApplication.getExternalStorageDir();
				
				 // Filter and get cached greeting files which do not correspond to current greeting file name
		        File[] files = greetingDir.listFiles((dir, name) -> {
                    boolean delete = true;
                    
                    // First pick all cached greetings
                    if(!name.startsWith(FILE_PREFIX_GREETING) || name.endsWith(FILE_POSTFIX_TEMP_GREETING)){
                        return false;
                    }
                    
                    for(HmGreeting g : greetings){
                        // Keep the file if it matches the cached file name of any greeting
                        if(name.endsWith(HmGreetingListResource.generateGreetingFilename(g.UID, g.eTag))){
                            delete = false;
                        }
                    }
                    
                    return delete;
                });
		        
		        // Delete cached files
		        if(files == null || files.length == 0) return;
		      
		        for (File f : files) {
		            f.delete();
		        }
		});
		
	}
	
	/**
	 * Examples: uid g1 with eTag 7 gives GREETING.g1.7, and uid g1 with no eTag gives GREETING.g1.
	 * With both null the result is the temporary name GREETING..tmp, which clearOldGreetings never
	 * deletes.
	 */
	public static String generateGreetingFilename(String uid, String eTag){
		String filename = null;
		if(uid == null && eTag == null){
			filename = FILE_PREFIX_GREETING + FILE_POSTFIX_TEMP_GREETING;
		}
		else if(eTag != null){
			filename = FILE_PREFIX_GREETING + uid + FILE_NAME_SEPARATOR + eTag;
		}
		else{
			filename = FILE_PREFIX_GREETING + uid;
		}
		return filename;
	}
}
