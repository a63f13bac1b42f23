/*
 * Uploads, deletes and downloads a single voice greeting on the server. Callers set the public
 * fields (greeting, greetingUid, filename, isDefault, downloadedListener) before running a
 * request, and getResourcePath and the hooks read them. Each request kind calls HmObserve to start
 * a service activity when queued and to finish it on completion or cancellation, and it reports
 * its outcome through HmObserve broadcasts. post overrides the base upload without calling it: it
 * builds a multipart request, executes it with the native HTTP client, and feeds both success and
 * failure into the same POST result hooks.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import android.content.SharedPreferences;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Preference;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ResourceException;

public class HmGreeting2Resource extends HmBaseResource {
	private static final String TAG = "HmGreeting2Resource";
	
	private static final long serialVersionUID = 1L;
	
	private static final String PARAM_REQUEST_ID = "requestid";
	
	private static final String PARAM_MIME_TYPE = "mimetype";
	
	private static final String GREETING_UID_ATTRIBUTE = "uid";
	
	private static final String PARAM_NAME = "name";
	
	private static final String PARAM_DEFAULT_GREETING = "default";
	
	private static final String PARAM_FILENAME = "filename";
	
	private static final String RESOURCE_PATH = "/api2/greeting";
	
	private static final String MEDIA_TYPE_AMR = "audio/amr";
	
	/**
	 * Greeting being uploaded or deleted. Its Name is always sent on upload. A non-null UID turns
	 * the upload into a PUT, and it sets the resource path when greetingUid is null.
	 */
	public HmGreeting greeting;
	
	/**
	 * Takes precedence over greeting.UID when the resource path is built.
	 */
	public String greetingUid;
	
	/**
	 * Local audio path: the file that post uploads, the file a GET writes, and the value copied
	 * onto the parsed greeting after an upload. When it is null, post sends no file part.
	 */
	public String filename = null;
	
	/**
	 * When true, post sends the default flag, and a successful upload is saved as the default
	 * greeting in shared preferences.
	 */
	public boolean isDefault = false;

	/**
	 * Raw response of the last upload executed by post. It stays null until post has executed a
	 * request.
	 */
	protected HttpResponse response = null;

	/**
	 * Called only after a GET has fully written the audio file, and before the success broadcast.
	 */
	public HmGreetingDownloadedListener downloadedListener;
	
	public HmGreeting2Resource(){
		super();
	}
	
	public HmGreeting2Resource(Method method){
		super(method);
	}

	@Override
	public String getResourcePath() {
		if(greetingUid != null){
			return RESOURCE_PATH + "/" + greetingUid;
		}
		else if(greeting != null && greeting.UID != null){
			return RESOURCE_PATH + "/" + greeting.UID;
		}
		return RESOURCE_PATH;
	}
	
	@Override
	public boolean acceptsJSON(){
		return true;
	}
	
	@Override
	public boolean requiresAuthentication() {
		return false;
	}
	
	@Override
	protected void onPOSTQueued(){
		HmObserve.startServiceActivity(1006);
	}
	
	@Override
	protected void onPOSTPostExecute(){
		HmObserve.finishServiceActivity(1006);
	}
	
	@Override
	protected void onPOSTCancelled(){
		HmObserve.finishServiceActivity(1006);
	}
	
	@Override
	protected void processPOSTSuccesResult(Representation result){
		String xmlStr = null;
        try {
            xmlStr = result.getText();
        } catch (IOException e) {
        	Log.e(TAG, "Unable to read message list response", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read message list response");
        }
        if (xmlStr == null)
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,"Empty XML returned for message list");
 
        try{
        	HmGreeting greeting = HmGsonFactory.instance().fromJson(xmlStr, HmGreeting.class);
        	// The response is parsed into a new object, so the local filename is copied onto it
        	// before the broadcast.
        	greeting.filename = filename;
        	
        	if(isDefault){
        		// Save the new greeting as default greeting with settings
        		SharedPreferences settings = HmApplication.prefs();
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putString("pref.greeting_settings2_default_greeting_uid", greeting.UID);
        		editor.putString("pref.greeting_settings2_default_greeting_name", greeting.Name);
        		editor.putString("pref.greeting_settings2_default_greeting_type", greeting.Type);
        		// apply updates the preferences in memory at once and writes them to storage
        		// asynchronously.
        		editor.apply();
        	}
        	
        	HmObserve.broadcastUpdate(1007, greeting);
        }
        catch (Throwable t) {
        	Log.e(TAG, "Unable to process greeting upload success response [" + xmlStr + "]", t);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }
	}
	
	@Override
	protected void processPOSTErrorResult(String jsonStr){
		HmObserve.broadcastUpdate(1008);
	}
	
	@Override
	protected void onDELETEQueued(){
		HmObserve.startServiceActivity(9004, greeting);
	}
	
	@Override
	protected void onDELETEPostExecute(){
		HmObserve.finishServiceActivity(9004);
	}
	
	@Override
	protected void onDELETECancelled(){
		HmObserve.finishServiceActivity(9004);
	}
	
	@Override
	protected void processDELETESuccesResult(Representation result){
		HmObserve.broadcastUpdate(9005, greeting);
	}
	
	@Override
	protected void processDELETEErrorResult(String jsonStr){
		HmObserve.broadcastUpdate(9006, greeting);
	}
	
	@Override
	protected void onGETQueued(){
		HmObserve.startServiceActivity(9007, uniqueTaskId);
	}
	
	@Override
	protected void onGETPostExecute(){
		HmObserve.finishServiceActivity(9007);
	}
	
	@Override
	protected void onGETCancelled(){
		HmObserve.finishServiceActivity(9007);
	}
	
	@Override
	public Representation get() {
		getClientInfo().getAcceptedMediaTypes().add(
		        new Preference(MediaType.AUDIO_ALL));
		return super.get();
	}
	
	@Override
	protected String getGETUrlParameters(){
		return PARAM_MIME_TYPE + "=" + "audio/mp3";
	}
	
	@Override
	protected void processGETSuccesResult(Representation wavFileRepresentation){
		FileOutputStream wavOutput = null;
		try{
			File wavFile = new File(filename);
			wavOutput = new FileOutputStream(wavFile);
			
			// Write the downloaded audio into the greeting file
			wavFileRepresentation.write(wavOutput);
		}
		catch (Throwable t) {
			Log.e(TAG, "Unable to process message download success response", t);
			// On failure the error broadcast is sent before the exception, so the listener call
			// and the success broadcast below are skipped.
			HmObserve.broadcastUpdate(9009,filename);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
		}finally{
			if(wavOutput != null){
				try{
					// Syncing before close forces the bytes to the device, so the file is complete
					// by the time listeners are told. Errors while closing are ignored.
					wavOutput.getFD().sync();
					wavOutput.close();
				}
				catch(IOException ioe){}
			}
		}
		
		if(downloadedListener != null) downloadedListener.greetingDownloaded(greeting);
		
		HmObserve.broadcastUpdate(9008,filename);
	}
	
	@Override
	protected void processGETErrorResult(String jsonStr){
		HmObserve.broadcastUpdate(9009,filename);
	}
	
	@Override
	public boolean usesJSessionId(){
		return false;
	}
	
	@Override
	public Representation post() throws ResourceException {
		// Upload the greeting file and its name as a multipart request
		Representation representation = null;
		
		String mailText = null;
		try{
			
			File wavFile = null;
			// A missing file raises a bad-request exception. The catch below turns it into an
			// upload error broadcast.
			if(filename != null){
				wavFile = new File(filename);
				if(!wavFile.exists()){
					Log.e(TAG, "Greeting file does not exists, cannot upload greeting [" + filename + "]");
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, 
							"Greeting file does not exists, cannot upload greeting [" + filename + "]");
				}
			}
			
	        DefaultHttpClient httpClient = getNativeHttpClient();
			
			MultipartEntity entity = new MultipartEntity();
			if(wavFile != null){
				entity.addPart(PARAM_FILENAME, new FileBody( wavFile, MEDIA_TYPE_AMR ));
			}
			
			// Add user supplied name
			entity.addPart(PARAM_NAME, new StringBody(greeting.Name));
			
			if(isDefault){
				entity.addPart(PARAM_DEFAULT_GREETING, new StringBody("true"));
			}
		
			HttpEntityEnclosingRequestBase method = null;
			// A greeting that already has a UID is updated with PUT at the POST URL. A new
			// greeting is created with POST at that URL plus the collection path.
			if(greeting.UID != null){
				method = new HttpPut(getFullPOSTRequestURL());
			}
			else{
				method = new HttpPost(getFullPOSTRequestURL() + RESOURCE_PATH);
			}
			method.setHeader("User-Agent", HmNetworkIOManager.userAgent);
	        if (authtoken != null)
	            method.setHeader("Authorization", authtoken);
	        if(acceptsJSON()){
	            method.setHeader("Accept", MediaType.APPLICATION_JSON.toString());
	        }
			method.setEntity(entity);

			response = httpClient.execute(method);
            StatusLine statusLine = response.getStatusLine();
        	Status status = new Status(statusLine.getStatusCode());
        	// Any status outside the success range becomes a ResourceException, so it reaches the
        	// same error hook as transport failures.
        	if(!status.isSuccess()){
        		throw new ResourceException(statusLine.getStatusCode());
        	}
        	mailText = EntityUtils.toString(response.getEntity());
        	representation = new StringRepresentation(mailText);
        	processPOSTSuccesResult(representation);
		}catch(ResourceException re){
			// mailText holds the body only if it was read before the failure. Otherwise it is
			// null.
			processPOSTErrorResult(mailText);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "Error perfoming POST", e);
			processPOSTErrorResult(mailText);
		} catch (IOException e) {
			Log.e(TAG, "Error perfoming POST", e);
			processPOSTErrorResult(mailText);
		}		
        // Null if the request or the status check failed. If parsing failed after the body was
        // read, the body is still returned.
        return representation;
	}
	
	/**
	 * Callback for code that must act once a downloaded greeting file is complete on disk.
	 */
	public interface HmGreetingDownloadedListener{
		public void greetingDownloaded(HmGreeting greeting);
	}
}
