package de.obledor.bigscreen;

import org.joda.time.DateTimeZone;

public final class Constants {
	/**
	 * Zone of the API's date-time values; DateTimeParser moves every parsed value into it.
	 */
	public static final DateTimeZone API_TIMEZONE = DateTimeZone.forID("Europe/Berlin");

	private Constants() { /* util only */ }
}
