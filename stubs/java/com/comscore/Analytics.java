// Stand-in for the comScore analytics library (a measurement service): it only logs what it is told.
package com.comscore;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Analytics {
    static final String TAG = "comScore";

    private Analytics() { }

    public static void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
    }

    public static void notifyEnterForeground() {
        Log.i(TAG, "enter foreground");
    }

    public static void notifyExitForeground() {
        Log.i(TAG, "exit foreground");
    }

    public static void notifyViewEvent(Map<String, String> labels) {
        Log.i(TAG, "view event " + labels);
    }
}
