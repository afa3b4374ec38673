// Stand-in for the INFOnline measurement library (a measurement service): it only logs what it is told.
package de.infonline.lib;

import android.util.Log;

public final class IOLSession {
    private static final String TAG = "INFOnline";

    private IOLSession() { }

    public static void startSession() {
        Log.i(TAG, "start session");
    }

    public static void logEvent(IOLEventType type) {
        Log.i(TAG, "event " + type);
    }

    public static void sendLoggedEvents() {
        Log.i(TAG, "send logged events");
    }

    public static void terminateSession() {
        Log.i(TAG, "terminate session");
    }
}
