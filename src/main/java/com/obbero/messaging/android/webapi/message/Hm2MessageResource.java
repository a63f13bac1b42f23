/*
 * Downloads one message's body file with a GET to /api/getfile and saves it under the external
 * storage folder, using message.filename. Queuing marks the message as downloading, both in the
 * HmXMLMessage and in the HmMessageListManager singleton, and starts service activity 250 keyed by
 * the message id. Post-execute and cancel both clear that mark and finish the activity. Only
 * post-execute shows a notification, and only when fromPoll is set. The success handler writes the
 * file, records its size and broadcasts 251. An error status sets downloadError on the message.
 */
package com.obbero.messaging.android.webapi.message;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Response;

/**
 * Download the message body file from the server to the external storage folder
 * on this Android device.
 */
public class Hm2MessageResource extends HmBaseResource {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "Hm2MessageResource";

    protected static final  String RESOURCE_PATH        = "/api/getfile";
    /**
     * When true, onGETPostExecute asks the list manager to display a notification for the message
     * once the download ends.
     */
    public               boolean fromPoll = false;

    protected HmXMLMessage  message;
    protected int           status;

    public Hm2MessageResource(HmXMLMessage message)
    {
        this.message = message;
    }
    
    
    @Override
    public boolean acceptsJSON()
    {
        return false;
    }
    
    
    @Override
    public String getResourcePath()
    {
        return RESOURCE_PATH;
    }
    
    
    @Override
    protected String getGETUrlParameters()
    {
        // The auth token travels as a query parameter, for example
        // eventid=42&redirect=true&access_token=<token>, with redirect=true also passed to the
        // server.
        return String.format( Locale.ENGLISH,
                              "eventid=%s&redirect=true&access_token=%s",
                              message.Id, HmNetworkIOManager.instance().getAuthToken() );
    }

    /***********************************************************************************************
     * HmRequestOperation callback for events as download progresses
     **********************************************************************************************/
    @Override
    protected void onGETPreExecute()
    {
        // Do nothing here
    }

    /**
     * {@inheritDoc}<br>
     * Saves the downloaded server response as the message body file in the
     * external storage folder on this Android device.
     */
    @Override
    protected void processGETSuccessResult( Response response )
    {
        FileOutputStream fileOutputStream = null;
        boolean written = false;

        try {
            // Both paths are canonicalised so that ".." segments and links are resolved before the
            // prefix check.
            File storageDir = new File(HmApplication.getExternalStorageDir(), "").getCanonicalFile();
            File messageFile = new File(HmApplication.getExternalStorageDir(), message.filename).getCanonicalFile();
            // Appending the separator requires the file to sit inside the folder, not merely share
            // a name prefix. A filename such as "../x" resolves outside the folder and throws
            // here.
            if (!messageFile.getPath().startsWith(storageDir.getPath() + File.separator)) {
                throw new IOException("Message file name is outside the storage folder: " + message.filename);
            }
            fileOutputStream = new FileOutputStream(messageFile);
            writeStreamToFile(response.body().byteStream(), fileOutputStream);
            // OkHttp's contentLength is -1 when the server sends no length, so fileSize can be -1
            // even after a successful write.
            message.fileSize = response.body().contentLength();
            message.downloadError = false;
            written = true;

        } catch( Throwable t ) {
            Log.e( TAG, "Unable to process message download success response", t );
            FirebaseCrashlytics.getInstance().recordException(t);
            // Every failure, including the path check above, is logged, reported to Crashlytics
            // and rethrown as an internal server error status. The finally block still runs first.
            throw new ResourceException( Status.SERVER_ERROR_INTERNAL );
        } finally {
            // The stream is synced to disk before closing, and 251 is broadcast only if the write
            // and both steps succeed.
            if( fileOutputStream != null ) {
                try {
                    fileOutputStream.getFD().sync();
                    fileOutputStream.close();
                    if( written ) {
                        HmObserve.broadcastUpdate( 251, message.Id );
                    }
                } catch( IOException ignored ) {
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processGETErrorResult( String response )
    {
        // downloadError is set only when the status is an error, and the success handler resets it
        // to false.
        if( getStatus().isError() ){
            message.downloadError = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onGETQueued()
    {

        // Both the manager and the message are flagged, so UI code reading either one sees the
        // download in progress.
        HmMessageListManager.instance().setDownloading(message.Id, true);
        message.isDownloading = true;
        HmObserve.startServiceActivity( 250,message.Id, message );
    }

    @Override
    protected void onGETPostExecute()
    {
        message.isDownloading = false;
        HmMessageListManager.instance().setDownloading( message.Id, false );
        // The notification is shown after the downloading flags are cleared, whether the download
        // succeeded or failed.
        if ( fromPoll )
            HmMessageListManager.instance().displayNotification( message );
        HmObserve.finishServiceActivity( 250, message.Id );
    }

    @Override
    protected void onGETSlowConnectionTimeout()
    {
       // This only broadcasts 253 and does not end the request or change the downloading flags.
       HmObserve.broadcastUpdate( 253 );
    }

    @Override
    protected void onGETCancelled()
    {
        // Cancellation mirrors post-execute but never shows a poll notification.
        message.isDownloading = false;
        HmMessageListManager.instance().setDownloading( message.Id, false );
        HmObserve.finishServiceActivity( 250, message.Id );
    }

    /***********************************************************************************************
     * HmRequestOperation overrides
     **********************************************************************************************/
    
    @Override
    public boolean requiresAuthentication()
    {
        return false;
    }

    @Override
    public boolean requiresHm2Authentication()
    {
        return false;
    }

    @Override
    public boolean usesJSessionId()
    {
        return false;
    }

}
