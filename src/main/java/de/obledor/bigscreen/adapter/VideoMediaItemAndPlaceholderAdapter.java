/*
 * Pads a video list with placeholder items up to an expected count and shows them with their own
 * layout, which never takes focus. Real videos use the normal row layout and binding, and static
 * helpers tell real items from placeholders.
 */
package de.obledor.bigscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.models.VideoMediaItemPlaceholder;

import java.util.ArrayList;
import java.util.List;

public class VideoMediaItemAndPlaceholderAdapter extends VideoMediaItemAdapter {
	
	private int mListitemPlaceholderResourceId;

	public VideoMediaItemAndPlaceholderAdapter(Context context, int listitemResourceId, int listitemPlaceholderResourceId, ImageSize preferedImageSize, List<? extends VideoMediaItem> objects,
			int expectedNumberOfResults) {
		super(context, listitemResourceId, preferedImageSize, enrichListWithPlaceholders(objects, expectedNumberOfResults));
		mListitemPlaceholderResourceId = listitemPlaceholderResourceId;
	}
	
	/**
	 * Copies the list and appends placeholders: 3 videos with 5 expected gives 2 placeholders,
	 * while a list already at or over the count is kept whole.
	 */
	private static List<? extends VideoMediaItem> enrichListWithPlaceholders(List<? extends VideoMediaItem> list, int expectedNumberOfResults) { 
		ArrayList<VideoMediaItem> listWithPlaceholders = new ArrayList<VideoMediaItem>();
		listWithPlaceholders.addAll(list);
		
		if (list.size() < expectedNumberOfResults) { 
			for (int i = list.size(); i < expectedNumberOfResults; i++) { 
				listWithPlaceholders.add(new VideoMediaItemPlaceholder());
			}
		}
		return listWithPlaceholders;
	}
	
	/**
	 * True as soon as one real video is found; an empty or all-placeholder list gives false.
	 */
	public static boolean isListContainingNonPlaceholderItems(List<? extends VideoMediaItem> list) { 
		for (VideoMediaItem video : list) { 
			if (!(video instanceof VideoMediaItemPlaceholder)) { 
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A fresh row is inflated every time, because a recycled view may come from the other
		// layout; unlike the base getView, no badge is set. Any other item type returns the
		// passed-in row unchanged.
		MediaItem dataset = getItem(position);

		if (dataset instanceof VideoMediaItemPlaceholder) {
			row = mInflater.inflate(mListitemPlaceholderResourceId, parent, false);
			row.setFocusable(false); 
			row.setFocusableInTouchMode(false);

			row.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) { 
						// make sure we (re-)clear focus
						v.clearFocus();
					}
				}
			});
		} else if (dataset instanceof VideoMediaItem) {
			row = mInflater.inflate(mListitemResourceId, parent, false);
			bindRowView(row, dataset);
		}

		fireOnViewBound(row, dataset);
		
		return row;
	}
	
	/**
	 * A null list counts as zero items, and placeholders are never counted.
	 */
	public static int nonPlaceholderItemCount(List<VideoMediaItem> items) { 
		if (items == null) { 
			return 0;
		}
		
		int count = 0;
		for (VideoMediaItem item : items) { 
			if (!(item instanceof VideoMediaItemPlaceholder)) { 
				count++;
			}
		}
		return count;
	}
}
