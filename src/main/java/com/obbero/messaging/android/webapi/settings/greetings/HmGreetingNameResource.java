/*
 * Uploads a spoken-name audio file to the server as a multipart POST, and reports the progress and
 * outcome of POST, GET and DELETE requests as HmObserve codes. The base class drives each request
 * and calls the hooks here. A queued hook starts a service activity, and the post-execute and
 * cancelled hooks finish that same code. The success or error hook then broadcasts the outcome.
 * post() is overridden to build the request with the native HTTP client, so filename must name an
 * existing file before it runs.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ResourceException;

/**
 * Spoken name resource class
 * 
 */
public class HmGreetingNameResource extends HmBaseResource {
    public boolean isDefault = false;
    private static final long serialVersionUID = 1L;
	private static final String RESOURCE_PATH = "/api2/greeting/name";
	private static final String TAG = "HmGreeting2Resource";
	private static final String MEDIA_TYPE_AMR = "audio/amr";
	private static final String PARAM_DEFAULT_GREETING = "default";
    private static final String PARAM_FILENAME = "filename";
    /**
     * Path of the audio file. post() opens it with new File, and the GET success and error hooks
     * pass it along with their broadcasts.
     */
    public String filename = null;
    /**
     * Raw response of the last upload. It stays on the instance after post() returns and is
     * replaced by each call.
     */
    protected HttpResponse response = null;

    public HmGreetingNameResource() {
        this.filename = null;
        this.isDefault = false;
    }

    public HmGreetingNameResource(final Method acceptMethod) {
        super(acceptMethod);
    }

    @Override
    protected void onPOSTQueued() {
        // The same activity code is started here and finished in both onPOSTPostExecute and
        // onPOSTCancelled, so the activity is closed whether the task completes or is cancelled.
        final int serviceActivityType = 1006;
        HmObserve.startServiceActivity(serviceActivityType);
    }

    @Override
    protected void onPOSTPostExecute() {
        final int serviceActivityType = 1006;
        HmObserve.finishServiceActivity(serviceActivityType);
    }

    @Override
    protected void onPOSTCancelled() {
        final int serviceActivityType = 1006;
        HmObserve.finishServiceActivity(serviceActivityType);
    }

    @Override
    protected void processPOSTSuccesResult(final Representation result) {
        // post() calls this only after a 2xx status and after the body has been read, so this
        // broadcast follows an accepted upload.
        HmObserve.broadcastUpdate(1013);
    }

    @Override
    protected void processPOSTErrorResult(final String errorMessage) {
        // Receives either an exception message or null. A non-2xx status and a missing file both
        // arrive here with null, because no body text is kept on those paths.
        HmObserve.broadcastUpdate(1008);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#
     * onDELETEQueued()
     */
    @Override
    protected void onDELETEQueued() {
        final int serviceActivityType = 9004;
        HmObserve.startServiceActivity(serviceActivityType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#
     * onDELETEPostExecute()
     */
    @Override
    protected void onDELETEPostExecute() {
        final int serviceActivityType = 9004;
        HmObserve.finishServiceActivity(serviceActivityType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#
     * onDELETECancelled()
     */
    @Override
    protected void onDELETECancelled() {
        final int serviceActivityType = 9004;
        HmObserve.finishServiceActivity(serviceActivityType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#
     * processDELETESuccesResult(org.restlet.representation.Representation)
     */
    @Override
    protected void processDELETESuccesResult(final Representation result) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#processDELETEErrorResult(java.lang.String)
     */
    @Override
    protected void processDELETEErrorResult(final String errorMessage) {
        HmObserve.broadcastUpdate(9006);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onGETQueued()
     */
    @Override
    protected void onGETQueued() {
        final int serviceActivityType = 9007;
        // The GET activity is tagged with this instance's task id when it starts, while the finish
        // calls pass only the code.
        final int taskID = this.uniqueTaskId;
        HmObserve.startServiceActivity(serviceActivityType, taskID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#
     * getGETUrlParameters()
     */
    @Override
    protected String getGETUrlParameters() {
        // Asks for the name audio as WAV, while the upload sends AMR.
        return "mimetype=audio/wav";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onGETPostExecute()
     */
    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(9007);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onGETCancelled()
     */
    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(9007);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#
     * processGETSuccesResult(org.restlet.representation.Representation)
     */
    @Override
    protected void processGETSuccesResult(final Representation data) {
        // Only the filename is broadcast; this hook does not write the downloaded data anywhere.
        HmObserve.broadcastUpdate(9008, this.filename);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#
     * processGETErrorResult(java.lang.String)
     */
    @Override
    protected void processGETErrorResult(final String errorMessage) {
        HmObserve.broadcastUpdate(9009, this.filename);
    }

    @Override
    public Representation post() throws ResourceException {
        String rt = null;
        Representation result = null;
        StringRepresentation resultText = null;
        try {
            // filename must be non-null here. The existence check below turns a missing file into
            // a 400 ResourceException, which the last catch block reports through
            // processPOSTErrorResult.
            final File file = new File(this.filename);
            if (file.exists() == false) {
                Log.e(HmGreetingNameResource.TAG, "Greeting file does not exists, cannot upload greeting ["
                        + this.filename + "]");
                throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
                        "Greeting file does not exists, cannot upload greeting [" + this.filename
                                + "]");
            }
            final DefaultHttpClient client = getNativeHttpClient();
            final MultipartEntity entity = new MultipartEntity();
            // The whole body is a single multipart part named filename, carrying the file with
            // content type audio/amr.
            entity.addPart(HmGreetingNameResource.PARAM_FILENAME, new FileBody(file,
                    HmGreetingNameResource.MEDIA_TYPE_AMR));
            final HttpEntityEnclosingRequestBase httpPost = new HttpPost(getFullPOSTRequestURL());
            httpPost.setHeader("User-Agent", HmNetworkIOManager.userAgent);
            // The token is sent whenever it is set, even though requiresAuthentication returns
            // false.
            if (this.authtoken != null) {
                httpPost.setHeader("Authorization", this.authtoken);
            }
            // acceptsJSON always returns true for this class, so the JSON Accept header is always
            // added.
            if (acceptsJSON()) {
                httpPost.setHeader("Accept",
                        MediaType.APPLICATION_JSON.toString());
            }
            httpPost.setEntity(entity);
            this.response = client.execute(httpPost);
            final StatusLine statusline = this.response.getStatusLine();
            // Restlet's Status counts 200 to 299 as success. For example, 201 reads the body into
            // result and calls the success hook. A 404 instead throws ResourceException(404),
            // which is caught below while resultText is still null, so the error hook gets null.
            final Status status = new Status(statusline.getStatusCode());
            if (status.isSuccess()) {
                rt = EntityUtils.toString(this.response.getEntity());
                resultText = new StringRepresentation(rt);
                result = resultText;
                processPOSTSuccesResult(result);
            }
            else {
                throw new ResourceException(statusline.getStatusCode());
            }
        } catch (final ClientProtocolException e) {
            // Transport failures and read failures, including a failure in EntityUtils.toString,
            // are logged and reported with the exception message, and post() then returns null
            // instead of throwing.
            Log.e(HmGreetingNameResource.TAG, "Error perfoming POST", e);
            processPOSTErrorResult(e.getMessage());
        } catch (final IOException e) {
            Log.e(HmGreetingNameResource.TAG, "Error perfoming POST", e);
            processPOSTErrorResult(e.getMessage());
        } catch (final ResourceException e) {
            if (resultText != null) {
                rt = resultText.getText();
            }
            processPOSTErrorResult(rt);
        }
        // Null is returned on every failure path, and each failure is reported through
        // processPOSTErrorResult.
        return result;
    }

    @Override
    public boolean acceptsJSON() {
        return true;
    }

    @Override
    public String getResourcePath() {
        return HmGreetingNameResource.RESOURCE_PATH;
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
