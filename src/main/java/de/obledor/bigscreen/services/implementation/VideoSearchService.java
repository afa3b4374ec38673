/*
 * Runs video lookups asynchronously: by day offset from today, serial program, filter, similarity
 * to a video, search term or id. Each public method wraps its arguments and callback in the
 * matching VideoSearchRequestTask request type and passes it to performRequest. performRequest
 * starts a new task bound to the api service that init stored. The caller gets the running
 * AsyncTask back right away, and the callback receives the outcome later.
 */
package de.obledor.bigscreen.services.implementation;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.services.tasks.VideoSearchRequestTask;

public class VideoSearchService extends ObleDorApiConnectedService
        implements IVideoSearchService
{
    @Override
    public void init(IObleDorApiService apiService)
    {
        this.apiService = apiService;
    }

    @Override
    public AsyncTask getVideosForDay(int daysRelativeToToday, Callback callback)
    {
        return performRequest(
            new VideoSearchRequestTask.RequestByDayRelativeToToday(daysRelativeToToday, callback));
    }

    @Override
    public AsyncTask getVideos(SerialProgram serialProgram, Callback callback)
    {
        return performRequest(
            new VideoSearchRequestTask.RequestBySerialProgram(serialProgram, callback));
    }

    @Override
    public AsyncTask getVideos(VideoFilter videoFilter, Callback callback)
    {
        return performRequest(
            new VideoSearchRequestTask.RequestByVideoFilter(videoFilter, callback));
    }

    @Override
    public AsyncTask getSimilarVideos(VideoMediaItem video, Callback callback)
    {
        return performRequest(
            new VideoSearchRequestTask.RequestSimilarVideos(video, callback));
    }

    @Override
    public AsyncTask searchVideos(String searchTerm, int numberOfSearchResults, Callback callback)
    {
        return performRequest(new VideoSearchRequestTask.RequestBySearchTerm(searchTerm, numberOfSearchResults, callback));
    }

    @Override
    public AsyncTask getVideoById(String id, Callback callback)
    {
        return performRequest(new VideoSearchRequestTask.RequestById(id, callback));
    }

    /**
     * A new task is built on every call because an AsyncTask instance can be executed only once.
     * execute returns at once, so the returned task is usually still running and can be cancelled
     * by the caller.
     */
    private AsyncTask performRequest(VideoSearchRequestTask.Request request)
    {
        VideoSearchRequestTask task = new VideoSearchRequestTask(apiService);
        task.execute(request);
        return task;
    }

}
