package de.obledor.bigscreen.services.tasks;

import android.os.AsyncTask;

import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IServiceResultCallback;

import java.util.List;

/**
 * Base class for all das erste api request tasks.
 *
 */
public abstract class BaseObleDorApiRequestTask<TRequest extends BaseObleDorApiRequestTask.Request>
        extends AsyncTask<TRequest, Void, TRequest[]>
{
    protected final IObleDorApiService mApiService;

    public BaseObleDorApiRequestTask(final IObleDorApiService apiService)
    {
        mApiService = apiService;
    }

    /**
     * Runs all requests in order on the worker thread and skips the remaining ones once the task
     * is cancelled. The init and finish hooks bracket the loop even when it breaks early.
     */
    @Override
    protected TRequest[] doInBackground(final TRequest... params)
    {
        initBackgroundWork();
        for(final TRequest request : params)
        {
            if(isCancelled())
            {
                break;
            }
            handleRequest(request);
        }
        finishBackgroundWork();
        return params;
    }

    /**
     * Called just before the loop starts, that iterates over the requests.
     */
    protected void initBackgroundWork()
    {

    }

    /**
     * Called after the loop finished, that iterates over the requests.
     */
    protected void finishBackgroundWork()
    {

    }

    /**
     * Runs on the main thread. It is not called at all for a cancelled task, so cancelled requests
     * never reach their callbacks.
     */
    @Override
    protected void onPostExecute(final TRequest... params)
    {
        for(final TRequest request : params)
        {
            request.dispatchCallback();
        }
    }

    /**
     * Processes a single request object. The result is stored internally
     * of the request object.
     * @param request The current request object.
     */
    protected abstract void handleRequest(final TRequest request);

    /**
     * Base class for a service call request. Holds the callback, the result, and
     * a possibly raised exception.
     * Implementations of services, that use the {@link BaseObleDorApiRequestTask},
     * should derive from this class as the base class for their requests or use it
     * directly.
     * @param <T> The type of the result elements.
     */
    public static class Request<
            T,
            TCallback extends IServiceResultCallback<T>>
    {
        TCallback mCallback;
        List<T> mResult;
        Exception mError;

        public Request(final TCallback callback)
        {
            this.mCallback = callback;
        }

        /**
         * Exactly one callback fires. A non-null result list, even an empty one, goes to onResult,
         * and anything else is reported through onError.
         */
        void dispatchCallback()
        {
            if(mResult != null)
            {
                mCallback.onResult(mResult);
            }
            else
            {
                mCallback.onError(mError);
            }
        }
    }

}
