package de.obledor.bigscreen.services;

import de.obledor.bigscreen.app.Application;

/**
 * Services are looked up through the Application and initialised with it.
 */
public interface IService {

    /**
     * Function called whe the Application starts.
     */
    void init(Application app);
}
