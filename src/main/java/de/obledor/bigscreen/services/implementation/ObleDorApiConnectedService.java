/*
 * Base class for services that need the API service. init looks the service up from the
 * Application and stores it for subclasses, so it must run before any subclass starts a request.
 */
package de.obledor.bigscreen.services.implementation;

import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IService;

/**
 * Baseclass for services which connects to the api.
 */
public abstract class ObleDorApiConnectedService implements IService {

    protected IObleDorApiService apiService;

    @Override
    public void init(Application app) {
        apiService = app.getService(IObleDorApiService.class);
    }
}
