package de.obledor.bigscreen.videocontroller;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.akamai.android.analytics.EndReasonCodes;
import com.akamai.android.analytics.PluginCallBacks;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.datatypes.VideoType;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.ITimedTextSourceService;
import de.obledor.bigscreen.usertracking.akamai.AkamaiAnalyticsPlugin;
import de.obledor.bigscreen.util.ITimespan;
import de.obledor.bigscreen.videocontroller.progress.CurrentPositionPlaybackProgressSource;
import de.obledor.bigscreen.videocontroller.progress.IPlaybackProgressSource;
import de.obledor.bigscreen.videocontroller.progress.TimedPlaybackProgressSource;
import de.obledor.bigscreen.videocontroller.timedtext.TimedTextHandler;

import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoPlayer {

	private static final String TAG = "VideoPlayer";
	
	/*
	 * Adaptive streaming - Combined settings
	 * 
	 */
	// Maximum bandwidth for the adaptive track selection
	public static final int MAX_BANDWIDTH = 3800000;
	public static final int MAX_BANDWIDTH_API17 = 800000;
	
	/**
	 * Durations in milliseconds for the adaptive track selection: 10 s of buffer before switching
	 * up, up to 24 s before switching down, and 6 s kept after discarding.
	 */
	public static final int MIN_DURATION_FOR_QUALITY_INCREASE = 10000;
	public static final int MAX_DURATION_FOR_QUALITY_DECREASE = 24000;
	public static final int MIN_DURATION_TO_RETAIN_AFTER_DISCARD = 6000;
	
	// Loading Control Settings
	public static final int DEFAULT_MIN_BUFFER_MS = 12000;
	/**
	 * The load control buffers between 12 s and 30 s of media. Playback starts after 1 s buffered,
	 * or after 2 s following a rebuffer.
	 */
	public static final int DEFAULT_MAX_BUFFER_MS = 30000;
	public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 1000;
	public static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 2000;
	
	private Handler mHandler;
	private Context mContext;	
	
	private TimedTextHandler mTimedTextHandler;
	
	// Our media player
	private SimpleExoPlayer mPlayer;	
	
	// The SurfaceView which must be registered 
	private SurfaceView mSurfaceView;
	
	// The URI of the current active media source
	private Uri mPlaybackUri;
	
	// Some member variables to track the internal state 
	private PlayerState mPreviousState = null;
	
	private PlaybackProgress mLastProgress = null;
	private PlayerState mState = PlayerState.IDLE;
	
	private boolean mSilent = false;
	private VideoType mVideoType = VideoType.UNKNOWN;

	private AtomicInteger mNextSeekPos = new AtomicInteger(0);
	private boolean mHasAudioFocus = false;
	
	/**
	 * Step in milliseconds for fastForward and rewind. It is also the distance kept from the end
	 * when a seek overshoots.
	 */
	private int mSeekBy = 10000;
	
	// Map of registered event listeners.
	// Uses the event listener interface as key to protect from wrong listeners.
	private Map<Class<?>, Set<EventListener>> mListeners = new HashMap<>();

	private IPlaybackProgressSource mPlaybackProgressSource;
	// Internal VideoProgressObserver to monitor changes
	public ExoPlayerListener mExoPlayerListener;
	private ProgressObserver mVideoProgressObserver;
	
	private FirstPlaybackStartListener mFirstPlaybackStartListener;
	private final AudioFocusChangeListener mAudioFocusChangeListener;
	
	private final ITimedTextSourceService mTimedTextSourceService;
	
	// Akamai plugin
	private AkamaiAnalyticsPlugin mAnalytics;
	
	/**
	 * Dispatch iterates over a copy, so a listener may add or remove listeners during a callback
	 * without a ConcurrentModificationException. The key must be one of the three classes
	 * registered in the constructor, or the lookup returns null.
	 */
	private EventListener[] getListeners(Class<?> cls) {
		Set<EventListener> listeners = mListeners.get(cls);
		return listeners.toArray(new EventListener[listeners.size()]);
	}
	private AudioManager getAudioManager(){
		return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	// Media Error codes
    private static final int OWN_MEDIA_ERROR_BASE = 2000;
    /**
     * Own error codes start at 2000: 2000 for a bad uri, 2001 for lost audio focus.
     */
    public static final int MEDIA_ERROR_LOST_AUDIOFOCUS = OWN_MEDIA_ERROR_BASE + 1;
    public static final int MEDIA_ERROR_BAD_URI = OWN_MEDIA_ERROR_BASE + 0;

    private int mLastError = 0;
	public int getLastError() {
		return mLastError;
	}
	
	public VideoPlayer(Context context) {
		Log.i(TAG, "VideoPlayer");

		mContext = context;
		// The Handler binds to the calling thread's looper, so the progress observer runs on the
		// thread that constructed this player.
		mHandler = new Handler();
    	
    	// Create timed text handler for closed caption support
    	mTimedTextHandler = new TimedTextHandler(this, context);
    	
    	// Get TimedText source
    	mTimedTextSourceService =
			Application.getInstance()
			.getService(ITimedTextSourceService.class);
    	
    	// Create listener map
    	mListeners.put(PlayerStateListener.class,		new HashSet<>());
    	// Every listener type needs its set here before any add, remove or fire call, since those
    	// never create sets.
    	mListeners.put(ProgressUpdateListener.class, 	new HashSet<>());
    	mListeners.put(TimedTextListener.class, 		new HashSet<>());
    	
    	// Create Video Progress Observer
    	// Late binding. So we need to create it before creating a player.
		mExoPlayerListener = new ExoPlayerListener();
    	// These must exist before createMediaPlayer, which registers mExoPlayerListener with the
    	// new player.
    	mVideoProgressObserver = new ProgressObserver();
    	mAudioFocusChangeListener = new AudioFocusChangeListener();
    	
    	// Create analytics plugin
    	mAnalytics = new AkamaiAnalyticsPlugin(context);
    	
    	// Create media player instance
		createMediaPlayer();
	}
	
	public AkamaiAnalyticsPlugin getAnalytics() {
		return mAnalytics;
	}
	private void createMediaPlayer() {
    	Log.i(TAG, "createMediaPlayer");

    	// Ensure Adaptive Streaming
    	BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(); // bandwidthMeter is used for getting default bandwidth
    	// Initial bitrate is capped at 3.8 Mbit/s on API 18 and above and at 800 kbit/s below
    	// that. Only 75% of the measured bandwidth is used for track selection.
    	TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter,
    			Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ? MAX_BANDWIDTH : MAX_BANDWIDTH_API17,
    			MIN_DURATION_FOR_QUALITY_INCREASE, MAX_DURATION_FOR_QUALITY_DECREASE, MIN_DURATION_TO_RETAIN_AFTER_DISCARD,
    			0.75F);

    	DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
    	// Set parameters for the track selector
		DefaultTrackSelector.Parameters trackSelectorParams = new DefaultTrackSelector.Parameters();
		// Devices below API 19 are limited to 400x300. Larger tracks may still be chosen if none
		// fits, but never tracks the renderer reports it cannot handle.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Select a maximum of 400x300
			trackSelectorParams = trackSelectorParams
					.withMaxVideoSize(400, 300)
					.withExceedVideoConstraintsIfNecessary(true)
					.withExceedRendererCapabilitiesIfNecessary(false);
		}
		trackSelector.setParameters(trackSelectorParams);

		// Create the LoadControl with custom buffer parameters
		LoadControl loadControl = new DefaultLoadControl(
				new DefaultAllocator(true, 65536), DEFAULT_MIN_BUFFER_MS,
				DEFAULT_MAX_BUFFER_MS, DEFAULT_BUFFER_FOR_PLAYBACK_MS, DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
    	
    	// Create our media player instance and register a state listener
    	mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector, loadControl);
		// Uses the same stream type as the audio focus request in startPlayback.
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	mPlayer.addListener(mExoPlayerListener);
    }
    
    /*
     * Utility methods // Getter / Setter
     */ 
    private boolean checkHasMediaPlayer()
    	throws IllegalStateException {
    	
    	boolean hasPlayer = true;
    	// Reports a missing player by returning false and logging, and never throws.
    	if (mPlayer == null) {
    		Log.e(TAG, "No media player instance is created. You may work with a released VideoPlayer");
    		hasPlayer = false;
    	}
    	
    	return hasPlayer;
    }
    
    public SimpleExoPlayer getNativePlayer() {
    	return mPlayer;
    }
    
    public TimedTextHandler getTimedTextHandler() {
    	return mTimedTextHandler;
    }
    
    protected IPlaybackProgressSource getPlaybackProgressSource() {
    	return mPlaybackProgressSource;
    }
    
    /*
     * Player event handler methods
     */
	/**
	 * Receives the event from the underlying player when
	 * player idles and notifies the client.
	 */
    public void notifyPlayerStateIdle() {
    	Log.i(TAG, "notifyPlayerStateIdle");
    	
    	// ERROR is sticky. An idle or end notification after a failure must not hide the error
    	// from listeners.
    	if (!isInState(PlayerState.ERROR)) {
    		changeState(PlayerState.IDLE);
	    	updateVideoProgressObserver();
		}
    }
    
    /**
	 * Receives the event from the underlying player when it is ready
     * and switches to playing or paused state.
	 */
    public void notifyPlayerStateReady() {
    	Log.i(TAG, "notifyPlayerStateReady");
    	
		if (mPlayer.getPlayWhenReady()) {
			changeState(PlayerState.PLAYING);
		} else {
			changeState(PlayerState.PAUSED);
		}
    	updateVideoProgressObserver();
    }
    
    /**
     * Receives the event from the underlying player when player
     * is buffering and notifies the client.
     */
    public void notifyPlayerStateBuffering() {
    	int percent = mPlayer.getBufferedPercentage();
    	Log.i(TAG, "notifyPlayerStateIdle - Buffer updated to " + percent + "%");
    	
    	changeState(PlayerState.BUFFERING);
    	// getBufferedPercentage is 0..100, so only a full buffer (100) counts as the end of
    	// buffering for analytics.
    	if (percent <= 99) {
    		mAnalytics.handleBufferStart();
    	} else {
    		mAnalytics.handleBufferEnd();
    	}
    }
    
    /**
     * Receives the event from the underlying player when player
     * playback ends and notifies the client.
     */
    public void notifyPlayerStateEnded() {
    	Log.i(TAG, "notifyPlayerStateEnded");
    	
    	if (!isInState(PlayerState.ERROR)) {
    		mAnalytics.handlePlayEnd(EndReasonCodes.Play_End_Detected.toString());
    		
	    	changeState(PlayerState.ENDED);
	    	// Clearing playWhenReady lets requestStartOrPause treat the ended video as paused.
	    	// startPlayback then re-prepares it from ENDED.
	    	mPlayer.setPlayWhenReady(false);
	    	updateVideoProgressObserver();
		}
    }

    /*
     * Changes player state and notifies the client
     */
    private void changeState(PlayerState newState) {
    	changeState(newState, false);
    }
    private void changeState(PlayerState newState, boolean force) {
    	// A change to the same state, or any change while silent, is ignored unless forced.
    	// mPreviousState is updated only when listeners are actually notified.
    	if ((mState != newState && !mSilent) || force) {
    		Log.d(TAG, "Changing state from " + mState + " to " + newState);
    		mPreviousState = mState;
    		mState = newState;
    		
    		firePlayerStateChanged();
    	}
    }

    /*
     * Logs an operation which is not allowed in the current state
     */
    private void illegalState(String info) {
    	Log.d(TAG, info + " " + mState);
    }
    
    /*
     * Check if player is in the given state
     */
    public boolean isInState(PlayerState ... states) {
    	boolean isInState = false;
    	for (PlayerState state : states) {
    		if (mState == state) {
    			isInState = true;
    			break;
    		}
    	}
    	return isInState;
    }
    
    /*
     * Start or stop VideoProgressObserver
     */
    private void updateVideoProgressObserver() {
    	Log.d(TAG, "updateVideoProgressObserver");
    	if (isInState(PlayerState.PLAYING)) {
			if (!mVideoProgressObserver.isStarted()) {
				mVideoProgressObserver.start();
			}
    	} else if (mVideoProgressObserver.isStarted()) {
			mVideoProgressObserver.stop();
    	}
    	
    	// Send update event
    	fireProgressUpdate();
    }

    // create the IPlaybackProgressSource matching the video type
    private void createPlaybackProgressSource() {
    	// Fixed-duration videos report the player position. Other types, such as live streams, use
    	// a timed source that needs a video timespan.
    	if (mVideoType.hasFixedDuration()) {
    		mPlaybackProgressSource = new CurrentPositionPlaybackProgressSource(this);
    	} else {
    		mPlaybackProgressSource = new TimedPlaybackProgressSource(this);
    	}
    }

	/**
	 * set Video timespan to progress source i.e. for TimedPlaybackProgressSource.
	 */
	public void setPlaybackProgressVideoTimespan(ITimespan timespan) {
		IPlaybackProgressSource playbackProgressSource = getPlaybackProgressSource();
		if (playbackProgressSource != null) {
			playbackProgressSource.setVideoTimespan(timespan);
		}
	}

    /*
     * SurfaceView
     */
    public void registerAtSurfaceView(SurfaceView surfaceView) {
    	mSurfaceView = surfaceView;
    	mPlayer.setVideoSurfaceView(surfaceView);
    }
    
    /*
     * Video Uri
     */
    // Just a setter for the video type
    public void setVideoType(VideoType videoType) {
    	mVideoType = videoType;
    	// Create new progress source
    	createPlaybackProgressSource();
    }
    
    private void setPlaybackUri(Uri uri)
    	throws IllegalStateException, NullPointerException {
    	Log.d(TAG, "Setting playback uri to " + uri);
    	
    	// A null uri throws and keeps the previous uri.
    	if (uri != null)
    		mPlaybackUri = uri;
    	else 
    		throw new NullPointerException("The given uri is null");
    }

    private void PreparePlayer() {
    	Log.d(TAG, "PreparePlayer");
    	
    	if (checkHasMediaPlayer()) {
	    	// PREPARE marks a freshly loaded source. startPlayback uses it to consult the
	    	// FirstPlaybackStartListener before the first start.
	    	mPlayer.setPlayWhenReady(false);
	    	changeState(PlayerState.PREPARE);
	    	updateVideoProgressObserver();

			DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
			DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(
					Util.getUserAgent(mContext, "Das Erste Mediathek"), bandwidthMeter);
			DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(mContext, bandwidthMeter, dataSourceFactory);

			// HLS gets an HlsMediaSource, other fixed-duration types an ExtractorMediaSource. Any
			// other type is not prepared and stays in PREPARE.
			if (mVideoType.isHLS()) {
				Handler mainHandler = new Handler();
				// Prepare the player with the source
				HlsMediaSource hlsMediaSource = new HlsMediaSource(mPlaybackUri, mediaDataSourceFactory, mainHandler, null);
				mPlayer.prepare(hlsMediaSource);
			} else if (mVideoType.hasFixedDuration()) {
				ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
				MediaSource videoSource = new ExtractorMediaSource(mPlaybackUri, mediaDataSourceFactory, extractorsFactory, null, null);
				mPlayer.prepare(videoSource);
			}
    	}
    }
    
    /*
     * Set playback source from VideoMediaItem
     * A prepared player will be reseted :-(
     */
    public void setVideoMediaItem(VideoMediaItem item) {
    	// Order matters: setVideoType replaces the progress source, so the timespan must be set
    	// afterwards or it would be lost.
    	setVideoType(item.getPreferredType());
    	setPlaybackProgressVideoTimespan(item);
        setPlaybackUri(item.getPreferredUri());
        
        // Support closed captions
        mTimedTextHandler.reset();
        if (item.hasTimedTextUri()) {
        	Uri timedTextUri = item.getTimedTextUri();
        	Log.d(TAG, String.format("Setting timed text source uri to %s", timedTextUri));
	    	mTimedTextSourceService.getTimedTextSource(timedTextUri, mTimedTextHandler);
        }
        
        // reset the media player configuration
        if (mPlayer != null) {
        	mPlayer.stop();
			PreparePlayer();
        }
        
        // reset and initialize the analytics plugin
		mAnalytics.init(item, new AkamaiPluginCallBacks());
    }
    
    public void changeVideoUri(VideoMediaItem item) {
    	stopPlayback();
    	setVideoMediaItem(item);
    	startPlayback();
    }

    /*
     * (un)Register event listeners
     */
    public void addPlayerStateListener(PlayerStateListener listener) {
    	addListener(PlayerStateListener.class, listener);
    }

    public void addProgressUpdateListener(ProgressUpdateListener listener) {
    	addListener(ProgressUpdateListener.class, listener);
    }

    public void addTimedTextListener(TimedTextListener listener) {
    	addListener(TimedTextListener.class, listener);
    }
    
    // internal method to add listeners
    private void addListener(Class<?> key, EventListener listener) {
    	// Only the three interface keys created in the constructor exist. Adding the same listener
    	// twice has no effect because the set keeps one entry.
    	Set<EventListener> listeners = mListeners.get(key);
    	listeners.add(listener);
    }

    /*
     * (un)Register event listeners
     */
    public void removePlayerStateListener(PlayerStateListener listener) {
    	removeListener(PlayerStateListener.class, listener);
    }

    public void removeProgressUpdateListener(ProgressUpdateListener listener) {
    	removeListener(ProgressUpdateListener.class, listener);
    }

    public void removeTimedTextListener(TimedTextListener listener) {
    	removeListener(TimedTextListener.class, listener);
    }

    // Internal method to remove listeners
    private void removeListener(Class<?> key, EventListener listener) {
    	Set<EventListener> listeners = mListeners.get(key);
    	listeners.remove(listener);
    }
    
    /*
     * We need to set only a FirstPlaybackStartListener
     * We do not need to support multiple instances of this ability.
     */
    public FirstPlaybackStartListener getPlaybackStartListener() {
    	return mFirstPlaybackStartListener;
    }
    
    public void setPlaybackStartListener(FirstPlaybackStartListener listener) {
    	mFirstPlaybackStartListener = listener;
    }

    /*
     * Fire state changed event
     */
    private void firePlayerStateChanged() {
    	for (EventListener listener : getListeners(PlayerStateListener.class)) {
    		((PlayerStateListener) listener).onPlayerStateChanged(this, mState, mPreviousState);
    	}
    }
    
    /*
     * Fire progress update event
     */
    private PlaybackProgress fireProgressUpdate() {
    	return fireProgressUpdate(getPlaybackProgress());
    }
    
    private PlaybackProgress fireProgressUpdate(PlaybackProgress progress) {
    	// Progress without a known duration (0 or less) is never sent to listeners.
    	if (progress != null && progress.getDuration() > 0) {
	    	for (EventListener listener : getListeners(ProgressUpdateListener.class)) {
	    		((ProgressUpdateListener) listener).onProgressUpdate(this,  progress);
	    	}
    	}
    	return progress;
    }
    
    /*
     * Ask FirstPlaybackStartListener if playback should start
     */
    private boolean fireShouldStartPlayback() {
    	// Without a listener the first playback always starts.
    	return (mFirstPlaybackStartListener == null)
    			? true
    			: mFirstPlaybackStartListener.shouldStartFirstPlayback(this);
    }
    
    /*
     * Forward timed text events
     * null as text value requests to hide the timed text
     */
    public void fireTimedText(String text) {
    	EventListener[] listeners = getListeners(TimedTextListener.class);
    	// A null text hides the timed text, and any other text is shown.
    	if (text == null) {
    		for (EventListener listener : listeners) {
        		((TimedTextListener) listener).shouldHideTimedText();
			}
    	} else {
    		for (EventListener listener : listeners) {
        		((TimedTextListener) listener).shouldShowTimedText(text);
			}
    	}
    }
    
    /*
     * Determines playback position and video duration
     * and returns a PlaybackProgress object.
     */
    public PlaybackProgress getPlaybackProgress() {
    	final PlaybackProgress result;
    	
    	if (checkHasMediaPlayer()) {
    		IPlaybackProgressSource source = getPlaybackProgressSource();

    		if (source != null) {
    			PlaybackProgress current = source.getPlaybackProgress();
    			if (current != null) {
    				// The first progress after construction initialises the next seek position
    				// unconditionally.
    				if (mLastProgress == null) {
    					// Set next seek position if not set
    					mNextSeekPos.set(current.getPosition());
    				} else {
    					// Compare current and last position (update of the first value if equal to the second one)
    					mNextSeekPos.compareAndSet(mLastProgress.getPosition(), current.getPosition());
    				}
    				mLastProgress = current;

					result = mLastProgress;
    			} else {
    				result = null;
				}
    		} else {
    			result = null;
			}
    	} else {
    		result = null;
    	}
    	
    	return result;
    }


	/**
	 * change playback uri at desired playback position.
	 */
	public void changeVideoUriAndStartAtDesiredPosition(VideoMediaItem item) {
		// save current player state
		boolean wasPlaying = isInState(PlayerState.PLAYING);

		// Pause playback to change the video
		pausePlayback();

		// save current player position
		int currentPlayerPosition = (int)mPlayer.getCurrentPosition();

		// Change video
		setVideoMediaItem(item);

		// seek to player position again as it was before
		mPlayer.seekTo(currentPlayerPosition);

		// Reset player to previous play/pause state after seek operation
		if (wasPlaying) {
			// Resumes through the player directly, so audio focus, the FirstPlaybackStartListener
			// and the analytics resume call are not involved.
			mPlayer.setPlayWhenReady(true);
		} else {
			// Reports the pause to the analytics session that setVideoMediaItem just
			// re-initialised.
			pausePlayback();
		}
	}

    /*
     * Controlling logic
     */
    public void requestStartOrPause() {
    	if (checkHasMediaPlayer()) {
			// Toggles on the player's playWhenReady flag rather than on mState, so buffering
			// counts as started.
			if (mPlayer.getPlayWhenReady()) {
				pausePlayback();
	    	} else {
	    		startPlayback();
	    	}
    	}
    }

    public void stopPlayback()
        throws IllegalStateException {
    	Log.d(TAG, "stopPlayback");
    	
    	if (checkHasMediaPlayer()) {
	    	// Pause host player immediately
	    	mPlayer.setPlayWhenReady(false);
	    	mPlayer.stop();
	    	// Stop Akamai analytics
	    	mAnalytics.handleStop();
	    	// Cancel timed player
	    	fireTimedText(null);
	    	// Send progress line to zero
	    	PlaybackProgress progress = (mLastProgress != null)
	        			? mLastProgress
	        			: getPlaybackProgress();
	    	if (progress != null) {
	        	fireProgressUpdate(progress.copyWithPosition(0));
	    	}
	    	// ensure and inform the client that player is in idle state
	    	if (isInState(PlayerState.IDLE)) {
	    		// Forced because changeState drops transitions to the same state. Without force,
	    		// listeners would not be told again that the player is idle.
	    		changeState(PlayerState.IDLE, true);
	    	}
    	}
    }
    
    public void startPlayback()
        throws IllegalStateException {
    	Log.i(TAG, "startPlayback");

    	if (checkHasMediaPlayer()) {
    		fireTimedText(null);
			
			// Acquire audio focus
			if (!mHasAudioFocus) {
				AudioManager manager = getAudioManager();
				int result = manager.requestAudioFocus(mAudioFocusChangeListener,
						AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				// A refused focus request puts the player into ERROR with
				// MEDIA_ERROR_LOST_AUDIOFOCUS and playback is not started.
				if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
				{
					mLastError = MEDIA_ERROR_LOST_AUDIOFOCUS;
					changeState(PlayerState.ERROR);
					return;
				}
				// Focus is requested once and kept until the focus listener reports a loss or the
				// player is released.
				mHasAudioFocus = true;
			}
			
			
			// Is player already prepared?
			if (mPlaybackUri != null && isInState(PlayerState.PREPARE)) {
				// Check FirstPlaybackStartListener
		        if (!fireShouldStartPlayback()) {
		        	// A vetoed first start leaves the player prepared, in PREPARE, with
		        	// playWhenReady false.
		        	return;
				}
			// Prepare again if player is idle or playback ended
			} else if (mPlaybackUri != null && isInState(PlayerState.IDLE, PlayerState.ENDED)) {
				// An idle or ended player has no prepared source, so it is loaded again before
				// playing.
				PreparePlayer();
			}
			
			mPlayer.setPlayWhenReady(true);
			mAnalytics.handleResume(false);
    	}
    }
    
    public void pausePlayback()
        throws IllegalStateException {
        Log.i(TAG, "pausePlayback");
		
        if (checkHasMediaPlayer()) {
            mPlayer.setPlayWhenReady(false);
			mAnalytics.handlePause();
		}
    }

	public void setPlayWhenReady(boolean playWhenReady) {
		Log.i(TAG, "setPlayWhenReady: " + playWhenReady);

		if (checkHasMediaPlayer()) {
			mPlayer.setPlayWhenReady(playWhenReady);
		}
	}
    
    public void stop() {
    	if (checkHasMediaPlayer()) {
    		mPlayer.stop();
    	}
    }
    
    public void reset() {
    	// reset player
    	createMediaPlayer();
    	// The new player gets the last registered surface, which may be null if none was
    	// registered.
    	mPlayer.setVideoSurfaceView(mSurfaceView);
    }

    public void release() {
    	// Switching to RELEASED first leaves PLAYING, so the following updateVideoProgressObserver
    	// stops the observer.
    	changeState(PlayerState.RELEASED);
    	
    	if (mPlayer != null) {
	    	// Stop time update
			updateVideoProgressObserver();
			// remove internal listener to avoid memory leak
			mPlayer.removeListener(mExoPlayerListener);
			getAudioManager().abandonAudioFocus(mAudioFocusChangeListener);
			mHasAudioFocus = false;
	    	// Remove stale surface view to avoid memory leak
	    	mPlayer.clearVideoSurface();
	    	// Release the player
	        mPlayer.release();
	        // From here on, checkHasMediaPlayer fails and most controls only log.
	        mPlayer = null;
    	}
    }
    
    /*
     * public SeekTo method
     */
    public void seekTo(int position) {
    	doSeek(position, false);
    }
    /*
     * Seek forwards / backwards
     */
    public void seekBy(int offset) {
    	doSeek(offset, true);
	}

	/**
	 * internal seek implementation with directly access to underlying player.
	 * 
	 * @param valueToSeek milliseconds to forward/rewind or to the absolute position
	 * @param seekBy indicated whether direct access should be performed or an forward/backward
	 */
	protected void doSeek(int valueToSeek, boolean seekBy) {
        Log.i(TAG, "doSeek: Position -> " + valueToSeek);
        final PlaybackProgress progress;
		// Get current progress if duration is available
        if (checkHasMediaPlayer()) {
        	// Seeking is refused without a prepared source (IDLE) or after an error, and is only
        	// logged.
        	if (isInState(PlayerState.IDLE, PlayerState.ERROR)) {
        		illegalState("Can't seek from current state");
        	} else {

	    		// Update progress observer
    			updateVideoProgressObserver();

				progress = getPlaybackProgress();
				int valueToSeekToCorrected = valueToSeek;
				if (progress != null) {
					// set new position value
					if (seekBy) {
						// For relative seeks the offset is added to the current position. For
						// example, position 30000 plus 10000 gives 40000.
						valueToSeekToCorrected = progress.getPosition()
								+ valueToSeekToCorrected;
					}

					// Boundary check (just to ensure we have duration)
					if (valueToSeekToCorrected < 0) {
						valueToSeekToCorrected = 0;
					} else if (valueToSeekToCorrected > progress.getDuration()
							&& progress.getDuration() > 0) {
						// A target past the end is pulled back one seek step before the end, but not
						// before the start. For example, with duration 60000 and target 65000 it
						// becomes 50000. When the duration is 0 (unknown) the target is passed on
						// unclamped.
						valueToSeekToCorrected = Math.max(0, progress.getDuration()
								- mSeekBy);
					}

					// Force progress update if duration is known
					if (progress.getDuration() > 0) {
						// Listeners see the new position immediately rather than waiting for the
						// next observer tick.
						fireProgressUpdate(progress.copyWithPosition(valueToSeekToCorrected));
					}
				}

				mPlayer.seekTo(valueToSeekToCorrected);
				mAnalytics.handleSeekStart();
			} 
    	} 
	}
    
    // Fast forward on press
    public void fastForward() {
    	seekBy(mSeekBy);
    }
    // Fast backward on press
    public void rewind() {
    	seekBy(-mSeekBy);
    }
    
    /***********************************************************************
     * Listener interfaces 
     **********************************************************************/
    /*
     * Player state change event listener interface
     */
	public interface PlayerStateListener extends EventListener {
		void onPlayerStateChanged(VideoPlayer player, PlayerState state, PlayerState previousState);
	}

	/*
	 * Progress update event listener interface
	 */
	public interface ProgressUpdateListener extends EventListener {
		void onProgressUpdate(VideoPlayer player, PlaybackProgress progress);
	}

	/*
	 * Timed text event listener interface
	 */
	public interface TimedTextListener extends EventListener {
		
		/*
		 * called to show a given timed text
		 */
		void shouldShowTimedText(String timedText);
		
		/*
		 * called if timed text should be hide
		 */
		void shouldHideTimedText();
	}
	
	/*
	 * First playback event listener interface
	 */
	public interface FirstPlaybackStartListener extends EventListener {
		boolean shouldStartFirstPlayback(VideoPlayer player);
	}
	
	/*
	 * OnAudioFocusChangeListener
	 */
	private class AudioFocusChangeListener
	    implements AudioManager.OnAudioFocusChangeListener {

	    public AudioFocusChangeListener() {
		}

	    @Override
	    public void onAudioFocusChange(int focusChange) {
			// Check focus gain case
			if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// Regaining focus resumes playback unless there is nothing loaded, an error
				// occurred or the player is released.
				if (!isInState(PlayerState.IDLE, PlayerState.ERROR, PlayerState.RELEASED)) {
					startPlayback();
				}
				mHasAudioFocus = true;
			} else {
				if (!isInState(PlayerState.IDLE, PlayerState.ERROR, PlayerState.RELEASED)) {
					stopPlayback();
				}
				// Any loss, including a transient one, stops playback and gives focus up, so the
				// next startPlayback must request it again.
				getAudioManager().abandonAudioFocus(this);
				mHasAudioFocus = false;
			}
	    }
	}
	
	/*
	 * ExoPlayer event listener
	 */
	private class ExoPlayerListener implements ExoPlayer.EventListener {
		private static final String TAG = "VideoPlayer - Exo";
		
		/**
		 * Starts at 0, which matches none of the ExoPlayer state constants, so the very first
		 * callback is never filtered out as a repeat.
		 */
		protected int _currentPlayBackState;
        
		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest) {
			Log.e(TAG, "onTimelineChanged: " + timeline);
		}
 
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// Repeated IDLE, BUFFERING and ENDED callbacks are dropped so the analytics buffer
			// events and state changes fire once per transition. READY always passes, because a
			// play/pause toggle while ready arrives as another READY with a different
			// playWhenReady and must switch between PLAYING and PAUSED.
			if (playbackState == _currentPlayBackState && (playbackState == ExoPlayer.STATE_IDLE || playbackState == ExoPlayer.STATE_BUFFERING || playbackState == ExoPlayer.STATE_ENDED)) {
				return;
			}
			_currentPlayBackState = playbackState;
			switch (playbackState) {
			case ExoPlayer.STATE_IDLE:
				Log.e(TAG, "onPlayerStateChanged: STATE_IDLE");
				notifyPlayerStateIdle();
				break;
			case ExoPlayer.STATE_BUFFERING:
				Log.e(TAG, "onPlayerStateChanged: STATE_BUFFERING");
				notifyPlayerStateBuffering();
				break;
			case ExoPlayer.STATE_READY:
				Log.e(TAG, "onPlayerStateChanged: STATE_READY");
				notifyPlayerStateReady();
				break;
			case ExoPlayer.STATE_ENDED:
				Log.e(TAG, "onPlayerStateChanged: STATE_ENDED");
				notifyPlayerStateEnded();
				break;
			default:
				Log.e(TAG, "onPlayerStateChanged: UNKNOWN STATE");
				break;
			}
		}
 
		@Override
		public void onRepeatModeChanged(int repeatMode) {
			Log.e(TAG, "onPlaybackParametersChanged");
		}
 
		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameter) {
			Log.e(TAG, "onPlaybackParametersChanged");
		}
 
		@Override
		public void onPositionDiscontinuity() {
			Log.e(TAG, "onPositionDiscontinuity");
		}
 
		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			Log.e(TAG, "onTracksChanged");
		}
 
		@Override
		public void onLoadingChanged(boolean isLoading) {
			Log.e(TAG, "onLoadingChanged: " + isLoading);
		}
 
		@Override
		public void onPlayerError(ExoPlaybackException error) {
			Log.e(TAG, "onPlayerError: " + error.getMessage());
			Exception ex = null;
			// -1 means a renderer or unexpected failure. Source failures are reported as
			// MEDIA_ERROR_BAD_URI.
			mLastError = -1;
			if (error.type == ExoPlaybackException.TYPE_RENDERER) {
				ex = error.getRendererException();
			} else if (error.type == ExoPlaybackException.TYPE_SOURCE) {
				ex = error.getSourceException();
				mLastError = MEDIA_ERROR_BAD_URI;
			} else if (error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
				ex = error.getUnexpectedException();
			}
			if (ex != null) {
				mAnalytics.handleError(ex.getMessage());
			}
			// Listeners are notified through the ERROR state. The reason is available from
			// getLastError().
			changeState(PlayerState.ERROR);
		}
	}
	
	/*
	 * This class is responsible to track the video progress
	 */
	private class ProgressObserver implements Runnable {
		/**
		 * Position is polled every 500 ms while playing.
		 */
		private static final int DEFAULT_UPDATE_INTERVAL = 500; // ms
		
		private static final int MESSAGE_WHAT = 42;
		
		private AtomicBoolean mRun = new AtomicBoolean(false);
		private AtomicInteger mLastPosition = new AtomicInteger(-1);
		private int mInterval = DEFAULT_UPDATE_INTERVAL;
		
		// Constructor
		public ProgressObserver() {
		}
		
		// Schedule the next run
		private void post() {
			// Removing pending callbacks first keeps at most one run queued, even when start()
			// follows stop() before the old run has fired.
			mHandler.removeCallbacks(this);
			mHandler.postDelayed(this, mInterval);
		}
		
		// Start observer
		public void start() {
			if (!mRun.get()) {
				Log.d(TAG, " -> ProgressObservern Starting");
				mRun.set(true);
				post();
			}
		}
		
		@Override
		public void run() {
			// stop() only clears the flag. A run that is already posted still executes once and
			// ends here without rescheduling.
			if (!mRun.get()) {
				Log.d(TAG, " -> ProgressObserver Stopped");
			} else {
				// Check video progress
				PlaybackProgress progress = getPlaybackProgress();
				if (progress != null) {
					int pos = progress.getPosition();
					// Updates are sent only when the position moved and the duration is known.
					// mLastPosition starts at -1, so the first real position is always reported.
					if (pos != mLastPosition.getAndSet(pos) && progress.getDuration() > 0) {
						Log.d(TAG, " -> ProgressObserver Pos: " + pos);
						// Fire progress update event
						fireProgressUpdate(progress);
					}
				}
				
				post();
			}
		}
		
		// Stop observer
		public void stop() {
			if (mRun.get()) {
				Log.d(TAG, " -> ProgressObserver Stopping");
				mRun.set(false);
			}
		}
		
		// Check whether observer is running
		public boolean isStarted() {
			return mRun.get();
		}
	}
	
	private class AkamaiPluginCallBacks implements PluginCallBacks {

		@Override
		public float streamHeadPosition() {
			PlaybackProgress progress = getPlaybackProgress();
			// Analytics receives 0 when no progress is available yet.
			return (progress == null) ? 0 : progress.getPosition();
		}

		@Override
		public float getFps() {
			return 0;
		}

		@Override
		public float streamLength() {
			PlaybackProgress progress = getPlaybackProgress();
			return (progress == null) ? 0 : progress.getDuration();
		}

		@Override
		public String streamURL() {
			return mPlaybackUri.toString();
		}

		@Override
		public boolean isLive() {
			// Anything without a fixed duration is reported as live.
			return !mVideoType.hasFixedDuration();
		}

		@Override
		public String videoSize() {
			String result;
			if (mPlayer == null) {
				result = "-";
			} else {
				Format format = mPlayer.getVideoFormat();
				result = (format == null) ? "-" : dim(format.width, format.height);
			}
			return result;
		}

		@Override
		public String viewSize() {
			return (mSurfaceView == null)
				? "-"
				: dim(mSurfaceView.getWidth(), mSurfaceView.getHeight());
		}

		@Override
		public long bytesLoaded() {
			return 0;
		}

		@Override
		public String serverIP() {
			return "-";
		}

		@Override
		public float playBackRate() {
			return 0;
		}

		@Override
		public int droppedFrames() {
			return 0;
		}

		@Override
		public boolean isPlaying() {
			boolean result = false;
			// A released or failed player is never reported as playing. A player exception while
			// reading the flag is logged and counts as not playing.
			if ((mPlayer != null) && !isInState(PlayerState.RELEASED,
					PlayerState.ERROR)) {
				try {
					result = mPlayer.getPlayWhenReady();
				} catch (IllegalStateException e) {
					Log.e(TAG, "IllegalStateException while checking isPlaying: " + e);
				}
			}
			return result;
		}
		
		private String dim(int width, int height) {
			return width + "x" + height;
		}
	}
}
