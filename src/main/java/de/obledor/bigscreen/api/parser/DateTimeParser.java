/*
 * Parses a date-time string with the shared API formatter and converts the result into the API
 * time zone.
 */
package de.obledor.bigscreen.api.parser;

import com.google.common.base.Strings;

import de.obledor.bigscreen.Constants;
import de.obledor.bigscreen.api.Formats;

import org.joda.time.DateTime;

public class DateTimeParser implements IParser<DateTime, String> {
	@Override
	public DateTime parse(String source) throws ParseException {
		// Null or empty input gives null instead of an error.
		if (Strings.isNullOrEmpty(source)) { return null; }
		try {
			return DateTime.parse(source, Formats.getDateTimeFormatter()).toDateTime(Constants.API_TIMEZONE);
		} catch (Exception ex) {
			// Any failure becomes a ParseException that carries the quoted source string and the
			// cause.
			throw new ParseException("Unable to parse the given datetime string \"" + source + "\"", ex);
		}
	}
}
