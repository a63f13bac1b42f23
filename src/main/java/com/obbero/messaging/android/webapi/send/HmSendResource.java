/*
 * Sends an audio message to contacts, or shares one to a cloud provider, as a multipart POST to
 * SEND_BASE plus the send type. post() is overridden to validate the input and join the recipients
 * into parallel comma-separated lists. It then sends through the Apache DefaultHttpClient from
 * getNativeHttpClient and sets sendSuccess through processPOSTSuccesResult or
 * processPOSTErrorResult. onPOSTPostExecute reads sendSuccess to log a Firebase Analytics "Share"
 * event and broadcast the outcome, then finishes the activity id that onPOSTQueued started for the
 * same mode. getStatus reports the code of the stored HttpResponse.
 */
package com.obbero.messaging.android.webapi.send;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ResourceException;

public class HmSendResource extends HmBaseResource {
	
	public static final String DEFAULT_AUDIO_TYPE = "audio/amr";
	
    /**
     * Path suffixes for sendType. For example, SEND_REPLY makes the resource path
     * /api/2/send/reply.
     */
    public static final String SEND_NEW = "new";
    public static final String SEND_REPLY = "reply";
    public static final String SEND_FORWARD = "forward";
    
    public static final String PARAM_RECIPIENT_PHONE = "recipientPhone";
    public static final String PARAM_RECIPIENT_EMAIL = "recipientEmail";
    public static final String PARAM_RECIPIENT_CONTACT_ID = "contactsourceid";
    
    public static final String PARAM_RECIPIENT_TYPE = "recipientType";
    
    public static final String PARAM_MESSAGE_ID = "messageId";
    public static final String PARAM_MESSAGE = "message";
    
    public static final String SEND_BASE = "/api/2/send/";
    
	/**
	 * Written into any slot whose phone or email is null, and into every source slot, so the three
	 * lists stay the same length and aligned by position.
	 */
	public final String UNKNOWN_FIELD = "unknown";

	private static final long serialVersionUID = 1L;

	/** log tag. */
    private static final String LOG_TAG = "HmSendResource";
    
	protected String sendType;
	protected String phoneList;
	protected String emailList;
	protected String sourceList;
	protected File audioFile;
	/**
	 * Stays null until execute returns; getStatus relies on it after post().
	 */
	protected HttpResponse response = null;
	/**
	 * Written by the two process methods and by onPOSTCancelled, and read only by
	 * onPOSTPostExecute.
	 */
	boolean sendSuccess = false;
	
	boolean cloudMode = false;
	ArrayList<HmContactListEntry> recipients;
	String messageId;
	String extraMessage;
	public HmXMLSendError sendError;
	
	String mediaType = DEFAULT_AUDIO_TYPE;
	
	String cloudProvider;


	public HmSendResource(String sendTypeArg, File audioFileArg, ArrayList<HmContactListEntry> recipientsArg, String messageIdArg, String mediaTypeArg, String cloudProviderArg) {
		
		super(Method.POST);
		sendType = sendTypeArg;
		audioFile = audioFileArg;
		recipients = recipientsArg;
		messageId = messageIdArg;
		
		cloudProvider = cloudProviderArg;
		
		// Cloud mode depends only on a non-null provider. In that mode the recipient lists are
		// skipped and the provider name is sent in their place.
		if (cloudProvider != null)
			cloudMode = true;
		
		mediaType = mediaTypeArg;
    }
	
	/**
	 * Passes no audio file or recipients, so it only yields a request in cloud mode. Without a
	 * provider, post() returns null at the recipient check.
	 */
	public HmSendResource(String sendTypeArg, String messageIdArg, String cloudProviderArg) {
		this(sendTypeArg, null, null, messageIdArg, null, cloudProviderArg);
	}
	
	public HmSendResource(String sendTypeArg, File audioFileArg, ArrayList<HmContactListEntry> recipientsArg, String messageIdArg) {
		this(sendTypeArg, audioFileArg, recipientsArg, messageIdArg, DEFAULT_AUDIO_TYPE, null);
	}
	

	@Override
	public String getResourcePath() {
        return SEND_BASE + sendType;
    }
	
	public void setMessage(String messageIn) {
		extraMessage = messageIn;
	}
	
	@Override
	protected void onPOSTPreExecute() {
		//nothing to do
    }

	@Override
    protected void onPOSTQueued() {
		if (cloudMode) {
			// The activity id depends on the provider. A cloud provider other than box2 or
			// facebook starts none, and onPOSTPostExecute then finishes none.
			if ("box2".equals(cloudProvider)) {
				HmObserve.startServiceActivity(2803);
			} else if ("facebook".equals(cloudProvider)) {
				HmObserve.startServiceActivity(306);
			}
		} else {
			HmObserve.startServiceActivity(301);
		}
    }
    

    @Override
    public Representation post() throws ResourceException {
    	String entityOutput = null;
    	
    	Representation representation = null;
    	
    	// These early returns send nothing and call neither process method, so sendSuccess keeps
    	// its earlier value.
    	if (audioFile != null && !audioFile.exists()) {
    		return null;
    	}
    	
    	if (!cloudMode && (recipients == null || recipients.size() == 0)) {
    		return null;
    	}
    	
    	if (!cloudMode) {
    		
    		StringBuilder phoneSB = new StringBuilder();
			StringBuilder emailSB = new StringBuilder();
			StringBuilder recipSourceSB = new StringBuilder();
			
			boolean firstRecipient = true;
			
			// For A (phone p1, no email) and B (no phone, email e2), the lists become
			// "p1,unknown", "unknown,e2" and "unknown,unknown".
			for (HmContactListEntry recip : recipients) {
				
				/* an entry with uId -1 carries a message reference instead of a recipient */
				if (recip.uId == -1) {
					// The message id comes from that entry's emailAddress field. The entry adds no
					// comma, and a later such entry overrides an earlier one.
					messageId = recip.emailAddress;
					continue;
				}
				
				if (!firstRecipient) {
					phoneSB.append(",");
					emailSB.append(",");
					recipSourceSB.append(",");
				} else {
					firstRecipient = false;
				}
				
				if (recip.phoneNumber != null) {
					phoneSB.append(recip.phoneNumber);
				} else {
					phoneSB.append(UNKNOWN_FIELD);
				}
				
				if (recip.emailAddress != null) {
					emailSB.append(recip.emailAddress);
				} else {
					emailSB.append(UNKNOWN_FIELD);
				}

				recipSourceSB.append(UNKNOWN_FIELD);
				
			}
			
			phoneList = phoneSB.toString();
			emailList = emailSB.toString();
			sourceList = recipSourceSB.toString();
    	}
    	
    	// A reply or forward with no message id, whether from the constructor or from a marker
    	// entry, is sent as a new message instead.
    	if (sendType != SEND_NEW && messageId == null) {
    		sendType = SEND_NEW;
    	}

    	try {
    		
    		DefaultHttpClient mNativeClient = getNativeHttpClient();
    		
	        MultipartEntity mpEntity = new MultipartEntity();

	        final HttpPost httppost = new HttpPost(getFullPOSTRequestURL());
	        
	        httppost.setHeader("User-Agent", HmNetworkIOManager.userAgent);
            
            try {
    	        // The audio travels as the "fileName" part, typed with mediaType.
    	        if (audioFile != null) {
    		        ContentBody cbFile = new FileBody(audioFile, mediaType);
    		        
    		        mpEntity.addPart("fileName", cbFile);
    	        }

    	        if (cloudMode) {
    	        	mpEntity.addPart(PARAM_RECIPIENT_TYPE, new StringBody(cloudProvider));
    	        } else {
    	            mpEntity.addPart(PARAM_RECIPIENT_PHONE, new StringBody(phoneList));
                    mpEntity.addPart(PARAM_RECIPIENT_EMAIL, new StringBody(emailList));
                    mpEntity.addPart(PARAM_RECIPIENT_CONTACT_ID, new StringBody(sourceList));
    	        }
    	        
    	        if (extraMessage != null && extraMessage.length() > 0) {
                    mpEntity.addPart(PARAM_MESSAGE, new StringBody(extraMessage));
    			}

    		    if (messageId != null) {
                    mpEntity.addPart(PARAM_MESSAGE_ID, new StringBody(messageId));
    		    }

                httppost.setEntity(mpEntity);

                response = mNativeClient.execute(httppost);

                StatusLine status = response.getStatusLine();

                // Any status other than 200 throws, and the catch below then calls
                // processPOSTErrorResult with entityOutput still null. Because response is already
                // stored, getStatus reports that code.
                if (status.getStatusCode() != 200) {
                    throw new ResourceException(status.getStatusCode());
                }

                entityOutput = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                Log.e(LOG_TAG, "Error perfoming POST", e);
                return null;
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error perfoming POST", e);
                return null;
            }

            // Reached only after a 200 reply whose body was read, so success is marked and the
            // body is returned.
            representation = new StringRepresentation(entityOutput);
            processPOSTSuccesResult(representation);
    	} catch (ResourceException e) {
            processPOSTErrorResult(entityOutput);
        }
        return representation;
    }
    
    @Override
    protected void processPOSTErrorResult(String result) {
        sendSuccess = false;
    }
    
	@Override
	protected void processPOSTSuccesResult(Representation result) {
		sendSuccess = true;
	}
    
    @Override
    protected void onPOSTCancelled() {
        sendSuccess = false;
    }
	
	@Override
	public Status getStatus() {
    	if (response != null) {
    		return new Status(response.getStatusLine().getStatusCode());
    	} else {
    		return Status.SERVER_ERROR_INTERNAL;
    	}
    }
    
	@Override
	protected void onPOSTPostExecute() {
        // Cloud success logs Share with the provider name, broadcasts 2804 or 305, finishes 2803
        // or 306 by provider, and returns. An unknown provider gets the analytics event but no
        // broadcast. Non-cloud success logs Share with "Hullo", finishes 301 and broadcasts 302.
        if (sendSuccess) {
        	
        	if (cloudMode) {
        		Bundle bundle = new Bundle();
				bundle.putString("Method", cloudProvider);
		    	FirebaseAnalytics.getInstance(HmApplication.getContext()).logEvent("Share", bundle);
		    	
        		//check if its facebook or box and broadcast associated message
    			if ("box2".equals(cloudProvider)) {
            		HmObserve.broadcastUpdate(2804);
    			    HmObserve.finishServiceActivity(2803);
    			} else if ("facebook".equals(cloudProvider)) {
            		HmObserve.broadcastUpdate(305);
    			    HmObserve.finishServiceActivity(306);
    			}
    			
    			return;
        	}

            Bundle bundle = new Bundle();
			bundle.putString("Method", "Hullo");
	    	FirebaseAnalytics.getInstance(HmApplication.getContext()).logEvent("Share", bundle);

        	/* broadcast send success message to listeners */
            HmObserve.finishServiceActivity(301);
            HmObserve.broadcastUpdate(302, null);

        } else {
        	
        	// Failure mirrors success without the analytics event: 2805 or 304 for the two cloud
        	// providers, and 303 otherwise.
        	if (cloudMode) {
        		//check if its facebook or box and broadcast associated message
    			if ("box2".equals(cloudProvider)) {
            		HmObserve.broadcastUpdate(2805);
    			    HmObserve.finishServiceActivity(2803);
    			} else if ("facebook".equals(cloudProvider)) {
            		HmObserve.broadcastUpdate(304);
    			    HmObserve.finishServiceActivity(306);
    			}
    			
    			return;
        	}

        	HmObserve.finishServiceActivity(301);
            HmObserve.broadcastUpdate(303, null);
        }
	}
}
