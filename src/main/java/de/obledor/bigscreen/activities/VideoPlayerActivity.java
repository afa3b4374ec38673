/*
 * Plays one video in stream mode and keeps a saved playback position per video, so playback can
 * resume where it stopped. Before the first start, shouldStartFirstPlayback either seeks straight
 * to the saved position, when the launching intent asked for it, or asks the user and holds
 * playback until a dialog button sets play-when-ready. The position is written when the video is
 * switched, stopped or its player destroyed, and it is removed once the video ends. After the end
 * in fullscreen a menu offers close, restart, more of the series or home, and the last two return
 * a result to the caller.
 */
package de.obledor.bigscreen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obledor.obledor.R;

import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.fragments.HomeFragment;
import de.obledor.bigscreen.fragments.MoreVideosFragment;
import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.selection.ISelectionManager;
import de.obledor.bigscreen.selection.SetSelectedViewSelectionManager;
import de.obledor.bigscreen.usertracking.ITrackablePayloadHolder;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.usertracking.TrackingPayload;
import de.obledor.bigscreen.util.AlertDialogUtil;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;
import de.obledor.bigscreen.videocontroller.VideoControllerMode;
import de.obledor.bigscreen.videocontroller.VideoPlayer;
import de.obledor.bigscreen.videocontroller.progress.storage.IPlaybackProgressStorage;
import de.obledor.bigscreen.videocontroller.progress.storage.LatestInterruptedVideoStorage;
import de.obledor.bigscreen.videocontroller.progress.storage.PlaybackProgressStorage;

@Trackable(base = "androidtv.mediathek.", suffix = "player", title = "Player")
public class VideoPlayerActivity extends BaseVideoPlayerActivity implements
		VideoPlayer.FirstPlaybackStartListener, ITrackablePayloadHolder {

	/**
	 * Each ACTION_ value is compared with the tag string of the view passed to onMenuAction.
	 */
	private static final String ACTION_CLOSE = "close";
	private static final String ACTION_RESTART = "restart";
	private static final String ACTION_MORE = "more";
	private static final String ACTION_HOME = "home";

	private IPlaybackProgressStorage mPlaybackProgressStorage;
	/**
	 * Set from the intent's restorePosition extra and cleared whenever another video is set, so
	 * only the video the activity was launched with can skip the resume question.
	 */
	private boolean mImmediatelyRestorePlaybackPosition;
	private Button mBtSimilarVideos;
	private Button mBtMoreVideos;
	/**
	 * Holds the playback-complete dialog so the next menu action can dismiss it; the resume dialog
	 * is not kept here.
	 */
	private AlertDialog mOpenDialog;
	private ISelectionManager<View> mAdditionalVideosSelection;
	private LatestInterruptedVideoStorage mLatestInterruptedVideoStorage;

	@Override
	public void onPlayerStateChanged(VideoPlayer player, PlayerState state, PlayerState previousState) {
		// The end menu only appears in fullscreen, and tracking fires each time this callback
		// reports PLAYING.
		if (state == PlayerState.ENDED && mVideoViewIsFullscreen)
			showPlaybackCompleteMenu();

		if (state == PlayerState.PLAYING)
			mTrackingService.track(this);

		super.onPlayerStateChanged(player, state, previousState);
	}

	protected VideoControllerMode getVideoControllerMode() {
		return VideoControllerMode.STREAM;
	}

	public boolean shouldStartFirstPlayback(VideoPlayer player) {
		// Returning false leaves the first start to the resume dialog; with no saved position, or
		// after an immediate seek, playback starts at once.
		if (mPlaybackProgressStorage.has(mVideoMediaItem)) {
			if (mImmediatelyRestorePlaybackPosition) {
				restoreLatestPlaybackPosition();
			} else {
				offerUserPlaybackPositionRestoration();
				return false;
			}
		}
		return true;
	}

	protected int getLayoutResourceId() {
		return R.layout.activity_video_player;
	}
	
	protected void requestInitialFragment() {
		Bundle b = new Bundle();
		b.putParcelable("videoMediaItem", mVideoMediaItem);
		MoreVideosFragment fragment = new MoreVideosFragment();
		switchToFragment(fragment, b, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.mPlaybackProgressStorage = new PlaybackProgressStorage(this);
		this.mLatestInterruptedVideoStorage = new LatestInterruptedVideoStorage(this);
		super.onCreate(savedInstanceState);

		mAdditionalVideosSelection = new SetSelectedViewSelectionManager();
		// mBtMoreVideos is assigned only in resolveAllViewInstances, so that must have run by now
		// for the more-videos button, not null, to start out selected.
		mAdditionalVideosSelection.select(mBtMoreVideos);
	}
	
	public void requestFragmentFeature(View featureButton) { 
		// The new fragment gets the current video under the same videoMediaItem key that
		// requestInitialFragment uses.
		Bundle b = new Bundle();
		b.putParcelable("videoMediaItem", mVideoMediaItem);

		// we'll keep the selection
		mAdditionalVideosSelection.select(featureButton);
		
		super.requestFragmentFeature(featureButton, b, false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected boolean setVideoMediaItemFromIntent() {
		boolean result = false;
		// The restorePosition extra is read only after the base class accepted the intent; a
		// missing extra means the user is asked.
		if (super.setVideoMediaItemFromIntent()) {
			Intent i = getIntent();
			if (i != null) {
				mImmediatelyRestorePlaybackPosition = i.getBooleanExtra("restorePosition", false);
			}
			result = true;
		}
		return result;
	}

	@Override
	public void setVideoMediaItem(VideoMediaItem video) {
		// Order matters: saveCurrentPlaybackPosition keys the position on mVideoMediaItem, so it
		// must run while the old video is still set, before super replaces it.
		this.mImmediatelyRestorePlaybackPosition = false;
		saveCurrentPlaybackPosition();
		super.setVideoMediaItem(video);
	}

	@Override
	protected void createVideoPlayer() {
		super.createVideoPlayer();
		// Registering here is what makes the player call shouldStartFirstPlayback before its first
		// start.
		this.mPlayer.setPlaybackStartListener(this);
	}

	@Override
	protected void resolveAllViewInstances() {
		super.resolveAllViewInstances();
		mBtMoreVideos = (Button) findViewById(R.id.button_morevideos);
		mBtSimilarVideos = (Button) findViewById(R.id.button_similarvideos);
	}
	

	private void showPlaybackCompleteMenu() {
		View v = getLayoutInflater().inflate(R.layout.menu_playbackcomplete,
				null, false);
		mOpenDialog = new AlertDialog.Builder(this,
				R.style.AppTheme_VideoActivity_MenuPlaybackComplete).setView(v)
				.show();
		AlertDialogUtil.correctDialogWidth(v, getResources().getDimensionPixelSize(R.dimen.menu_playbackcomplete_width)); 
	}

	public void onMenuAction(View v) {
		// A view without a tag does nothing; a tag string that matches no action only dismisses
		// the open dialog.
		Object action = v.getTag();

		if (action != null) {
			handleMenuAction((String) action);
		}
	}

	private void handleMenuAction(String action) {
		// The dialog is dismissed before any action runs, including restart and the two that
		// finish the activity.
		if (mOpenDialog != null) {
			mOpenDialog.dismiss();
			mOpenDialog = null;
		}

		if (action.equals(ACTION_CLOSE)) {
			// CLOSE hands over to onRequestNormalMode and keeps the activity open, unlike MORE and
			// HOME, which finish it.
			onRequestNormalMode();
		} else if (action.equals(ACTION_RESTART)) {
			mPlayer.startPlayback();
		} else if (action.equals(ACTION_MORE)) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("serialProgram", mVideoMediaItem.getSerialProgram());
			// The caller tells "more" from "home" by result code and reads the matching extra.
			setResult(MainActivity.RESULT_SERIALPROGRAM, returnIntent);
			this.finish();
		} else if (action.equals(ACTION_HOME)) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("fragment", HomeFragment.class.getSimpleName());
			setResult(MainActivity.RESULT_HOME, returnIntent);
			this.finish();
		}
	}

	@Override
	public void destroyPlayer(boolean finishing) {
		// Both steps read mPlayer's state, so they run before super.destroyPlayer gets the player.
		saveCurrentPlaybackPosition();
		saveVideoIdIfPlaybackInterrupted();
		super.destroyPlayer(finishing);
	}
	 
	private void saveVideoIdIfPlaybackInterrupted() {
		// Only a video still PLAYING counts as interrupted; paused, ended or failed playback
		// leaves the stored reference as it was.
		if (mPlayer.isInState(PlayerState.PLAYING)) {
			// the application got interrupted during playing a video. We save
			// this VideoApiReference, since we might be interested in getting back
			// to the playback
			
			if (mVideoMediaItem == null ) {
				 Log.e(TAG, "Could not save VideoApiReference, since we don't have any VideoMediaItem");
			} else { 
				Log.d(TAG, "Saving VideoApiReference to video " + mVideoMediaItem.getId() + ", since we're possibly dying");
				mLatestInterruptedVideoStorage.set(VideoApiReference.fromVideo(mVideoMediaItem));
			}
		}		
		
	}

	@Override
	public void requestStop() {
		// Stopping stores the position unless it is at the end, so a later start of the same video
		// offers resuming from here.
		this.saveCurrentPlaybackPosition();
		super.requestStop();
	}

	private void offerUserPlaybackPositionRestoration() {
		// The dialog is not stored in mOpenDialog; whichever button is pressed, play-when-ready is
		// set so the start held back by shouldStartFirstPlayback goes ahead.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.videoplayer_resume_playback))
				.setMessage(getString(R.string.videoplayer_resume_playback_text))
				.setPositiveButton(getString(R.string.videoplayer_resume_playback_positive), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								VideoPlayerActivity.this.restoreLatestPlaybackPosition();
								mPlayer.setPlayWhenReady(true);
							};
						})
				.setNegativeButton(getString(R.string.videoplayer_resume_playback_negative), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Declining removes the saved position, so the question is not
								// asked again for this video and no seek happens before playback.
								VideoPlayerActivity.this.deleteSavedPlaybackPosition();
								mPlayer.setPlayWhenReady(true);
							};
						})
				.setIcon(android.R.drawable.ic_dialog_info)
				.show();
	}

	private void restoreLatestPlaybackPosition() {
		PlaybackProgress progress = mPlaybackProgressStorage.get(mVideoMediaItem);
		// With no stored progress the player is left where it is.
		if (progress != null) {
			mPlayer.seekTo(progress.getPosition());
			applyPlaybackProgressToProgressBar(progress);
			Log.d(TAG, 
					"Latest playback position restored!");
		}
	}

	private void saveCurrentPlaybackPosition() {
		// In ERROR or RELEASED the stored position is neither written nor removed; an ended video's
		// is removed, so it is not offered again.
		if (mPlayer.isInState(PlayerState.ENDED)) {
			deleteSavedPlaybackPosition();
		} else if (!mPlayer.isInState(PlayerState.ERROR, PlayerState.RELEASED)) {
			PlaybackProgress progress = mPlayer.getPlaybackProgress();
			// A player that reports no progress removes the saved position instead of leaving an
			// older one.
			if (progress == null) {
				deleteSavedPlaybackPosition();
			} else {
				// At the end the earlier saved position, if any, is kept rather than removed; only
				// the ENDED state removes it.
				if (progress.isAtEnd()) {
					Log.i(TAG, "Playback Position not saved, since it equals video duration. That's an indicator of having watched the video til the end...");
				} else {
					mPlaybackProgressStorage.set(mVideoMediaItem, progress);
					Log.d(TAG, 
							String.format("Latest playback position saved (%s, %s)", mVideoMediaItem.getId(), progress.toString()) );
				}
			}
		}
	}

	private void deleteSavedPlaybackPosition() {
		mPlaybackProgressStorage.remove(mVideoMediaItem);
		Log.d(TAG,"Deleted latest playback position. It can't be restored from now on!");
	}

	@Override
	public TrackingPayload getTrackingPayload() {
		// The payload reads mVideoMediaItem and its serial program, so a video must be set before
		// tracking runs.
		TrackingPayload trackingPayload = new TrackingPayload();

		trackingPayload.put("suffixext", mVideoMediaItem.getId());
		trackingPayload.put("ard_playertyp", "amazon");
		trackingPayload.put("category", mVideoMediaItem.getSerialProgram().getHeadline());

		return trackingPayload;
	}

}
