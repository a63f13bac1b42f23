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
 * Update the status of a list of HmMessages on the server
 * 
 * Sends the event id of each of the messages 
 * whose status needs to be updated
 * 
 * -------------------------------------------
 * 
 * POST /api/messages/status
 * 
 * POST BODY CONTENTS:
 * key                   | value
 * -----------------------------------------
 * eventid=              -> message id 1
 * 
 * eventid=              -> message id 2
 * 
 * eventid=              -> message id 3
 * 
 * etc, etc... for as many message ids as required
 * 
 * status=               -> true (meaning seen) /false (meaning unseen)
 *
 */
public class Hm2MessageMultiStatusResource extends HmBaseResource
{
    private static final long serialVersionUID = 1L;

    private static final String TAG                 = "Hm2MessageMultiStatus";
    private static final String RESOURCE_PATH       = "/api/messages/status";
    private static final String PARAM_UPDATE_ALL    = "all";
    private static final String PARAM_MESSAGE_ID    = "eventid";
    private static final String PARAM_MESSAGE_STATUS ="status";
    private static final String VALUE_TRUE          = "true";


    public List<HmXMLMessage> messageList;
    
    public boolean markAll = false;
    public boolean seen    = true;


    public Hm2MessageMultiStatusResource()
    {
        super( Method.POST );
    }


    @Override
    public String getResourcePath(){ return RESOURCE_PATH; }
    
    @Override
    public boolean requiresAuthentication() { return false; }

    @Override
    public boolean usesJSessionId()         { return false; }

    @Override
    protected RequestBody getPOSTRequestBody()
    {
        FormBody.Builder builder = new FormBody.Builder();

        // In mark-all mode only all=true is sent; the list and the seen flag are both ignored, so
        // the server decides the resulting state.
        if ( markAll ) {
            builder.add(PARAM_UPDATE_ALL, VALUE_TRUE);
            return builder.build();
        }

            // A null list adds no ids, but the status field is still sent.
            if (messageList != null) {
                for (HmXMLMessage message : messageList) {
                    builder.add(PARAM_MESSAGE_ID, message.Id);
                }

            }

            // seen becomes "true" or "false"; it defaults to true, which marks the messages as
            // seen.
            builder.add(PARAM_MESSAGE_STATUS, String.valueOf(seen));

        return builder.build();

    }


    @Override
    protected void onPOSTQueued()
    {
        HmObserve.startServiceActivity( 2700 );
    }
    
    
    @Override
    protected void onPOSTPostExecute()
    {
        HmObserve.finishServiceActivity( 2700 );
    }


    /**
     * Activity 2700 is finished on cancel too, matching the start in onPOSTQueued.
     */
    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity( 2700 );
    }


    @Override
    protected void processPOSTSuccessResult( Response response )
    {
        HmObserve.broadcastUpdate( 2701 );
    }


    @Override
    protected void processPOSTErrorResult( String response ) {
        HmObserve.broadcastUpdate( 2702 );
    }

}
