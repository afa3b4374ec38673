/*
 * Base activity that plays one video item on a SurfaceView, shows its text details beside it, and
 * switches between a small layout and a fullscreen layout. In onCreate the item comes from saved
 * state or the intent, then the views are resolved, and the player and controller are built and
 * bound to the item. In onResume a released player is reset and playback is started; in onPause
 * the player is released. Player callbacks drive the loading indicator, the replacement overlay,
 * the keep-screen-on flag and the controller state. mVideoViewIsFullscreen and the saved layout
 * params together track fullscreen, and SharedPreferences hold the timed-text and
 * audio-description choices.
 */
package de.obledor.bigscreen.activities;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obledor.obledor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.customviews.ErrorView;
import de.obledor.bigscreen.customviews.IVideoControllerListener;
import de.obledor.bigscreen.customviews.ScrollViewFocusBinding;
import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.geo.GeoblockingRestriction;
import de.obledor.bigscreen.models.BaseVideoMediaItem;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.services.implementation.ObleDorApiService;
import de.obledor.bigscreen.usertracking.akamai.AkamaiAnalyticsPlugin;
import de.obledor.bigscreen.util.DeviceCapability;
import de.obledor.bigscreen.util.TextTemplate;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;
import de.obledor.bigscreen.videocontroller.VideoControllerMode;
import de.obledor.bigscreen.videocontroller.VideoControllerSize;
import de.obledor.bigscreen.videocontroller.VideoControllerViewProxy;
import de.obledor.bigscreen.videocontroller.VideoPlayer;
import de.obledor.bigscreen.videocontroller.progress.storage.VideoPlaybackLogStorage;
import de.obledor.bigscreen.videocontroller.timedtext.TimedTextHandler;

/**
 * This class represents an activity, which is able to play videos on a SurfaceView.
 *
 */
public abstract class BaseVideoPlayerActivity extends BaseActivity implements IVideoControllerListener,
        VideoPlayer.ProgressUpdateListener, VideoPlayer.PlayerStateListener, VideoPlayer.TimedTextListener {
    
    /**
     * Logging identifier
     */
    protected static final String TAG = "VideoPlayerActivity";
    /**
     * Bundle key for the current item, written in onSaveInstanceState and read back first in
     * onCreate.
     */
    private static final String STORAGE_CONSTANT_VIDEO_MEDIA_ITEM = "mVideoMediaItem";
    /**
     * Slide-in time in milliseconds for the fullscreen controller; the progress bar and timed-text
     * label use this plus 100, so 900 ms.
     */
    private static final int FULLSCREEN_CONTROLLER_ANIMATION_DURATION = 800;
    /**
     * Delay in milliseconds (10 s) before HideFullscreenControlsRunnable hides the fullscreen
     * controls; every dispatch restarts it.
     */
    private static final int FULLSCREEN_CONTROLLER_TIMEOUT = 10000;
    /**
     * SharedPreferences key for the timed-text toggle, read in isTimedTextEnabled and written in
     * requestTimedText.
     */
    private static final String TIMEDTEXT_KEY = "timedtext";
    
    /**
     * Written into the timed-text label to clear it, and shown instead of any cue while timed text
     * is disabled.
     */
    private static final String EMPTY_TIMEDTEXT = "";
    
    /** The video controller */
    protected VideoControllerViewProxy mController;
    
    /**
     * Created in onCreate; the item's id and headline are added or updated each time playback
     * reaches PLAYING in STREAM controller mode.
     */
    protected VideoPlaybackLogStorage mVideoPlaybackLogStorage;
    
    /** True between onStart and the following onResume, i.e. when not returning from background */
    private boolean mFreshStart = false;
    /**
     * One instance serves the whole activity, so dispatch and cancel always act on the same
     * pending hide; its Handler binds to the looper of the thread that constructs the activity.
     */
    protected HideFullscreenControlsRunnable mHideFullscreenControlsRunner = new HideFullscreenControlsRunnable();
    /** The currently visible video item */
    protected VideoMediaItem mVideoMediaItem;
    
    /**
     * Error label inflated into mVideoSurfaceReplacement by showError(int); null while no error is
     * shown, and reused rather than inflated again on a later error.
     */
    protected TextView mCurrentErrorView;
    /**
     * Removes the error label from the overlay and nulls the reference, so the next showError
     * inflates a new one; does nothing when no label exists. Called before switching items and
     * before a start/pause request.
     */
    protected void hideCurrentErrorView() {
        if (mCurrentErrorView != null) {
            mVideoSurfaceReplacement.removeView(mCurrentErrorView);
            mCurrentErrorView = null;
        }
    }
    
    /** The common {@link DisplayImageOptions} */
    protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).resetViewBeforeLoading(true).build();
    
    /** The common image instance */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    
    protected View mVLoadingIndicator;
    /**
     * The container holds the live SurfaceView and the replacement overlays it with text and an
     * image; the show/hide methods always set the two to opposite visibilities.
     */
    protected RelativeLayout mVideoSurfaceContainer, mVideoSurfaceReplacement;
    protected SurfaceView mVideoSurface;
    protected TextView mVideoSurfaceReplacementText;
    protected ImageView mVideoSurfaceReplacementImage;
    protected TextView mVideoTimedTextLabel;
    protected LinearLayout mLlTop, mLlControls;
    /**
     * Filled by resolveAllViewInstances; these views fade out and become GONE in fullscreen, and
     * become visible again in onRequestNormalMode.
     */
    protected View[] mFullscreenInvisibleViews;
    /**
     * Set true as soon as the fullscreen fade starts, while the saved layout params are only
     * filled when the fade ends; until then onRequestNormalMode finds null params and does
     * nothing.
     */
    protected boolean mVideoViewIsFullscreen;
    protected ProgressBar mVideoProgressBar;
    protected Button mBtBack;
    
    /** Texts etc. */
    protected TextView mTvHeadline, mTvSerialProgramName, mTvDateAndDuration, mTvTeaserTextLong, mTvSubtitles,
            mTvOfflineAt;
    /** Scroller for TeaserTextLong */
    protected ScrollView mTvTeaserTextLongScroller;
    
    /**
     * When switching into fullscreen mode, this parameters defines (restores) the layout params from the non-fullscreen
     * version. If it's null, it means, that this activity is currently not in fullscreen mode.
     */
    protected ViewGroup.LayoutParams mOriginalVideoSurfaceLayoutParams, mOriginalLlTopLayoutParams;
    /** The video player instance */
    protected VideoPlayer mPlayer;
    /** Option to allow keycode (dpad buttons etc.) control */
    protected boolean mAllowKeyCodeControl = true;
    
    /**
     * An IUserTrackingService provided by the {@link Application}
     */
    protected IUserTrackingService mTrackingService;
    
    /**
     * Acts only in normal mode and with a playable item; it passes text resource 0 so the overlay
     * text is cleared, and loads the large teaser image.
     */
    public void showVideoTeaserImage() {
        if (!mVideoViewIsFullscreen) {
            if (isVideoAvailable()) {
                updateVideoSurfaceReplacement(0, getVideoTeaserImageUri());
            }
        }
    }
    
    /**
     * @return the stored audio description preference
     */
    @Override
    public boolean isAudioEnabled() {
        // Reads the "audiodesc" preference on every call with default false; if reading throws,
        // the last in-memory value is returned.
        try {
            mAudioEnabled = getPreferences(MODE_PRIVATE).getBoolean("audiodesc", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAudioEnabled;
    }
    
    /**
     * Subclasses pick the mode; it configures the controller and decides whether reaching PLAYING
     * is logged to mVideoPlaybackLogStorage.
     */
    protected abstract VideoControllerMode getVideoControllerMode();
    
    /**
     * Returns null when no item is set, otherwise the image chosen for the current item.
     */
    protected String getVideoTeaserImageUri() {
        return (mVideoMediaItem == null) ? null : getVideoTeaserImageUri(mVideoMediaItem);
    }
    
    /**
     * Picks the best image for size L; returns null when the item offers none.
     */
    protected String getVideoTeaserImageUri(BaseVideoMediaItem video) {
        Uri image = video.getImages().getBestImageForSize(ImageSize.L);
        return (image == null) ? null : image.toString();
    }
    
    /**
     * 0 means "no text" and clears the label instead of going to setText(int), which needs a valid
     * resource id. The image is loaded through ImageLoader with the shared memory/disk caching
     * options, and the view is reset before loading.
     */
    protected void updateVideoSurfaceReplacement(int textResource, String imageUri) {
        showVideoSurfaceReplacement();
        if (textResource == 0) {
            mVideoSurfaceReplacementText.setText("");
        } else {
            mVideoSurfaceReplacementText.setText(textResource);
        }
        mImageLoader.displayImage(imageUri, mVideoSurfaceReplacementImage, mDisplayOptions);
    }
    
    /**
     * Resolves the string resource, then uses the String overload.
     */
    protected void updateVideoSurfaceReplacement(int textResource, int imageResource) {
        updateVideoSurfaceReplacement(getResources().getString(textResource), imageResource);
    }
    
    /**
     * Shows the overlay with the given text and a local drawable, as used for blocking messages.
     */
    protected void updateVideoSurfaceReplacement(String text, int imageResource) {
        showVideoSurfaceReplacement();
        mVideoSurfaceReplacementText.setText(text);
        mVideoSurfaceReplacementImage.setImageResource(imageResource);
    }
    
    /**
     * INVISIBLE rather than GONE keeps each view's layout space, so swapping surface and overlay
     * does not shift the layout.
     */
    protected void showVideoSurfaceReplacement() {
        mVideoSurfaceContainer.setVisibility(View.INVISIBLE);
        mVideoSurfaceReplacement.setVisibility(View.VISIBLE);
    }
    
    public void hideVideoSurfaceReplacement() {
        mVideoSurfaceContainer.setVisibility(View.VISIBLE);
        mVideoSurfaceReplacement.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The reason is only logged; it tells which path toggled the spinner.
     */
    protected void showLoadingIndicator(String reason) {
        Log.d(TAG, "Showing loading indicator as result of " + reason);
        mVLoadingIndicator.setVisibility(View.VISIBLE);
    }
    
    protected void hideLoadingIndicator(String reason) {
        Log.d(TAG, "Hiding loading indicator as result of " + reason);
        mVLoadingIndicator.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Maps each player state to UI changes, then passes the state to the controller, whatever the
     * state.
     */
    @Override
    public void onPlayerStateChanged(VideoPlayer player, PlayerState state, PlayerState previousState) {
        Log.i(TAG, "onPlayerStateChanged: Current State -> " + state + " | Previous State: " + previousState);
        switch (state) {
            // On IDLE a fullscreen view returns to normal only if the controller is currently
            // shown; then the teaser image appears and the screen may sleep again.
            case IDLE:
                hideLoadingIndicator("onPlayerStateChanged to idle");
                if (mController.isShown()) {
                    if (mVideoViewIsFullscreen) {
                        onRequestNormalMode();
                    }
                }
                showVideoTeaserImage();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            // While preparing, the spinner shows over the teaser image; PLAYING later hides the
            // overlay.
            case PREPARE:
                showLoadingIndicator("player state changed to prepare");
                showVideoTeaserImage();
                break;
            case BUFFERING:
                showLoadingIndicator("player state changed to buffering");
                break;
            // PLAYING keeps the screen on and swaps the overlay back to the live surface.
            case PLAYING:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                hideLoadingIndicator("player state changed to playing");
                hideVideoSurfaceReplacement();
                
                // Relies on mVideoMediaItem being set; playback starts through
                // resumeVideoPlayback, which only runs with a playable item.
                if (getVideoControllerMode() == VideoControllerMode.STREAM) {
                    mVideoPlaybackLogStorage.addOrUpdate(new VideoApiReference(mVideoMediaItem.getId(), mVideoMediaItem
                            .getHeadline()));
                }
                
                break;
            // Paused playback lets the screen turn off and drops the spinner.
            case PAUSED:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                hideLoadingIndicator("player state changed to paused");
                break;
            // Errors let the screen sleep and show a message chosen from the player's last error
            // code.
            case ERROR:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showError();
                break;
        }
        mController.setPlayerState(state);
    }
    
    /**
     * Converts the player's last error code into a string resource, then delegates to
     * showError(int).
     */
    protected void showError() {
        int msgId;
        // Any error code but the player's own two gets the general message.
        switch (mPlayer.getLastError()) {
            case VideoPlayer.MEDIA_ERROR_BAD_URI: {
                msgId = R.string.error_videoplayback_baduri;
                break;
            }
            case VideoPlayer.MEDIA_ERROR_LOST_AUDIOFOCUS: {
                msgId = R.string.error_videoplayback_lost_audiofocus;
                break;
            }
            default: {
                msgId = R.string.error_videoplayback_general;
            }
        }
        showError(msgId);
    }
    
    /**
     * Leaves fullscreen first, so the overlay shows in the normal layout, and hides the
     * controller. The label is inflated once; a second error only replaces its text, e.g. a bad
     * URI followed by a lost audio focus leaves one label showing the audio-focus message.
     */
    protected void showError(int msgId) {
        String msg = getResources().getString(msgId);
        Log.d(TAG, "showError " + msg);
        hideLoadingIndicator("showing error " + msg);
        if (mVideoViewIsFullscreen) {
            onRequestNormalMode();
        }
        mController.hide();
        if (mCurrentErrorView == null) {
            mCurrentErrorView = ErrorView.inflate(this, mVideoSurfaceReplacement, msg);
        } else {
            mCurrentErrorView.setText(msg);
        }
        showVideoSurfaceReplacement();
    }
    
    /**
     * Saved state wins over the intent, so a recreated activity keeps the item it showed last.
     * Order matters: views are resolved before the player (needs mVideoSurface) and controller
     * (needs mLlControls); both exist before binding, which calls mController and, for live items,
     * mPlayer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mVideoMediaItem = savedInstanceState.getParcelable(STORAGE_CONSTANT_VIDEO_MEDIA_ITEM);
        } else if (!setVideoMediaItemFromIntent()) {
            // No video media item configured => Go back; the platform still requires the super call
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        
        super.onCreate(savedInstanceState);
        mVideoPlaybackLogStorage = new VideoPlaybackLogStorage(this);
        resolveAllViewInstances();
        new ScrollViewFocusBinding(this).bind(mTvTeaserTextLongScroller, mTvTeaserTextLong);
        createVideoPlayer();
        createVideoControllerViewProxy();
        bindVideoMediaItemTemplates(mVideoMediaItem);
        
        // The blocking check shows the block message itself when the item is not playable; the
        // teaser image is only shown when it is.
        if (checkForVideoBlocking()) {
            showVideoTeaserImage();
        }
        // Kept in a protected field so subclasses can reach the tracking service.
        mTrackingService = ((Application) getApplication()).getService(IUserTrackingService.class);
    }
    
    /**
     * Releases the player via {@link #destroyPlayer(boolean)}
     */
    @Override
    protected void onPause() {
        // The player is released on every pause, which is why onResume resets a RELEASED player. A
        // finishing activity closes the analytics session; otherwise the session is told it went
        // to the background.
        destroyPlayer(isFinishing());
        super.onPause();
    }
    
    /**
     * Prepare / start video playback here.
     */
    @Override
    protected void onResume() {
        // The reset must come before resumeVideoPlayback. handleExitBackground is sent only when
        // onResume follows onPause without onStart in between, e.g. a partly covered activity
        // coming back; after onStart the flag skips it.
        prepareResumeVideoPlayback();
        resumeVideoPlayback();
        if (!mFreshStart) {
            mPlayer.getAnalytics().handleExitBackground();
        }
        mFreshStart = false;
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        // Marks that the coming onResume follows onStart.
        mFreshStart = true;
        super.onStart();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // If the new configuration reports no navigation and a video is playable, playback is
        // paused and a dialog explains why; the dialog's OK button only dismisses it.
        if (Configuration.NAVIGATION_NONAV == newConfig.navigation && isVideoAvailable()) {
            mPlayer.pausePlayback();
            new AlertDialog.Builder(this).setTitle(R.string.info_nonavigation_title)
                    .setMessage(R.string.info_nonavigation_msg).setNegativeButton(android.R.string.ok, null).show();
        }
        Log.d(TAG, "Configuration changed to " + newConfig.toString());
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Called from onResume and requestAudio; only a player in RELEASED state is reset, and others
     * are left as they are.
     */
    private void prepareResumeVideoPlayback() {
        Log.d(TAG, "Preparing resume of video playback - seems like we were dead for some time.");
        // a released player has to be reset before playback can resume
        if (mPlayer.isInState(PlayerState.RELEASED)) {
            mPlayer.reset();
        }
    }
    
    /**
     * A null item clears all fields. Otherwise a VideoMediaItem uses its own serial program, while
     * other items borrow it from mVideoMediaItem, or get none. Live items add subtitles and
     * time-and-duration and pass their time span to the player; other items get date-and-duration
     * and an offline-at text.
     */
    public void bindVideoMediaItemTemplates(BaseVideoMediaItem video) {
        Log.d(TAG, "bindVideoMediaItemTemplates");
        if (video == null) {
            resetVideoMediaItemTemplates();
        } else {
            // fields filled by all types
            TextTemplate.Video tpl = TextTemplate.forVideo(this, video);
            String headline = video.getHeadline();
            String serialProgramText = null, subtitles = null, offlineAt = null;
            
            /*
             * Notes: A regular VideoMediaItem provides its own serial program. For other items, the serial program of
             * the current video media item is used, if there is one.
             */
            
            if (video instanceof VideoMediaItem) {
                serialProgramText = tpl.serialProgram();
            } else {
                // fall back to existing info, in case of existence
                if (mVideoMediaItem != null) {
                    serialProgramText = tpl.serialProgram(mVideoMediaItem.getSerialProgram());
                }
            }
            
            // add item type specific elements
            String duration;
            if (video instanceof LiveVideoMediaItem) {
                // We have a live video here
                LiveVideoMediaItem liveVideo = (LiveVideoMediaItem)video;
                subtitles = liveVideo.getSubtitlesString("\n");
                duration = tpl.timeAndDuration();
                // Gives the player the live item's time span so progress updates cover it.
                mPlayer.setPlaybackProgressVideoTimespan(liveVideo);
            } else {
                // We have a regular video here
                duration = tpl.dateAndDuration();
                offlineAt = tpl.offlineAt();
            }
            
            // and assign all strings
            mTvHeadline.setText(headline);
            mTvSubtitles.setText(subtitles);
            // Subtitles and offline-at are only set for one item type each; a null value hides the
            // view with GONE.
            mTvSubtitles.setVisibility(subtitles == null ? View.GONE : View.VISIBLE);
            mTvSerialProgramName.setText(serialProgramText);
            mTvDateAndDuration.setText(duration);
            mTvOfflineAt.setText(offlineAt);
            mTvOfflineAt.setVisibility(offlineAt != null ? View.VISIBLE : View.GONE);
            mTvTeaserTextLong.setText(video.getSpannedTeaserText(), TextView.BufferType.SPANNABLE);
            mTvTeaserTextLongScroller.scrollTo(0, 0); // scroll up
            // enable / disable subtitles and audio buttons, if its url is (un)available for the given video item
            mController.setTimedTextSourceAvailable(video.hasTimedTextUri());
            mController.setAudioSourceAvailable(video.hasAudioUri());
        }
    }
    
    /**
     * Subtitles are only hidden, and offline-at text is cleared but its visibility stays;
     * controller buttons are not touched.
     */
    public void resetVideoMediaItemTemplates() {
        mTvHeadline.setText(null);
        mTvSubtitles.setVisibility(View.GONE);
        mTvSerialProgramName.setText(null);
        mTvDateAndDuration.setText(null);
        mTvTeaserTextLong.setText(null);
        mTvOfflineAt.setText(null);
        mTvTeaserTextLongScroller.scrollTo(0, 0); // scroll up
    }
    
    /**
     * Begins the resume-sequence of the current video media item
     */
    private void resumeVideoPlayback() {
        Log.e(TAG, "resumeVideoPlayback");
        // Without a playable item only the spinner is hidden; the player is not touched.
        if (!isVideoAvailable()) {
            hideLoadingIndicator("video playback resumed without a video");
        } else {
            // Set preferred playback type based on the stored audio description preference
            mVideoMediaItem.setPreferAudioDescription(isAudioEnabled());
            mController.updateAudioButton();
            // The item goes to the player before startPlayback; the spinner stays until a PLAYING,
            // PAUSED or IDLE callback hides it.
            mPlayer.setVideoMediaItem(mVideoMediaItem);
            mPlayer.startPlayback();
            showLoadingIndicator("video playback resumed");
        }
    }
    
    /**
     * Read video media item from intent and push it into {@link #mVideoMediaItem}.
     * 
     * @return true, if intent was read successfully and video media item was there
     */
    protected boolean setVideoMediaItemFromIntent() {
        // Returns false with a null intent or no "videoMediaItem" extra, leaving mVideoMediaItem
        // unchanged.
        boolean found = false;
        Intent i = getIntent();
        if (i == null) {
            Log.e(TAG, "Found no (usable) intent instance");
        } else {
            VideoMediaItem video = i.getParcelableExtra("videoMediaItem");
            if (video == null) {
                
                Log.e(TAG, "Found no video media item as intent extra");
            } else {
                mVideoMediaItem = video;
                Log.d(TAG, "Using video media item " + video.getId() + " of type " + video.getType() + " "
                        + (video.getType().isHLS() ? "with" : "without") + " hls");
                found = true;
            }
        }
        return found;
    }
    
    /**
     * Switches items in order: clear the old error, store and bind the new item, show its block
     * state or teaser, then start playback only if it is playable.
     */
    public void setVideoMediaItem(VideoMediaItem video) {
        hideCurrentErrorView(); // remove a possibly existing error view
        mVideoMediaItem = video;
        bindVideoMediaItemTemplates(video);
        if (checkForVideoBlocking()) {
            showVideoTeaserImage();
        }
        resumeVideoPlayback();
    }
    
    /** Note: mVideoSurface has to be resolved before calling this method */
    protected void createVideoPlayer() {
        // Registers this activity for state, progress and timed-text callbacks; needs
        // mVideoSurface resolved first.
        mPlayer = new VideoPlayer(this);
        mPlayer.registerAtSurfaceView(mVideoSurface);
        mPlayer.addPlayerStateListener(this);
        mPlayer.addProgressUpdateListener(this);
        mPlayer.addTimedTextListener(this);
    }
    
    /**
     * Starts with the SMALL controller anchored to the controls row and shown at once; fullscreen
     * later rebuilds it as BIG.
     */
    protected void createVideoControllerViewProxy() {
        mController = new VideoControllerViewProxy(this, getVideoControllerMode());
        mController.createInstance(this, VideoControllerSize.SMALL);
        mController.setAnchorView(mLlControls);
        mController.show();
    }
    
    /**
     * Checks, if the video media item is available, meaning it can be played. In case the method returns false, it has
     * already shown the approriate error message on {@link #mVideoSurfaceReplacement}
     * 
     * @return true, if the video is ready for playback
     */
    protected boolean checkForVideoBlocking() {
        // Three outcomes: playable shows the surface and controller and returns true; no item
        // shows the overlay, stops the player and returns false with no message set; an item
        // without playback URI also gets a message.
        boolean result;
        if (isVideoAvailable()) {
            hideVideoSurfaceReplacement();
            mController.show();
            result = true;
        } else {
            showVideoSurfaceReplacement();
            mController.hide();
            mPlayer.stop();
            if (mVideoMediaItem == null) {
                result = false;
            } else {
                // The API service is looked up by its implementation class to get the device's
                // geoblocking restriction.
                IObleDorApiService service = ((Application) getApplication()).getService(ObleDorApiService.class);
                
                GeoblockingRestriction videoBlocking = mVideoMediaItem.getGeoblocking();
                Log.d(TAG, "Video Geoblocking: " + videoBlocking + " Geolocation: "
                        + service.getGeoblockingRestriction());
                
                // Geoblocking has priority; the Fsk message is only considered when the item is
                // not restricted for this location.
                if (videoBlocking.isRestricted(service.getGeoblockingRestriction())) {
                    updateVideoSurfaceReplacement(R.string.videoblocking_geoblocking,
                            R.drawable.videoblocked_geoblocking);
                } else {
                    if (mVideoMediaItem.getFskRating() != FskRating.NONE) {
                        // a fsk rating is given
                        FskRating fsk = mVideoMediaItem.getFskRating();
                        // The Fsk message is formatted with the rating's age and validity period.
                        updateVideoSurfaceReplacement(
                                getResources().getString(R.string.videoblocking_fsk, fsk.getAge(),
                                        fsk.getValidityPeriod()), R.drawable.videoblocked_fsk);
                    } else {
                        // an unexpected error occured!
                        updateVideoSurfaceReplacement(R.string.an_unexpected_error_occured, R.drawable.videoblocked_fsk);
                    }
                }
                result = false;
            }
        }
        return result;
    }
    
    /**
     * A common check, if the currently selected video is eligible to playback.
     * 
     * @return true, if playback may be started, false otherwise.
     */
    protected boolean isVideoAvailable() {
        // Playable means both the item and its playback URI are non-null.
        return mVideoMediaItem != null && mVideoMediaItem.getPlaybackUri() != null;
    }
    
    /**
     * Find all relevant view instances and make them global
     */
    protected void resolveAllViewInstances() {
        mLlControls = (LinearLayout)findViewById(R.id.linearlayout_controls);
        // The controls row appears here as well, so it fades out in fullscreen together with logo,
        // info and related views.
        mFullscreenInvisibleViews = new View[] { findViewById(R.id.imageview_logo),
                findViewById(R.id.linearlayout_controls), findViewById(R.id.linearlayout_information_and_teaser),
                findViewById(R.id.linearlayout_related), findViewById(R.id.space_between_video_and_information), };
        mBtBack = (Button)findViewById(R.id.button_back);
        mLlTop = (LinearLayout)findViewById(R.id.linearlayout_top);
        mVLoadingIndicator = findViewById(R.id.loading_indicator);
        mTvHeadline = (TextView)findViewById(R.id.headline);
        mTvSerialProgramName = (TextView)findViewById(R.id.serialprogramname);
        mTvSubtitles = (TextView)findViewById(R.id.subtitles);
        mTvDateAndDuration = (TextView)findViewById(R.id.date_and_duration);
        mTvOfflineAt = (TextView)findViewById(R.id.offlineat);
        mTvTeaserTextLong = (TextView)findViewById(R.id.teasertextlong);
        mTvTeaserTextLongScroller = (ScrollView)findViewById(R.id.teasertextlong_scroller);
        mVideoSurfaceReplacement = (RelativeLayout)findViewById(R.id.video_surface_replacement);
        mVideoSurfaceReplacementText = (TextView)findViewById(R.id.video_surface_replacement_text);
        mVideoSurfaceReplacementImage = (ImageView)findViewById(R.id.video_surface_replacement_image);
        mVideoSurfaceContainer = (RelativeLayout)findViewById(R.id.video_surface_container);
        mVideoSurface = (SurfaceView)findViewById(R.id.video_surface);
        mVideoProgressBar = (ProgressBar)findViewById(R.id.video_progressbar);
        mVideoTimedTextLabel = (TextView)findViewById(R.id.video_timedtext_label);
    }
    
    // ********************************************
    // * Button callbacks from xml
    // ********************************************
    
    public void onBackButtonPressed(View v) {
        // Releases with finishing set to true so the analytics session is closed, then finishes.
        destroyPlayer(true);
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true means the key is consumed here; false lets super.onKeyDown handle it.
        boolean eaten = true; // true=we can eat the event, skip system input handling
        
        // In ERROR state only BACK works (it leaves the activity); any other key goes to the
        // system.
        if (mPlayer.isInState(PlayerState.ERROR)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackButtonPressed(null);
            } else {
                Log.e(TAG, "onKeyDown ignored, since we're in error state.");
                eaten = false;
            }
        } else if (!mAllowKeyCodeControl) {
            eaten = false;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    // fall through
                case KeyEvent.KEYCODE_ESCAPE:
                    // fall through
                case KeyEvent.KEYCODE_BACK: // back = kill if not fullscreen, cancel fullscreen mode if no controls are shown, hide controls otherwise
                    if (mVideoViewIsFullscreen) {
                        if (!mController.isShown()) {
                            onRequestNormalMode();
                        } else {
                            hideFullscreenControls();
                        }
                    } else {
                        onBackButtonPressed(null);
                    }
                    break;
                // D-pad arrows show the controls but stay unconsumed, so the system still moves
                // focus.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_UP:
                    showFullscreenControlsAutohiding();
                    eaten = false;
                    break;
                // Center and enter keys only reveal the controls and are consumed.
                case KeyEvent.KEYCODE_DPAD_CENTER: // dpad center
                    showFullscreenControlsAutohiding();
                    break;
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_ENTER: // keyboards may map a button to either enter or num-enter
                    showFullscreenControlsAutohiding();
                    break;
                // The dedicated media key reveals the controls and toggles playback.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    // dedicated play/pause button
                    showFullscreenControlsAutohiding();
                    mPlayer.requestStartOrPause();
                    break;
                }
                // Rewind and fast forward reveal the controls, then act on the player.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    showFullscreenControlsAutohiding();
                    mPlayer.rewind();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    showFullscreenControlsAutohiding();
                    mPlayer.fastForward();
                    break;
                default:
                    eaten = false;
                    break;
            }
        }
        return (eaten || super.onKeyDown(keyCode, event));
    }
    
    /**
     * @see #showFullscreenControls() This method shows the video controller, if it is not shown by now, but only if the
     *      Activity is in fullscreen mode, and schedules hiding it again after a timeout.
     */
    protected void showFullscreenControlsAutohiding() {
        // Does nothing in normal mode. In fullscreen each call restarts the 10-second timer, so
        // the controls stay up while keys keep arriving.
        if (mVideoViewIsFullscreen) {
            if (!mController.isShown()) {
                showFullscreenControls();
            }
            mHideFullscreenControlsRunner.dispatch();
        }
    }
    
    /**
     * This method fades in the video controller at the bottom.
     * 
     * @see #hideFullscreenControls()
     */
    protected void showFullscreenControls() {
        // The controller starts 132 px below and slides up over 800 ms. The progress bar starts
        // one display width to the left and 132 px up, above the controller, and slides in over
        // 900 ms; the timed-text label rises 140 px to clear them.
        int duration = FULLSCREEN_CONTROLLER_ANIMATION_DURATION;
        
        Rect size = new Rect();
        getWindowManager().getDefaultDisplay().getRectSize(size);
        
        Log.d(TAG, "Showing fullscreen controls");
        mController.show();
        // slide the controller in from below
        mController.setTranslationY(132.0f);
        mController.animate().translationY(0).setDuration(duration); // translate y to top, at current shown position
        
        mVideoProgressBar.setAlpha(1.0f);
        mVideoProgressBar.setVisibility(View.VISIBLE);
        mVideoProgressBar.setTranslationX(-size.width());
        mVideoProgressBar.setTranslationY(-132.0f);
        ViewPropertyAnimator progressAnimator = mVideoProgressBar.animate().translationX(0)
                .setDuration(duration + 100);
        mVideoTimedTextLabel.animate().translationY(-140.0f).setDuration(duration + 100);
        
        // Where DeviceCapability reports no layout during animation, each animation frame requests
        // a layout of the controller's anchor so the moving views are redrawn.
        if (!DeviceCapability.layoutsViewsWhileAnimating()) {
            progressAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mController.getAnchorView().requestLayout();
                }
            });
        }
    }
    
    /**
     * This method fades out all controller elements.
     * 
     * @see #showFullscreenControls()
     */
    protected void hideFullscreenControls() {
        // Hiding takes 450 ms. The pending auto-hide is cancelled first, so it cannot fire again
        // during or after this fade.
        int duration = 450;
        
        Log.d(TAG, "Hiding fullscreen controls");
        if (mHideFullscreenControlsRunner != null) {
            mHideFullscreenControlsRunner.cancel();
        }
        
        Rect size = new Rect();
        getWindowManager().getDefaultDisplay().getRectSize(size);
        
        // fade out all controller views
        mController.animate().translationY(132.0f).setDuration(duration);
        // Cleanup is tied to the progress bar's animation end: controller hidden, bar invisible
        // and transparent, focus back on the surface.
        mVideoProgressBar.animate().translationX(-size.width()).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                mController.hide();
                mVideoProgressBar.setVisibility(View.INVISIBLE);
                mVideoProgressBar.setAlpha(0.0f);
                // enforce focus on videoSurface, otherwise the dpad key events would not work any longer
                mVideoSurface.requestFocus();
            }
        });
        // Moves the timed-text label back to 10 px, where fullscreen mode places it.
        mVideoTimedTextLabel.animate().translationY(10).setDuration(duration);
    }
    
    @Override
    public void onRequestFullscreenMode() {
        // A fullscreen request while already fullscreen works as a toggle back to normal mode.
        if (mVideoViewIsFullscreen) {
            onRequestNormalMode();
        } else {
            mVideoViewIsFullscreen = true;
            hideVideoSurfaceReplacement();
            mVideoProgressBar.animate().alpha(0.0f);
            ViewPropertyAnimator animation = null;
            for (View view : mFullscreenInvisibleViews) {
                // All fades start together with the same default duration; only the last animator
                // is kept, and its end action stands for the end of every fade.
                animation = view.animate().alpha(0.0f);
            }
            mVideoTimedTextLabel.animate().setStartDelay(20).translationY(10);
            
            // do a 'lazy' resize/repositioning of components in animation end callback:
            assert (animation != null);
            // After the fade the hidden views become GONE, the surface grows to the display, and
            // the controller is rebuilt as BIG on the surface container with large timed text and
            // refreshed buttons.
            animation.withEndAction(new Runnable() {
                @Override
                public void run() {
                    for (View view : mFullscreenInvisibleViews) {
                        view.setVisibility(View.GONE);
                    }
                    mVideoProgressBar.setVisibility(View.INVISIBLE);
                    forceVideoSurfaceSizeToFullscreen();
                    mController.createInstance(BaseVideoPlayerActivity.this, VideoControllerSize.BIG);
                    mController.setAnchorView(mVideoSurfaceContainer);
                    mVideoTimedTextLabel.setTextAppearance(BaseVideoPlayerActivity.this,
                            R.style.AppTheme_TextView_TimedText_Large);
                    mController.updateAudioButton();
                    mController.updateTimedTextButton();
                }
            });
        }
    }
    
    /**
     * Saves the original params first; their being non-null lets onRequestNormalMode restore them.
     * For example a 1920x1080 display makes both the surface and the top row 1920x1080.
     */
    private void forceVideoSurfaceSizeToFullscreen() {
        Rect size = new Rect();
        getWindowManager().getDefaultDisplay().getRectSize(size);
        
        mOriginalVideoSurfaceLayoutParams = mVideoSurface.getLayoutParams();
        mOriginalLlTopLayoutParams = mLlTop.getLayoutParams();
        
        ViewGroup.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(mOriginalVideoSurfaceLayoutParams);
        surfaceParams.width = size.width();
        surfaceParams.height = size.height();
        mVideoSurface.setLayoutParams(surfaceParams);
        
        ViewGroup.LayoutParams llTopParams = new LinearLayout.LayoutParams(size.width(), size.height());
        mLlTop.setLayoutParams(llTopParams);
    }
    
    @Override
    public void onRequestNormalMode() {
        // Needs both the flag and saved params, so the layout is only restored once the fullscreen
        // resize has happened.
        if (mVideoViewIsFullscreen && mOriginalVideoSurfaceLayoutParams != null) {
            mVideoViewIsFullscreen = false;
            
            // Controller and progress bar are reset before the layouts return, then the hidden
            // views become visible and fade back in.
            restoreControllerAndProgressBarFromFullscreen();
            
            mVideoSurface.setLayoutParams(mOriginalVideoSurfaceLayoutParams);
            mOriginalVideoSurfaceLayoutParams = null;
            mLlTop.setLayoutParams(mOriginalLlTopLayoutParams);
            mOriginalLlTopLayoutParams = null;
            for (View view : mFullscreenInvisibleViews) {
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1.0f);
            }
            
            mVideoProgressBar.setVisibility(View.VISIBLE);
            mVideoProgressBar.animate().alpha(1.0f);
            mVideoTimedTextLabel.animate().translationY(0).setStartDelay(20);
            mVideoTimedTextLabel.setTextAppearance(BaseVideoPlayerActivity.this, R.style.AppTheme_TextView_TimedText);
        }
    }
    
    /**
     * Progress bar gets alpha 0 and no translation; the auto-hide is cancelled and the controller
     * hidden, then switched back to SMALL. A false result from setNeededSize is only logged.
     */
    protected void restoreControllerAndProgressBarFromFullscreen() {
        mVideoProgressBar.setAlpha(0.0f);
        mVideoProgressBar.setTranslationX(0);
        mVideoProgressBar.setTranslationY(0);
        
        mHideFullscreenControlsRunner.cancel();
        mController.hide();
        // get small controller back from big fullscreen controls
        if (!mController.setNeededSize(VideoControllerSize.SMALL)) {
            Log.d(TAG, "Found no controller for needed size " + VideoControllerSize.SMALL);
        }
    }
    
    /**
     * Releases the media player and notifies the analytics plugin, depending on whether the Activity is finishing or
     * not.
     * 
     * @param isFinishing
     *            if the activity is destroyed for good, the analytics plugin is closed, otherwise it is told that the
     *            activity enters background.
     */
    public void destroyPlayer(boolean isFinishing) {
        // The player is released in both cases; only the analytics message differs.
        mPlayer.release();
        AkamaiAnalyticsPlugin analytics = mPlayer.getAnalytics();
        if (isFinishing) {
            analytics.handleClose();
        } else {
            analytics.handleEnterBackground();
        }
    }
    
    @Override
    public void requestStartPause() {
        Log.d(TAG, "requestStartPause");
        // Removes an error label before asking the player to start or pause.
        hideCurrentErrorView();
        mPlayer.requestStartOrPause();
    }
    
    @Override
    public void requestRewind() {
        Log.d(TAG, "requestRewind");
        mPlayer.rewind();
    }
    
    @Override
    public void requestFastForward() {
        Log.d(TAG, "requestFastForward");
        mPlayer.fastForward();
    }
    
    @Override
    public void requestStop() {
        Log.d(TAG, "requestStop");
        mPlayer.stopPlayback();
    }
    
    @Override
    public void onProgressUpdate(VideoPlayer player, PlaybackProgress progress) {
        Log.d(TAG, "onProgressUpdate");
        // Progress bar max is the duration and progress the position, e.g. 3600 and 900 fill a
        // quarter; the controller gets the same progress.
        applyPlaybackProgressToProgressBar(progress);
        mController.setPlaybackInfo(progress);
    }
    
    protected void applyPlaybackProgressToProgressBar(PlaybackProgress progress) {
        mVideoProgressBar.setMax(progress.getDuration());
        mVideoProgressBar.setProgress(progress.getPosition());
    }
    
    @Override
    public void requestTimedText() {
        Log.d(TAG, "requestTimedText");
        
        final TimedTextHandler handler = mPlayer.getTimedTextHandler();
        // When timed text has failed, a dialog explains why and the toggle is left as it is.
        if (handler.hasFailed()) {
            presentTimedTextFailure(handler);
        } else {
            // Flips the toggle and stores it with commit, which writes synchronously; a failing
            // write is only printed.
            mTimedTextEnabled = !mTimedTextEnabled;
            try {
                final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(TIMEDTEXT_KEY, mTimedTextEnabled);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Re-applies the last cue so switching on shows current text at once, and switching
            // off clears it.
            applyTimedText(mLastTimedText);
            mController.updateTimedTextButton();
        }
    }
    
    /**
     * A null reason shows the unknown-reason text; otherwise a string resource name is built from
     * the reason, e.g. reason "network" gives "timedtext_failurereason_network", and looked up in
     * this package.
     */
    protected void presentTimedTextFailure(TimedTextHandler handler) {
        int errorMessageId;
        String reason = handler.getFailureReason();
        if (reason == null) {
            errorMessageId = R.string.timedtext_failurereason_unknown;
        } else {
            String name = String.format("timedtext_failurereason_%s", reason);
            errorMessageId = getResources().getIdentifier(name, "string", getPackageName());
            
        }
        new AlertDialog.Builder(this).setTitle(R.string.timedtext_failure_title).setMessage(errorMessageId)
                .setCancelable(true).setPositiveButton(R.string.ok, null).show();
    }
    
    @Override
    public boolean isTimedTextEnabled() {
        // Reads the stored toggle on every call with default false; if reading throws, the
        // in-memory value is returned.
        try {
            mTimedTextEnabled = getPreferences(MODE_PRIVATE).getBoolean(TIMEDTEXT_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTimedTextEnabled;
    }
    
    @Override
    public void requestAudio() {
        // Flips the audio-description choice and sets it on the current item so the player picks
        // the matching stream.
        mAudioEnabled = !mAudioEnabled;
        mVideoMediaItem.setPreferAudioDescription(mAudioEnabled);
        
        prepareResumeVideoPlayback();
        boolean oldFullscreenState = mVideoViewIsFullscreen;
        // restart playback with new prefered video format (depending of new audioenabled state)
        mPlayer.changeVideoUriAndStartAtDesiredPosition(mVideoMediaItem);
        // Shows the teaser only in normal mode; in fullscreen the method does nothing.
        showVideoTeaserImage();
        
        // save new audio description state to preferences if possible
        try {
            final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("audiodesc", mAudioEnabled);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keep fullscreen state if current view is in fullscreen
        if (oldFullscreenState) {
            mVideoProgressBar.setVisibility(View.INVISIBLE); // make progressbar invisible to show fullscreen controller
                                                             // (are both at the same place)
            getVideoControllerMode();
            // In fullscreen the BIG controller is rebuilt on the surface container with large
            // timed text, matching the end action of onRequestFullscreenMode.
            mController.createInstance(this, VideoControllerSize.BIG);
            mController.setAnchorView(mVideoSurfaceContainer);
            mVideoTimedTextLabel.setTextAppearance(this, R.style.AppTheme_TextView_TimedText_Large);
            mController.updateTimedTextButton();
        } else {
            onRequestNormalMode(); // will remove fullscreen if in fullscreen and unhide all normal views
        }
        // The audio button is refreshed last, after whichever controller is now in use.
        mController.updateAudioButton();
    }
    
    @Override
    public void shouldShowTimedText(String timedText) {
        // Cues are trimmed and always remembered, even when timed text is off, so turning it on
        // shows the current cue.
        mLastTimedText = timedText.trim();
        applyTimedText(mLastTimedText);
    }
    
    @Override
    public void shouldHideTimedText() {
        // Clears the label only; mLastTimedText is left unchanged.
        applyTimedText(EMPTY_TIMEDTEXT);
    }
    
    /**
     * Shows the text only while timed text is enabled; otherwise writes the empty text.
     */
    protected void applyTimedText(String text) {
        mVideoTimedTextLabel.setText(mTimedTextEnabled ? text : EMPTY_TIMEDTEXT);
    }
    
    /**
     * In-memory timed-text toggle; refreshed from preferences in isTimedTextEnabled and flipped in
     * requestTimedText.
     */
    protected boolean mTimedTextEnabled = false;
    /** always remember the last timed text string even when disabled */
    protected String mLastTimedText = EMPTY_TIMEDTEXT;
    /** preference option para */
    protected final String AUDIO_KEY = "video_player_audio";
    /** audio description state of the video*/
    protected boolean mAudioEnabled = false;
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current item is stored after super; onCreate reads it back before looking at the
        // intent.
        super.onSaveInstanceState(outState);
        outState.putParcelable(STORAGE_CONSTANT_VIDEO_MEDIA_ITEM, mVideoMediaItem);
    }
    
    /**
     * Runnable that hides the fullscreen controls when its own Handler runs it after the timeout.
     */
    protected class HideFullscreenControlsRunnable implements Runnable {
        private Handler mHandler = new Handler();
        
        public void cancel() {
            // Removes everything queued on this private Handler; only this runnable is ever posted
            // to it.
            mHandler.removeCallbacksAndMessages(null);
        }
        
        public void dispatch() {
            // Cancelling before posting leaves at most one pending hide, timed from the latest
            // call.
            cancel();
            mHandler.postDelayed(this, FULLSCREEN_CONTROLLER_TIMEOUT);
        }
        
        @Override
        public void run() {
            // Runs on the Handler's thread once FULLSCREEN_CONTROLLER_TIMEOUT has passed without a
            // new dispatch or cancel.
            hideFullscreenControls();
        }
    }
}
