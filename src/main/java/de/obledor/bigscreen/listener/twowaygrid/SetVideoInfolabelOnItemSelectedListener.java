package de.obledor.bigscreen.listener.twowaygrid;

import android.view.View;
import android.widget.TextView;

import com.jess.ui.TwoWayAdapterView;

import de.obledor.bigscreen.models.BaseVideoMediaItem;

/**
 * Sets a label according to the currently selected position in an {@link TwoWayAdapterView}.
 */
public class SetVideoInfolabelOnItemSelectedListener extends ChainedItemSelectedListener {

    /**
     * The label to be maintained that displays the name/description of the currently selected video.
     */
    private TextView mLabel;

    /**
     * Creates a new {@link SetVideoInfolabelOnItemSelectedListener}.
     *
     * @param label The label to be maintained that displays the name/description of the currently selected video.
     */
    public SetVideoInfolabelOnItemSelectedListener(TextView label) {
        this(label, null);
    }

    /**
     * Creates a new {@link SetVideoInfolabelOnItemSelectedListener}.
     *
     * @param label        The label to be maintained that displays the name/description of the currently selected video.
     * @param nextListener An optional listener to be notified of selection events
     */
    public SetVideoInfolabelOnItemSelectedListener(TextView label, TwoWayAdapterView.OnItemSelectedListener nextListener) {
        // This extends the plain chained listener, so the label changes only on selection events
        // and never on layout changes.
        super(nextListener);
        // Must not be null: every event writes to it.
        this.mLabel = label;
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
        // The event is forwarded before the label changes.
        super.onItemSelected(parent, view, position, id);

        // The adapter's items must be BaseVideoMediaItem; any other type throws ClassCastException
        // here. A null item clears the label.
        BaseVideoMediaItem video = (BaseVideoMediaItem) parent.getItemAtPosition(position);
        setLabelTextFromVideo(video);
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

        // When the selection disappears, for example because the adapter became empty, the label
        // is cleared rather than left showing the last headline.
        setLabelTextFromVideo(null);
    }

    /**
     * Sets the label text according to a given video.
     *
     * @param video The video whose headline is to be used as the label text.
     */
    private void setLabelTextFromVideo(BaseVideoMediaItem video) {
        // Null gives an empty label.
        this.mLabel.setText(video == null ? "" : video.getHeadline());
    }
}
