package com.braberex.android.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GooglePlayUtils {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(GooglePlayUtils.class);

    private GooglePlayUtils() {
    }

    /**
     * Gets the proper google play market url for the given package name in the
     * given context.  If the market:// style scheme is suitable, then it's returned as the url, 
     * otherwise, we return the http:// version.   
     * 
     * @param packageName the package name being requested.
     * @param context the current context.
     * @return return the best url to the google play app as a string.
     */
    public static String getGooglePlayUrl(Context context, String packageName) {
        // Probes with the bare market scheme to learn whether any installed app handles market
        // links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String marketBase = "market://details?id=";
        intent.setData(Uri.parse(marketBase));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        String httpBase = "http://play.google.com/store/apps/details?id=";

        log.debug("getMarketUri(): httpBase=" + httpBase);
        log.debug("getMarketUri(): marketBase=" + marketBase);
        // Only logs a mismatch between the two lookups; the choice below treats either as
        // unresolved.
        if (infos.isEmpty() != (info == null)) {
            log.warn("getMarketUri(): infos.isEmpty=" + infos.isEmpty() + " but info==null=" + (info == null));
        }

        String result;

        // Falls back to the web store link when no activity handles the market scheme, so the URL
        // always opens somewhere.
        if (infos.isEmpty() || info == null) {
            result = httpBase + packageName;
        } else {
            result = marketBase + packageName;
        }
        log.debug("getMarketUri(): result=" + result);
        return result;
    }


    /**
     * Returns true if this device is a known emulator.
     * 
     * @return true if this device is a known emulator (if there is a better way to detect an emulator, it should be used here. 
     */
    public static boolean isEmulator(){
        // Heuristic over build properties; any single match returns true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);

    }


}
