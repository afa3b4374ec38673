/*
 * Day-picker video screen: a row of day buttons for today and the six days before it selects which
 * day's videos the grid shows. Each button's tag holds its day offset as an integer of zero or
 * less, with 0 for today, and mSelectedDay holds the chosen offset passed to getVideosForDay.
 * Choosing a different day reloads through doRequestServiceData. Every click, and the initial
 * fill, also sends a tracking event whose payload is the selected button's label. Errors use one
 * fixed message, shown through this class's own error view field.
 */
package de.obledor.bigscreen.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obledor.obledor.R;

import de.obledor.bigscreen.adapter.VideoForDayMediaItemAdapter;
import de.obledor.bigscreen.customviews.ErrorView;
import de.obledor.bigscreen.customviews.HelveticaButton;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.selection.ISelectionManager;
import de.obledor.bigscreen.selection.SetSelectedViewSelectionManager;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.usertracking.ITrackablePayloadHolder;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.usertracking.TrackingPayload;

import java.util.List;

import org.joda.time.LocalDateTime;

@Trackable(base = "androidtv.mediathek.", suffix = "verpasst", title = "Sendung verpasst?")
public class VideosForDayFragment extends ServicebackedGridFragment<VideoMediaItem>
        implements ITrackablePayloadHolder, IVideoSearchService.Callback
{

    /**
     * Number of day buttons, ordered oldest first so that the last one is today.
     */
    private static final int DAYS_TO_SHOW = 7;
    /**
     * Offsets below this, meaning the two newest days (0 and 1), use relative-name string
     * resources instead of weekday names.
     */
    private static final int DAYS_RELATIVELABEL = 2;
    private static final String RELATIVELABEL = "dayname_relative_%s";
    private final View.OnClickListener mDayButtonOnClickListener = new DayButtonOnClickListener();
    private final ISelectionManager<View> mDayButtonSelection = new SetSelectedViewSelectionManager();
    /**
     * Separate from the inherited mCurrentErrorView; presentError and presentResult in this class
     * use this one.
     */
    private TextView mCurrentErrorView = null;
    /**
     * Offset in days from today, 0 or negative; 0 selects today on the first load.
     */
    private int mSelectedDay = 0;
    private LinearLayout mDaysList;
    private IUserTrackingService mTrackingService;

    private static Button newDayButton(Context ctx, int dayIndex)
    {
        Resources res = ctx.getResources();
        Button btn = new HelveticaButton(ctx);
        // rel counts days back: with DAYS_TO_SHOW at 7, dayIndex 0 gives rel 6 and tag -6, and
        // dayIndex 6 gives rel 0 and tag 0.
        int rel = DAYS_TO_SHOW-dayIndex-1;
        btn.setTag(-rel);

        LocalDateTime day = LocalDateTime.now().minusDays(rel);

        String label;
        // For example, rel 1 looks up the string "dayname_relative_1" in the app package, while
        // rel 2 and older use the weekday table.
        if(rel < DAYS_RELATIVELABEL) {
            int id = res.getIdentifier(
                    String.format(RELATIVELABEL, rel),
                    "string",
                    ctx.getPackageName()
            );
            label = res.getString(id);
        }
        else {
            String[] daynames = res.getStringArray(R.array.daynames);
            // Joda's getDayOfWeek runs from 1 (Monday) to 7 (Sunday), so % 7 puts Sunday at index
            // 0 and Monday at index 1 of R.array.daynames.
            label = daynames[day.getDayOfWeek() % 7];
        }

        btn.setText(label);

        return btn;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_videosforday;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super resolves the views and starts the first request; mTrackingService must be set
        // before fillDaysList, which tracks.
        super.onViewCreated(view, savedInstanceState);
        mTrackingService = getApplication().getService(IUserTrackingService.class);
        fillDaysList();
    }

    private void fillDaysList() {
        Context ctx = getActivity();

        for(int i = 0; i < DAYS_TO_SHOW; ++i) {
            View btn = newDayButton(ctx, i);
            btn.setOnClickListener(mDayButtonOnClickListener);
            mDaysList.addView(btn);
        }

        // Tags are boxed Integers compared by equals with the boxed mSelectedDay, so this finds
        // the button for the current offset.
        View btn = getView().findViewWithTag(mSelectedDay);
        mDayButtonSelection.select(btn);
        mTrackingService.track(this);
    }

    @Override
    protected void doRequestServiceData() {
        super.doRequestServiceData();
        // Runs after the base request has started, so the grid is empty while the new day loads
        // even when mResetOnReload is false.
        mGridView.setAdapter(null);
    }

    @Override
    protected AsyncTask requestServiceData() {
        IVideoSearchService service = getApplication().getService(IVideoSearchService.class);
        return service.getVideosForDay(mSelectedDay, this);
    }

    @Override
    protected void resolveAllViewInstances(View view) {
        super.resolveAllViewInstances(view);
        mDaysList = (LinearLayout) resolveView("days_list", LinearLayout.class);
    }


    @Override
    protected void presentError(Exception error) {
        // The exception is ignored; the same fixed message is always shown, by one view at a time.
        if (mCurrentErrorView == null) {
            mCurrentErrorView = ErrorView.inflate(this, "Die Videos zum gewählten Tag konnten nicht geladen werden");
        }
    }


    @Override
    protected void presentResult(List<VideoMediaItem> items) {
        // Removes this class's error view before super.presentResult, which handles the inherited
        // field.
        if(mCurrentErrorView != null) {
            ((ViewGroup)getView()).removeView(mCurrentErrorView);
            mCurrentErrorView = null;
        }
        super.presentResult(items);
    }

    @Override
    protected ListAdapter createAdapterForResult(List<VideoMediaItem> items) {
        return new VideoForDayMediaItemAdapter(getActivity(), R.layout.listitem_videoforday, ImageSize.M, items);
    }

    private void selectDayForView(View view) {
        mDayButtonSelection.select(view);
        // Button tags were stored as Integer in newDayButton.
        int tag = (Integer) view.getTag();
        // Clicking the day that is already selected does not reload, but it is still tracked.
        if(tag != mSelectedDay) {
            mSelectedDay = tag;
            doRequestServiceData();
        }
        mTrackingService.track(this);
    }

    @Override
    public void onItemClick(VideoMediaItem record) {
        navigateTo().videoPlayer(record);
    }

    private class DayButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            selectDayForView(view);
        }
    }

    @Override
    public TrackingPayload getTrackingPayload() {
        TrackingPayload payload = new TrackingPayload();

        // Finds the button for the current offset in mDaysList; its label is lowercased for
        // "suffixext", so a label "Monday" gives "monday".
        Button btn = (Button) mDaysList.findViewWithTag(mSelectedDay);
        String dayLabel = btn.getText().toString().toLowerCase();

        payload.put("suffixext", dayLabel);

        return payload;
    }
}
