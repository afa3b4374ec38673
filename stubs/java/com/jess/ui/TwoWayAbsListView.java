// Stand-in for the com.jess.ui two-way grid (not served by any registry): a list adapter's item views and scroll state.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Builds a view for every adapter item on each data change, with no recycling, and the grid
 * attaches the visible ones; Android's AbsListView instead makes views only for the positions it
 * shows and recycles them.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

        void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    // One view per adapter item; the grid attaches those of the visible columns as children.
    final ArrayList<View> mViews = new ArrayList<>();
    private ListAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getCount();
            dataChanged(count == 0 ? INVALID_POSITION : Math.min(Math.max(mSelectedPosition, 0), count - 1));
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        dataChanged(getCount() > 0 ? 0 : INVALID_POSITION);
    }

    private void dataChanged(int selection) {
        removeAllViewsInLayout();
        mViews.clear();
        mFirstPosition = 0;
        for (int i = 0; i < getCount(); i++) {
            mViews.add(mAdapter.getView(i, null, this));
        }
        mSelectedPosition = selection;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return mSelectedPosition == INVALID_POSITION ? null : mViews.get(mSelectedPosition);
    }

    public void setSelection(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        mSelectedPosition = position;
        // Before the first layout the next pass scrolls to it and tells the listener.
        if (isLayoutRequested()) {
            requestLayout();
        } else {
            layoutChildren();
        }
    }

    // Scrolls the selection into view, attaches the visible item views and tells of a new selection.
    abstract void layoutChildren();

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    void invokeOnScroll() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), getCount());
        }
    }

    void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
