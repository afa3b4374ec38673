/*
 * Collects the request parameter key strings in one place.
 */
package de.obledor.bigscreen.api;

public final class RequestKeys {
    public static final String HIDDEN = "hidden";
    public static final String ID = "id";
    public static final String VIDEOFILTER = "videoFilter";
    public static final String ASSETTYPE = "assetType";
    public static final String SERIALPROGRAM = "serialProgram";
    public static final String NUMBER_OF_SEARCH_RESULTS = "numberOfSearchResults";
    public static final String DAY = "day";
    public static final String SPLIT = "split";
    public static final String SORTORDER = "sortOrder";
    /**
     * The constant is named SORTBY but its value is "sortName", so the key sent differs from the
     * constant's name.
     */
    public static final String SORTBY = "sortName";

    /**
     * Keys for the search text and for the selected search categories.
     */
    public static final String SEARCHTEXT = "searchText";
    public static final String SEARCHCATEGORIES = "searchCategories";
    
    private RequestKeys() { /* util only */ }
}
