package com.braberex.android.utility;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.rolling.RollingFileAppender;

import com.braberex.android.util.lang.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * utility functions for quick configuration of logging for the Android application.
 */
public class LogUtil {

    private final static Logger log = LoggerFactory.getLogger(LogUtil.class);

    private LogUtil() {
    }

    /**
     * changes the base logger settings to debug
     */
    public static void setLogbackToDebug() {
        setLogbackRootLogLevel(Level.DEBUG);

    }

    /**
     * changes the base logger settings to warn
     */
    public static void setLogbackToWarn() {
        setLogbackRootLogLevel(Level.WARN);
    }

    /**
     * returns the primary logger to use for logging queries.  this will either be the com.braberex or the ROOT logger.
     *
     * @return The logger to use
     */
    public static Logger getLoggerToUse() {
        // Uses the "com.braberex" logger rather than the true root, so level changes apply to that
        // subtree.
        Logger logger = LoggerFactory.getLogger("com.braberex");
        // Fallback to the root logger only when the factory returns null.
        if (logger == null) {
            logger = LoggerFactory.getLogger(ch.qos.logback.classic.Logger.ROOT_LOGGER_NAME);
        }
        return logger;
    }

    /**
     * answers true if the base logger is set to debug, false otherwise
     *
     * @return to use debug label
     */
    public static boolean isLogbackUsingDebug() {
        Logger logger = getLoggerToUse();
        // False when no logger is available.
        if (logger != null) {
            return logger.isDebugEnabled();
        } else {
            return false;
        }

    }

    /**
     * returns the file path to where the logger is writing to as a string (though may not exist yet)
     * or a null if no file path is found
     *
     * @return the logger file path as a string, or a null.
     */
    public static String getLoggerFilePath() {
        try {

            String loggerFilePath = null;

            Logger loggerFromFactory = getLoggerToUse();
            // Expects an "ASYNC" appender wrapping a rolling "FILE" appender; other setups make
            // the casts throw, which the outer catch turns into null.
            if (loggerFromFactory != null && loggerFromFactory instanceof ch.qos.logback.classic.Logger) {

                Appender<ILoggingEvent> oAppender = ((ch.qos.logback.classic.Logger) loggerFromFactory).getAppender("ASYNC");
                Appender<ILoggingEvent> aappender = ((AsyncAppender) oAppender).getAppender("FILE");

                RollingFileAppender rappender = (RollingFileAppender) aappender;
                log.debug("Rolling fileAppender.getFile: {}", rappender.getFile());
                loggerFilePath = rappender.getFile();

            } else {

                log.debug("Logger is null or not an instanceof ch.qos.logback.classic.Logger");

            }

            //if for some reason unable to get the log file from the file appender, will just get the value directly from the context property
            if (StringUtil.isEffectivelyEmpty(loggerFilePath)) {
                log.debug("unable to get file path from file appender, will resolve via logback property");
                LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
                loggerFilePath = loggerContext.getProperty("LOG_FILE_PATH");
            }

            log.debug("log filepath: {}", loggerFilePath);
            return loggerFilePath;
        } catch (Throwable t) {
            log.warn("Unable to get logger file path\n", t);
            return null;
        }

    }

    /**
     * changes the root logger level to the parameter passed
     *
     * @param desiredLevel the level to set
     */
    public static void setLogbackRootLogLevel(Level desiredLevel) {
        try {
            Logger loggerFromFactory = getLoggerToUse();

            if (loggerFromFactory != null) {

                if (loggerFromFactory instanceof ch.qos.logback.classic.Logger) {

                    ch.qos.logback.classic.Logger logbackLogger = (ch.qos.logback.classic.Logger) loggerFromFactory;

                    // getLevel() is null when the level is inherited, which counts as different
                    // from the desired level, so the level is set explicitly.
                    ch.qos.logback.classic.Level currentLevel = logbackLogger.getLevel();
                    if (!desiredLevel.equals(currentLevel)) {
                        logbackLogger.setLevel(desiredLevel);
                        // Logged at error so the change is recorded whatever the new level.
                        log.error("Log level set to " + desiredLevel);
                        // Emits one message at the new level to confirm it is now written.
                        if (desiredLevel.toInt() == Level.WARN_INT) {
                            log.warn("Logging at WARN works");
                        } else if (desiredLevel.toInt() == Level.INFO_INT) {
                            log.info("Logging at INFO works");
                        } else if (desiredLevel.toInt() == Level.DEBUG_INT) {
                            log.debug("Logging at DEBUG works");
                        }

                    }
                } else {
                    log.error("Not a logback logger: " + loggerFromFactory.getClass().getName());
                }
            } else {
                log.error("Cannot obtain a logger to change logging level");
            }
        } catch (Exception e) {
            log.error("Could not change root logger level to : " + desiredLevel);
        }
    }


    /**
     * resets the logback context and runs its automatic configuration again.
     */
    public static void reconfigureLogback() {

        LoggerContext oldLoggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        // Reset drops all appenders and levels, including any set with setLogbackRootLogLevel,
        // before autoConfig reloads the configuration.
        oldLoggerContext.reset();

        ContextInitializer ci = new ContextInitializer(oldLoggerContext);
        try {
            ci.autoConfig();
        }catch (JoranException je) {
            log.error("Could not reconfigure logback",je);
        }

    }

}
