/*
 * Keeps track of one selected View and leaves the visual change to subclasses through
 * setViewSelected. Selecting a different view first unselects the stored one. Subclasses must
 * accept null, because select and deselect pass the stored view even when nothing is set.
 */
package de.obledor.bigscreen.selection;

import android.view.View;

public abstract class BaseViewSelectionManager implements ISelectionManager<View> {

    private static final String TAG = BaseViewSelectionManager.class.getSimpleName();

    private View mCurrentlySelectedView;

    public View getCurrentlySelectedView() {
        return mCurrentlySelectedView;
    }

    @Override
    public void select(View view) {
        // Selecting the view that is already stored skips the unselect and only marks it selected
        // again. deselect(View) does not clear the stored reference, so a later select still
        // unselects that view.
        if (mCurrentlySelectedView != view) {
            setViewSelected(mCurrentlySelectedView, false);
        }

        setViewSelected(view, true);
        mCurrentlySelectedView = view;
    }

    @Override
    public void deselect() {
        deselect(mCurrentlySelectedView);
        mCurrentlySelectedView = null;
    }

    @Override
    public void deselect(View view) {
        setViewSelected(view, false);
    }

    protected abstract void setViewSelected(View view, boolean selected);
}
