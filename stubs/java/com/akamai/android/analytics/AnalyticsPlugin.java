// Stand-in for the Akamai media analytics library (a measurement service): it only logs what it is told.
package com.akamai.android.analytics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsPlugin {
    private static final String TAG = "AkamaiAnalytics";

    private final Map<String, String> mData = new LinkedHashMap<>();

    public AnalyticsPlugin(Context context) {
        Log.i(TAG, "plugin for " + context.getPackageName());
    }

    public void setData(String name, String value) {
        mData.put(name, value);
    }

    public void handleSessionInit(PluginCallBacks callBacks) {
        // Only the stream URL and live flag are read here, and only to log them, unlike the Akamai
        // library, which reports sessions to its analytics service.
        Log.i(TAG, "session init " + mData + ", stream " + callBacks.streamURL() + ", live " + callBacks.isLive());
    }

    public void handleBufferStart() {
        Log.i(TAG, "buffer start");
    }

    public void handleBufferEnd() {
        Log.i(TAG, "buffer end");
    }

    public void handleSeekStart() {
        Log.i(TAG, "seek start");
    }

    public void handlePause() {
        Log.i(TAG, "pause");
    }

    public void handleResume(boolean resume) {
        Log.i(TAG, "resume " + resume);
    }

    public void handleStop() {
        Log.i(TAG, "stop");
    }

    public void handlePlayEnd(String endReasonCode) {
        Log.i(TAG, "play end " + endReasonCode);
    }

    public void handleError(String errorCode) {
        Log.i(TAG, "error " + errorCode);
    }

    public void handleEnterBackground() {
        Log.i(TAG, "enter background");
    }

    public void handleExitBackground() {
        Log.i(TAG, "exit background");
    }

    public void handleClose() {
        Log.i(TAG, "close");
    }
}
