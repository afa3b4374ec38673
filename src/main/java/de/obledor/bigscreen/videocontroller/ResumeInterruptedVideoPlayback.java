/*
 * Lets an activity resume an interrupted video. offerResume asks the user in a dialog, and
 * forceResume skips the question. Both store the reference; once the user accepts, or at once for
 * forceResume, the video search service is asked for the item by id while an indeterminate
 * progress dialog shows. The service answers through onResult or onError, which close that dialog
 * and then either open the player with the first match or show an error dialog.
 */
package de.obledor.bigscreen.videocontroller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.ProgressBar;

import com.obledor.obledor.R;

import de.obledor.bigscreen.activities.BaseActivity;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.app.NavigateTo;
import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IVideoSearchService;

import java.util.List;

public class ResumeInterruptedVideoPlayback implements IVideoSearchService.Callback, DialogInterface.OnClickListener
{
	private BaseActivity mActivity;
	private AlertDialog mLoadingDialog;
	/**
	 * Set by offerResume or forceResume before any loading starts; the callbacks read its id and
	 * headline.
	 */
	private VideoApiReference mVideoReference;

	public ResumeInterruptedVideoPlayback(BaseActivity activity)
	{
		mActivity = activity;
	}

	public void offerResume(VideoApiReference video)
	{
		mVideoReference = video;
		Resources res = mActivity.getResources();
		String msg = res.getString(R.string.videoplayer_resume_interrupted_playback_text, mVideoReference.getHeadline());

		new AlertDialog.Builder(mActivity).setTitle(R.string.videoplayer_resume_interrupted_playback).setMessage(msg)
				.setPositiveButton(R.string.videoplayer_resume_interrupted_playback_positive, this)
				.setNegativeButton(R.string.videoplayer_resume_interrupted_playback_negative, this)
				.setIcon(android.R.drawable.ic_dialog_info).show();
	}

	public void forceResume(VideoApiReference video)
	{
		mVideoReference = video;
		loadVideoForResume();
	}

	/**
	 * Both dialog buttons share this listener. Only the positive button starts loading; the
	 * negative button just closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			loadVideoForResume();
		}
	}

	private void loadVideoForResume()
	{
		Application app = (Application) mActivity.getApplication();
		IVideoSearchService service = app.getService(IVideoSearchService.class);

		service.getVideoById(mVideoReference.getId(), this);

		ProgressBar indicator = new ProgressBar(mActivity);
		indicator.setIndeterminate(true);
		indicator.setPadding(0, 100, 0, 100);

		// Kept in a field so that either callback can dismiss it; the dialog has no buttons of its
		// own.
		mLoadingDialog = new AlertDialog.Builder(mActivity).setTitle(R.string.videoplayer_resume_interrupted_playback)
				.setView(indicator).show();
	}

	@Override
	public void onError(Exception e)
	{
		dismissLoadingDialog();

		String msg = mActivity.getResources().getString(
				R.string.videoplayer_resume_interrupted_playback_videoloadfailed);
		showErrorMessage(msg);
	}

	@Override
	public void onResult(List<VideoMediaItem> list)
	{
		dismissLoadingDialog();

		// The first returned item is played. An empty list leads to the not-found message, which
		// includes the stored headline.
		if (list.size() > 0)
		{
			new NavigateTo(mActivity).videoPlayer(list.get(0), true);
		}
		else
		{
			String msg = mActivity.getResources().getString(
					R.string.videoplayer_resume_interrupted_playback_videoloadnotfound, mVideoReference.getHeadline());
			showErrorMessage(msg);
		}
	}

	/**
	 * Clearing the field after dismissing makes a second call do nothing.
	 */
	private void dismissLoadingDialog()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	private void showErrorMessage(String msg)
	{
		// No dialog is built once the activity is finishing, because it would have no live window
		// to attach to.
		if (!mActivity.isFinishing())
		{
			new AlertDialog.Builder(mActivity).setTitle(R.string.videoplayer_resume_interrupted_playback)
					.setMessage(msg).setNegativeButton(android.R.string.ok, null)
					.setIcon(android.R.drawable.ic_dialog_alert).show();
		}

	}
}
