package de.obledor.bigscreen.listener.twowaygrid;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

/**
 * A {@link TwoWayAdapterView.OnItemSelectedListener} that allows multiple such listeners to be chained together.
 */
public abstract class ChainedItemSelectedListener implements TwoWayAdapterView.OnItemSelectedListener {

    /**
     * The next listener to be notified of item selection events.
     */
    private TwoWayAdapterView.OnItemSelectedListener mNextListener;

    /**
     * Creates a new {@link ChainedItemSelectedListener}.
     */
    public ChainedItemSelectedListener() {
    }

    /**
     * Creates a new {@link ChainedItemSelectedListener}.
     *
     * @param nextListener An optional listener to be notified of selection events
     */
    public ChainedItemSelectedListener(TwoWayAdapterView.OnItemSelectedListener nextListener) {
        // Null is allowed and simply ends the chain.
        setNextListener(nextListener);
    }

    public TwoWayAdapterView.OnItemSelectedListener getNextListener() {
        // Returns the listener that events are forwarded to, or null at the end of the chain.
        return mNextListener;
    }

    public void setNextListener(TwoWayAdapterView.OnItemSelectedListener value) {
        // A replacement takes effect from the next event on. The chain must not lead back to this
        // listener, or forwarding recurses without end.
        mNextListener = value;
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
        // Subclasses call this first, so listeners further down the chain see an event before the
        // subclass does its own work.
        if (mNextListener != null) {
            mNextListener.onItemSelected(parent, view, position, id);
        }
    }

    /**
     * Callback method to be invoked when the selection disappears from this view. The selection can disappear for instance when touch is activated or when the adapter
     * becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    @Override
    public void onNothingSelected(TwoWayAdapterView<?> parent) {
        // Forwards the loss of selection in the same way, with the same null check.
        if (mNextListener != null) {
            mNextListener.onNothingSelected(parent);
        }
    }
}
