package de.obledor.bigscreen.geo;

import com.google.common.base.Strings;

/**
 * Possible geoblocking restrictions. They state
 * the country in which a certain resource is accessible.
 */
public enum GeoblockingRestriction {

    /**
     * Null, empty and unmatched input all map to UNKNOWN through fromValue, so UNKNOWN is only
     * ever a default and never a parsed value.
     */
    DE("de"), OTHER("other"), UNKNOWN("");

    /**
     * Underlying text value via which this enum is parsed.
     */
    private final String mValue;

    /**
     * Creates a new {@link GeoblockingRestriction}.
     *
     * @param value The string value representing this enum value
     */
    GeoblockingRestriction(String value) {
        mValue = value;
    }

    /**
     * @return The text representation of this enum value.
     */
    @Override
    public String toString() {
        return mValue;
    }

    /**
     * Gets a {@link GeoblockingRestriction} enum value from a string representation
     *
     * @param value The string value representing the geoblocking restriction
     * @return The {@link GeoblockingRestriction geoblocking restriction} matching the given value argument
     */
    public static GeoblockingRestriction fromValue(final String value) {
        // Null or empty input skips the scan. Matching ignores case, so both "DE" and "de" give
        // DE.
        if (!Strings.isNullOrEmpty(value)) {
            for(GeoblockingRestriction geoblockingRestriction : GeoblockingRestriction.values()) {
                if (geoblockingRestriction.toString().equalsIgnoreCase(value)) {
                     return geoblockingRestriction;
                }
            }
        }

        // Default
        return GeoblockingRestriction.UNKNOWN;
    }

    /**
     * Determines, based on a given other restriction, whether the current
     * restriction implies restriction of the content.
     *
     * @param referenceRestriction The restriction that this restriction is compared with
     * @return True if this restriction is a restriction compared to the given other restriction
     */
    public boolean isRestricted(GeoblockingRestriction referenceRestriction) {
        // UNKNOWN on either side never counts as restricted. Examples: DE against OTHER gives
        // true, DE against DE gives false, UNKNOWN against DE gives false.
        return  this != UNKNOWN && referenceRestriction != UNKNOWN && this != referenceRestriction;
    }
}
