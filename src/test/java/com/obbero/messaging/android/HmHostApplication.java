package com.obbero.messaging.android;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The real HmApplication as the host starts it. Android installs the manifest's content providers
 * before Application.onCreate (the served SDKs initialise themselves there); Robolectric does not, so
 * this host does it first.
 */
public class HmHostApplication extends HmApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Android names the default process after the package when the manifest names none;
        // WorkManager runs work in process only in the default process.
        if (getApplicationInfo().processName == null) {
            getApplicationInfo().processName = getPackageName();
        }
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(provider.name))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A provider that cannot be found means the setup is broken, so the start fails at
            // once.
            throw new IllegalStateException(e);
        }
        // This runs last, so the SDKs that the providers set up are ready when HmApplication uses
        // them.
        super.onCreate();
    }
}
