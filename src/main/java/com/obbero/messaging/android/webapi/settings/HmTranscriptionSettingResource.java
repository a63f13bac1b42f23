/*
 * Posts the transcription enabled and preview flags, then copies the values the server returns
 * into shared preferences and announces them. A success runs processResult before broadcasting
 * 2401, so 2401 goes out only if the reply was read, was JSON and held both booleans; any failure
 * there surfaces as a ResourceException instead. Errors broadcast 2402, and service activity 2400
 * is opened when queued and closed on completion or cancel.
 */
package com.obbero.messaging.android.webapi.settings;

import android.content.SharedPreferences;

import com.obbero.messaging.android.HmApplication;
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

public class HmTranscriptionSettingResource extends HmBaseResource
{
   protected static final String LOG_TAG = "HmTranscriptionSettingResource";
   private static final long serialVersionUID = 1;

   protected static final String PARAM_ENABLED = "enabled";
   protected static final String PARAM_PREVIEW_ENABLED = "preview";

   protected static final String RESOURCE_PATH = "/api2/settings/transcription";

   public Boolean scribeEnabled;
   public Boolean previewEnabled;

   @Override
   protected Representation getPOSTRepresentation()
   {
      final Form form = new Form();

      // Boolean.toString sends the text true or false, unlike the 1/0 encoding of the other
      // settings resources; a null flag is left out.
      if (scribeEnabled != null) form.add(PARAM_ENABLED, scribeEnabled.toString());
      if (previewEnabled != null) form.add(PARAM_PREVIEW_ENABLED, previewEnabled.toString());

      return form.getWebRepresentation();
   }

   @Override
   protected void onPOSTQueued()
   {
      HmObserve.startServiceActivity(2400);
   }

   @Override
   protected void onPOSTPostExecute()
   {
      HmObserve.finishServiceActivity(2400);
   }

   @Override
   protected void onPOSTCancelled()
   {
      HmObserve.finishServiceActivity(2400);
   }

   @Override
   protected void processPOSTSuccesResult(final Representation entity)
   {
      processResult(entity);
      HmObserve.broadcastUpdate(2401);
   }

   @Override
   protected void processPOSTErrorResult(final String result)
   {
      HmObserve.broadcastUpdate(2402);
   }

   private void processResult(final Representation entity)
   {
      final String response;

      // A read failure is logged and rethrown as a 500 ResourceException, so the caller sees a
      // resource error rather than an IOException.
      try {
         response = entity.getText();
      } catch (final IOException e) {
         Log.e(LOG_TAG, "Unable to read product list response", e);
         throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read message list response");
      }

      // A null body or a non-JSON media type is rejected before the preferences editor is opened,
      // so nothing is written in that case.
      if (response == null) throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty response returned for product list");
      if (!entity.getMediaType().equals(MediaType.APPLICATION_JSON))
         throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Wrong media type returned from server");

      final SharedPreferences.Editor prefEditor = HmApplication.prefs().edit();

      try {
         final JSONObject jsonResponse = new JSONObject(response);

         // getBoolean throws JSONException when the key is missing or not a boolean; because
         // Enabled is put before PreviewEnabled is read, a reply lacking PreviewEnabled still
         // leaves pref_scribe_enabled staged in the editor.
         final boolean scribe_enabled = jsonResponse.getBoolean("Enabled");
         prefEditor.putBoolean("pref_scribe_enabled", scribe_enabled);
         final boolean scribe_preview = jsonResponse.getBoolean("PreviewEnabled");
         prefEditor.putBoolean("pref_scribe_preview", scribe_preview);
         HmObserve.broadcastUpdate(2403, scribe_enabled);
         HmObserve.broadcastUpdate(2404, scribe_preview);
      } catch (final JSONException e) {
         throw new ResourceException(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY, "Unable to JSON parse response");
      } catch (final Throwable e) {
         Log.e(LOG_TAG, "Unable to email settings success response [" + response + "]", e);
         throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
      } finally {
         // Runs on every path once the editor exists, so values staged before a failure are still
         // applied; apply writes them asynchronously.
         prefEditor.apply();
      }
   }

   @Override
   public boolean acceptsJSON()
   {
      return true;
   }

   @Override
   public String getResourcePath()
   {
      return RESOURCE_PATH;
   }

   @Override
   public boolean requiresAuthentication()
   {
      return false;
   }
}
