/*
 * Keeps pending alerts in one static list guarded by lock and offers them through HmObserve
 * broadcasts, with 1906 carrying the list's first alert. setAlerts installs a list and strips
 * in-app badge alerts. handleAlertResponse removes the answered alert, acts on the chosen action
 * and offers the next one, and triggerUnSeenAlerts re-offers the first. A handled alert is
 * remembered as a true preference under its id, which checkAlerts uses to filter incoming ids.
 */
package com.obbero.messaging.android.webapi.alerts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.service.HmServiceCall;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HmAlertManager {

    protected static final String LOCAL_URI = "obbero";

    protected static List<HmAlert> alertList = null;

    protected static Object lock = new Object();

    public static void setAlerts(List<HmAlert> alerts) {
        synchronized (lock) {

            if(alerts==null) {
                return;
            }

            // The caller's list itself is kept and edited in place, so it must allow removal; a
            // null argument leaves the previous list as it was.
            alertList = alerts;

            // Each removed badge alert sends its own 1907; for [A with badgeType APPSTORE, B], A
            // is removed, one 1907 goes out, then 1906 carries B.
            for(Iterator<HmAlert> it = alertList.iterator(); it.hasNext();) {
                HmAlert badge = it.next();
                if(badge.badgeType!=null && HmAlert.BADGE_IN_APP.equals(badge.badgeType)) {
                    it.remove();
                    HmObserve.broadcastUpdate(1907);
                }
            }

            if (alertList.size() > 0) {
                HmObserve.broadcastUpdate(1906, alertList.get(0));
            }
        }
    }

    public static void handleAlertResponse(final Activity activity, final HmAlert alert, final int which) {
        handleAlertResponse(activity, alert, which, 0);
    }

    public static void handleAlertResponse(final Activity activity, final HmAlert alert, final int which, final int detailWhich) {
        synchronized (lock) { // Handle one at a time

            if(alertList==null) {
                return;
            }

            alertList.remove(alert);

            HmAlert.Action action;
            boolean isDetail = false;

            // A detailWhich of 0 means the main dialog was answered; otherwise which names the
            // action whose Detail was shown, and detailWhich picks within it.
            if (detailWhich == 0) {
                action = alert.getAction(which);
            } else {
                action = alert.getAction(which).actionDetail.getAction(detailWhich);
                isDetail = true;
            }

            if (alert.logAction) {
                if (action != null) {
                    HmServiceCall.logServiceAlertResponse(alert.id, action.logType, isDetail);
                }
            }

            // When no action matches, the alert is only marked as handled under its id.
            if (action == null) {

                HmApplication.prefs().edit().putBoolean(alert.id, true).apply();

            } else {

                final HmAlert.Action finalAction = action;
                final boolean finalIsDetail = isDetail;
                // A DETAIL choice from the main dialog requests the second dialog via 1909 and
                // returns early, so the alert is neither marked handled nor followed by a 1906.
                if (HmAlert.ACTION_TYPE_DETAIL.equals(finalAction.actionType) && finalAction.actionDetail != null && !finalIsDetail) {
                    HmObserve.broadcastUpdate(1909, which, 0, alert);
                    return; // Just display the second dialog

                } else {

                    // forgetAlert true leaves the preference unset, so checkAlerts still reports
                    // this id.
                    if (!finalAction.forgetAlert) {
                        // Complete forget the alert
                        HmApplication.prefs().edit().putBoolean(alert.id, true).apply();
                    }

                    if (HmAlert.ACTION_TYPE_URI.equals(finalAction.actionType)) {

                        if (finalAction.actionData != null) {
                                Intent i = null;
                                // Links starting with "obbero" are limited to this app's
                                // package so no other app handles them.
                                if(finalAction.actionData.startsWith(LOCAL_URI)){
                                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalAction.actionData)).setPackage(HmApplication.getContext().getPackageName());
                                } else {
                                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalAction.actionData));
                                }
                                activity.startActivity(i);
                            }

                        }else if (HmAlert.ACTION_TYPE_APP.equals(finalAction.actionType)) {

                    }
                }
            }

            if (alertList.size() > 0) {
                HmObserve.broadcastUpdate(1906, alertList.get(0));
            }
        }
    }

    public static void triggerUnSeenAlerts() {
        // Re-runs setAlerts on the current list, which re-broadcasts its first alert; with no list
        // yet nothing happens.
        setAlerts(alertList);
    }

    public static void clearAlerts() {
        synchronized (lock) {

            if(alertList!=null) {
                alertList.clear();
            }
        }
    }

    public static List<String> checkAlerts(String alertIds) {

        // Ids are split on commas without trimming, and those whose preference is unset or false
        // are kept in order; for a,b with a handled, the result is [b].
        String[] list = alertIds.split(",");
        List<String> leftList = new ArrayList<>();

        for (String id : list) {

            if (!HmApplication.prefs().getBoolean(id, false)) {
                leftList.add(id);
            }
        }

        return leftList;
    }
}
