package de.obledor.bigscreen.models;

import com.google.common.base.Joiner;

import org.joda.time.DateTime;

import java.util.List;

/**
 * A show of the live schedule, running from its start to its end.
 */
public class LiveVideoMediaItem extends BaseVideoMediaItem {
	private DateTime mTimeStart;
	private DateTime mTimeEnd;
	private List<String> mSubtitles;

	@Override
	public DateTime getTimeStart() {
		return mTimeStart;
	}

	public void setTimeStart(DateTime timeStart) {
		mTimeStart = timeStart;
	}

	@Override
	public DateTime getTimeEnd() {
		return mTimeEnd;
	}

	public void setTimeEnd(DateTime timeEnd) {
		mTimeEnd = timeEnd;
	}

	public List<String> getSubtitles() {
		return mSubtitles;
	}

	public void setSubtitles(List<String> subtitles) {
		mSubtitles = subtitles;
	}

	/**
	 * The subtitles joined by the separator; "" without subtitles.
	 */
	public String getSubtitlesString(String separator) {
		return Joiner.on(separator).join(mSubtitles);
	}
}
