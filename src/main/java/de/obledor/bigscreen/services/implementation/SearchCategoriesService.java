/*
 * Starts a SearchCategoriesRequestTask on the inherited apiService with the callback wrapped in a
 * Request, and returns the running task. init must have set apiService first.
 */
package de.obledor.bigscreen.services.implementation;

import android.os.AsyncTask;

import de.obledor.bigscreen.services.ISearchCategoriesService;
import de.obledor.bigscreen.services.tasks.BaseObleDorApiRequestTask;
import de.obledor.bigscreen.services.tasks.SearchCategoriesRequestTask;

public class SearchCategoriesService extends ObleDorApiConnectedService implements ISearchCategoriesService {

    @Override
    public AsyncTask getCategories(Callback callback) {
        SearchCategoriesRequestTask task = new SearchCategoriesRequestTask(apiService);
        task.execute(new BaseObleDorApiRequestTask.Request(callback));
        return task;
    }


}
