/*
 * The two sort direction strings, ascending and descending.
 */
package de.obledor.bigscreen.api;

public final class SortOrder {
    public static final String ASCENDING = "asc";
    public static final String DESCENDING = "desc";

    SortOrder() { /* util only */ }    
}
