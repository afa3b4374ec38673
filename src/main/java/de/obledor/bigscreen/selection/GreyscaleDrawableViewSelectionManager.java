/*
 * Shows selection on an image: an unselected view gets a colour-matrix filter and a selected view
 * has the filter removed. The filter is built once, when the first instance is constructed, and
 * all instances share it through a static field.
 */
package de.obledor.bigscreen.selection;

import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.obledor.obledor.R;

public class GreyscaleDrawableViewSelectionManager extends BaseViewSelectionManager {

    private static ColorMatrixColorFilter Filter = null;

    public GreyscaleDrawableViewSelectionManager() {
        if (Filter == null) {
            initFilterMatrix();
        }
    }

    private void initFilterMatrix() {
        final float[] m = {
                0.37037036f, 0.37037036f, 0.37037036f, 0, 0,
                0.37037036f, 0.37037036f, 0.37037036f, 0, 0,
                0.4f, 0.4f, 0.37037036f, 0, 0,
                0, 0, 0, 1, 0
        };

        Filter = new ColorMatrixColorFilter(m);
    }

    @Override
    protected void setViewSelected(View view, boolean selected) {
        if (view != null) {
            // findViewById also matches the view itself, so this works both for an ImageView with
            // that id and for a container that holds one. Anything that is still not an ImageView
            // after the lookup is left as it is, and null is ignored.
            View imageView = view.findViewById(R.id.image);
            if (imageView != null) {
                view = imageView;
            }

            if (view instanceof ImageView) {
                ImageView imageViewInstance = (ImageView) view;

                if (!selected) {
                    imageViewInstance.setColorFilter(Filter);
                } else {
                    imageViewInstance.setColorFilter(null);
                }
            }
        }
    }
}
