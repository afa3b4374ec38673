package de.obledor.bigscreen.services;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.MediaItem;

public interface IHomeTeaserListService extends IService {

    /**
     * Receives the teaser items as a list, or the failure through onError.
     */
    interface Callback extends IServiceResultCallback<MediaItem> {
    }

    /**
     * Get the current home teaser items for the device.
     */
    AsyncTask getCurrentHomeTeaserItems(IHomeTeaserListService.Callback callback);
}
