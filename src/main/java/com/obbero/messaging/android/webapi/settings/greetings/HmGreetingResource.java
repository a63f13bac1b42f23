/*
 * Manages greeting audio for one request: uploading a default, personal, name or caller-based
 * greeting, deleting a greeting by id, or downloading one to a local file. The fields type,
 * filename, contact, greeting and exactResourcePath are set before the request runs, and they
 * decide the URL, the request body and which HmObserve codes are used. Whether filename is null
 * switches every POST hook between one pair of activity and outcome codes and another. post()
 * either hands off to the base class or builds a multipart upload itself, and both routes end in
 * processPOSTSuccesResult or processPOSTErrorResult.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ResourceException;

/**
 * Greeting resource class
 * 
 */
public class HmGreetingResource extends HmBaseResource {
    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "HmGreetingResource";
    private static final String RESOURCE_PATH_DEFAULT = "/api/greeting/default";
    private static final String RESOURCE_PATH_PERSONAL = "/api/greeting/personal";
    private static final String RESOURCE_PATH_NAME = "/api/greeting/name";
    private static final String RESOURCE_PATH_CBG = "/api/2/greeting";
    public static final String RESOURCE_PATH_GREETING_PREFIX = "/api/2/greeting/id/";
    private static final String MEDIA_TYPE_AMR = "audio/amr";
    private static final String PARAM_MIMETYPE = "mimetype=audio/mp3";
    private static final String PARAM_FILENAME = "filename";
    private static final String PARAM_CONTACT_SOURCE_ID = "contactsrcid";
    private static final String PARAM_PHONENUMBER = "phonenumber";
    private static final String PARAM_FIRSTNAME = "firstname";
    private static final String PARAM_ORGANISATION_NAME = "organisationname";
    private static final String PARAM_ACTIVATE = "playInAnswerService";
    private static final String DATA_ACTIVATE = "1";
    /**
     * These are the values for type. Any other value, including the initial 0, falls into the
     * default branch of getResourcePath.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_PERSONAL = 2;
    public static final int TYPE_NAME = 3;
    public static final int TYPE_CBG = 4;
    public int type = 0;
    /**
     * For an upload this is the file name: used as a path for TYPE_CBG, otherwise looked up in the
     * app's private files directory. For GET it is the local file the download is written to.
     * Whether it is null also picks the POST activity codes and broadcast codes.
     */
    public String filename = null;
    /**
     * Required for TYPE_CBG uploads, which read its phoneNumber, contactLookupId, displayName and
     * organisation.
     */
    public HmContactListEntry contact = null;
    /**
     * Supplies the id for the DELETE path and is the payload of the DELETE start and outcome
     * broadcasts.
     */
    public HmCallerGreeting greeting = null;
    /**
     * When set, it overrides every other rule in getResourcePath. It is also echoed in the GET
     * broadcasts.
     */
    public String exactResourcePath = null;
    protected File greetingFile = null;
    protected HttpResponse response = null;

    /**
     * Constructor
     */
    public HmGreetingResource() {
    }

    /**
     * Constructor
     */
    public HmGreetingResource(final Method acceptMethod) {
        super(acceptMethod);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#acceptsJSON()
     */
    @Override
    public boolean acceptsJSON() {
        boolean rt = true;
        // Downloads return raw audio, so JSON is requested only when the method is not GET.
        if (getMethod().equals(Method.GET)) {
            rt = false;
        }
        return rt;
    }

    /*
     * (non-Javadoc)
     * @see com.obbero.messaging.android.webapi.HmBaseResource#getResourcePath()
     */
    @Override
    public String getResourcePath() {
        String rt;
        // Precedence is exactResourcePath first, then the DELETE id path, then type. Example: a
        // DELETE for greeting id 42 with no exact path gives /api/2/greeting/id/42, and a POST
        // with type 0 reaches the default branch and gives /api/greeting/default.
        if (this.exactResourcePath != null) {
            rt = this.exactResourcePath;
        } else {
            if (Method.DELETE.equals(getMethod())) {
                // A DELETE without exactResourcePath needs greeting, and its Greeting member, to
                // be non-null.
                rt = HmGreetingResource.RESOURCE_PATH_GREETING_PREFIX + this.greeting.Greeting.ID;
            } else {
                switch (this.type) {
                default:
                case TYPE_DEFAULT:
                    rt = HmGreetingResource.RESOURCE_PATH_DEFAULT;
                    break;
                case TYPE_PERSONAL:
                    rt = HmGreetingResource.RESOURCE_PATH_PERSONAL;
                    break;
                case TYPE_NAME:
                    rt = HmGreetingResource.RESOURCE_PATH_NAME;
                    break;
                case TYPE_CBG:
                    rt = HmGreetingResource.RESOURCE_PATH_CBG;
                    break;
                }
            }
        }
        return rt;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#getPOSTRepresentation()
     */
    @Override
    protected Representation getPOSTRepresentation() {
        Representation rt = null;
        final Form form = new Form();
        // Form body with the single field playInAnswerService=1.
        form.add(HmGreetingResource.PARAM_ACTIVATE, HmGreetingResource.DATA_ACTIVATE);
        rt = form.getWebRepresentation();
        return rt;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onPOSTQueued()
     */
    @Override
    protected void onPOSTQueued() {
        // A non-null filename marks a file upload. The same test in the post-execute, cancelled,
        // success and error hooks keeps the started code, the finished code and the outcome code
        // in matching pairs.
        if (this.filename != null) {
            HmObserve.startServiceActivity(1006);
        } else {
            HmObserve.startServiceActivity(1003);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onPOSTPostExecute()
     */
    @Override
    protected void onPOSTPostExecute() {
        if (this.filename != null) {
            HmObserve.finishServiceActivity(1006);
        } else {
            HmObserve.finishServiceActivity(1003);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onPOSTCancelled()
     */
    @Override
    protected void onPOSTCancelled() {
        if (this.filename != null) {
            HmObserve.finishServiceActivity(1006);
        } else {
            HmObserve.finishServiceActivity(1003);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#processPOSTSuccesResult(org.restlet.representation.Representation)
     */
    @Override
    protected void processPOSTSuccesResult(final Representation result) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background. This happens before the broadcast below.
        if (this.type == HmGreetingResource.TYPE_PERSONAL) {
            HmApplication
                    .prefs()
                    .edit()
                    .putString("pref_greeting_active", "personal").apply();
        }

        Object data = null;

        // Only caller-based uploads parse the response: the body text is converted with the shared
        // Gson instance into HmXMLGreetingUpload. A read failure, a null text or a parse error
        // throws a 500 ResourceException before any broadcast. Inside post(), that exception
        // reaches its ResourceException catch, which then calls processPOSTErrorResult.
        if (this.type == HmGreetingResource.TYPE_CBG) {
            String resultXMLText = null;
            try {
                resultXMLText = result.getText();
            } catch (IOException e) {
                Log.e(HmGreetingResource.LOG_TAG, "Unable to read message list response", e);
                throw new ResourceException(org.restlet.data.Status.SERVER_ERROR_INTERNAL,
                        "Unable to read message list response");
            }
            if (resultXMLText == null) {
                throw new ResourceException(org.restlet.data.Status.SERVER_ERROR_INTERNAL,
                        "Empty XML returned for message list");
            }

            try {
                data = HmGsonFactory.instance().fromJson(resultXMLText, HmXMLGreetingUpload.class);
            } 
            catch (final Throwable e) {
                Log.e(HmGreetingResource.LOG_TAG, 
                            "Unable to process greeting upload success response [" + resultXMLText
                                    + "]", e);
                throw new ResourceException(org.restlet.data.Status.SERVER_ERROR_INTERNAL);
            }
        }

        // data stays null for every type except TYPE_CBG.
        if (this.filename != null) {
            HmObserve.broadcastUpdate(1007, this.type,
                    0, data);
        } else {
            HmObserve.broadcastUpdate(1004);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#processPOSTErrorResult(java.lang.String)
     */
    @Override
    protected void processPOSTErrorResult(final String errorMessage) {
        if (this.filename != null) {
            HmObserve.broadcastUpdate(1008);
        } else {
            HmObserve.broadcastUpdate(1005);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onDELETEQueued()
     */
    @Override
    protected void onDELETEQueued() {
        final int serviceActivityType = 1604;
        // The greeting being deleted is passed with the start signal and with both outcome
        // broadcasts.
        final Object data = this.greeting;
        HmObserve.startServiceActivity(serviceActivityType, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onDELETEPostExecute()
     */
    @Override
    protected void onDELETEPostExecute() {
        HmObserve.finishServiceActivity(1604);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onDELETECancelled()
     */
    @Override
    protected void onDELETECancelled() {
        HmObserve.finishServiceActivity(1604);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#processDELETESuccesResult(org.restlet.representation.Representation)
     */
    @Override
    protected void processDELETESuccesResult(final Representation result) {
        final Object data = this.greeting;
        // type is sent along with the greeting, although the DELETE path itself comes from the
        // greeting id.
        HmObserve.broadcastUpdate(1605, this.type,
                0, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#processDELETEErrorResult(java.lang.String)
     */
    @Override
    protected void processDELETEErrorResult(final String errorMessage) {
        final Object data = this.greeting;
        HmObserve.broadcastUpdate(1606, this.type,
                0, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onGETQueued()
     */
    @Override
    protected void onGETQueued() {
        final int serviceActivityType = 1607;
        // The download activity starts with this task's id, but onGETPostExecute and
        // onGETCancelled finish it by code alone.
        final int taskID = this.uniqueTaskId;
        HmObserve.startServiceActivity(serviceActivityType, taskID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#getGETUrlParameters()
     */
    @Override
    protected String getGETUrlParameters() {
        // Downloads request MP3, while uploads send AMR.
        return HmGreetingResource.PARAM_MIMETYPE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onGETPostExecute()
     */
    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(1607);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onGETCancelled()
     */
    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(1607);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#processGETSuccesResult(org.restlet.representation.Representation)
     */
    @Override
    protected void processGETSuccesResult(final Representation data) {
        FileOutputStream fos = null;
        try {
            // The whole representation is written to filename, replacing any existing file with
            // that name.
            fos = new FileOutputStream(this.filename);
            data.write(fos);
        } catch (final Throwable e) {
            Log.e(HmGreetingResource.LOG_TAG, "Unable to process message download success response",
                    e);
            // On a write failure the error code is broadcast here and the exception is rethrown as
            // a 500, so the success broadcast below is skipped.
            HmObserve.broadcastUpdate(1609, this.type,
                    0, this.exactResourcePath);
            throw new ResourceException(org.restlet.data.Status.SERVER_ERROR_INTERNAL);
        } finally {
            if (fos != null) {
                try {
                    // sync() forces the bytes to the storage device before close, so the file is
                    // complete on disk before the success broadcast. An IOException from sync or
                    // close is ignored.
                    fos.getFD().sync();
                    fos.close();
                } catch (final IOException e) {
                }
            }
        }
        HmObserve.broadcastUpdate(1608, this.type,
                0, this.exactResourcePath);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#processGETErrorResult(java.lang.String)
     */
    @Override
    protected void processGETErrorResult(final String errorMessage) {
        HmObserve.broadcastUpdate(1609, this.type,
                0, this.exactResourcePath);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#post()
     */
    @Override
    public Representation post() throws ResourceException {
        String rt = null;
        Representation result = null;
        StringRepresentation resultText = null;
        try {
            // TYPE_DEFAULT, and any call without a file, is handed to the base class's POST. A
            // ResourceException thrown there is still caught below and reported with a null
            // message.
            if (this.type == HmGreetingResource.TYPE_DEFAULT || this.filename == null) {
                result = super.post();
            }
            else {
                if (this.type == HmGreetingResource.TYPE_CBG) {
                    // A CBG filename is used as given, as a path. Other types are resolved with
                    // Context.getFileStreamPath, which places them in the app's private files
                    // directory.
                    this.greetingFile = new File(this.filename); 
                } else {
                    this.greetingFile = HmApplication.getContext().getFileStreamPath(this.filename);
                }
                if (this.greetingFile.exists() == false) {
                    Log.e(HmGreetingResource.LOG_TAG, 
                          "Greeting file does not exists, cannot upload greeting [" + this.filename + "]");
                    throw new ResourceException(
                            Status.CLIENT_ERROR_BAD_REQUEST, 
                            "Greeting file does not exists, cannot upload greeting [" + this.filename + "]");
                }
                final DefaultHttpClient client = getNativeHttpClient();
                final MultipartEntity entity = new MultipartEntity(); 
                final HttpPost httpPost = new HttpPost(getFullPOSTRequestURL());
                httpPost.setHeader("User-Agent", HmNetworkIOManager.userAgent);
                if (this.authtoken != null) {
                    httpPost.setHeader("Authorization", this.authtoken);
                }
                if (acceptsJSON()) {
                    httpPost.setHeader("Accept", MediaType.APPLICATION_JSON.toString());
                }
                // Every upload carries the audio part and playInAnswerService=1. TYPE_CBG also
                // adds the contact's phone number and, when they are non-null, its lookup id, its
                // display name (sent as firstname) and its organisation.
                entity.addPart(HmGreetingResource.PARAM_FILENAME, 
                               new FileBody(this.greetingFile, HmGreetingResource.MEDIA_TYPE_AMR));
                entity.addPart(PARAM_ACTIVATE, new StringBody("1"));
                if (this.type == TYPE_CBG) {
                    entity.addPart(PARAM_PHONENUMBER, new StringBody(this.contact.phoneNumber));
                    if (this.contact.contactLookupId != null) {
                        entity.addPart(PARAM_CONTACT_SOURCE_ID, new StringBody(this.contact.contactLookupId));
                    }
                    if (this.contact.displayName  != null) {
                        entity.addPart(PARAM_FIRSTNAME, new StringBody(this.contact.displayName));
                    }
                    
                    if (this.contact.organisation != null) {
                        entity.addPart(PARAM_ORGANISATION_NAME, new StringBody(this.contact.organisation));
                    }
                }
                httpPost.setEntity(entity);
                this.response = client.execute(httpPost);
                final StatusLine statusline = this.response.getStatusLine();
                final Status status = new Status(statusline.getStatusCode());
                // The body is stored in result before the success hook runs. If that hook throws a
                // ResourceException, for example on an unparsable TYPE_CBG response, the catch
                // below passes this body text to processPOSTErrorResult, and result is still
                // returned non-null.
                if (status.isSuccess()) {
                    rt = EntityUtils.toString(this.response.getEntity());
                    resultText = new StringRepresentation(rt);
                    result = resultText;
                    processPOSTSuccesResult(result);
                }
                else {
                    throw new ResourceException(statusline.getStatusCode());
                }
            }
        } catch (final ClientProtocolException e) {
            Log.e(HmGreetingResource.LOG_TAG, "Error perfoming POST", e);
            processPOSTErrorResult(rt);
        } catch (final IOException e) {
            Log.e(HmGreetingResource.LOG_TAG, "Error perfoming POST", e);
            processPOSTErrorResult(rt);
        } catch (final ResourceException e) {
            if (resultText != null) {
                rt = resultText.getText();
            }
            processPOSTErrorResult(rt);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbero.messaging.android.webapi.HmBaseResource#requiresAuthentication()
     */
    @Override
    public boolean requiresAuthentication() {
        // This resource requires authentication, unlike the spoken-name upload in
        // HmGreetingNameResource.
        return true;
    }
}
