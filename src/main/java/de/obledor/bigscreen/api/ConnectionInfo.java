/*
 * Times the latest request and its parsing with one shared stopwatch. requestStarted starts it,
 * and responseArrived stops it and stores the request time. parsingStarted closes a still-running
 * request timing first and then restarts the watch; parsingFinished stores the parse time.
 * latestInfo reports both stored times as text.
 */
package de.obledor.bigscreen.api;

import android.util.Log;

import com.google.common.base.Stopwatch;

public final class ConnectionInfo {
	
	private static final String TAG = ConnectionInfo.class.getSimpleName().toUpperCase();
	
	private static Stopwatch mWatch = Stopwatch.createUnstarted();
	private static String mLastRequestElapsed;
	private static String mLastParsingElapsed;
	
	public static void reset() {
		mLastParsingElapsed = null;
		mLastRequestElapsed = null;
		mWatch.reset();
	}
	
	private static void start() {
		// Starting only when stopped keeps a repeated call from throwing in the Guava stopwatch.
		if (!mWatch.isRunning()) { mWatch.start(); }
	}
	
	private static String stop() {
		if (mWatch.isRunning()) { mWatch.stop(); }
		// The text comes from Stopwatch.toString and is taken before reset zeroes the watch.
		String elapsed = mWatch.toString();
		mWatch.reset();
		return elapsed;
	}
	
	public static void requestStarted() {
		Log.d(TAG, "Request started");
		start();
	}
	
	public static void responseArrived() {
		Log.d(TAG, "Response started");
		mLastRequestElapsed = stop();
	}
	
	public static void parsingStarted() {
		Log.d(TAG, "Parsing started");
		// If parsing begins without responseArrived, the running request time is recorded here, so
		// the two intervals are not merged.
		if(mWatch.isRunning()) { responseArrived(); }
		start();
	}
	
	public static void parsingFinished() {
		Log.d(TAG, "Parsing finished");
		mLastParsingElapsed = stop();
	}
	
	public static String latestInfo() {
		String msg = null;
		// Only the request time is checked, so the parsing part reads "null" until parsingFinished
		// has run.
		if (mLastRequestElapsed == null) {
			msg = "Anfrage läuft...";
		} else {
			msg = "Letzte Anfrage: " + mLastRequestElapsed + " | Parsing: " + mLastParsingElapsed;
			Log.i(TAG, msg);
		}
		return msg;
	}
	
}
