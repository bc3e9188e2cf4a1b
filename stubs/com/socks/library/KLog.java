package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library (com.socks.library.KLog), which no registry serves: the
 * called members only, handing each message on to android.util.Log under the caller's class name.
 */
public final class KLog {

    private KLog() {
    }

    public static void e(Object msg) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.e(className.substring(className.lastIndexOf('.') + 1), String.valueOf(msg));
    }
}
