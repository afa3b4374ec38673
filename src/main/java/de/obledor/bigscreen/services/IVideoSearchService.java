package de.obledor.bigscreen.services;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.models.VideoMediaItem;

/**
 * Every search method reports through Callback and returns the task it started.
 */
public interface IVideoSearchService extends IService {

    /**
     * Besides IService.init with the Application, this service can also be given the api service
     * directly.
     */
    void init(IObleDorApiService apiService);

    interface Callback extends IServiceResultCallback<VideoMediaItem> {
    }

    /**
     * Perform a search for a keyword.
     */
    AsyncTask searchVideos(String query, int pageSize, Callback callback);

    /**
     * Get videos broadcasted on day.
     *
     * @param day Offset from the current day in days e.g. -1=yesterday, 2=in two days.
     */
    AsyncTask getVideosForDay(int day, Callback callback);

    /**
     * Get videos identified by an filter.
     *
     * @param filter Filter object which filters the videos.
     */
    AsyncTask getVideos(VideoFilter filter, Callback callback);

    /**
     * Get videos for a serial program.
     *
     * @param serialProgram serial program to which the videos shall be returned.
     */
    AsyncTask getVideos(SerialProgram serialProgram, Callback callback);

    /**
     * Get a video which matches a provided id.
     *
     * @param id id of the searched video.
     */
    AsyncTask getVideoById(String id, Callback callback);

    /**
     * Get similar videos for a video.
     *
     * @param videoMediaItem Video for which similar ones shall be returned.
     */
    AsyncTask getSimilarVideos(VideoMediaItem videoMediaItem, Callback callback);
}
