/*
 * Loads serial programs through one task class, SerialProgramsRequestTask. The Request subclass
 * passed to execute decides whether all programs or only those for a SearchCategory are fetched.
 * Both methods return the running task so the caller can keep it.
 */
package de.obledor.bigscreen.services.implementation;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.services.ISerialProgramService;
import de.obledor.bigscreen.services.tasks.SerialProgramsRequestTask;

public class SerialProgramService extends ObleDorApiConnectedService implements ISerialProgramService {

    @Override
    public AsyncTask getAllSerialPrograms(Callback callback) {
        // AllSerialProgramsRequest selects the unfiltered load. The steps below repeat what
        // performRequest does.
        SerialProgramsRequestTask.Request request = new SerialProgramsRequestTask.AllSerialProgramsRequest(callback);
        SerialProgramsRequestTask task = new SerialProgramsRequestTask(apiService);
        task.execute(request);
        return task;
    }

    @Override
    public AsyncTask getSerialProgramsBySearchCategory(SearchCategory searchCategory, Callback callback) {
        SerialProgramsRequestTask.Request request = new SerialProgramsRequestTask.SerialProgramsBySearchCategoryRequest(searchCategory, callback);
        return performRequest(request);
    }

    /**
     * Builds a fresh task for each call, because an AsyncTask instance can execute only once.
     */
    private AsyncTask performRequest(SerialProgramsRequestTask.Request request) {
        SerialProgramsRequestTask task = new SerialProgramsRequestTask(apiService);
        task.execute(request);
        return task;
    }
}
