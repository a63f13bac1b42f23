/*
 * Registers or removes the device's FCM push id with the server and checks it with a test request,
 * as a resource built on HmBaseResource. POST sends the id with type FCM to the settings path,
 * DELETE uses the same path, and any other method goes to the test path carrying testId. Each
 * method's queued hook starts an HmObserve service activity, and its post-execute and cancelled
 * hooks finish it with the same code, so every start has a matching finish. Outcomes are reported
 * as HmObserve broadcasts, and a failed GET also marks registration as failed in
 * HmRegistrationDataStore.
 */
package com.obbero.messaging.android.webapi;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.register.HmRegistrationDataStore;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HmPushIdResource extends HmBaseResource {


    private static final long serialVersionUID = 1L;
    public String id;
    public String testId;


    /**
     * Starts false for each instance; in this class only the POST success path sets it true.
     */
    public boolean submitSuccess = false;

    protected static final String LOG_TAG = "HmPushIdResource";

    protected static final String URL_PARAMS = "";
    protected static final String PARAM_ID = "id";
    protected static final String PARAM_NOTIFICATION_TYPE = "type";

    public static final String RESOURCE_PATH = "/api2/settings/push";
    private static final String RESOURCE_PATH_TEST = "/api2/settings/push?testid=";



    protected static final String PUSH_TYPE_FCM = "FCM";

    public HmPushIdResource() {
        super();
    }


    @Override
    public String getResourcePath() {

        if (Method.DELETE.equals(getMethod())) {
            return RESOURCE_PATH;
        }
        if (Method.POST.equals(getMethod())) {
            return RESOURCE_PATH;
        }
        // GET and PUT land here, and testId is concatenated as is, so it should be set first or
        // the query ends in the text null.
        return RESOURCE_PATH_TEST + testId ;


    }

    @Override
    protected RequestBody getPOSTRequestBody() {

        Log.i(LOG_TAG, "POST Representation");
        FormBody.Builder builder = new FormBody.Builder();
        // id is sent unchanged under the key id, so it must be set before the POST body is built.
        builder.add(PARAM_ID, id);
        builder.add(PARAM_NOTIFICATION_TYPE, PUSH_TYPE_FCM);
        return builder.build();
    }

    @Override
    protected void onPOSTQueued() {
        Log.i(LOG_TAG, "POST Queued");
        HmObserve.startServiceActivity(3000);
    }

    @Override
    protected void onPOSTPostExecute() {
        Log.i(LOG_TAG, "POST Execute");
        HmObserve.finishServiceActivity(3000);
    }

    @Override
    protected void onPOSTCancelled() {
        Log.i(LOG_TAG, "POST Cancelled");
        HmObserve.finishServiceActivity(3000);
    }

    @Override
    protected void processPOSTSuccessResult(Response result) {

        Log.i(LOG_TAG, "POST SuccesResult");

        this.submitSuccess = true;
        // The success broadcast carries the id that was just sent.
        HmObserve.broadcastUpdate(3001, id);

    }

    @Override
    protected void processPOSTErrorResult(String errorResult) {
        Log.i(LOG_TAG, "POST ErrorResult");

        HmObserve.broadcastUpdate(3002);
    }


    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    public boolean usesJSessionId() {
        return false;
    }


    // DELETE part

    @Override
    protected void onDELETEQueued() {
        HmObserve.startServiceActivity(3003);
    }

    @Override
    protected void onDELETECancelled() {
        HmObserve.finishServiceActivity(3003);
    }

    @Override
    protected void onDELETEPostExecute() {
        HmObserve.finishServiceActivity(3003);
    }

    @Override
    protected void processDELETEErrorResult(String errorResult) {
        HmObserve.broadcastUpdate(3005);
    }

    @Override
    protected void processDELETESuccessResult(Response result) {
        HmObserve.broadcastUpdate(3004);
    }

    // GET part

    @Override
    protected void onGETQueued() {
        HmObserve.startServiceActivity(5001);
    }

    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(5001);
    }

    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(5001);
    }

    @Override
    protected void processGETErrorResult(String errorResult) {
        //There was an error
        HmRegistrationDataStore.setFailed(true);

        // The failed flag is stored before the 5002 broadcast goes out.
        HmObserve.broadcastUpdate(5002);
    }

}
