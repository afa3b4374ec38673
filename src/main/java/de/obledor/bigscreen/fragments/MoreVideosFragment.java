package de.obledor.bigscreen.fragments;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.VideoMediaItem;

import java.util.List;

/**
 * Class MoreVideosFragment
 * Shows a list of other videos of a selected SerialProgram of the previously
 * selected video.
 * */
public class MoreVideosFragment extends AdditionalVideosFragment {
	
	@Override
	protected AsyncTask requestServiceData() {
		return getService().getVideos(
			mSelectedVideoMediaItem.getSerialProgram(),
			this);
	}
	
	@Override
	protected void presentResult(List<VideoMediaItem> result) {
		super.presentResult(result);
	}
}
