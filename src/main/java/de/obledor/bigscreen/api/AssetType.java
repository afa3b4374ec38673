/*
 * Holds the two asset-type string constants, hybrid and mobil.
 */
package de.obledor.bigscreen.api;

public class AssetType {
    public static final String HYBRID = "hybrid";
    public static final String MOBIL = "mobil";
}
