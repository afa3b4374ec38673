/*
 * Shows the serial programs of one search category, passed as the parcelable argument
 * "searchCategory", in a service-backed grid. onViewCreated reads the category first, because
 * loading, the headline label and tracking all depend on it. The info label text doubles as the
 * tracking suffix extension. It is used both in this fragment's own payload and in the suffix
 * handed on when a program's videos are opened.
 */
package de.obledor.bigscreen.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obledor.obledor.R;

import de.obledor.bigscreen.adapter.MediaItemAdapter;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.services.ISerialProgramService;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.usertracking.ITrackablePayloadHolder;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.usertracking.TrackingPayload;

import java.util.List;

@Trackable(
        base = "androidtv.mediathek.",
        suffix = "kat",
        title = "Kategorien")
public class SearchCategorySerialProgramsFragment extends ServicebackedGridFragment<SerialProgram> implements ITrackablePayloadHolder,
                                                                                                              ISerialProgramService.Callback {

    private static final String TAG = SearchCategorySerialProgramsFragment.class.getSimpleName();

    private SearchCategory mSearchCategory;

    private IUserTrackingService mTrackingService;

    private TextView mInfolabel;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sub_mediaitemlist;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        mSearchCategory = getArguments().getParcelable("searchCategory");
        // Without the category the base view setup, loading and tracking are all skipped, and only
        // an error is logged.
        if (mSearchCategory == null) {
            Log.e(TAG, "Invalid fragment call: Expected an searchcategory argument at key searchCategory");
        }
        else {
            // mInfolabel is only assigned in resolveAllViewInstances, so the base setup must have
            // resolved the views before setText below uses the label.
            super.onViewCreated(view, savedInstanceState);

            mInfolabel.setText(mSearchCategory.getHeadline());

            mTrackingService = getApplication().getService(IUserTrackingService.class);
            mTrackingService.track(this);
        }
    }

    @Override
    protected void resolveAllViewInstances(final View view) {
        super.resolveAllViewInstances(view);

        // The label is looked up by name after the base views are resolved; its text later feeds
        // getTrackingSuffixExtension.
        mInfolabel = (TextView) resolveView("infolabel", TextView.class);
    }

    @Override
    protected AsyncTask requestServiceData() {
        final ISerialProgramService service = getApplication().getService(ISerialProgramService.class);
        return service.getSerialProgramsBySearchCategory(mSearchCategory, this);
    }

    @Override
    protected String getErrorMessageForEmptyAdapter() {
        return getResources().getString(R.string.searchcategoryserialprogramsfragment_error_nocontent);
    }

    @Override
    protected ListAdapter createAdapterForResult(final List<SerialProgram> payload) {
        return new MediaItemAdapter(getActivity(), R.layout.listitem_serialprogram, ImageSize.M, payload);
    }

    @Override
    public void onItemClick(final SerialProgram record) {

        // retrieve title and suffix from this class' Trackable annotation
        final Trackable trackingAnnotation = getClass().getAnnotation(Trackable.class);
        final String title = trackingAnnotation.title();
        final String baseSuffixPrefix = trackingAnnotation.suffix();

        // The videos screen receives this class's annotation title and a suffix joined from the
        // annotation suffix "kat" and the label text. For example, a category headline shown in
        // the label is combined with "kat" by TrackingPayload.combineNamespaceParts.
        navigateTo().serialProgramVideos(record, TrackingPayload.combineNamespaceParts(baseSuffixPrefix, getTrackingSuffixExtension()),
                                         title, false);
    }

    @Override
    public TrackingPayload getTrackingPayload() {
        final TrackingPayload payload = new TrackingPayload();
        // Tracking reads the label as it is at call time, so the payload carries the category
        // headline set in onViewCreated.
        payload.put("suffixext", getTrackingSuffixExtension());
        return payload;
    }

    private String getTrackingSuffixExtension() {
        // Reads mInfolabel directly, so it can only be called after resolveAllViewInstances has
        // assigned the label.
        return mInfolabel.getText().toString();
    }
}
