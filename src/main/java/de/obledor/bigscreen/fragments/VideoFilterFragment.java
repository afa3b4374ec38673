/*
 * Video list driven by a VideoFilter parcelable from the "videoFilter" argument: the filter
 * supplies the headline, the search request and the tracking category. The tracking suffix and
 * title come from fragment arguments read in onViewCreated rather than from fixed annotation
 * values.
 */
package de.obledor.bigscreen.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.usertracking.TrackingPayload;

@Trackable(base = "androidtv.mediathek.")
public class VideoFilterFragment extends SerialProgramVideosFragment {

    private static final String TAG = VideoFilterFragment.class.getSimpleName();
    private VideoFilter mVideoFilter;
    private String mTrackingTitle;
    private String mTrackingSuffix;
    private boolean mTrackingPleaseDontTrack;

    @Override
    protected String getHeadline() {
        return mVideoFilter.getHeadline();
    }

    @Override
    protected boolean resolveAndEnsureLocalAttribute() {
        // Assumes the arguments exist; returning false reports the missing filter to the
        // superclass.
        mVideoFilter = getArguments().getParcelable("videoFilter");
        if (mVideoFilter == null) {
            Log.e(TAG, "Invalid fragment call: Expected an videoFilter argument at key videoFilter");
            return false;
        }
        return true;
    }

    @Override
    protected AsyncTask requestServiceData() {
        // A null task makes the base class show an error instead of loading.
        if (mVideoFilter == null) return null;
        IVideoSearchService service = getApplication().getService(IVideoSearchService.class);
        return service.getVideos(mVideoFilter, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated, which tracks this view with them. Missing keys give
        // null or false.
        mTrackingSuffix = getArguments().getString("tracking_suffix");
        mTrackingTitle = getArguments().getString("tracking_title");
        mTrackingPleaseDontTrack = getArguments().getBoolean("tracking_please_do_not_track");
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public TrackingPayload getTrackingPayload() {
        // "suffixext" carries the info label's text and "category" the filter headline;
        // mVideoFilter must be set for this to work.
        TrackingPayload payload = new TrackingPayload();

        payload.put("suffixext", getInfoLabelText());
        payload.put("category", mVideoFilter.getHeadline());

        return payload;
    }


    @Override
    public String getTrackingSuffix() {
        // Null when no "tracking_suffix" argument was passed.
        return mTrackingSuffix;
    }

    @Override
    public String getTrackingTitle() {
        return mTrackingTitle;
    }
}
