/*
 * The previous default handler is captured once, when the object is built, and every uncaught
 * exception is forwarded to it after logging. If no default was set at that moment, the exception
 * is only logged.
 */
package com.TalvoDor.Flipkad;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the name of the activity that installed this handler, then hands
 * it on to the handler that was the default before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    /**
     * Read at construction, so a default handler installed afterwards is never seen by this
     * instance.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ExceptionHandler", "Uncaught exception in " + activity.getClass().getSimpleName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
