package de.obledor.bigscreen.usertracking;

import com.google.common.base.Joiner;

import java.util.HashMap;

/**
 * Extra tracking labels of one view. The key "suffixext" extends the tracking name instead of
 * being sent as a label.
 */
public class TrackingPayload extends HashMap<String, String> {

    private static final String NAMESPACE_SEPARATOR = ".";

    /**
     * Joins the parts with dots and skips null parts, e.g. "kat" and "Dokumentation" give
     * "kat.Dokumentation".
     */
    public static String combineNamespaceParts(String... parts) {
        return Joiner.on(NAMESPACE_SEPARATOR).skipNulls().join(parts);
    }
}
