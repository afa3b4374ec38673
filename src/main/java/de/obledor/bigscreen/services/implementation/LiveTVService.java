/*
 * Starts one of two request tasks on the inherited apiService: NowOnTVRequestTask for the list of
 * live videos, or LiveStreamVideoRequestTask for the stream video. Each call wraps its callback in
 * a Request and returns the running task. init must run before either method.
 */
package de.obledor.bigscreen.services.implementation;

import android.os.AsyncTask;

import de.obledor.bigscreen.services.ILiveTVService;
import de.obledor.bigscreen.services.tasks.BaseObleDorApiRequestTask;
import de.obledor.bigscreen.services.tasks.LiveStreamVideoRequestTask;
import de.obledor.bigscreen.services.tasks.NowOnTVRequestTask;

public class LiveTVService extends ObleDorApiConnectedService implements ILiveTVService {

    @Override
    public AsyncTask getCurrentLiveVideos(LiveVideosCallback callback) {
        // A fresh task is needed for every call, because an AsyncTask can execute only once.
        NowOnTVRequestTask task = new NowOnTVRequestTask(apiService);
        task.execute(new BaseObleDorApiRequestTask.Request(callback));
        return task;
    }

    @Override
    public AsyncTask getLiveStreamVideo(VideoCallback callback) {
        LiveStreamVideoRequestTask task = new LiveStreamVideoRequestTask(apiService);
        task.execute(new BaseObleDorApiRequestTask.Request(callback));
        return task;
    }
}
