/*
 * Small grid of video items in which one item is the selected video. That item comes from the
 * "videoMediaItem" argument, defaults to the first result and changes on click. Selection is shown
 * by alpha: setViewSelected gives a row's image either the selected or the deselected alpha read
 * from dimension resources, and OnAdapterViewBoundSetAlphaListener applies the same rule when a
 * row is bound. presentResult keeps the grid selection and the title info label in step with the
 * selected item. Subclasses react to clicks through informActivityAboutSelectedVideo.
 */
package de.obledor.bigscreen.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obledor.obledor.R;
import com.jess.ui.TwoWayAdapterView;

import de.obledor.bigscreen.adapter.BindingArrayAdapter;
import de.obledor.bigscreen.listener.twowaygrid.SetVideoInfolabelOnItemSelectedListener;
import de.obledor.bigscreen.models.BaseVideoMediaItem;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.util.Identifiables;

import java.util.List;

public abstract class SmallVideoListFragment<TVideoItem extends BaseVideoMediaItem>
        extends ServicebackedGridFragment<TVideoItem> {
    protected static final String TAG = SmallVideoListFragment.class.getSimpleName();

    /**
     * An adapter that calls this listener sets each bound row's alpha according to whether its
     * item matches mSelectedVideoMediaItem.
     */
    protected BindingArrayAdapter.OnViewBoundListener<MediaItem> mOnAdapterViewBoundListener = new OnAdapterViewBoundSetAlphaListener();
    private float mSelectedAlpha;
    private float mDeselectedAlpha;

    /**
     * When false, a click only changes the selection and does not call
     * informActivityAboutSelectedVideo.
     */
    protected boolean mInformActivityAboutSelectedVideoOnClick = true;
    protected TextView mVideotitleInfolabel;
    protected TVideoItem mSelectedVideoMediaItem;

    protected void setSelectedVideoMediaItem(TVideoItem selectedVideoMediaItem) {
        mSelectedVideoMediaItem = selectedVideoMediaItem;
    }


    private void initSelectionAlpha() {
        Resources res = getResources();

        TypedValue out = new TypedValue();
        // resolveRefs is true, so a dimension that refers to another resource yields the final
        // float; the same TypedValue is reused for both reads.
        res.getValue(R.dimen.videoimage_alpha_selected, out, true);
        mSelectedAlpha = out.getFloat();
        res.getValue(R.dimen.videoimage_alpha_deselected, out, true);
        mDeselectedAlpha = out.getFloat();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_smallvideolist;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The argument and the alpha values are set before super.onViewCreated, because that call
        // already starts the request, and its result reads both.
        Bundle arguments = getArguments();

        if(arguments != null) {
            @SuppressWarnings("unchecked")
            TVideoItem videoMediaItemArgument = (TVideoItem) arguments.getParcelable("videoMediaItem");
            setSelectedVideoMediaItem(videoMediaItemArgument);
        }
        initSelectionAlpha();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void resolveAllViewInstances(View view) {
        super.resolveAllViewInstances(view);
        mVideotitleInfolabel = (TextView) resolveView("infolabel", TextView.class);
    }

    @Override
    protected String getErrorMessageForEmptyAdapter() {
        return getResources().getString(R.string.error_content_cannot_be_displayed);
    }

    @Override
    protected void presentError(Exception error) {
        TextView shownErrorView = mCurrentErrorView;
        super.presentError(error);
        // Only pads a view that presentError has just created; an error view that was already
        // shown was padded when it appeared.
        if (mCurrentErrorView != null && mCurrentErrorView != shownErrorView) {
            // Keeps left and right padding but cuts top and bottom of a new error view to a third
            // with integer division, e.g. 30px becomes 10px.
            mCurrentErrorView.setPadding(
                    mCurrentErrorView.getPaddingLeft(), mCurrentErrorView.getPaddingTop() / 3,
                    mCurrentErrorView.getPaddingRight(), mCurrentErrorView.getPaddingBottom() / 3
            );
        }
    }

    @Override
    protected void presentResult(List<TVideoItem> items) {
        super.presentResult(items);

        // erstes Element aus der liste per default markieren
        if(items.size() > 0 &&
                (mSelectedVideoMediaItem == null || Identifiables.indexOf(items, mSelectedVideoMediaItem) < 0)) {
            setSelectedVideoMediaItem(items.get(0));
        }

        // With an empty result and no selection, the info label is cleared.
        if(mSelectedVideoMediaItem != null) {
            int index = Identifiables.indexOf(items, mSelectedVideoMediaItem);
            mGridView.setSelection(index);
            mVideotitleInfolabel.setText(mSelectedVideoMediaItem.getHeadline());
        }
        else {
            mVideotitleInfolabel.setText("");
        }

        // wrap the existing selection listener so the info label follows the selection
        TwoWayAdapterView.OnItemSelectedListener listener = mGridView.getOnItemSelectedListener();

        TwoWayAdapterView.OnItemSelectedListener infolabelListener
                = new SetVideoInfolabelOnItemSelectedListener(mVideotitleInfolabel, listener);

        mGridView.setOnItemSelectedListener(infolabelListener);
    }


    @Override
    protected void doRequestInitialFocus() {
        // noop - no initial focus in this fragment
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        mGridView.setSelection(position);
        // Only rows currently attached as children are updated: the clicked row gets the selected
        // alpha and all others the deselected one.
        int n = mGridView.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = mGridView.getChildAt(i);
            setViewSelected(v, v == view);
        }

        // Unchecked cast of the adapter's item to the video type.
        setSelectedVideoMediaItem((TVideoItem)(parent.getItemAtPosition(position)));

        if(mInformActivityAboutSelectedVideoOnClick) {
            informActivityAboutSelectedVideo();
        }
    }

    protected void informActivityAboutSelectedVideo() {
        //noop
    }

    public void setViewSelected(View v, boolean isSelected) {
        if (v != null) {
            float alpha = (isSelected) ? mSelectedAlpha: mDeselectedAlpha;

            // The alpha goes on the row's "image" child when there is one, and on the whole row
            // otherwise.
            View imageview = v.findViewById(R.id.image);
            if (imageview != null) {
                v = imageview;
            }

            v.setAlpha(alpha);
            v.requestLayout();
        }
    }

    private class OnAdapterViewBoundSetAlphaListener implements BindingArrayAdapter.OnViewBoundListener<MediaItem> {
        @Override
        public void onViewBound(View row, MediaItem dataset) {
            // A bound row counts as selected exactly when its item matches the selected video by
            // Identifiables.equals; every other row is dimmed.
            if (Identifiables.equals(dataset, mSelectedVideoMediaItem)) {
                setViewSelected(row, true);
            } else {
                setViewSelected(row, false);
            }
        }
    }
}
