package de.obledor.bigscreen.usertracking;

/**
 * The comScore labels that UserTrackingService fills for every page view.
 */
public enum ComScoreParameter {
    TITLE("c8"),
    TIMESTAMP("ns_ts"),
    CHARSET("ns_c"),
    JSPAGEURL("c7");

    private final String mLabel;

    ComScoreParameter(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
