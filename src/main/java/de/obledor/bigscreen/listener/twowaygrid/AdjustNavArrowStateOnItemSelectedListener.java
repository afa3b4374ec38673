package de.obledor.bigscreen.listener.twowaygrid;

import android.view.View;
import android.widget.Adapter;

import com.jess.ui.R;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

/**
 * Passes on item selections and updates navigation arrows according to selection state.
 */
public class AdjustNavArrowStateOnItemSelectedListener extends UpdateStateOnGridViewItemSelectedListener {

    /**
     * The left navigation arrow.
     */
    private final View mLeftArrow;

    /**
     * The right navigation arrow.
     */
    private final View mRightArrow;

    /**
     * Creates a new {@link AdjustNavArrowStateOnItemSelectedListener}.
     *
     * @param parentView The parent view containing the navigation arrows
     */
    public AdjustNavArrowStateOnItemSelectedListener(View parentView) {
        // The arrows are looked up once, here. parentView must contain views with the ids left and
        // right from the grid library's resources.
        this(parentView, null);
    }

    /**
     * Creates a new {@link AdjustNavArrowStateOnItemSelectedListener}.
     *
     * @param parentView   The parent view containing the navigation arrows
     * @param nextListener An optional listener to pass on events to
     */
    public AdjustNavArrowStateOnItemSelectedListener(View parentView, TwoWayAdapterView.OnItemSelectedListener nextListener) {
        super(nextListener);

        mLeftArrow = parentView.findViewById(R.id.left);
        mRightArrow = parentView.findViewById(R.id.right);

        // These asserts only run when assertions are enabled. Otherwise a missing arrow stays
        // null, and every later use skips it.
        assert mLeftArrow != null : "No view with id \"left\" found in context view";
        assert mRightArrow != null : "No view with id \"right\" found in context view";
    }

    /**
     * Updates the UI according to the given parent view.
     *
     * @param parent The parent whose state is to be reflected in the UI
     */
    @Override
    public void update(TwoWayAdapterView<?> parent) {
        // Uses the grid's current selection. The overload below lets a caller supply a different
        // position.
        update(parent, parent.getSelectedItemPosition());
    }

    /**
     * Updates the UI according to the given parent and selected position.
     *
     * @param parent           The parent whose state is to be reflected in the UI.
     * @param selectedPosition The adjusted selected position for the parent.
     */
    void update(TwoWayAdapterView<?> parent, int selectedPosition) {
        Adapter adapter = parent.getAdapter();
        // Without an adapter both arrows are hidden. INVISIBLE keeps their layout space.
        if (adapter == null) {
            setArrowsVisible(false);
        } else {
            int itemCount = adapter.getCount();
            int adjustedSelectedPosition = selectedPosition;
            int linePartiesSpan = 0;
            if (parent instanceof TwoWayGridView) {
                TwoWayGridView gv = (TwoWayGridView) parent;

                // Widens the checks by rows minus one; views that are not grids use 0. With 3 rows
                // and 10 items, position 1 disables left (1-2 is not above 0) and enables right
                // (1+2 < 9). Position 8 enables left and disables right (8+2 is not below 9).
                linePartiesSpan = gv.getNumRows() - 1;
            }

            // An empty adapter leaves the arrows' visibility as it was; only their enabled state
            // is updated below.
            if (itemCount > 0) {
                setArrowsVisible(true);
            }

            // Left arrow enabled if there are items before the selected column.
            setViewEnabled(mLeftArrow, adjustedSelectedPosition - linePartiesSpan > 0);

            // Right arrow enabled if there are items after the selected column.
            setViewEnabled(mRightArrow, adjustedSelectedPosition + linePartiesSpan < itemCount - 1);
        }
    }

    /**
     * Sets both navigation arrows visible or invisible.
     *
     * @param visible True if the arrows are to be visible, false if they should be invisible
     */
    private void setArrowsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (mLeftArrow != null) {
            mLeftArrow.setVisibility(visibility);
        }
        if (mRightArrow != null) {
            mRightArrow.setVisibility(visibility);
        }
    }

    /**
     * Sets the given view to enabled/disabled depending on the given boolean.
     *
     * @param v       The view to be enabled or disabled.
     * @param enabled True to enable, false to disable
     */
    private void setViewEnabled(View v, boolean enabled) {
        if (v != null) {
            v.setEnabled(enabled);
        }
    }
}
