/*
 * Shows videos similar to mSelectedVideoMediaItem: the request goes to getSimilarVideos with this
 * fragment as the callback, and the results go straight to the superclass.
 */
package de.obledor.bigscreen.fragments;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.VideoMediaItem;

import java.util.List;

public class SimilarVideosFragment extends AdditionalVideosFragment {

    @Override
    protected AsyncTask requestServiceData() {
        return getService().getSimilarVideos(mSelectedVideoMediaItem, this);
    }

    @Override
    protected void presentResult(List<VideoMediaItem> items) {
        super.presentResult(items);
    }
}
