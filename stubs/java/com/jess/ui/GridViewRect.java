// Stand-in for the com.jess.ui two-way grid (not served by any registry): the grid's visible area.
package com.jess.ui;

import android.graphics.Rect;
import android.view.View;

public class GridViewRect {
    private final TwoWayAdapterView<?> mParent;
    private final Rect mRect;

    public GridViewRect(TwoWayAdapterView<?> parent) {
        mParent = parent;
        int x = parent.getScrollX();
        int y = parent.getScrollY();
        mRect = new Rect(x + parent.getPaddingLeft(), y + parent.getPaddingTop(),
                x + parent.getWidth() - parent.getPaddingRight(), y + parent.getHeight() - parent.getPaddingBottom());
    }

    // True if the child at the index lies at least partly inside the grid.
    public boolean isPartiallyVisibleChild(int index) {
        View child = mParent.getChildAt(index);
        return child != null && mRect.intersects(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }
}
