/*
 * Uploads a recorded audio file as a multipart POST together with the recipients' email addresses,
 * and reports progress through HmObserve. Queuing starts service activity 301, and success,
 * cancellation and post-execute each finish it. A missing file or an error reply broadcasts 303.
 * Success logs a "Share" analytics event, then broadcasts 302. getStatus prefers the stored
 * HttpResponse code, then the base status, and falls back to an internal server error.
 */
package com.obbero.messaging.android.webapi.send;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.Status;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;

public class Hm2SendHulloResource extends HmBaseResource
{
	private static final String LOG_TAG = "HmSendResource";
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_AUDIO_TYPE = "audio/amr";
	private static final String RESOURCE_URL = "/api/hullo";
	
	private static final String PARAM_RECIPIENT_EMAIL = "recipientemail";

	public static final String SEND_NEW = "new";
	public static final String SEND_REPLY = "reply";
	
	/**
	 * Path of the recorded audio, set once by the constructor and read when the body is built.
	 */
	String audioFileName;
	ArrayList<HmContactListEntry> recipients;
	protected HttpResponse response = null;

	public Hm2SendHulloResource(String audioFileName, ArrayList<HmContactListEntry> recipients)
	{
		super(Method.POST);
		this.audioFileName = audioFileName;
		this.recipients = recipients;
	}
	
	@Override public String getResourcePath()
	{
		return RESOURCE_URL;
	}

	@Override public boolean requiresAuthentication()
	{
		return false;
	}

	@Override protected void onPOSTPreExecute()
	{	
	}

	@Override protected void onPOSTQueued()
	{
		HmObserve.startServiceActivity(301);
	}

	@Override protected RequestBody getPOSTRequestBody()
	{
		// Check that the audio data exists
		File file = new File(audioFileName);
		// A missing file broadcasts the same 303 update as an error reply and produces no request
		// body.
		if (! file.exists()) {
			HmObserve.broadcastUpdate(303, null);
			return null;
		}

		// Build request
		RequestBody fileBody = RequestBody.create(MediaType.parse(DEFAULT_AUDIO_TYPE), file);
		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", audioFileName, fileBody);

		//Send email address(es) of the contact(s) selected
		for(HmContactListEntry recipient : recipients)
		{
			// Recipients without an email are skipped; each one found adds another part under the
			// same field name, so an empty list sends only the file.
			if (recipient.emailAddress != null)
			{
				multipartBuilder.addFormDataPart(PARAM_RECIPIENT_EMAIL, recipient.emailAddress);
			}
		}

		return multipartBuilder.build();
	}

	@Override protected void processPOSTErrorResult(String result)
	{
		HmObserve.broadcastUpdate(303, null);
	}

	@Override protected void processPOSTSuccessResult(Response result)
	{
		Bundle params = new Bundle();
		params.putString("Method", "Hullo");
		FirebaseAnalytics.getInstance(HmApplication.getContext()).logEvent("Share", params);
		HmObserve.finishServiceActivity(301);
		HmObserve.broadcastUpdate(302, null);
	}

	@Override protected void onPOSTCancelled()
	{
		HmObserve.finishServiceActivity(301);
	}

	@Override protected void onPOSTPostExecute()
	{
		HmObserve.finishServiceActivity(301);
	}

	@Override public Status getStatus()
	{
		if (response != null) {
			// When a raw HttpResponse is present, its status code takes precedence over the base
			// status.
			return new Status(response.getStatusLine().getStatusCode());
		} else if (super.getStatus() != null) {
			return super.getStatus();
		} else {
			return Status.SERVER_ERROR_INTERNAL;
		}
		
	}
}
