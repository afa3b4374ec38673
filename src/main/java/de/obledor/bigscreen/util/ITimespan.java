package de.obledor.bigscreen.util;

import org.joda.time.DateTime;

/**
 * A span of time; either end may be null while unknown.
 */
public interface ITimespan {
	DateTime getTimeStart();

	DateTime getTimeEnd();
}
