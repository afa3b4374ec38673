package de.obledor.bigscreen.listener.twowaygrid;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

import de.obledor.bigscreen.selection.ISelectionManager;

/**
 * Informs a {@link ISelectionManager selection manager} of the selected child view in an {@link TwoWayAdapterView}.
 */
public class InformSelectionManagerOnItemSelectedListener extends UpdateStateOnGridViewItemSelectedListener {

    /**
     * The selection manager that will be updated.
     */
    private ISelectionManager<View> mSelectionManager;

    /**
     * Creates a new {@link InformSelectionManagerOnItemSelectedListener}.
     *
     * @param selectionManager The selection manager that will be updated.
     */
    public InformSelectionManagerOnItemSelectedListener(ISelectionManager<View> selectionManager) {
        this(selectionManager, null);
    }

    /**
     * Creates a new {@link InformSelectionManagerOnItemSelectedListener}.
     *
     * @param selectionManager The selection manager that will be updated.
     * @param nextListener     An optional listener to be notified of selection events
     */
    public InformSelectionManagerOnItemSelectedListener(ISelectionManager<View> selectionManager, TwoWayAdapterView.OnItemSelectedListener nextListener) {
        super(nextListener);

        // Must not be null: every selection event and layout update dereferences it.
        this.mSelectionManager = selectionManager;
    }

    /**
     * Updates the UI according to the given parent view.
     *
     * @param parent The parent whose state is to be reflected in the UI
     */
    @Override
    public void update(TwoWayAdapterView<?> parent) {
        // This also runs on loss of selection, so the manager gets whatever the grid reports as
        // selected view at that moment, passed on as is.
        mSelectionManager.select(parent.getSelectedView());
    }
}
