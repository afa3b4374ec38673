// Stand-in for the com.jess.ui two-way grid (not served by any registry): an adapter view with selection and item click.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * The selection listener is called at once from checkSelectionChanged, even during layout, unlike
 * Android's AdapterView, which posts that call when it comes during layout.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends ViewGroup {
    public static final int INVALID_POSITION = -1;

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(TwoWayAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TwoWayAdapterView<?> parent);
    }

    int mFirstPosition;
    int mSelectedPosition = INVALID_POSITION;
    // The selection the listener was last told of; mDataChanged makes the next check tell it again.
    private int mNotifiedPosition = INVALID_POSITION;
    boolean mDataChanged;
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectedListener mOnItemSelectedListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract View getSelectedView();

    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        return adapter == null || position < 0 ? null : adapter.getItem(position);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    /**
     * No click sound is played here, unlike Android's AdapterView.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    void checkSelectionChanged() {
        if (mSelectedPosition == mNotifiedPosition && !mDataChanged) {
            return;
        }
        mNotifiedPosition = mSelectedPosition;
        mDataChanged = false;
        if (mOnItemSelectedListener == null) {
            return;
        }
        if (mSelectedPosition == INVALID_POSITION) {
            mOnItemSelectedListener.onNothingSelected(this);
        } else {
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
                    getAdapter().getItemId(mSelectedPosition));
        }
    }
}
