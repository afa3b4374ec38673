/*
 * Supplies a current time and its difference from the server clock.
 */
package de.obledor.bigscreen.api;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public interface IDateReferenceSource {
	public DateTime now();
	
    public Duration differenceToServer();
}
