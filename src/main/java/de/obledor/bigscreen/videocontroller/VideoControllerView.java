/*
 * Overlay of playback controls that a player attaches to and detaches from an anchor view group.
 * setAnchorView must run first: it inflates the layout chosen by mode and size and connects each
 * button it finds to the listener. show and hide then add this view to the anchor or remove it.
 * Player state and playback info are stored whenever they are set and reach the widgets once the
 * controls exist and are shown, so callers may set them in any order. Forward and rewind send the
 * same request for both short and long presses.
 */
package de.obledor.bigscreen.videocontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obledor.obledor.R;

import de.obledor.bigscreen.customviews.IVideoControllerListener;
import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.videocontroller.continousseeking.ContinousLongClickManager;
import de.obledor.bigscreen.videocontroller.continousseeking.IContinousLongClickManagerCallback;

class VideoControllerView extends FrameLayout
{
	private static String TAG = "VideoControllerView";

	/**
	 * Parent that this controller is added to; show and hide both assume it has been set.
	 */
	private ViewGroup mAnchorView;

	private ImageButton mBtAudio;

	private ImageButton mBtForward;
	private ImageButton mBtFullscreen;
	private ImageButton mBtRewind;
	private ImageButton mBtStartPause;

	private ImageButton mBtStop;
	private ImageButton mBtTimedText;
	private Context mContext;
	/**
	 * Set by show and cleared by hide, mirroring whether this view is a child of the anchor.
	 */
	private boolean mIsShowing = false;
	private IVideoControllerListener mListener;
	private VideoControllerMode mMode;
	private PlaybackProgress mPlaybackInfo;
	private PlaybackInfoTextView mPlaybackInfoView;

	private PlayerState mPlayerState;

	private View mRoot;
	private VideoControllerSize mSize;

	/**
	 * Defaults to small controls in stream mode, with no listener.
	 */
	public VideoControllerView(Context context)
	{
		super(context);
		mContext = context;
		mSize = VideoControllerSize.SMALL;
		mMode = VideoControllerMode.STREAM;
	}

	public VideoControllerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public VideoControllerView(Context context, IVideoControllerListener listener, VideoControllerSize size,
			VideoControllerMode mode)
	{
		super(context);
		mContext = context;
		mSize = size;
		mMode = mode;
		mListener = listener;
	}

	/**
	 * Counts as shown only while it is a child of the anchor, whatever the Android visibility
	 * flags of this view or its parents say.
	 */
	@Override
	public boolean isShown()
	{
		return mAnchorView != null && (mAnchorView.indexOfChild(this) != -1);
	}

	public PlayerState getPlayerState()
	{
		return mPlayerState;
	}

	/**
	 * The state is always stored, but the button image follows only while shown; show() applies
	 * it again later.
	 */
	public void setPlayerState(PlayerState state)
	{
		Log.d(TAG, "setPlayerState: " + state);

		mPlayerState = state;
		if (mIsShowing && mBtStartPause != null)
		{
			if (state == null)
			{
				mBtStartPause.setImageResource(R.drawable.player_play_selector);
			}
			else
			{
				// Idle, preparing, paused and ended show the play image, and playing shows pause;
				// any other state leaves the image as it is.
				switch (state)
				{
				case IDLE:
				case PREPARE:
				case PAUSED:
				case ENDED:
					mBtStartPause.setImageResource(R.drawable.player_play_selector);
					break;
				case PLAYING:
					mBtStartPause.setImageResource(R.drawable.player_pause_selector);
					break;
				default:
					break;
				}
			}
		}
	}

	public ViewGroup getAnchorView()
	{
		return mAnchorView;
	}

	/**
	 * Moves the controller to a new anchor. It is removed from the old anchor and its children are
	 * replaced by a freshly inflated layout, so button references and listeners are rebuilt. It is
	 * not added to the new anchor until show is called.
	 */
	public void setAnchorView(ViewGroup view)
	{
		if (mAnchorView != null)
		{
			mAnchorView.removeView(this);
		}
		mAnchorView = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		removeAllViews();

		// Will fill the frame layout with the controls
		View controllerView = makeControllerView();
		addView(controllerView, frameParams);
	}

	public IVideoControllerListener getListener()
	{
		return mListener;
	}

	public VideoControllerMode getMode()
	{
		return mMode;
	}

	public VideoControllerSize getSize()
	{
		return mSize;
	}

	public void show()
	{
		assert (mAnchorView != null);
		// Adds itself only when not already a child, so calling show again while shown does
		// nothing.
		if (mAnchorView.indexOfChild(this) == -1)
		{
			RelativeLayout.LayoutParams anchorParams;
			// Big controls take their own height and sit at the bottom of the parent; small ones
			// cover the whole anchor.
			if (mSize == VideoControllerSize.BIG)
			{
				anchorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				anchorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.video_surface);
			}
			else
			{
				anchorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			mAnchorView.addView(this, anchorParams);

			// Set before the state is applied again, because setPlayerState changes the button
			// image only while showing.
			mIsShowing = true;

			if (mPlayerState != null)
			{
				setPlayerState(mPlayerState);
			}

			// Refreshes the timed-text image from the listener, then gives key focus to the
			// fullscreen button.
			updateTimedTextButton();
			focus();
		}
	}

	public void hide()
	{
		assert (mAnchorView != null);
		// Removes only when attached, so calling hide twice does nothing.
		if (mAnchorView.indexOfChild(this) != -1)
		{
			mIsShowing = false;
			mAnchorView.removeView(this);
		}
	}

	/**
	 * Stored even before the controls exist; the text view is updated if present, and a new
	 * inflation shows the stored info.
	 */
	public void setPlaybackInfo(PlaybackProgress info)
	{
		mPlaybackInfo = info;
		if (mPlaybackInfoView != null)
			mPlaybackInfoView.set(info);
	}

	/**
	 * Does nothing before the controls are inflated. Asking the parent for a new layout lets the
	 * other buttons move into space freed by GONE.
	 */
	public void setTimedTextSourceAvailable(boolean available)
	{
		if (mBtTimedText != null)
		{
			mBtTimedText.setVisibility(available ? View.VISIBLE : View.GONE);
			mBtTimedText.getParent().requestLayout();
		}
	}

	public void setAudioSourceAvailable(boolean available)
	{
		if (mBtAudio != null)
		{
			mBtAudio.setVisibility(available ? View.VISIBLE : View.GONE);
			mBtAudio.getParent().requestLayout();
		}
	}

	/**
	 * Inflating with a null parent ignores the layout parameters of the inflated root, which the
	 * lint suppression accepts; the caller supplies parameters when adding the view.
	 */
	@SuppressLint("InflateParams")
	private View makeControllerView()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View controls = inflater.inflate(mMode.getLayout(), null);

		// In small size the mode layout is the root. In big size it goes inside the actual_content
		// container of the fullscreen layout, and that wrapper becomes the root.
		if (mSize == VideoControllerSize.SMALL)
		{
			mRoot = controls;
		}
		else
		{
			mRoot = inflater.inflate(R.layout.videoplayer_controller_fullscreen, null);

			ViewGroup actualContent = (ViewGroup) mRoot.findViewById(R.id.actual_content);
			actualContent.addView(controls, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		initControllerView();

		return mRoot;
	}

	/**
	 * Looks up each control by id. A layout may leave any of them out, so each one is null-checked
	 * and only the controls present get listeners. Stored progress is applied here so that info
	 * set before inflation appears.
	 */
	private void initControllerView()
	{
		mPlaybackInfoView = (PlaybackInfoTextView) mRoot.findViewById(R.id.position_and_duration);
		if (mPlaybackInfoView != null && mPlaybackInfo != null)
		{
			mPlaybackInfoView.set(mPlaybackInfo);
		}

		mBtStartPause = (ImageButton) mRoot.findViewById(R.id.button_pause);
		mBtStop = (ImageButton) mRoot.findViewById(R.id.button_stop);
		mBtForward = (ImageButton) mRoot.findViewById(R.id.button_forward);
		mBtRewind = (ImageButton) mRoot.findViewById(R.id.button_rewind);
		mBtTimedText = (ImageButton) mRoot.findViewById(R.id.button_timedtext);
		mBtAudio = (ImageButton) mRoot.findViewById(R.id.button_audio_description);

		mBtFullscreen = (ImageButton) mRoot.findViewById(R.id.button_fullscreen);

		if (mBtStartPause != null)
		{
			mBtStartPause.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.requestStartPause();
				}
			});
		}

		if (mBtStop != null)
		{
			mBtStop.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.requestStop();
				}
			});
		}

		// The short-click and the continuous long-click callbacks both send the same forward
		// request, and rewind below works the same way.
		if (mBtForward != null)
		{
			mBtForward.setLongClickable(true);

			new ContinousLongClickManager(mBtForward,
					new IContinousLongClickManagerCallback()
					{
						@Override
						public void OnShortClick(View v)
						{
							mListener.requestFastForward();
						}

						@Override
						public void OnContinousLongClick(View v)
						{
							mListener.requestFastForward();
						}
					}
					);
		}

		if (mBtRewind != null)
		{
			mBtRewind.setLongClickable(true);

			new ContinousLongClickManager(mBtRewind,
					new IContinousLongClickManagerCallback()
					{
						@Override
						public void OnShortClick(View v)
						{
							mListener.requestRewind();
						}

						@Override
						public void OnContinousLongClick(View v)
						{
							mListener.requestRewind();
						}
					}
					);
		}

		if (mBtTimedText != null)
		{
			mBtTimedText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mListener.requestTimedText();
				}
			});
		}

		if (mBtAudio != null)
		{
			mBtAudio.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mListener.requestAudio();
				}
			});
		}

		if (mBtFullscreen != null)
		{
			mBtFullscreen.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					requestFullscreen();
				}
			});
			// In big size the image switches to the reduce variant, but the click still calls
			// requestFullscreen and leaves the outcome to the listener.
			if (mSize == VideoControllerSize.BIG)
			{
				mBtFullscreen.setImageResource(R.drawable.player_reduce_selector);
			}
		}
	}

	/**
	 * Shows the off variant while the listener reports timed text enabled, and the normal image
	 * otherwise. show() calls this; updateAudioButton is not called from inside this class.
	 */
	public void updateTimedTextButton()
	{
		if (mBtTimedText != null)
		{
			if (mListener.isTimedTextEnabled())
			{
				mBtTimedText.setImageResource(R.drawable.player_timedtext_off_selector);
			}
			else
			{
				mBtTimedText.setImageResource(R.drawable.player_timedtext_selector);
			}
		}
	}

	public void updateAudioButton()
	{
		if (mBtAudio != null)
		{
			if (mListener.isAudioEnabled())
			{
				mBtAudio.setImageResource(R.drawable.player_audio_off_selector);
			}
			else
			{
				mBtAudio.setImageResource(R.drawable.player_audio_selector);
			}
		}
	}

	private void requestFullscreen()
	{
		if (mListener != null)
		{
			mListener.onRequestFullscreenMode();
		}
	}

	public void focus()
	{
		if (mBtFullscreen != null)
		{
			mBtFullscreen.requestFocus();
		}
	}
}
