/*
 * Manages a greeting name recording at one fixed endpoint, using GET, POST and DELETE on a single
 * configurable instance. POST uploads a local AMR audio file as a multipart form, optionally with
 * an active flag. GET and DELETE only hand the response to the settings handler. Each lifecycle
 * hook reports through HmObserve, preferring non-zero actionId, eventSuccessId and eventFailedId
 * values. Otherwise it falls back to fixed ids that differ between POST and the other two methods.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;

public class Hm2GreetingNameResource extends HmBaseResource {
    private static final long serialVersionUID = 1L;

    private static final String TAG = "Hm2GreetingNameResource";

    private static final String PARAM_FILENAME = "file";
    private static final String PARAM_ACTIVE = "active";

    private static String RESOURCE_PATH = "/api/greeting/name";

    private static final String MEDIA_TYPE_AMR = "audio/amr";

    /**
     * Zero means unset. actionId has to stay the same between a queued hook and its matching
     * finish hook, since both read it at call time.
     */
    public int actionId = 0;
    public int eventSuccessId = 0;
    public int eventFailedId = 0;

    /**
     * Path of the audio file to upload. POST needs it set and pointing at an existing file.
     */
    public String filename = null;
    /**
     * Tri-state: null leaves the active part out of the upload, while true or false sends it as
     * text.
     */
    public Boolean active = null;

    protected HttpResponse response = null;

    /**
     * Constructor. Calls super constructor with the given request method.
     */
    public Hm2GreetingNameResource(Method method) {
        super(method);
    }

    @Override
    public String getResourcePath() {
        return Hm2GreetingNameResource.RESOURCE_PATH;
    }

    /**
     * Uses the same id choice as onGETCancelled and onGETPostExecute, so the started activity is
     * finished on both endings.
     */
    @Override
    protected void onGETQueued() {
        if (this.actionId != 0) {
            HmObserve.startServiceActivity(this.actionId);
        } else {
            HmObserve.startServiceActivity(2300);
        }
    }

    @Override
    protected void onGETCancelled() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override
    protected void onGETPostExecute() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override
    protected void processGETSuccessResult(Response result) {
        // Reads the returned the body out of the result
        // and handling the returned Json object.
        Hm2SettingsHandler.instance().handleResponse(result);

        // Runs only after handleResponse returns, so an exception thrown there suppresses the
        // success broadcast.
        if (this.eventSuccessId != 0) {
            HmObserve.broadcastUpdate(this.eventSuccessId);
        } else {
            HmObserve.broadcastUpdate(2301);
        }
    }
    @Override
    protected void processGETErrorResult(String errorResult) {
        if (this.eventFailedId != 0) {
            HmObserve.broadcastUpdate(this.eventFailedId);
        } else {
            HmObserve.broadcastUpdate(2302);
        }
    }

    @Override
    public boolean acceptsJSON() {
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    public boolean usesJSessionId() {
        return false;
    }
    @Override
    protected void onPOSTQueued() {
        // POST falls back to a single id for the activity and for both result broadcasts, whereas
        // GET and DELETE use three separate defaults.
        if (this.actionId != 0) {
            HmObserve.startServiceActivity(this.actionId);
        } else {
            HmObserve.startServiceActivity(1006);
        }
    }
    @Override
    protected void onPOSTPostExecute() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(1006);
        }
    }

    @Override
    protected void onPOSTCancelled() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(1006);
        }
    }
    @Override
    protected void processPOSTErrorResult(String errorResult) {
        // The error text is ignored, so every failure maps to one update id.
        if (this.eventFailedId != 0) {
            HmObserve.broadcastUpdate(this.eventFailedId);
        } else {
            HmObserve.broadcastUpdate(1006);
        }
    }
    @Override
    protected void processPOSTSuccessResult(Response result) {
        // Reads the returned the body out of the result
        // and handling the returned Json object.
        Hm2SettingsHandler.instance().handleResponse(result);

        if (this.eventSuccessId != 0) {
            HmObserve.broadcastUpdate(this.eventSuccessId);
        } else {
            HmObserve.broadcastUpdate(1006);
        }
    }

    @Override
    protected RequestBody getPOSTRequestBody() {
        // A null filename makes new File throw NullPointerException before the existence check. An
        // absent file is logged and turned into a ResourceException with bad-request status.
        File audioFile = new File(this.filename);
        if (!audioFile.exists()) {
            Log.e(TAG, "Greeting file does not exists, cannot upload greeting [" +
                    this.filename + "]");
            throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
                    "Greeting file does not exists, cannot upload greeting [" +
                            this.filename + "]");
        }
        // The file part is named file and uses the filename string as given, full path included,
        // as its upload file name, typed audio/amr.
        RequestBody fileBody = RequestBody.create(MediaType.parse(MEDIA_TYPE_AMR), audioFile);
        MultipartBody.Builder multipartBuilder =
                new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(PARAM_FILENAME,
                            filename,
                            fileBody);
        // Example: active = Boolean.FALSE adds active=false. The unboxing in the inner test is
        // reached only after the null check.
        if (this.active != null) {
            if (this.active) {
                multipartBuilder.addFormDataPart(PARAM_ACTIVE, "true");
            } else {
                multipartBuilder.addFormDataPart(PARAM_ACTIVE, "false");
            }
        }

        return multipartBuilder.build();
    }

    @Override
    protected void onDELETEQueued() {
        // DELETE reuses the GET default ids, and its start and finish hooks make the same id
        // choice.
        if (this.actionId != 0) {
            HmObserve.startServiceActivity(this.actionId);
        } else {
            HmObserve.startServiceActivity(2300);
        }
    }

    @Override
    protected void onDELETECancelled() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override
    protected void onDELETEPostExecute() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override
    protected void processDELETESuccessResult(Response result) {
        // Reads the returned the body out of the result
        // and handling the returned Json object.
        Hm2SettingsHandler.instance().handleResponse(result);

        // Uses the same broadcast ids as a successful GET when no custom event is set.
        if (this.eventSuccessId != 0) {
            HmObserve.broadcastUpdate(this.eventSuccessId);
        } else {
            HmObserve.broadcastUpdate(2301);
        }
    }
    @Override
    protected void processDELETEErrorResult(String errorResult) {
        if (this.eventFailedId != 0) {
            HmObserve.broadcastUpdate(this.eventFailedId);
        } else {
            HmObserve.broadcastUpdate(2302);
        }
    }
}
