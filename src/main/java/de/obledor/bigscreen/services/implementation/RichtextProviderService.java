/*
 * Starts a RichtextRequestTask for one item id on the inherited apiService and returns it. The
 * item id goes to the task constructor, while the callback is wrapped in the Request.
 */
package de.obledor.bigscreen.services.implementation;

import android.os.AsyncTask;

import de.obledor.bigscreen.services.IRichtextProviderService;
import de.obledor.bigscreen.services.tasks.BaseObleDorApiRequestTask;
import de.obledor.bigscreen.services.tasks.RichtextRequestTask;

public class RichtextProviderService extends ObleDorApiConnectedService implements IRichtextProviderService {

    @Override
    public AsyncTask getRichtext(Callback callback, String itemId) {
        RichtextRequestTask task = new RichtextRequestTask(apiService, itemId);
        task.execute(new BaseObleDorApiRequestTask.Request(callback));
        return task;
    }
}
