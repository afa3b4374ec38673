/*
 * Shows the videos of one serial program, passed as the parcelable argument "serialProgram", in a
 * service-backed grid. onViewCreated first checks that argument and reads the tracking suffix,
 * title and do-not-track flag from the arguments. Only then does the base setup run, the headline
 * go into the info label and, unless suppressed, the page get tracked. When results arrive, the
 * label is replaced by a pluralised summary of the program name and video count. That label text
 * becomes the "suffixext" of the tracking payload. The dynamic suffix and title supply tracking
 * values the class annotation does not set.
 */
package de.obledor.bigscreen.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obledor.obledor.R;

import de.obledor.bigscreen.adapter.VideoMediaItemAdapter;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.usertracking.IDynamicTrackable;
import de.obledor.bigscreen.usertracking.ITrackablePayloadHolder;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.usertracking.TrackingPayload;

import java.util.List;

/**
 * GridFragment to show videos of a given {@link SerialProgram}.
 */
@Trackable(base = "androidtv.mediathek.")
public class SerialProgramVideosFragment extends ServicebackedGridFragment<VideoMediaItem> implements ITrackablePayloadHolder,
                                                                                                      IDynamicTrackable,
                                                                                                      IVideoSearchService.Callback {

    private static final String TAG = SerialProgramVideosFragment.class.getSimpleName();

    private SerialProgram  mSerialProgram;

    private IUserTrackingService mTrackingService;

    // view resources
    private TextView mInfolabel;

    /**
     * Read from "tracking_please_do_not_track"; a missing key yields false, so tracking happens
     * unless a caller asks otherwise.
     */
    private boolean  mTrackingPleaseDontTrack;

    /**
     * Null when the caller passed no "tracking_suffix"; getTrackingSuffix returns it unchanged.
     */
    private String   mTrackingSuffix;

    private String   mTrackingTitle;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sub_mediaitemlist;
    }

    @Override
    protected void resolveAllViewInstances(final View view) {
        super.resolveAllViewInstances(view);

        mInfolabel = (TextView) resolveView("infolabel", TextView.class);
    }

    protected String getHeadline() {
        return mSerialProgram.getHeadline();
    }

    /**
     * Returns false and logs when the argument is missing, which makes onViewCreated skip all
     * setup including tracking.
     */
    protected boolean resolveAndEnsureLocalAttribute() {

        boolean ok = false;

        mSerialProgram = getArguments().getParcelable("serialProgram");
        if (mSerialProgram == null) {
            Log.e(TAG, "Invalid fragment call: Expected an serialprogram argument at key serialProgram");
        }
        else {
            ok = true;
        }

        return ok;
    }

    protected String getInfoLabelText() {
        // Yields an empty string when the label is not resolved or has no text.
        return ((mInfolabel == null) || (mInfolabel.getText() == null)) ? "" : mInfolabel.getText().toString();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        if (resolveAndEnsureLocalAttribute()) {

            mTrackingSuffix = getArguments().getString("tracking_suffix");
            mTrackingTitle = getArguments().getString("tracking_title");
            mTrackingPleaseDontTrack = getArguments().getBoolean("tracking_please_do_not_track");

            super.onViewCreated(view, savedInstanceState);

            // The headline is shown first and is later replaced by the count summary in
            // presentResult.
            mInfolabel.setText(getHeadline());

            mTrackingService = getApplication().getService(IUserTrackingService.class);
            if (!mTrackingPleaseDontTrack) {
                // If results have not been presented yet, tracking reads the label while it holds
                // only the headline, so "suffixext" equals the program name.
                mTrackingService.track(this);
            }
        }
    }

    @Override
    protected AsyncTask requestServiceData() {
        AsyncTask task = null;

        // Without a program, no task is started and null is returned to the base class.
        if (mSerialProgram != null) {
            final IVideoSearchService service = getApplication().getService(IVideoSearchService.class);
            task = service.getVideos(mSerialProgram, this);
        }

        return task;
    }

    @Override
    protected String getErrorMessageForEmptyAdapter() {
        return getResources().getString(R.string.serialprogram_error_no_videos_available);
    }

    @Override
    protected void presentResult(final List<VideoMediaItem> payload) {
        super.presentResult(payload);

        final int payloadSize = payload.size();
        final String serialProgramName = getHeadline();

        // The plural form is chosen by payloadSize, and the format arguments are the name and then
        // the count. For example, 12 videos of a program use the "other" form filled with that
        // name and 12.
        mInfolabel.setText(getResources().getQuantityString(R.plurals.serial_program_videos_info, payloadSize, serialProgramName, payloadSize));
    }

    @Override
    protected ListAdapter createAdapterForResult(final List<VideoMediaItem> payload) {
        return new VideoMediaItemAdapter(getActivity(), R.layout.listitem_serialprogramvideo, ImageSize.M, payload);
    }

    @Override
    public void onItemClick(final VideoMediaItem video) {
        navigateTo().videoPlayer(video);
    }

    @Override
    public TrackingPayload getTrackingPayload() {
        final TrackingPayload payload = new TrackingPayload();
        // Uses the current label text: the headline before results and the count summary after
        // presentResult.
        payload.put("suffixext", mInfolabel.getText().toString());
        payload.put("category", mSerialProgram.getHeadline());
        return payload;
    }

    @Override
    public String getTrackingSuffix() {
        // Comes straight from the arguments read in onViewCreated and is null before that has run.
        return mTrackingSuffix;
    }

    @Override
    public String getTrackingTitle() {
        return mTrackingTitle;
    }
}
