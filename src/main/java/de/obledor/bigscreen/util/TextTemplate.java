/*
 * Builds localized display strings for video items from Android string resources. The base class
 * formats dates and turns a duration into whole minutes. The nested Video class wraps one item and
 * feeds those helpers into templates for series, start time, duration and offline date. Missing
 * values become the unavailable string or an empty string, and an unknown duration is marked by
 * minus one so that the duration part can be dropped.
 */
package de.obledor.bigscreen.util;

import android.content.Context;
import android.content.res.Resources;

import com.obledor.obledor.R;

import de.obledor.bigscreen.api.IDateReferenceSource;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.models.BaseVideoMediaItem;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class TextTemplate {
	public static final String DATE_FORMAT = "dd.MM.yyyy";
	public static final String SHORT_TIME_FORMAT = "HH:mm";
	
	
	
	protected Context mContext;

	public TextTemplate(Context ctx)
	{
		mContext = ctx;
	}

	protected Resources res() {
		return mContext.getResources();
	}

	/**
	 * A null timestamp gives the unavailable resource string instead of a date.
	 */
	public String date(DateTime timestamp) {
		return timestamp != null ? timestamp.toString(DATE_FORMAT) : res().getString(R.string.unavailable);	
	}
	
	/**
	 * Minus one marks a missing duration, which keeps zero free for a real zero-length item.
	 * Leftover seconds are truncated, so 1 h 30 min 59 s gives 90.
	 */
	public int videoDurationMinutes(Period duration) {
		return duration == null ? -1 : duration.toStandardMinutes().getMinutes();
	}
	
	public static Video forVideo(Context ctx, BaseVideoMediaItem video) {
		return new Video(ctx, video);
	}
	
	public static class Video extends TextTemplate
	{
		private BaseVideoMediaItem mVideo;
		
		public Video(Context ctx, BaseVideoMediaItem video) {
			super(ctx);
			mVideo = video;
		}
		
		/**
		 * Only VideoMediaItem carries a serial program, so any other item type yields null rather
		 * than the unavailable text.
		 */
		public String serialProgram()
		{
			return (mVideo instanceof VideoMediaItem) ? serialProgram(((VideoMediaItem)mVideo).getSerialProgram()) : null;
		}
		
		/**
		 * A null program and a null headline both put the unavailable string into the template, so
		 * the result is never null.
		 */
		public String serialProgram(SerialProgram serialProgram) {
			String headline = res().getString(R.string.unavailable);
			if (serialProgram != null && serialProgram.getHeadline() != null)
				headline = serialProgram.getHeadline();

			return res().getString(R.string.serial_program_template, headline);
		}
		
		public String dateAndDuration() {
			return andDuration(date(), R.string.date_and_duration_template);
		}
		
		public String timeAndDuration() {
			return andDuration(starttime(false), R.string.time_and_duration_template);
		}
		
		/**
		 * When duration() is empty the first part is returned alone; otherwise both parts fill the
		 * given two-argument template.
		 */
		private String andDuration(String firstPart, int combiningStringId)
		{
			String duration = duration();
			return duration.length() > 0 ? 
					res().getString(combiningStringId, firstPart, duration) : firstPart;
		}
		
		/**
		 * An unknown duration gives an empty string, zero uses the zero-duration template, and a
		 * positive count such as 45 fills the duration template.
		 */
		public String duration() {
			int min = videoDurationMinutes(mVideo.getDuration());
			
			return min < 0 ? ""
				: min == 0 
						? res().getString(R.string.zeroduration_template)
						: res().getString(R.string.duration_template, min);
		}
		
		public String date() {
			return date(mVideo.getTimeStart());
		}
		
		public String starttime()
		{
			return starttime(true);
		}
		
		/**
		 * When true, the template depends on whether the start lies after the API service's
		 * current time. When false, the future template is always used.
		 */
		public String starttime(boolean backToThePast)
		{
			DateTime start = mVideo.getTimeStart();
			String formattedTime = start.toString(SHORT_TIME_FORMAT);
			IDateReferenceSource dateSource = Application.getInstance().getService(IObleDorApiService.class); 
			int formatId;
			
			if (backToThePast)
			{
				formatId = start.isAfter(dateSource.now()) ? R.string.starttime_future : R.string.starttime_past; 
			}
			else
			{
				formatId = R.string.starttime_future;
			}
			
			return res().getString(formatId, formattedTime);
		}
		
		public String offlineAt() {
			String result;
			if (!(mVideo instanceof VideoMediaItem)) {
				result = "";
			} else {
				VideoMediaItem video = (VideoMediaItem)mVideo;
				DateTime offlineAt = video.getOfflineAt();
				if (offlineAt == null)
					result = "";
				else
				{
					String date = date(offlineAt);
					result = res().getString(R.string.offlineat_template, date);	
				}				
			}
			return result;
		}
		
		
		
	}

}
