/*
 * Abstract Dagger-backed Application base that passes each lifecycle callback to the superclass
 * and then logs it. Subclasses still supply the injector that DaggerApplication requires. The
 * logged identity hash codes of the application object and of the Runtime let a reader tell which
 * application instance and which VM wrote an entry.
 */
package com.braberex.android.utility.app;

import android.content.Context;
import android.content.res.Configuration;

import dagger.android.DaggerApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic Dagger integrated Application base class that can be used as a foundation
 * to create applications which leverage dependency injection throughout the Application.
 */
abstract public class BasicDaggerApplication extends DaggerApplication {

    private final static Logger log = LoggerFactory.getLogger(BasicDaggerApplication.class);


    /**
     * @see Application#attachBaseContext
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Adds nothing to the superclass behaviour.
        super.attachBaseContext(base);
    }

    /**
     * @see Application#onConfigurationChanged(Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Logged after the superclass has handled the change; the id is this application object's
        // identity hash, not anything about the new configuration.
        log.info("ExampleApp onConfigurationChanged id={}", System.identityHashCode(this));
    }

    /**
     * @see Application#onTerminate()
     */
    @Override
    public void onTerminate() {

        // The superclass call comes first, so the log entry is written only after its handling
        // returns.
        super.onTerminate();

        // The dashed lines set the entry apart in the log. jvmId is the identity hash of the
        // Runtime singleton, so entries with equal jvmId come from the same VM.
        log.info("----------------------------------------------------------------\nExampleApp Application onTerminate id={} jvmId={}\n----------------------------------------------------------------",
                System.identityHashCode(this),
                System.identityHashCode(Runtime.getRuntime())
        );
    }


    /**
     * @see ComponentCallbacks#onLowMemory()
     */
    @Override
    public void onLowMemory() {

        super.onLowMemory();
        // Uses the same framing and id pair as onTerminate, so memory events can be matched to an
        // instance.
        log.info("----------------------------------------------------------------\nExampleApp Application onLowMemory id={} jvmId={}\n----------------------------------------------------------------",
                System.identityHashCode(this),
                System.identityHashCode(Runtime.getRuntime())
        );


    }

    /**
     * @see ComponentCallbacks2#onTrimMemory(int)
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // level is the raw trim level the system passed in, logged ahead of the two identity
        // values.
        log.info("----------------------------------------------------------------\nExampleApp Application onTrimMemory level={} id={} jvmId={}\n----------------------------------------------------------------",
                level, System.identityHashCode(this),
                System.identityHashCode(Runtime.getRuntime())
        );
    }
}
