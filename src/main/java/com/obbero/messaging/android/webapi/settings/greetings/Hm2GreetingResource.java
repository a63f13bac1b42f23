/*
 * Handles greeting audio at the greeting endpoint. GET downloads a greeting file into external
 * storage. POST deletes a greeting, renames one or uploads new audio, chosen by which of filename,
 * deleteGreetingId and editGreetingId are set. Callers fill the public fields on one instance
 * before queueing it. Results reach the app through HmObserve broadcasts and, for downloads, an
 * optional listener. Only the Method constructor turns on the Hm2 authentication flag.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2Error;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;

public class Hm2GreetingResource extends HmBaseResource {
    private static final long serialVersionUID = 1L;

    private static final String TAG = "Hm2GreetingResource";

    private static final String PARAM_NAME = "name";
    private static final String PARAM_GREETING_UID = "greetingid";
    private static final String PARAM_FILENAME = "file";
    private static final String PARAM_DEFAULT_GREETING = "active";

    private static final String RESOURCE_PATH = "/api/greeting";
    private static final String RESOURCE_PATH_DELETE = "/api/greeting/delete";

    private static final String MEDIA_TYPE_AMR = "audio/amr";

    /**
     * The GET hooks fall back to fixed ids when these are zero, but the POST hooks pass them as
     * they are, zero included.
     */
    public int actionId = 0;
    public int eventSuccessId = 0;
    public int eventFailedId = 0;

    /**
     * The id fields select the mode. deleteGreetingId also switches the endpoint to
     * /api/greeting/delete. editGreetingId names the greeting for renames, edit uploads, downloads
     * and failure lookups.
     */
    public String addOrEditGreetingName = null;
    public String editGreetingId = null;
    public String deleteGreetingId = null;

    public String filename = null;
    /**
     * When true, an upload adds an active part with the value default.
     */
    public boolean isDefault = false;

    protected HttpResponse response = null;
    private boolean requiresHm2Auth = false;

    /**
     * Leaves requiresHm2Auth false and implicitly calls the superclass no-argument constructor, so
     * no request method is passed here.
     */
    public Hm2GreetingResource() {}

    /**
     * Constructor. Calls super constructor with the given request method.
     */
    public Hm2GreetingResource(Method method) {
        super(method);
        this.requiresHm2Auth = true;
    }

    @Override
    public boolean requiresHm2Authentication() {
        return this.requiresHm2Auth;
    }

    @Override
    public String getResourcePath() {
        if (this.deleteGreetingId != null) {
            return Hm2GreetingResource.RESOURCE_PATH_DELETE;
        }
        return Hm2GreetingResource.RESOURCE_PATH;
    }

    @Override
    protected String getGETUrlParameters() {
        // Example: editGreetingId "g1" gives greetingid=g1&redirect=true&access_token= followed by
        // the current auth token. Values are inserted as they are, and a null id becomes the text
        // null.
        return String.format(Locale.ENGLISH, "%s=%s&%s=%s&%s=%s",
                Hm2GreetingResource.PARAM_GREETING_UID,
                this.editGreetingId,
                "redirect",
                "true",
                "access_token",
                HmNetworkIOManager.instance().getAuthToken());
    }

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

    /**
     * Optional. When set, it receives the greeting after the download has been written and synced,
     * before the success broadcast.
     */
    public HmGreetingDownloadedListener downloadedListener;

    @Override
    protected void processGETSuccessResult(Response result) {
        // Saves the downloaded greeting audio to external storage.
        FileOutputStream out = null;
        try {
            // The file is created under the external storage directory, with filename as the child
            // name.
            File file = new File(HmApplication.getExternalStorageDir(),
                    this.filename);
            out = new FileOutputStream(file);
            this.writeStreamToFile(result.body().byteStream(), out);
        } catch (Throwable e) {
            // Any failure while opening or writing broadcasts 9009 with the filename and rethrows
            // as an internal server error. The listener call and the success broadcast below are
            // then skipped.
            Log.e(TAG, "Unable to process message download success response", e);
            HmObserve.broadcastUpdate(9009, this.filename);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        } finally {
            if (out != null) {
                try {
                    // Syncing before close pushes the bytes to storage before the listener or
                    // broadcast receivers can read the file. An IOException here is swallowed and
                    // does not stop the success path.
                    out.getFD().sync();
                    out.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
        }

        // Inform listener
        if (downloadedListener != null) {
            HmGreeting greeting = HmGreetingRepository.instance()
                    .getGreetingByUid(this.editGreetingId);
            downloadedListener.greetingDownloaded(greeting);
        }

        // Broadcast success
        HmObserve.broadcastUpdate(9008, this.filename);
    }

    @Override
    protected void processGETErrorResult(String errorResult) {
        // Unlike the write-failure path, this broadcast carries no filename.
        HmObserve.broadcastUpdate(9009);
    }

    @Override
    protected void onPOSTQueued() {
        // There is no fallback id: whatever actionId holds is started here and finished by both
        // onPOSTPostExecute and onPOSTCancelled.
        HmObserve.startServiceActivity(this.actionId);
    }

    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity(this.actionId);
    }

    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity(this.actionId);
    }

    @Override
    protected void processPOSTErrorResult(String errorResult) {
        Hm2Error hm2Error = Hm2Error.errorFromResultString(errorResult);
        // The greeting is attached only for a metadata-only edit (no filename, editGreetingId set)
        // whose parsed error is TranscodeError in any letter case. Every other failure broadcasts
        // eventFailedId alone.
        if ((hm2Error != null) && (this.filename == null)
                && this.editGreetingId != null && hm2Error.Error.equalsIgnoreCase("TranscodeError")) {
            HmGreeting greeting = HmGreetingRepository.instance().getGreetingByUid(this.editGreetingId);
            HmObserve.broadcastUpdate(this.eventFailedId, greeting);
        } else {
            HmObserve.broadcastUpdate(this.eventFailedId);
        }
    }

    @Override
    protected RequestBody getPOSTRequestBody() {

        // With no filename, a delete id wins over an edit id, and either sends a plain form.
        // Otherwise control falls to the upload path, including when neither id is set, and there
        // a null filename makes new File throw NullPointerException.
        if (this.filename == null) {
            if (this.deleteGreetingId != null) {
                FormBody.Builder bodyBuilder =
                        new FormBody.Builder();
                bodyBuilder.add(Hm2GreetingResource.PARAM_GREETING_UID, this.deleteGreetingId);
                return bodyBuilder.build();
            } else if (this.editGreetingId != null) {
                FormBody.Builder bodyBuilder =
                        new FormBody.Builder();
                if (this.editGreetingId != null)
                    bodyBuilder.add(Hm2GreetingResource.PARAM_GREETING_UID, this.editGreetingId);

                if (this.addOrEditGreetingName != null)
                    bodyBuilder.add(Hm2GreetingResource.PARAM_NAME, this.addOrEditGreetingName);

                return bodyBuilder.build();
            }
        }

        // A missing file is logged and raised as a bad-request ResourceException.
        File audioFile = new File(this.filename);
        if (!audioFile.exists()) {
            Log.e(TAG, "Greeting file does not exists, cannot upload greeting [" +
                    this.filename + "]");
            throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
                    "Greeting file does not exists, cannot upload greeting [" +
                            this.filename + "]");
        }

        RequestBody fileBody = RequestBody.create(MediaType.parse(MEDIA_TYPE_AMR), audioFile);
        // Example: filename "/x/a.amr", name "Hi", edit id "g1" and isDefault true give the parts
        // file (audio/amr), name=Hi, greetingid=g1 and active=default.
        MultipartBody.Builder multipartBuilder =
                new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(PARAM_FILENAME, filename, fileBody);

        if (this.addOrEditGreetingName != null) {
            multipartBuilder.addFormDataPart(PARAM_NAME, this.addOrEditGreetingName);
        }

        if (this.editGreetingId != null) {
            multipartBuilder.addFormDataPart(PARAM_GREETING_UID, this.editGreetingId);
        }

        if (this.isDefault) {
            multipartBuilder.addFormDataPart(PARAM_DEFAULT_GREETING, "default");
        }

        return multipartBuilder.build();
    }

    @Override
    protected void processPOSTSuccessResult(Response result) {
        // Reads the returned the body out of the result
        // and handling the returned Json object.
        Hm2Settings settings = Hm2SettingsHandler.instance().handleResponse(result);
        // The greeting is found by the ResultGreetingId of the settings returned from
        // handleResponse, rather than by editGreetingId.
        HmGreeting greeting = HmGreetingRepository.instance().getGreetingByUid(settings.ResultGreetingId);

        HmObserve.broadcastUpdate(
                this.eventSuccessId,
                greeting);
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
}
