// Stand-in for the com.jess.ui two-way grid (not served by any registry): a horizontal grid, column by column in numRows rows.
package com.jess.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Lays items out only horizontally, column by column, with one width and one height for every
 * cell, and measures every item view. Android's GridView instead reads attributes such as
 * numColumns and stretchMode, and makes and measures only the views it shows.
 */
public class TwoWayGridView extends TwoWayAbsListView {
    private final int mNumRows;
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private int mColumnWidth;
    private int mRowHeight;

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayGridView);
        mNumRows = a.getInt(R.styleable.TwoWayGridView_numRows, 1);
        mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.TwoWayGridView_horizontalSpacing, 0);
        mVerticalSpacing = a.getDimensionPixelSize(R.styleable.TwoWayGridView_verticalSpacing, 0);
        a.recycle();
    }

    public int getNumRows() {
        return mNumRows;
    }

    private int getNumColumns() {
        return (getCount() + mNumRows - 1) / mNumRows;
    }

    private int getColumnLeft(int column) {
        return getPaddingLeft() + column * (mColumnWidth + mHorizontalSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every item gets an equal share of the height; columns are as wide as the widest item.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int cellHeight = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()
                - (mNumRows - 1) * mVerticalSpacing) / mNumRows;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cellHeight, 0), heightMode);
        mColumnWidth = 0;
        mRowHeight = 0;
        for (View child : mViews) {
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, lp.width),
                    getChildMeasureSpec(cellSpec, 0, lp.height));
            mColumnWidth = Math.max(mColumnWidth, child.getMeasuredWidth());
            mRowHeight = Math.max(mRowHeight, child.getMeasuredHeight());
        }
        int columns = getNumColumns();
        int width = getPaddingLeft() + getPaddingRight() + columns * mColumnWidth + Math.max(columns - 1, 0) * mHorizontalSpacing;
        int height = getPaddingTop() + getPaddingBottom() + mNumRows * mRowHeight + (mNumRows - 1) * mVerticalSpacing;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mViews.size(); i++) {
            View child = mViews.get(i);
            int left = getColumnLeft(i / mNumRows);
            int top = getPaddingTop() + (i % mNumRows) * (mRowHeight + mVerticalSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        layoutChildren();
    }

    @Override
    void layoutChildren() {
        int columns = getNumColumns();
        int viewLeft = getScrollX() + getPaddingLeft();
        int viewRight = getScrollX() + getWidth() - getPaddingRight();
        if (mSelectedPosition != INVALID_POSITION) {
            int left = getColumnLeft(mSelectedPosition / mNumRows);
            int scrollX = getScrollX();
            if (left + mColumnWidth > viewRight) {
                scrollX += left + mColumnWidth - viewRight;
            }
            if (left < viewLeft) {
                scrollX -= viewLeft - left;
            }
            int maxScrollX = getColumnLeft(columns) - mHorizontalSpacing + getPaddingRight() - getWidth();
            scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
            viewLeft = getScrollX() + getPaddingLeft();
            viewRight = getScrollX() + getWidth() - getPaddingRight();
        }
        // Attach the item views of the columns that lie at least partly inside the grid.
        int first = columns;
        int last = -1;
        for (int column = 0; column < columns; column++) {
            int left = getColumnLeft(column);
            if (left < viewRight && left + mColumnWidth > viewLeft) {
                first = Math.min(first, column);
                last = column;
            }
        }
        removeAllViewsInLayout();
        mFirstPosition = first * mNumRows;
        for (int i = mFirstPosition; i < Math.min((last + 1) * mNumRows, mViews.size()); i++) {
            View child = mViews.get(i);
            child.setSelected(i == mSelectedPosition);
            addViewInLayout(child, -1, child.getLayoutParams() == null ? generateDefaultLayoutParams() : child.getLayoutParams(), true);
        }
        invalidate();
        invokeOnScroll();
        checkSelectionChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int position = mSelectedPosition;
        int count = getCount();
        int target = INVALID_POSITION;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (position >= mNumRows) {
                    target = position - mNumRows;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (position / mNumRows < (count - 1) / mNumRows) {
                    target = Math.min(position + mNumRows, count - 1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (position % mNumRows > 0) {
                    target = position - 1;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (position % mNumRows < mNumRows - 1 && position + 1 < count) {
                    target = position + 1;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (position != INVALID_POSITION && event.getRepeatCount() == 0) {
                    performItemClick(getSelectedView(), position, getAdapter().getItemId(position));
                    return true;
                }
                break;
        }
        if (target == INVALID_POSITION) {
            // Not handled: focus search may leave the grid.
            return super.onKeyDown(keyCode, event);
        }
        int scrollX = getScrollX();
        setSelection(target);
        if (getScrollX() != scrollX) {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        return super.onKeyUp(keyCode, event);
    }
}
