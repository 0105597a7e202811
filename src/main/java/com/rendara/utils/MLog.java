/*
 * Logs to logcat. The WithLog variants also pass "tag: msg" to ActCls.wLog together with the
 * application context saved by init. Before init, that context is null, and null is what wLog
 * receives.
 */
package com.rendara.utils;

import android.content.Context;
import android.util.Log;

import com.rendara.cls.ActCls;

/**
 * Logcat; the *WithLog variants also write to the feedback log file (ActCls.wLog).
 */
public class MLog {
    private static Context ctx;

    public static void init(Context context) {
        if (context != null) {
            // Stores the application context rather than the given one, so an Activity is not
            // held. A null argument keeps the earlier context.
            ctx = context.getApplicationContext();
        }
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void dWithLog(String tag, String msg) {
        d(tag, msg);
        ActCls.wLog(ctx, tag + ": " + msg);
    }

    public static void eWithLog(String tag, String msg) {
        e(tag, msg);
        ActCls.wLog(ctx, tag + ": " + msg);
    }
}
