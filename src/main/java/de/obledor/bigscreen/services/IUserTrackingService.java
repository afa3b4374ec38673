package de.obledor.bigscreen.services;

/**
 * Service for tracking data about the user's interaction with the application.
 */
public interface IUserTrackingService extends IService {

    /**
     * Set the optOut state of the user.
     *
     * @param userDidOptOut
     */
    void setOptOut(Boolean userDidOptOut);

    /**
     * Check is the user opted out from user tracking.
     */
    boolean isOptOut();

    /**
     * Track an object in the tracking.
     *
     * @param object the object which shall be tracked.
     */
    void track(Object object);
}
