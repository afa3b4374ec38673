/*
 * Answers serial program requests with FakeData.serialPrograms() without contacting the api. It
 * sets each request's result on the background thread and dispatches the callbacks afterwards on
 * the main thread, like the api-backed task.
 */
package de.obledor.bigscreen.services.tasks;

import android.os.AsyncTask;

import de.obledor.bigscreen.debug.FakeData;

public class FakeSerialProgramsRequestTask
        extends AsyncTask<SerialProgramsRequestTask.Request, Void, SerialProgramsRequestTask.Request[]>
{
    public FakeSerialProgramsRequestTask()
    {
    }

    @Override
    protected SerialProgramsRequestTask.Request[] doInBackground(final SerialProgramsRequestTask.Request... requests)
    {
        try
        {
            // Holds background work for 2000 ms to give a response delay. An interrupt only ends
            // the pause early, and the requests are still filled.
            Thread.sleep(2000);
        }
        catch(InterruptedException e)
        {
            // ignore
        }
        for(final SerialProgramsRequestTask.Request request : requests)
        {
            request.mResult = FakeData.serialPrograms();
        }
        return requests;
    }

    @Override
    protected void onPostExecute(final SerialProgramsRequestTask.Request... requests)
    {
        for(final SerialProgramsRequestTask.Request request : requests)
        {
            request.dispatchCallback();
        }
    }

}
