/*
 * Asks the server to send an email verification by posting to the verification path, keeping
 * service activity 2108 open from queueing until completion or cancellation. Success broadcasts
 * 2106 and failure broadcasts 2107; neither the response body nor the error text is passed on.
 */
package com.obbero.messaging.android.webapi.settings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;

import org.restlet.data.Method;
import org.restlet.representation.Representation;

/**
 * Sends a verification request for an email address.
 */
public class HmVerifyEmailResource extends HmBaseResource
{
   private static final long serialVersionUID = 1;

   private static final String RESOURCE_PATH = "/api/settings/email/verification";

   public HmVerifyEmailResource()
   {
      // Fixed to POST, since only the POST hooks are overridden here.
      super(Method.POST);
   }

   @Override
   protected void onPOSTQueued()
   {
      HmObserve.startServiceActivity(2108);
   }

   @Override
   protected void onPOSTCancelled()
   {
      HmObserve.finishServiceActivity(2108);
   }

   @Override
   protected void onPOSTPostExecute()
   {
      HmObserve.finishServiceActivity(2108);
   }

   @Override
   protected void processPOSTErrorResult(final String result)
   {
      HmObserve.broadcastUpdate(2107);
   }

   @Override
   protected void processPOSTSuccesResult(final Representation entity)
   {
      HmObserve.broadcastUpdate(2106);
   }

   @Override
   public String getResourcePath()
   {
      return RESOURCE_PATH;
   }
}
