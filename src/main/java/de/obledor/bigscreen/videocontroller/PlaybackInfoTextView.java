/*
 * Text view that shows the playback position and the total length as "HH:MM:SS / HH:MM:SS". Every
 * constructor goes through initialize, which applies an empty progress so that the view starts
 * hidden. set then shows or hides it depending on whether the duration is positive.
 */
package de.obledor.bigscreen.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.common.base.Joiner;

import de.obledor.bigscreen.customviews.HelveticaTextView;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class PlaybackInfoTextView extends HelveticaTextView
{
	private static final String TAG = "PlaybackInfoTextView";
	/**
	 * Shared formatter that prints hours, minutes and seconds with at least two digits each and
	 * keeps zeros; for example, 65000 ms prints as 00:01:05.
	 */
	private static final PeriodFormatter mFormatter;
	
	static
	{
		mFormatter = new PeriodFormatterBuilder().minimumPrintedDigits(2).printZeroAlways().appendHours().appendSeparator(":")
				.appendMinutes().appendSeparator(":").appendSeconds().toFormatter();
	}

	public PlaybackInfoTextView(Context context)
	{
		super(context);
		initialize();
	}

	public PlaybackInfoTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize();
	}

	public PlaybackInfoTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	private void initialize()
	{
		set(new PlaybackProgress(0, 0));
	}

	public void set(PlaybackProgress info)
	{
		int position = info.getPosition();
		int duration = info.getDuration();

		// A duration of zero or less means no length is known, so the view is removed from layout
		// instead of showing 00:00:00.
		if (duration <= 0)
		{
			setVisibility(View.GONE);
		}
		else
		{
			setVisibility(View.VISIBLE);

			String text = Joiner.on(" / ").join(formatPeriod(position), formatPeriod(duration));

			setText(text);

			Log.d(TAG, "set: " + text);
		}
	}

	/**
	 * Reads the int as milliseconds.
	 */
	private String formatPeriod(int p)
	{
		Period period = new Period(p);
		return period.toString(mFormatter);
	}
}
