/*
 * Starts an asynchronous load of SearchCategory lists and returns the running AsyncTask; results
 * and errors arrive through the Callback.
 */
package de.obledor.bigscreen.services;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.SearchCategory;

public interface ISearchCategoriesService extends IService {

    interface Callback extends IServiceResultCallback<SearchCategory> {
    }

    AsyncTask getCategories(Callback callback);
}
