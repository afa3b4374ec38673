package de.obledor.bigscreen.geo;

/**
 * Represents source items for {@link GeoblockingRestriction}
 * descriptions that are to be used to filter content which
 * maybe inaccessible due to geoblocking considerations.
 */
public interface IGeoblockingRestrictionSource {

    /**
     * Gets the geoblocking restriction applicable for a given item.
     *
     * @return The geoblocking restriction applicable for a given item.
     */
    GeoblockingRestriction getGeoblockingRestriction();
}
