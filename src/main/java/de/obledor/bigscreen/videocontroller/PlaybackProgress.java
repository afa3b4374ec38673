/*
 * Mutable pair of playback position and duration. PlaybackInfoTextView reads both as milliseconds.
 */
package de.obledor.bigscreen.videocontroller;

public class PlaybackProgress
{
	int mDuration;
	int mPosition;

	public PlaybackProgress(int position, int duration)
	{
		mDuration = duration;
		mPosition = position;
	}

	public int getDuration()
	{
		return mDuration;
	}

	public void setDuration(int duration)
	{
		mDuration = duration;
	}

	public int getPosition()
	{
		return mPosition;
	}

	public void setPosition(int position)
	{
		mPosition = position;
	}

	/**
	 * Also true when both values are zero, as right after construction with (0, 0).
	 */
	public boolean isAtEnd()
	{
		return mPosition >= mDuration;
	}

	@Override
	public String toString()
	{
		return "position: " + mPosition + ", duration: " + mDuration;
	}

	public PlaybackProgress copyWithPosition(int pos)
	{
		return new PlaybackProgress(pos, getDuration());
	}
}
