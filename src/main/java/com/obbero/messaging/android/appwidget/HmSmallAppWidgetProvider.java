package com.obbero.messaging.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.messagelist.HmHoloMainActivity;
import com.obbero.messaging.android.utils.Log;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Home screen widget showing the unread message count that HmMessageListManager saves under
 * PREF_UNREAD_COUNT. HmApplication.updateAppWidget sends ACTION_UPDATE after each change; a tap
 * opens the main activity.
 */
@AndroidEntryPoint
public class HmSmallAppWidgetProvider extends Hilt_HmSmallAppWidgetProvider {
    private static final String TAG = "HmSmallAppWidgetProvider";

    public static final String ACTION_UPDATE = "com.obbero.messaging.android.appwidget.UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // The app's own update request: redraw every placed widget
        if (ACTION_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, HmSmallAppWidgetProvider.class));
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if ((appWidgetIds == null) || (appWidgetIds.length == 0)) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int unreadCount = preferences.getInt(HmApplication.PREF_UNREAD_COUNT, 0);
        Log.i(TAG, "Updating " + appWidgetIds.length + " widget(s), unread " + unreadCount);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.small_app_widget);
        views.setTextViewText(R.id.widget_unread_count, String.valueOf(unreadCount));
        views.setTextViewText(R.id.widget_unread_label,
                context.getResources().getQuantityString(R.plurals.widget_unread_messages, unreadCount));

        // A tap opens the message list
        Intent mainIntent = new Intent(context, HmHoloMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_root, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
