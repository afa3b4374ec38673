/*
 * Maps selection onto View.setSelected, so the view's state-list drawables show it; null views are
 * ignored.
 */
package de.obledor.bigscreen.selection;

import android.view.View;

public class SetSelectedViewSelectionManager extends BaseViewSelectionManager {

    @Override
    protected void setViewSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }
}
