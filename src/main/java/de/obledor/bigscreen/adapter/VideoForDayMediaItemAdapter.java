/*
 * Fills video rows with the start time, serial program and duration from TextTemplate, on top of
 * the image and headline set by the base adapter.
 */
package de.obledor.bigscreen.adapter;

import android.content.Context;
import android.view.View;

import com.obledor.obledor.R;

import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.util.TextTemplate;

import java.util.List;

public class VideoForDayMediaItemAdapter extends MediaItemAdapter {
	
	public VideoForDayMediaItemAdapter(Context context, int listitemResourceId, ImageSize preferedImageSize, List<? extends VideoMediaItem> objects) {
		super(context, listitemResourceId, preferedImageSize, objects);
	}

	@Override
	protected void bindRowView(View row, MediaItem dataset) {
		super.bindRowView(row, dataset);
		
		// The cast holds for items given to the constructor, which only takes VideoMediaItem
		// lists.
		VideoMediaItem video = (VideoMediaItem) dataset;

		TextTemplate.Video tpl = TextTemplate.forVideo(getContext(), video);
		bindTextView(row, R.id.timestart, tpl.starttime(false));
		bindTextView(row, R.id.subline, tpl.serialProgram());
		bindTextView(row, R.id.infolabel, tpl.duration());
	}
	
}
