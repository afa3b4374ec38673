/*
 * Gates every analytics call behind one static flag. setTrackingEnabled stores the flag and then
 * either starts the IOLSession session and the Analytics library, or ends both. The foreground and
 * view-event methods forward to Analytics only while the flag is set, so calls made while tracking
 * is off are dropped, not queued.
 */
package de.obledor.bigscreen.analytics;

import android.util.Log;

import com.comscore.Analytics;
import com.comscore.Core;

import de.obledor.bigscreen.app.Application;
import de.infonline.lib.IOLSession;

import java.util.Map;

public class AppAnalytics {
	private static final String TAG = "AppAnalytics";
	
	private static boolean mTrackingEnabled = false;
	
	public static boolean isTrackingEnabled() {
		return mTrackingEnabled;
	}
	
	public static void setTrackingEnabled(boolean value) {
		mTrackingEnabled = value;
		if (value) {
			enableTracking();
		} else {
			disableTracking();
		}
	}
	
	public static void enterForeground() {
		if (isTrackingEnabled()) {
			Analytics.notifyEnterForeground();
		}
	}
	
	public static void exitForeground() {
		if (isTrackingEnabled()) {
			Analytics.notifyExitForeground();
		}
	}
	
	public static void viewEvent(Map<String, String> labels) {
		if (isTrackingEnabled()) {
			Analytics.notifyViewEvent(labels);
		}
	}
	
	private static void enableTracking() {
		IOLSession.startSession();
		try {
			// Any exception from Analytics.start is only logged, so the flag stays true and the
			// IOLSession session stays open even if this start fails.
			Analytics.start(Application.getInstance().getApplicationContext());
		} catch (Exception ex) {
			Log.e(TAG, "ComScore fucked up: " + ex.toString());
		}
	}
	
	private static void disableTracking() {
		// Logged events are sent before the session is terminated, and only then is the core
		// reset.
		IOLSession.sendLoggedEvents();
		IOLSession.terminateSession();
		Core.getInstance().reset();
	}
}
