package de.obledor.bigscreen.api;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Text formats of the API. Both formatters are immutable and shared.
 */
public final class Formats {
	/**
	 * For example "2026-12-17T20:15:00+01:00".
	 */
	private static final DateTimeFormatter DATE_TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");

	/**
	 * "HH:MM:SS" as hours, minutes and seconds, e.g. "01:15:05".
	 */
	private static final PeriodFormatter VIDEO_DURATION = new PeriodFormatterBuilder()
		.printZeroAlways().minimumPrintedDigits(2)
		.appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSeconds()
		.toFormatter();

	private Formats() { /* util only */ }

	public static DateTimeFormatter getDateTimeFormatter() {
		return DATE_TIME;
	}

	public static PeriodFormatter getVideoDurationFormatter() {
		return VIDEO_DURATION;
	}
}
