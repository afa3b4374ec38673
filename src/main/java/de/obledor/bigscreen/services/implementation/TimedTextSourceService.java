/*
 * Starts a TimedTextSourceDownloadTask on the inherited apiService and returns it. Unlike the
 * other services, its Request carries the remote Uri as well as the callback.
 */
package de.obledor.bigscreen.services.implementation;

import android.net.Uri;
import android.os.AsyncTask;

import de.obledor.bigscreen.services.ITimedTextSourceService;
import de.obledor.bigscreen.services.tasks.TimedTextSourceDownloadTask;

public class TimedTextSourceService extends ObleDorApiConnectedService implements ITimedTextSourceService {

    @Override
    public AsyncTask getTimedTextSource(Uri remoteUri, Callback callback) {
        TimedTextSourceDownloadTask task = new TimedTextSourceDownloadTask(apiService);
        task.execute(new TimedTextSourceDownloadTask.Request(remoteUri, callback));
        return task;
    }
}
