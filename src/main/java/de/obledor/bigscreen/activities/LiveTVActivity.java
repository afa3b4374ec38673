package de.obledor.bigscreen.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.obledor.obledor.R;

import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.fragments.NowOnTVFragment;
import de.obledor.bigscreen.models.BaseVideoMediaItem;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.ILiveTVService;
import de.obledor.bigscreen.videocontroller.VideoControllerMode;

import java.util.List;

/**
 * Plays the live stream of the user's geo region and shows what is on air (NowOnTVFragment). The
 * texts and the progress are those of the chosen show, not of the stream.
 */
public class LiveTVActivity extends BaseVideoPlayerActivity implements ILiveTVService.VideoCallback {

	/** The show whose texts and time span are shown */
	private LiveVideoMediaItem mLiveVideoMediaItem;
	private AsyncTask mLiveStreamTask;

	protected VideoControllerMode getVideoControllerMode() {
		return VideoControllerMode.LIVESTREAM;
	}

	protected int getLayoutResourceId() {
		return R.layout.activity_livetv;
	}

	protected void requestInitialFragment() {
		switchToFragment(new NowOnTVFragment(), null, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity got the live stream back from its saved state.
		if (mVideoMediaItem == null) {
			requestLiveStream();
		}
	}

	/**
	 * Live TV needs no video in its intent: the live stream is requested in onCreate.
	 */
	@Override
	protected boolean setVideoMediaItemFromIntent() {
		return true;
	}

	/**
	 * The service picks the stream by the geo region of the api service's last response.
	 */
	private void requestLiveStream() {
		ILiveTVService service = ((Application) getApplication()).getService(ILiveTVService.class);
		mLiveStreamTask = service.getLiveStreamVideo(this);
	}

	@Override
	public void onResult(List<VideoMediaItem> results) {
		if (results.isEmpty()) {
			onError(null);
		} else {
			setVideoMediaItem(results.get(0));
		}
	}

	@Override
	public void onError(Exception e) {
		Log.e("LiveTVActivity", "Could not load the live stream", e);
		showError(R.string.livetv_loaderror);
	}

	@Override
	public void setVideoMediaItem(VideoMediaItem video) {
		super.setVideoMediaItem(video);
		// super bound the stream's own texts and time span; the chosen show's come back.
		if (mLiveVideoMediaItem != null) {
			bindVideoMediaItemTemplates(mLiveVideoMediaItem);
		}
	}

	@Override
	public void bindVideoMediaItemTemplates(BaseVideoMediaItem video) {
		super.bindVideoMediaItemTemplates(video);
		if (video instanceof LiveVideoMediaItem) {
			mLiveVideoMediaItem = (LiveVideoMediaItem) video;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming handed the player the stream again, with the stream's own time span.
		if (mLiveVideoMediaItem != null) {
			mPlayer.setPlaybackProgressVideoTimespan(mLiveVideoMediaItem);
		}
	}

	/**
	 * Shows the texts of a chosen show. The live stream plays only the show on air now: choosing
	 * it keeps a running stream and starts a stopped one anew.
	 */
	public void showVideoMediaItem(LiveVideoMediaItem item, boolean isCurrent) {
		if (isCurrent && !mPlayer.isInState(PlayerState.PREPARE, PlayerState.BUFFERING, PlayerState.PLAYING)) {
			if (mVideoMediaItem == null) {
				requestLiveStream();
			} else {
				setVideoMediaItem(mVideoMediaItem);
			}
		}
		bindVideoMediaItemTemplates(item);
	}

	@Override
	protected void onDestroy() {
		// No stream result reaches a destroyed activity.
		if (mLiveStreamTask != null) {
			mLiveStreamTask.cancel(true);
		}
		super.onDestroy();
	}
}
