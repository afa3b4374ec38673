package de.obledor.bigscreen.listener.twowaygrid;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

/**
 * Updates the view state of a {@link TwoWayAdapterView} on item selection events.
 */
public abstract class UpdateStateOnGridViewItemSelectedListener extends ChainedItemSelectedListener implements View.OnLayoutChangeListener {

    /**
     * Creates a new {@link UpdateStateOnGridViewItemSelectedListener}.
     */
    public UpdateStateOnGridViewItemSelectedListener() {
    }

    /**
     * Creates a new {@link UpdateStateOnGridViewItemSelectedListener}.
     *
     * @param nextListener An optional listener to be notified of selection events
     */
    public UpdateStateOnGridViewItemSelectedListener(TwoWayAdapterView.OnItemSelectedListener nextListener) {
        // A null nextListener ends the chain.
        super(nextListener);
    }


    /**
     * Callback method to be invoked when an item in this view has been selected. This callback is invoked only when the newly selected position is different from the
     * previously selected position or if there was no selected item.
     * Impelmenters can call getItemAtPosition(position) if they need to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the selection happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that is selected
     */
    @Override
    public void onItemSelected(TwoWayAdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // Runs after forwarding, so listeners further down the chain have already handled the
        // selection.
        update(parent);
    }

    /**
     * Callback method to be invoked when the selection disappears from this view. The selection can disappear for instance when touch is activated or when the adapter
     * becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    @Override
    public void onNothingSelected(TwoWayAdapterView<?> parent) {
        super.onNothingSelected(parent);
        // Update also runs when nothing is selected. Implementations must cope with a view that
        // has no selected item.
        update(parent);
    }

    /**
     * Updates the UI according to the given parent view.
     *
     * @param parent The parent whose state is to be reflected in the UI
     */
    public abstract void update(TwoWayAdapterView<?> parent);

    /**
     * Called when the layout bounds of <code>view</code> have changed. This is called when the bounds of the view change at the
     * end of a layout pass.
     * <p/>
     * <p>Note that a layout pass is not considered complete until all layout listeners have been
     * notified of the current view bounds.</p>
     *
     * @param v         The view whose state has changed.
     * @param left      The new value of the view's left property.
     * @param top       The new value of the view's top property.
     * @param right     The new value of the view's right property.
     * @param bottom    The new value of the view's bottom property.
     * @param oldLeft   The previous value of the view's left property.
     * @param oldTop    The previous value of the view's top property.
     * @param oldRight  The previous value of the view's right property.
     * @param oldBottom The previous value of the view's bottom property.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // This may only be registered on a TwoWayAdapterView; any other view throws
        // ClassCastException here.
        TwoWayAdapterView adapterView = (TwoWayAdapterView) v;

        // The listener stays registered through layout passes that produce no children. It removes
        // itself on the first pass that does have children, so only that pass and earlier ones
        // trigger updates.
        if (adapterView.getChildCount() > 0) {
            v.removeOnLayoutChangeListener(this);
        }

        // Update still runs for the pass that removed the listener, so state matches the first
        // real children.
        update(adapterView);
    }

    /**
     * Registers the current listener as an layout update listener so that the layout can be synchronized upon child view creation.
     *
     * @param v The {@link View view} to add the listener to.
     */
    public void registerAsLayoutChangeListener(View v) {
        // A null view is ignored.
        if (v != null) {
            v.addOnLayoutChangeListener(this);
        }
    }
}
