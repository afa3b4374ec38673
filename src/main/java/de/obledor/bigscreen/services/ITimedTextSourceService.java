/*
 * Starts an asynchronous load of TimedTextSource results for a remote Uri and reports them through
 * Callback. It returns the running AsyncTask.
 */
package de.obledor.bigscreen.services;

import android.net.Uri;
import android.os.AsyncTask;

import de.obledor.bigscreen.models.TimedTextSource;

public interface ITimedTextSourceService extends IService {

    interface Callback extends IServiceResultCallback<TimedTextSource> {
    }

    AsyncTask getTimedTextSource(Uri remoteUri, Callback callback);
}
