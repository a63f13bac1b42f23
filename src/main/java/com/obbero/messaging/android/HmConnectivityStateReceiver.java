package com.obbero.messaging.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.lorlaza.managers.PermissionsManager;

/**
 * Turns connectivity broadcasts and telephony state into a single service activity. The previous
 * activity is finished before each new one starts, so at most one is shown.
 */
public class HmConnectivityStateReceiver extends BroadcastReceiver
{
    protected static final String LOG_TAG = "HmConnectivity";

    HmApplication appContext;

    public HmConnectivityStateReceiver(HmApplication appContext)
    {
        this.appContext = appContext;

        // The phone listener is registered only when READ_PHONE_STATE needs no request. Without it
        // cellConnected stays true, and losing data always reports 451.
        if (!PermissionsManager.checkPermissionNeededForReadPhoneState(appContext))
        {
            TelephonyManager telephonyManager = ((TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE));
            telephonyManager.listen(new HmPhoneStateListener(),
                    PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }

    ServiceState cellServiceState = null;
    /**
     * Both flags start true, so the first event that arrives decides which activity is shown.
     */
    boolean dataConnected = true;
    boolean cellConnected = true;
    // Keep the last activity to be able to remove it when new activity is defined!
    HmObserve.HmServiceActivity lastActivity = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(LOG_TAG, "Datastate");

        // Only EXTRA_NO_CONNECTIVITY is read, so the type of network that is connected is not
        // considered.
        boolean noConnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        if(noConnected)
        {
            dataConnected = false;
            if(cellConnected)
            {
                Log.i(LOG_TAG, "D:Data No Cell Yes");
                //We have connected Cell but no data, we can still allow to send messages...
                startActivity(451);
            }
            else
            {
                Log.i(LOG_TAG, "D:Data No Cell No");

                //No cell and no Data, tell user we have no networks at all.
                startActivity(452);
            }
        }
        else
        {
            dataConnected = true;
            Log.i(LOG_TAG, "Data connection available");

            //Always clear the activity when we have handled a data state
            if(lastActivity != null)
            {
                HmObserve.finishServiceActivity(lastActivity);
            }
            lastActivity = null;
        }
    }

    protected class HmPhoneStateListener extends PhoneStateListener
    {
        @Override
        public void onServiceStateChanged(ServiceState serviceState)
        {
            cellServiceState = serviceState;

            Log.i(LOG_TAG, "Phonestate Service");

            // Any state other than STATE_IN_SERVICE counts as no cell, including emergency-only
            // and power-off.
            if (serviceState.getState() != ServiceState.STATE_IN_SERVICE)
            {
                cellConnected = false;
                if(!dataConnected)
                {
                    Log.i(LOG_TAG, "P:Data No Cell No");
                 //No cell and no Data, tell user we have no networks at all.
                    startActivity(452);
                }
            }
            else
            {
                cellConnected = true;
                if(dataConnected)
                {
                    // Slow data is only checked when cell service is present, so 453 never appears
                    // without cell service.
                    if(isDataConnectedSlow(serviceState))
                    {
                        Log.i(LOG_TAG, "P:Data slow Cell Yes");
                        startActivity(453);
                    }
                    else
                    {
                        Log.i(LOG_TAG, "P:Data Yes Cell Yes");
                        if(lastActivity != null)
                        {
                            HmObserve.finishServiceActivity(lastActivity);
                        }
                        lastActivity = null;
                    }
                }
                else
                {
                    Log.i(LOG_TAG, "P:Data No Cell Yes");

                    //We have connected Cell but no data, we can still allow to send messages...
                    startActivity(451);
                }
            }
        }


        @Override
        public void onDataConnectionStateChanged(int state, int networkType)
        {
            Log.i(LOG_TAG, "Phonestate DATA");
        }
    }



    private static String[] slowNetworks = { "GPRS", "IS95A", "IS95B" };

    /**
     * We pick existing constants from name. If this one differ in time it can get wrongly classified
     * as fast.
     */
    private boolean isDataConnectedSlow(ServiceState serviceState)
    {
        String description = serviceState.toString();

        for(String slow : slowNetworks)
        {
            if(description.contains(slow))
                return true;
        }

        return false;
    }

    protected void startActivity(int id)
    {
        //Always clear the activity when we have handled a data state
        if(lastActivity != null)
        {
            HmObserve.finishServiceActivity(lastActivity);
        }
        // Stores the new handle so that the next state change or data recovery can finish it.
        lastActivity = HmObserve.startServiceActivity(id);
    }
}
