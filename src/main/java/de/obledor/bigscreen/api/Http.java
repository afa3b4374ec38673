/*
 * String constants for HTTP header names and for the geo and other header-element values.
 */
package de.obledor.bigscreen.api;

public class Http {
    public static final String HEADERELEMENT_GEO = "geo";
    public static final String HEADERELEMENT_OTHER = "other";
    
    public static final String HEADER_REQUESTSOURCE_GEO = "x-wr-geo";
    public static final String HEADER_DATE = "date";
}
