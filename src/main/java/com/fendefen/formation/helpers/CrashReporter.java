/*
 * Holds one process-wide uncaught-exception handler. It logs the throwable under the tag
 * Formation, passes it on to the handler stored in defaultUHE, then kills the process. defaultUHE
 * must be assigned before the handler is installed, or the delegation throws NullPointerException.
 */
package com.fendefen.formation.helpers;

import android.os.Process;
import android.util.Log;

public class CrashReporter {

    private static CrashReporter instance;
    public Thread.UncaughtExceptionHandler defaultUHE;

    private CrashReporter() {
        instance = this;
    }

    public final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable error) {

            Log.e("Formation", "The uncaught exception is: ", error);

            defaultUHE.uncaughtException(thread, error);

            // Runs only if the delegated handler returns, so the process still ends in that case.
            Process.killProcess(Process.myPid());
        }
    };

    public static CrashReporter getInstance() {
        if (null == instance)
            instance = new CrashReporter();
        return instance;
    }

}
