package com.obbero.messaging.android.webapi.settings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account password, sending the current password together with the new one.
 *
 */
public class Hm2SetPasswordResource extends HmBaseResource
{
    private static final long serialVersionUID = 1L;
    private static String RESOURCE_PATH = "/api/password";

    /**
     * Both fields are sent as given; a null value goes straight to FormBody.Builder.add, which
     * does not skip it.
     */
    public String oldPassword;
    public String newPassword;

    public Hm2SetPasswordResource()
    {
        super(Method.POST);
    }

    /**
     * This is the path for the resource on the server.
     *
     * @return the resource path as a String
     */
    @Override public String getResourcePath()
    {
        return RESOURCE_PATH;
    }

    @Override protected void onPOSTQueued()
    {
        // Opens the service activity for code 1300; the finished and cancelled callbacks close the
        // same code, so the three numbers must stay equal.
        HmObserve.startServiceActivity(1300);
    }

    @Override protected void onPOSTPostExecute()
    {
        HmObserve.finishServiceActivity(1300);
    }

    @Override protected void onPOSTCancelled()
    {
        HmObserve.finishServiceActivity(1300);
    }

    /**
     * @return a FormBody object that will be set as the content of the HTTP request message.
     */
    @Override protected RequestBody getPOSTRequestBody()
    {
        FormBody.Builder builder = new FormBody.Builder();
        // The current password goes under "password" and the new one under "newpassword"; swapping
        // the two field names would change the wrong value.
        builder.add("password", oldPassword);
        builder.add("newpassword", newPassword);
        return builder.build();
    }

    @Override protected void processPOSTErrorResult(String errorResult)
    {
        try
        {
            JSONObject jObject = new JSONObject(errorResult);
            // Passes on the server's "Error" text when the body is JSON with that key; a body that
            // is not JSON, or lacks the key, falls through to the bare 1302 broadcast.
            HmObserve.broadcastUpdate(1302, jObject.getString("Error"));
        }
        catch (JSONException e)
        {
            HmObserve.broadcastUpdate(1302);
        }
    }

    @Override protected void processPOSTSuccessResult(Response result)
    {
        HmObserve.broadcastUpdate(1301);
    }

    @Override public boolean requiresAuthentication()
    {
        return false;
    }

    @Override public boolean usesJSessionId()
    {
        return false;
    }

    @Override public boolean acceptsJSON()
    {
        return true;
    }
}
