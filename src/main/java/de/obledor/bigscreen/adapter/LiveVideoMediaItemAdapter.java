/*
 * Adds to the base row the live video's start time from TextTemplate and its subtitles, joined one
 * per line.
 */
package de.obledor.bigscreen.adapter;

import android.content.Context;
import android.view.View;

import com.obledor.obledor.R;
import com.google.common.base.Joiner;

import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.util.TextTemplate;

import java.util.List;

public class LiveVideoMediaItemAdapter extends MediaItemAdapter {

	public LiveVideoMediaItemAdapter(Context context, int listitemResourceId, ImageSize preferedImageSize, List<? extends LiveVideoMediaItem> objects) {
		super(context, listitemResourceId, preferedImageSize, objects);
	}

	@Override
	protected void bindRowView(View row, MediaItem dataset) {
		super.bindRowView(row, dataset);

		// The cast holds for items given to the constructor, which only accepts LiveVideoMediaItem
		// lists.
		LiveVideoMediaItem liveVideo = (LiveVideoMediaItem) dataset;

		bindTextView(row, R.id.timestart, TextTemplate.forVideo(getContext(), liveVideo).starttime());
		bindTextView(row, R.id.subline, Joiner.on("\n").join(liveVideo.getSubtitles()));
	}

	
}
