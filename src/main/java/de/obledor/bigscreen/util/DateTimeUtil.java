package de.obledor.bigscreen.util;

import org.joda.time.DateTime;

public final class DateTimeUtil {
	private DateTimeUtil() { /* util only */ }

	/**
	 * The device clock in its default zone. IDateReferenceSource.now() gives the server's time.
	 */
	public static DateTime localNow() {
		return DateTime.now();
	}
}
