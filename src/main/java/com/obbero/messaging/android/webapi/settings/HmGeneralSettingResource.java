/*
 * Pushes changes to general account settings as a form POST that carries only the non-null
 * password, PIN, ECC flag and timezone values, and reports progress and outcome through HmObserve
 * numeric codes. Every lifecycle hook and result handler branches on whether pin is non-null,
 * using 1303/1304/1305 for a PIN change and 1300/1301/1302 otherwise. So pin must be set before
 * the request is queued and kept until it finishes, or the start and finish calls would use
 * different codes.
 */
package com.obbero.messaging.android.webapi.settings;

import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;

import org.restlet.data.Form;
import org.restlet.data.Method;
import org.restlet.representation.Representation;

public class HmGeneralSettingResource extends HmBaseResource
{
   private static final long serialVersionUID = 1;

   private static String RESOURCE_PATH = "/api/settings/general";

   /**
    * Passed as the first detail value of the 1302 broadcast when the error text contains the
    * PasswordFormat marker; 0 is passed otherwise.
    */
   public static final int ERROR_PASSWORD_FORMAT = 99;

   private static final String PARAM_TIMEZONE = "timezone";
   private static final String PARAM_PASSWORD = "password";
   private static final String PARAM_PIN = "pin";
   private static final String PARAM_ECC = "ecc";

   private static final String PASSWORD_FORMAT = "PasswordFormat";

   public HmNetworkIOManager ioManager;

   public String password = null;
   public String pin = null;
   public Boolean eccEnabled = null;
   public String timezone = null;

   /**
    * Creates a new general settings resource instance.
    *
    * @param httpMethod The HTTP method that the resource will handle.
    */
   public HmGeneralSettingResource(final Method httpMethod)
   {
      super(httpMethod);
   }

   @Override
   public String getResourcePath()
   {
      return RESOURCE_PATH;
   }

   @Override
   protected void onPOSTQueued()
   {
       if(pin != null)
           HmObserve.startServiceActivity(1303);
       else
           HmObserve.startServiceActivity(1300);
   }

   @Override
   protected void onPOSTPostExecute()
   {
       if(pin != null)
           HmObserve.finishServiceActivity(1303);
       else
           HmObserve.finishServiceActivity(1300);
   }

   @Override
   protected void onPOSTCancelled()
   {
       if(pin != null)
           HmObserve.finishServiceActivity(1303);
       else
           HmObserve.finishServiceActivity(1300);
   }

   @Override
   protected Representation getPOSTRepresentation()
   {
      final Form form = new Form();

      if (password != null) form.add(PARAM_PASSWORD, password);
      if (pin != null) form.add(PARAM_PIN, pin);
      // The Boolean is sent as "1" or "0"; for example eccEnabled = false adds ecc=0, while null
      // leaves the key out.
      if (eccEnabled != null) form.add(PARAM_ECC, (eccEnabled) ? "1" : "0");
      if (timezone != null) form.add(PARAM_TIMEZONE, timezone);

      return form.getWebRepresentation();
   }

   @Override
   protected void processPOSTErrorResult(final String result)
   {
       // A PIN failure broadcasts 1305 with no detail; any other failure broadcasts 1302, and a
       // null result skips the contains check and yields 0.
       if(pin != null)
           HmObserve.broadcastUpdate(1305);
       else
           HmObserve.broadcastUpdate(1302,
                   result != null && result.contains(PASSWORD_FORMAT)
                           ? ERROR_PASSWORD_FORMAT
                           : 0, 0, null);
   }

   @Override
   protected void processPOSTSuccesResult(final Representation entity)
   {
       if(pin != null)
           HmObserve.broadcastUpdate(1304);
       else
           HmObserve.broadcastUpdate(1301);
   }
}
