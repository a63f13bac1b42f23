/*
 * Deletes messages on the server with one form POST. When deleteAll is true it calls
 * /api/messages/deleteall with deleteall=true. Otherwise it calls /api/messages/delete with one
 * repeated "eventid" field per message. It needs Hm2 authentication but not the older
 * authentication or a session id. Service activity 254 is started on queue and finished on
 * post-execute or cancel. Success broadcasts 255 and error broadcasts 256.
 */
package com.obbero.messaging.android.webapi.message;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 
 * {@see Hm2MessageMultiStatusResource for more information on server API}
 *
 */
public class Hm2MessageMultiDeleteResource extends HmBaseResource
{
    private static final long serialVersionUID = 1L;
    private static final String RESOURCE_PATH            = "/api/messages/delete";
    private static final String RESOURCE_PATH_DELETE_ALL = "/api/messages/deleteall";
    private static final String PARAM_DELETE_ALL         = "deleteall";
    private static final String PARAM_MESSAGE_ID         = "eventid";
    private static final String VALUE_TRUE               = "true";


    /**
     * Only each message's Id is sent. A null list yields an empty body on the per-message path.
     */
    public List<HmXMLMessage> messageList;
    /**
     * Both the path and the body depend on this flag, so set it before queuing. Changing it later
     * would mismatch the two.
     */
    public boolean deleteAll = false;


    public Hm2MessageMultiDeleteResource()
    {
        super( Method.POST );
    }


    @Override
    public String getResourcePath(){
       // For example, deleteAll=true gives "/api/messages/deleteall" and false gives
       // "/api/messages/delete".
       return deleteAll ? RESOURCE_PATH_DELETE_ALL : RESOURCE_PATH;
    }

    @Override
    protected RequestBody getPOSTRequestBody()
    {
        FormBody.Builder builder = new FormBody.Builder();

        // The early return keeps message ids out of the body, even when messageList is also set.
        if ( deleteAll ) {
            builder.add(PARAM_DELETE_ALL, VALUE_TRUE);
            return builder.build();
        }

        if ( messageList != null )
        {
            // Repeating the key is how several ids travel in one form. For ids A and B the body is
            // eventid=A&eventid=B.
            for ( HmXMLMessage message: messageList )
            {
                builder.add(PARAM_MESSAGE_ID, message.Id);
            }
        }

        return builder.build();
    }


    @Override
    public boolean requiresAuthentication()
    {
        return false;
    }

    /**
     * This overrides the base check so that the request carries Hm2 credentials instead.
     */
    @Override
    public boolean requiresHm2Authentication()
    {
        return true;
    }

    @Override
    public boolean usesJSessionId()
    {
        return false;
    }

    @Override
    protected void onPOSTQueued()
    {
        HmObserve.startServiceActivity( 254 );
    }
    
    
    @Override
    protected void onPOSTPostExecute()
    {
        HmObserve.finishServiceActivity( 254 );
    }


    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity( 254 );
    }


    @Override
    protected void processPOSTSuccessResult( Response response )
    {
        HmObserve.broadcastUpdate( 255 );
    }


    @Override
    protected void processPOSTErrorResult( String response )
    {
        HmObserve.broadcastUpdate( 256 );
    }

}
