package de.obledor.bigscreen.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ListAdapter;

import com.obledor.obledor.R;

import de.obledor.bigscreen.activities.VideoPlayerActivity;
import de.obledor.bigscreen.adapter.VideoMediaItemAdapter;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IVideoSearchService;

import java.util.List;

/**
 * Abstract fragment for UI components, which present a list of videos, which
 * are in some way additional to a selected video.
 * */
public abstract class AdditionalVideosFragment extends
		SmallVideoListFragment<VideoMediaItem>
		implements IVideoSearchService.Callback {
	
	/**
	 * Allow use of the video service
	 * */
	protected IVideoSearchService getService() {
		// The service is looked up on every call rather than kept in a field.
		return getApplication()
			.getService(IVideoSearchService.class);
	}
	
	@Override
	protected ListAdapter createAdapterForResult(List<VideoMediaItem> result) {
		// Rows use the small image size.
		VideoMediaItemAdapter adapter = new VideoMediaItemAdapter(
			getActivity(), R.layout.listitem_videoimage, ImageSize.S, result);
		adapter.setOnViewBoundListener(mOnAdapterViewBoundListener);
		return adapter;
	}
	
	/**
	 * Android runs with assertions off, so a host that is not a VideoPlayerActivity fails at the
	 * cast below rather than at the assert.
	 */
	@SuppressLint("Assert")
	@Override
	protected void informActivityAboutSelectedVideo() {
		Activity activity = getActivity();
		
		assert activity instanceof VideoPlayerActivity;
		((VideoPlayerActivity)activity).setVideoMediaItem(
			mSelectedVideoMediaItem);
	}
}
