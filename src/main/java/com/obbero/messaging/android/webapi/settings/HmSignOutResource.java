/*
 * Signs out by posting an empty form to the sign-out path. Service activity 700 is marked as
 * started when the request is queued and finished when it completes or is cancelled, so the
 * activity is closed on both paths.
 */
package com.obbero.messaging.android.webapi.settings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;

import org.restlet.data.Form;
import org.restlet.data.Method;
import org.restlet.representation.Representation;

public class HmSignOutResource extends HmBaseResource
{
   private static final long serialVersionUID = 1;

   private static final String RESOURCE_PATH = "/api2/signout";

   public String userClientId;
   public String sessionId;

   public HmSignOutResource()
   {
      // Fixed to POST; unlike the general settings resource, the constructor takes no method.
      super(Method.POST);
   }

   @Override
   protected Representation getPOSTRepresentation()
   {
      return new Form().getWebRepresentation();
   }

   @Override
   protected void onPOSTQueued()
   {
      HmObserve.startServiceActivity(700);
   }

   @Override
   protected void onPOSTPostExecute()
   {
      HmObserve.finishServiceActivity(700);
   }

   @Override
   protected void onPOSTCancelled()
   {
      HmObserve.finishServiceActivity(700);
   }

   @Override
   public boolean usesJSessionId()
   {
      return false;
   }

   @Override
   public String getResourcePath()
   {
      return RESOURCE_PATH;
   }
}
