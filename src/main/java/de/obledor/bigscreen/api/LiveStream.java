/*
 * Picks the live stream video ID that matches a user's geoblocking restriction.
 */
package de.obledor.bigscreen.api;

import de.obledor.bigscreen.geo.GeoblockingRestriction;

public final class LiveStream {
    private LiveStream() { /* util only */ }

    public static final String VIDEOID_DE = "live-de-102";
    public static final String VIDEOID_OTHER = "live-int-102";

    public static String appropriateVideoID(GeoblockingRestriction userRestriction) {
        // DE gives VIDEOID_DE and OTHER gives VIDEOID_OTHER. Any other value, including null,
        // returns null, so callers must handle a missing ID.
        if (userRestriction == GeoblockingRestriction.DE) {
            return VIDEOID_DE;
        } else if (userRestriction == GeoblockingRestriction.OTHER) {
            return VIDEOID_OTHER;
        }
        return null;
    }
}
