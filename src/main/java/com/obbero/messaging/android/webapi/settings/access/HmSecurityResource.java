/*
 * Reads and updates four account access flags: voice retrieval, web access, forced PIN entry and
 * activity logging. A GET parses the JSON reply into an HmAccessSettings and broadcasts it as
 * 2001, with service activity 2000 around the request and 2002 on error. A POST sends only the
 * non-null flags as 1 or 0, with activity 2003, 2004 on success and 2005 on error; the POST reply
 * body is not read. The public Boolean fields feed only the POST, and the GET result goes out
 * through the broadcast without updating them.
 */
package com.obbero.messaging.android.webapi.settings.access;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

/**
 * Resource to manage the access settings.
 */
public class HmSecurityResource extends HmBaseResource
{
   private static final long serialVersionUID = 1;

   protected static final String LOG_TAG = "HmSecurityResource";

   protected static final String RESOURCE_PATH = "/api2/security";

   // json get response
   protected static final String JSON_VOICE = "VoiceRetrieve";
   protected static final String JSON_WEB = "WebAccess";
   protected static final String JSON_ENFORCE_PIN = "VoiceForcePINEntry";
   protected static final String JSON_LOG_ACTIVITY = "LogAccountActivity";

   // post params
   protected static final String PARAM_VOICE_RETRIEVE = "voiceRetrieve";
   protected static final String PARAM_WEB_ACCESS = "webAccess";
   protected static final String PARAM_FORCE_PIN_ENTRY = "voiceForcePINEntry";
   protected static final String PARAM_LOG_ACTIVITY = "logAccountActivity";

   /**
    * Wire values for the POST flags; the GET reply carries JSON booleans instead.
    */
   protected static final String ON = "1";
   protected static final String OFF = "0";

   /**
    * Null leaves a flag out of the POST form, so a request can send any subset of the four.
    */
   public Boolean accessVoice = null;    // 1=true 0=false
   public Boolean accessWeb = null;    // 1=true 0=false
   public Boolean accessEnforcePIN = null;   // 1=true 0=false
   public Boolean accessLogActivity = null;   // 1=true 0=false

   @Override
   public boolean acceptsJSON()
   {
      return true;
   }

   @Override
   public boolean requiresAuthentication()
   {
      return false;
   }

   // get
   @Override
   protected void onGETQueued()
   {
      HmObserve.startServiceActivity(2000);
   }

   @Override
   protected void onGETPostExecute()
   {
      HmObserve.finishServiceActivity(2000);
   }

   @Override
   protected void onGETCancelled()
   {
      HmObserve.finishServiceActivity(2000);
   }

   @Override
   protected void processGETSuccesResult(final Representation entity)
   {
      final String response;

      try {
         response = entity.getText();
      } catch (final IOException e) {
         Log.e(LOG_TAG, "Unable to read product list response", e);
         throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read message list response");
      }

      // Null text, or a media type other than application/json, ends in a 500 ResourceException
      // before any parsing.
      if (response == null) throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty response returned for product list");
      if (!entity.getMediaType().equals(MediaType.APPLICATION_JSON))
         throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Wrong media type returned from server");

      try {
         final JSONObject jsonResponse = new JSONObject(response);

         final HmAccessSettings settings = new HmAccessSettings();

         // All four keys must be present as booleans; getBoolean throws JSONException on the first
         // missing one, which becomes a 422 ResourceException, so no partial settings object is
         // broadcast.
         settings.voice = jsonResponse.getBoolean(JSON_VOICE);
         settings.web = jsonResponse.getBoolean(JSON_WEB);
         settings.enforcePIN = jsonResponse.getBoolean(JSON_ENFORCE_PIN);
         settings.logActivity = jsonResponse.getBoolean(JSON_LOG_ACTIVITY);

         HmObserve.broadcastUpdate(2001, settings);
      } catch (final JSONException e) {
         throw new ResourceException(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY, "Unable to JSON parse response");
      } catch (final Throwable e) {
         Log.e(LOG_TAG, "Unable to process product list success response [" + response + "]", e);
         throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
      }
   }

   @Override
   protected void processGETErrorResult(final String result)
   {
      HmObserve.broadcastUpdate(2002);
   }

   @Override
   protected void processPOSTErrorResult(final String result)
   {
      HmObserve.broadcastUpdate(2005);
   }

   @Override
   protected Representation getPOSTRepresentation()
   {
      final Form repForm = new Form();

      // For example, accessVoice = true, accessWeb = false and the other two null produce a form
      // with only voiceRetrieve=1 and webAccess=0.
      if (accessVoice != null) repForm.add(PARAM_VOICE_RETRIEVE, (accessVoice) ? ON : OFF);
      if (accessWeb != null) repForm.add(PARAM_WEB_ACCESS, (accessWeb) ? ON : OFF);
      if (accessEnforcePIN != null) repForm.add(PARAM_FORCE_PIN_ENTRY, (accessEnforcePIN) ? ON : OFF);
      if (accessLogActivity != null) repForm.add(PARAM_LOG_ACTIVITY, (accessLogActivity) ? ON : OFF);

      return repForm.getWebRepresentation();
   }

   @Override
   protected void onPOSTQueued()
   {
      HmObserve.startServiceActivity(2003);
   }

   @Override
   protected void onPOSTCancelled()
   {
      HmObserve.finishServiceActivity(2003);
   }

   @Override
   protected void onPOSTPostExecute()
   {
      HmObserve.finishServiceActivity(2003);
   }

   @Override
   protected void processPOSTSuccesResult(final Representation entity)
   {
      HmObserve.broadcastUpdate(2004);
   }

   @Override
   public String getResourcePath()
   {
      return RESOURCE_PATH;
   }
}
