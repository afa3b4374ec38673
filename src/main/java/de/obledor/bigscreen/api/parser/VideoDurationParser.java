/*
 * Parses a duration string into a Period with the shared video-duration formatter.
 */
package de.obledor.bigscreen.api.parser;

import com.google.common.base.Strings;

import de.obledor.bigscreen.api.Formats;

import org.joda.time.Period;

public class VideoDurationParser implements IParser<Period, String> {
	@Override
	public Period parse(String source) throws ParseException {
		// Null or empty input gives null. Format errors are not wrapped and surface as the
		// formatter's own exception.
		if (Strings.isNullOrEmpty(source)) { return null; }
		return Period.parse(source, Formats.getVideoDurationFormatter());
	}
}
