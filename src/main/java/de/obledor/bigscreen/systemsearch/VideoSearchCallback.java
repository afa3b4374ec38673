package de.obledor.bigscreen.systemsearch;

import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IVideoSearchService;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Callback class which stores video list or exception and can return it to any client upon request.
 */
class VideoSearchCallback implements IVideoSearchService.Callback {

    /**
     * Counted down by either callback method on the main thread. Callers read the fields only
     * after await returns, which also makes them visible to the caller's thread.
     */
    private final CountDownLatch mDone = new CountDownLatch(1);
    private List<VideoMediaItem> mItems;
    private Exception mException;

    @Override
    public void onError(Exception exception) {
        // Neither callback clears the other field, so callers check getException before using
        // getItems.
        mException = exception;
        mDone.countDown();
    }

    @Override
    public void onResult(List<VideoMediaItem> items) {
        mItems = items;
        mDone.countDown();
    }

    /**
     * Waits until one of the callback methods has run.
     *
     * @throws TimeoutException if none has run within the timeout.
     */
    public void await(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!mDone.await(timeout, unit)) {
            throw new TimeoutException();
        }
    }

    /**
     * Get returned exception from API call to indicate API call did not complete successfully.
     * The value will be checked by clients to check state of search request call.
     *
     * @return Occurred Exception or null value, if search completed successfully without exception.
     */
    public Exception getException() {
        // This is also null if no callback method was called at all, for example after a timeout.
        return mException;
    }

    /**
     * Retrieves list of video items returned by API.
     *
     * @return List of videos from API call.
     */
    public List<VideoMediaItem> getItems() {
        return mItems;
    }


}
