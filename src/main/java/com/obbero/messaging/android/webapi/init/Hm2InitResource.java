/*
 * Sends an unauthenticated form POST to /api/init that reports the platform, manufacturer, model,
 * OS release, SIM operator name and code, a fixed client version and, when one exists, the push
 * id. getPOSTRequestBody reads simOperatorName and simOperatorCode at build time, so the caller
 * sets them before the request runs. On success the response is passed to the Hm2SettingsHandler
 * singleton, and then update 8001 is broadcast. The error callback does nothing.
 */
package com.obbero.messaging.android.webapi.init;

import android.os.Build;
import android.text.TextUtils;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the device, operator and client details together with the push notification id,
 * and hands the response to the settings handler.
 */
public class Hm2InitResource extends HmBaseResource
{

   private static final String TAG = "Hm2InitResource";
    private static final long serialVersionUID = 1L;
    protected static final String RESOURCE_PATH = "/api/init";
    public static final String PLATFORM = "Android";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_MANUFACTURER = "manufacturer";
    public static final String PARAM_DEVICE_MODEL = "model";
    public static final String PARAM_OS_VERSION = "osversion";
    public static final String PARAM_OS_SIM_OPERATOR = "simoperator";
    public static final String PARAM_HNI = "hni";
    public static final String PARAM_CLIENT_VERSION_ID = "clientversion";
    public static final String PARAM_PUSH_ID = "fcm";

    /**
     * Public so the caller can fill them in before queuing. Only the two SIM fields are read by
     * getPOSTRequestBody; the network operator fields are never sent.
     */
    public String  networkOperatorCode  = null;
    public String  networkOperatorName  = null;
    public String  simOperatorCode      = null;
    public String  simOperatorName      = null;


    public Hm2InitResource ()
    {
        super( Method.POST );
    }


    @Override
    public boolean acceptsJSON() { return true; }

    @Override
    public String getResourcePath() { return RESOURCE_PATH; }

    @Override
    protected RequestBody getPOSTRequestBody() {

        FormBody.Builder builder = new FormBody.Builder();

      builder.add(PARAM_PLATFORM, PLATFORM);
      builder.add(PARAM_MANUFACTURER, Build.MANUFACTURER);
      builder.add(PARAM_DEVICE_MODEL, Build.MODEL);
      builder.add(PARAM_OS_VERSION, Build.VERSION.RELEASE);

      // The SIM name goes under "simoperator" and the SIM code under "hni". Both are whatever the
      // caller assigned before the body was built.
      builder.add(PARAM_OS_SIM_OPERATOR, simOperatorName);
      builder.add(PARAM_HNI, simOperatorCode);
      // The client version is the fixed literal 152, formatted as the string "152".
      builder.add(PARAM_CLIENT_VERSION_ID, Integer.toString(152));

      String gcmPushId = HmApplication.getPushId();
      // The "fcm" field is left out entirely when the push id is null or "", so the body can be
      // sent without it.
      if (!TextUtils.isEmpty(gcmPushId)) {
         builder.add(PARAM_PUSH_ID,gcmPushId);
      }

        return builder.build();
    }

    @Override
    protected void processPOSTSuccessResult( Response result ) {
        // The settings are handled before the broadcast, so listeners of 8001 run after the
        // handler has consumed the response.
        Hm2SettingsHandler.instance().handleResponse(result);
        HmObserve.broadcastUpdate(8001);
    }

    @Override
    protected void processPOSTErrorResult( String response )
    {
    }

    /**
     * With this and usesJSessionId both false, init can run before any login.
     */
    @Override
    public boolean requiresAuthentication() { return false; }

    /**
     * Don't use the JSession ID
     * @return false
     */
    @Override
    public boolean usesJSessionId() { return false; }


  }
