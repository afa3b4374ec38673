package de.obledor.bigscreen.listener.twowaygrid;

import android.util.Pair;

import com.jess.ui.GridViewRect;
import com.jess.ui.TwoWayAdapterView;

import de.obledor.bigscreen.customviews.IPager;

/**
 * Updates the a card pager according to selection changes in the given {@link TwoWayAdapterView}.
 */
public class UpdatePagerOnItemSelectedListener extends UpdateStateOnGridViewItemSelectedListener {

    /**
     * The card pager to be managed.
     */
    private final IPager mPager;

    /**
     * Creates a new {@link UpdatePagerOnItemSelectedListener}.
     *
     * @param pager The card pager to be managed.
     */
    public UpdatePagerOnItemSelectedListener(IPager pager) {
        this(pager, null);
    }

    /**
     * Creates a new {@link UpdatePagerOnItemSelectedListener}.
     *
     * @param pager        The card pager to be managed.
     * @param nextListener An optional listener that is to receive item select events
     */
    public UpdatePagerOnItemSelectedListener(IPager pager, TwoWayAdapterView.OnItemSelectedListener nextListener) {
        super(nextListener);

        // This assert only runs when assertions are enabled, which is why update checks mPager for
        // null again.
        assert pager != null : "Null given as pager";
        this.mPager = pager;
    }

    /**
     * Updates the UI according to the given parent view.
     *
     * @param parent The parent whose state is to be reflected in the UI
     */
    @Override
    public void update(TwoWayAdapterView<?> parent) {
        int firstVisiblePosition = parent.getFirstVisiblePosition();
        int lastVisiblePosition = parent.getLastVisiblePosition();

        // Requires a last visible position of 0 or above, so an empty grid leaves the pager
        // unchanged.
        if (lastVisiblePosition >= 0 && mPager != null) {
            // There is at least one visible item
            Pair<Integer, Integer> children = considerInvisibleChildViews(parent, firstVisiblePosition, lastVisiblePosition);

            mPager.selectPagesInRange(children.first, children.second);
        }
    }

    /**
     * Considers invisible child views when calculating the pages that are to be selected.
     *
     * @param parent               The parent television GridView
     * @param firstVisiblePosition The first visible child position
     * @param lastVisiblePosition  The last visible child position
     * @return A pair containing the first and the last visible index with respect to real visibility
     */
    private Pair<Integer, Integer> considerInvisibleChildViews(TwoWayAdapterView<?> parent, int firstVisiblePosition, int lastVisiblePosition) {
        // Child indexes run from 0 to last minus first, while the positions passed in are adapter
        // positions.
        GridViewRect gridRect = new GridViewRect(parent);
        boolean foundAnyVisible = false;
        int hiddenAfterVisible = 0;

        final int lastIndex = lastVisiblePosition - firstVisiblePosition;

        // Check for invisible views at start and end
        for (int i = 0; i <= lastIndex; i++) {
            // Hidden children before the first visible one move the start up, and those after the
            // last visible one move the end down. Example: positions 10..15, children 0, 1, 3 and
            // 5 hidden, gives 12..14. If all are hidden, 10..12 becomes 13..12.
            if (gridRect.isPartiallyVisibleChild(i)) {
                // First visible child seen
                foundAnyVisible = true;
                hiddenAfterVisible = 0;
            } else if (!foundAnyVisible) {
                firstVisiblePosition++;
            } else {
                hiddenAfterVisible++;
            }
        }
        lastVisiblePosition -= hiddenAfterVisible;

        return new Pair<>(firstVisiblePosition, lastVisiblePosition);
    }
}
