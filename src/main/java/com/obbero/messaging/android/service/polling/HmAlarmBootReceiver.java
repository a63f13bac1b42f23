/*
 * A broadcast receiver whose onReceive takes no action on any intent it receives.
 */
package com.obbero.messaging.android.service.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HmAlarmBootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
