package de.obledor.bigscreen.usertracking;

/**
 * A trackable object that adds labels to its page view.
 */
public interface ITrackablePayloadHolder {
    TrackingPayload getTrackingPayload();
}
