/*
 * Starts a CurrentHomeTeaserItemsRequestTask on the apiService inherited from
 * ObleDorApiConnectedService, with the callback wrapped in a Request. The caller can keep the
 * returned AsyncTask. init must have run first so that apiService is set.
 */
package de.obledor.bigscreen.services.implementation;

import android.os.AsyncTask;

import de.obledor.bigscreen.services.IHomeTeaserListService;
import de.obledor.bigscreen.services.tasks.BaseObleDorApiRequestTask;
import de.obledor.bigscreen.services.tasks.CurrentHomeTeaserItemsRequestTask;

public class HomeTeaserListService extends ObleDorApiConnectedService implements IHomeTeaserListService {

    @Override
    public AsyncTask getCurrentHomeTeaserItems(Callback callback) {
        CurrentHomeTeaserItemsRequestTask task = new CurrentHomeTeaserItemsRequestTask(apiService);
        // A new task is built for each call, because an AsyncTask instance can execute only once.
        task.execute(new BaseObleDorApiRequestTask.Request(callback));
        return task;
    }
}
