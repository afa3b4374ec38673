package de.obledor.bigscreen.usertracking;

/**
 * A trackable object whose suffix and title are known only at runtime. Null or empty values keep
 * those of the Trackable annotation.
 */
public interface IDynamicTrackable {
    String getTrackingSuffix();

    String getTrackingTitle();
}
