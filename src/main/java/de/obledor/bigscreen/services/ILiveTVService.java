package de.obledor.bigscreen.services;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.models.VideoMediaItem;

public interface ILiveTVService extends IService {

    /**
     * Result type used by getLiveStreamVideo.
     */
    interface VideoCallback extends IServiceResultCallback<VideoMediaItem> {
    }

    /**
     * Result type used by getCurrentLiveVideos for what is currently on air.
     */
    interface LiveVideosCallback extends IServiceResultCallback<LiveVideoMediaItem> {
    }

    /**
     * Get the videos which are currently live on tv.
     */
    AsyncTask getCurrentLiveVideos(LiveVideosCallback callback);

    /**
     * Get the current live video.
     */
    AsyncTask getLiveStreamVideo(VideoCallback callback);
}
