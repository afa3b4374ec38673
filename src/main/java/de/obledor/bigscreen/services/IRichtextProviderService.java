package de.obledor.bigscreen.services;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.RichtextItem;

/**
 * Provides a way to retrieve the content of a richtext item through the api.
 */
public interface IRichtextProviderService extends IService {

    /**
     * Delivers the richtext for the requested id. getRichtext takes the callback before the id,
     * unlike the other services.
     */
    interface Callback extends IServiceResultCallback<RichtextItem> {
    }

    /**
     * Gets the richtext for a mediaitem
     *
     * @param itemId   Unique id from which the content of the richtext shall be retrieved.
     * @param callback Callback to receive the result of the request.
     */
    AsyncTask getRichtext(Callback callback, String itemId);
}
