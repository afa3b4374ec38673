/*
 * Lists the live videos currently on air next to the live TV player and reloads that list when the
 * selected broadcast ends. Each result goes to the base class and then schedules the next reload
 * through a Reloader, which posts itself to a Handler and calls doRequestServiceData when it
 * fires, leading back to presentResult. Selecting an item binds it to the LiveTVActivity's
 * templates, and clicking one asks that activity to show it; both steps do nothing when the
 * fragment is hosted elsewhere. The pending reload is cancelled in onDestroy.
 */
package de.obledor.bigscreen.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;

import com.obledor.obledor.R;
import com.jess.ui.TwoWayAdapterView;

import de.obledor.bigscreen.activities.LiveTVActivity;
import de.obledor.bigscreen.adapter.LiveVideoMediaItemAdapter;
import de.obledor.bigscreen.api.IDateReferenceSource;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.ILiveTVService;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Fragment for LiveTVActivity component, which shows the program currently on
 * television.
 * */
public class NowOnTVFragment
extends SmallVideoListFragment<LiveVideoMediaItem>
implements ILiveTVService.LiveVideosCallback {
	
	/**
	 * Minimum amount of delay to update now-on-tv data
	 * */
	private static final long MIN_DELAY = 60 * 1000;
	
	/**
	 * Delay to update now-on-tv data
	 * */
	private static final long RELOAD_DELAY = 60 * 1000;
	
	private Reloader mReloader;
	
	public NowOnTVFragment() {
		// The Reloader's Handler is created here, so it is bound to the looper of the thread that
		// constructs the fragment.
		mReloader = new Reloader();
		
		// don't inform LiveTVActivity about the currently selected list item,
		// else the wrong video might be played
		mInformActivityAboutSelectedVideoOnClick = false;
		
		// don't reset the selected video on service data reload
		mResetOnReload = false;
	}
	
	/**
	 * The current time used for reload scheduling comes from the API service.
	 */
	protected IDateReferenceSource getDateReference() {
		return getApplication()
				.getService(IObleDorApiService.class);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_nowontv;
	}
	
	private ILiveTVService getService() {
		return getApplication()
			.getService(ILiveTVService.class);
	}
	
	private LiveTVActivity getVideoPlayerActivity() {
		Activity activity = getActivity();
		return activity instanceof LiveTVActivity?
			(LiveTVActivity) activity :
			null;
	}
	
	@Override
	protected AsyncTask requestServiceData() {
		return getService().getCurrentLiveVideos(this);
	}
	
	@Override
	protected ListAdapter createAdapterForResult(List<LiveVideoMediaItem> result) {
		return new LiveVideoMediaItemAdapter(getActivity(),
			R.layout.listitem_livetvvideo, ImageSize.S, result);
	}
	
	@Override
	protected void presentResult(List<LiveVideoMediaItem> result) {
		super.presentResult(result);
		scheduleReload();
	}
	
	@Override
	protected void setSelectedVideoMediaItem(LiveVideoMediaItem video) {
		// The base selection runs first; then, only under a LiveTVActivity, that activity's
		// templates are bound to the new video.
		super.setSelectedVideoMediaItem(video);
		
		LiveTVActivity videoPlayer = getVideoPlayerActivity();
		if(videoPlayer != null) {
			videoPlayer.bindVideoMediaItemTemplates(video);
		}
	}
	
	/**
	 * Schedule reload of now-on-tv list
	 * */
	private void scheduleReload() {
		// No reload is scheduled without a selected item. A broadcast that has already ended
		// reloads after MIN_DELAY; otherwise the reload waits for its end. An end 5 minutes away
		// posts a 300 s delay, while one 20 s away is raised to 60 s by postAtTime.
		if(mSelectedVideoMediaItem != null) {
			final DateTime now = getDateReference().now();
			final DateTime endTime = mSelectedVideoMediaItem.getTimeEnd();
			if(endTime.isBefore(now)) {
				// reload now
				mReloader.postDelayed(MIN_DELAY);
			}
			else {
				// reload after currently selected video is over
				mReloader.postAtTime(now, endTime);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending reload so it cannot request data after the fragment is destroyed.
		mReloader.cancel();
	}
	
	/**
	 * Reloader for now-on-tv data
	 * */
	private class Reloader implements Runnable {
		
		private Handler mHandler;
		
		public Reloader() {
			mHandler = new Handler();
		}
		
		@Override
		public void run() {
			Log.d(TAG, "Reloading now-on-tv data");
			doRequestServiceData();
		}
		
		public void cancel() {
			mHandler.removeCallbacks(this);
		}

		public void postAtTime(DateTime ref, DateTime time) {
			// The delay is the span from ref to time, floored at MIN_DELAY so a reload never fires
			// sooner than 60 s.
			long millis = new Duration(ref, time).getMillis();
			
			millis = Math.max(MIN_DELAY, millis);
			postDelayed(millis);
		}
		
		public void postDelayed(long millis) {
			Log.d(TAG, "Posting now-on-tv data reload in "
				+(millis / 1000)+" seconds");
			// Cancelling first removes any earlier post of this Runnable, so at most one reload is
			// pending at a time.
			cancel();
			mHandler.postDelayed(this, millis);
		}
	}

	@Override
	protected String getErrorMessageForEmptyAdapter() {
		return getResources().getString(
			R.string.livetvfragment_error_no_content);
	}

	@Override
	public void onItemClick(
		TwoWayAdapterView<?> parent, View view, int position, long id) {
		// The click goes straight to the activity, together with a flag telling whether the first
		// list item was chosen; the base click handling is not called.
		LiveVideoMediaItem video = (LiveVideoMediaItem)
			parent.getItemAtPosition(position);
		LiveTVActivity videoPlayer = getVideoPlayerActivity();
		if(videoPlayer != null) {
			videoPlayer.showVideoMediaItem(video, position == 0);
		}
	}
}
