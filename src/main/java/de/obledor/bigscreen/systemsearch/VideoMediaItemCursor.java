package de.obledor.bigscreen.systemsearch;

import android.app.SearchManager;
import android.database.MatrixCursor;

import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.util.List;

/**
 * Creates a cursor to include VideoMediaItem Result as search suggestions.
 */
class VideoMediaItemCursor extends MatrixCursor {

    /** Creates an empty cursor with the search suggestion columns. **/
    public VideoMediaItemCursor() {
        // The column order here must match the order of the values passed to addRow below.
        super(new String[]{
                SearchManager.SUGGEST_COLUMN_TEXT_1, // Headline
                SearchManager.SUGGEST_COLUMN_TEXT_2, // Teaser Text
                SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, // Image
                SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, // Content Type
                SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, // Production Year
                SearchManager.SUGGEST_COLUMN_DURATION, // Duration
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID // Data ID
        });
    }

    /**
     * public constructor, which adds VideoMediaItem information only.
     *
     * @param items List of VideoMediaItem which will be added to the cursor
     */
    public VideoMediaItemCursor(List<VideoMediaItem> items) {
        this();
        // A null or empty list gives a cursor with all the columns and no rows.
        if (null == items || items.size() < 1) {
            return;
        }
        for (VideoMediaItem item : items) {
            // Each value sits at the index of its column in the constructor. Reordering one list
            // without the other would put values into the wrong suggestion fields.
            addRow(new Object[]{
                    item.getHeadline(),
                    item.getTeaserText(),
                    item.getImages().getBestImageForSize(ImageSize.XL),
                    // provider only processes HLS streams, thus hardcode the content type
                    "application/vnd.apple.mpegurl",
                    item.getReferenceDate().year().getAsString(),
                    item.getDuration().toStandardDuration().getMillis(),
                    item.getId()
            });
        }
    }

}
