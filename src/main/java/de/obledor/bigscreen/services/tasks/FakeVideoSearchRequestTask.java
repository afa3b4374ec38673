/*
 * Answers video search requests with FakeData.videos() after a two-second pause, without any
 * network access. It stores the data in each request on the background thread and dispatches the
 * callbacks in onPostExecute on the main thread.
 */
package de.obledor.bigscreen.services.tasks;

import android.os.AsyncTask;

import de.obledor.bigscreen.debug.FakeData;

public class FakeVideoSearchRequestTask
        extends AsyncTask<VideoSearchRequestTask.Request, Void, VideoSearchRequestTask.Request[]>
{
    public FakeVideoSearchRequestTask()
    {
    }

    @Override
    protected VideoSearchRequestTask.Request[] doInBackground(final VideoSearchRequestTask.Request... requests)
    {
        try
        {
            Thread.sleep(2000);
        }
        catch(InterruptedException e)
        {
            // ignore
        }
        for(final VideoSearchRequestTask.Request request : requests)
        {
            request.mResult = FakeData.videos();
        }
        return requests;
    }

    @Override
    protected void onPostExecute(final VideoSearchRequestTask.Request... requests)
    {
        for(final VideoSearchRequestTask.Request request : requests)
        {
            request.dispatchCallback();
        }
    }

}
