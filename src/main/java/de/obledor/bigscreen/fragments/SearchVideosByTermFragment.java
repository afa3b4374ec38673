/*
 * Runs a video search for one term and shows the hits in a grid. The term comes from the
 * "seachTerm" argument in onCreate or from a later performSearch call and is trimmed first. The
 * search service only starts when the trimmed term has at least three characters; otherwise an
 * empty list is fed to onResult as if the service had answered. Each result is stored, tracked and
 * reported to an optional ISearchPerformedListener, which also hears of errors with a false flag.
 * Placeholder items are left out of the reported hit count and ignored on click.
 */
package de.obledor.bigscreen.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obledor.obledor.R;
import com.google.common.base.Strings;
import com.jess.ui.TwoWayAdapterView;

import de.obledor.bigscreen.adapter.VideoMediaItemAdapter;
import de.obledor.bigscreen.adapter.VideoMediaItemAndPlaceholderAdapter;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.listener.ISearchPerformedListener;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.models.VideoMediaItemPlaceholder;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.usertracking.ITrackablePayloadHolder;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.usertracking.TrackingPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * GridFragment, um das Suchergebnis für einen Suchbegriff anzuzeigen
 */
@Trackable(
        base = "androidtv.mediathek.",
        suffix = "suche",
        title = "Suche")
public class SearchVideosByTermFragment extends ServicebackedGridFragment<VideoMediaItem> implements ITrackablePayloadHolder,
                                                                                                     IVideoSearchService.Callback {

    /**
     * Maximum number of results requested from the search service per query.
     */
    private static final int NUMBER_OF_SEARCH_RESULTS   = 100;
    /**
     * Terms shorter than this are rejected by isValidSearchTerm, which measures the string exactly
     * as it is passed in.
     */
    private static final int SEARCHTERM_MINIMUM_LENGTH  = 3;

    private String           mSearchterm;

    private ISearchPerformedListener mSearchPerformedListener;

    /**
     * Context instance to create UI elements in
     */
    private Context mContext;

    private IUserTrackingService         mTrackingService;

    /**
     * Last list passed to onResult, kept so getTrackingPayload can report its hit count.
     */
    private List<VideoMediaItem>         mLatestResults;


    @Override
    protected ListAdapter createAdapterForResult(final List<VideoMediaItem> payload) {
        return new VideoMediaItemAdapter(mContext, R.layout.listitem_serialprogramvideo, ImageSize.M, payload);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments mSearchterm stays null, which prepareSearchterm later turns into
            // an empty string and so into an immediate empty result.
            mSearchterm = arguments.getString("seachTerm");
        }

        this.mContext = getActivity();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        // Super is not called; views are resolved and grid listeners wired here, and then the
        // search starts directly.
        resolveAllViewInstances(view);

        // Must be set before performSearch, because the invalid-term path calls onResult
        // synchronously and onResult tracks.
        mTrackingService = getApplication().getService(IUserTrackingService.class);

        if (mGridView != null) {
            mGridView.setOnItemClickListener(this);
            registerGridViewOnScrollListener();
            registerGridViewOnItemSelectedListener();
        }

        performSearch(mSearchterm);
    }

    public void performSearch(final String searchterm) {
        showLoadingIndicator();
        // For example, "  ab  " becomes "ab", which is too short, so reset runs. " abc " becomes
        // "abc", and the service task is stored in mCurrentTask.
        mSearchterm = prepareSearchterm(searchterm);
        if (isValidSearchTerm(mSearchterm)) {
            mCurrentTask = requestServiceData();
        }
        else {
            reset();
        }
    }

    public static boolean isValidSearchTerm(final String searchTerm) {
        // Null, empty, and one- or two-character strings fail; three characters is the shortest
        // accepted length.
        return !Strings.isNullOrEmpty(searchTerm) && (searchTerm.length() >= SEARCHTERM_MINIMUM_LENGTH);
    }

    public void reset() {
        final List<VideoMediaItem> result = new ArrayList<VideoMediaItem>();
        // Feeding an empty list through onResult reuses the normal result path, so tracking and
        // the listener callback happen as for an empty service answer.
        onResult(result);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sub_mediaitemlist;
    }

    @Override
    protected AsyncTask requestServiceData() {
        final IVideoSearchService service = getApplication().getService(IVideoSearchService.class);
        return service.searchVideos(mSearchterm, NUMBER_OF_SEARCH_RESULTS, this);
    }

    @Override
    protected String getErrorMessageForEmptyAdapter() {
        return getResources().getString(R.string.search_error_no_results);
    }

    @Override
    protected void presentError(final Exception e) {
        // The error view shown before super is remembered, so padding is cut only for a newly
        // created view and not again on repeated errors.
        final TextView shownErrorView = mCurrentErrorView;
        super.presentError(e);

        if (mCurrentErrorView != null && mCurrentErrorView != shownErrorView) {
            // Top and bottom padding of a new error view are cut to a third using integer
            // division. For example, 30 px becomes 10 and 31 px also becomes 10.
            mCurrentErrorView.setPadding(mCurrentErrorView.getPaddingLeft(), mCurrentErrorView.getPaddingTop() / 3,
                                         mCurrentErrorView.getPaddingRight(), mCurrentErrorView.getPaddingBottom() / 3);
        }

        if (mSearchPerformedListener != null) {
            // An error is reported to the listener as a search without results.
            mSearchPerformedListener.onSearchPerformed(this, false);
        }
    }

    @Override
    public void onItemClick(final TwoWayAdapterView<?> adapterView, final View view, final int position, final long id) {
        final VideoMediaItem item = (VideoMediaItem) adapterView.getItemAtPosition(position);

        // clicks on placeholder items are ignored
        if (!(item instanceof VideoMediaItemPlaceholder)) {
            navigateTo().videoPlayer(item);
        }
    }

    private static String prepareSearchterm(final String s) {
        // Null becomes "", so isValidSearchTerm sees an empty string and rejects it.
        return (s == null) ? "" : s.trim();
    }

    public void setOnSearchResultsListener(final ISearchPerformedListener l) {
        // Passing null detaches the listener, as SearchFragment does when its view is destroyed.
        mSearchPerformedListener = l;
    }

    @Override
    public void onResult(final List<VideoMediaItem> payload) {

        super.onResult(payload);

        mLatestResults = payload;
        // Requires onViewCreated to have looked up the tracking service before any result arrives.
        mTrackingService.track(this);

        if (mSearchPerformedListener != null) {
            // The listener gets true only when the list holds at least one non-placeholder item; a
            // list of placeholders alone counts as no results.
            mSearchPerformedListener.onSearchPerformed(this, (payload != null) && VideoMediaItemAndPlaceholderAdapter.isListContainingNonPlaceholderItems(payload));
        }
    }

    @Override
    public TrackingPayload getTrackingPayload() {
        final TrackingPayload payload = new TrackingPayload();
        payload.put("ns_search_term", mSearchterm);
        // For example, three videos plus two placeholders are reported as "3".
        payload.put("ns_search_result", String.valueOf(VideoMediaItemAndPlaceholderAdapter.nonPlaceholderItemCount(mLatestResults)));
        return payload;
    }

}
