/*
 * Holds the fields every video carries: duration, teaser text, and the timed text and audio
 * description uris. It writes them to a parcel after the base fields. It derives the end of its
 * time span from the start that the subclass gives plus the duration.
 */
package de.obledor.bigscreen.models;

import android.net.Uri;
import android.os.Parcel;
import android.text.Html;
import android.text.Spanned;

import de.obledor.bigscreen.util.ITimespan;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * What on-demand and live videos share. Subclasses tell when they start.
 */
public abstract class BaseVideoMediaItem extends MediaItem implements ITimespan {
	private Period mDuration;
	private String mTeaserText;
	private Uri mTimedTextUri;
	/**
	 * The stream with audio description.
	 */
	private Uri mAudioUri;

	public BaseVideoMediaItem() { }

	public BaseVideoMediaItem(String id) {
		super(id);
	}

	/**
	 * Must read in exactly the order writeToParcel writes: base fields, duration, teaser text,
	 * timed text uri, audio uri.
	 */
	protected BaseVideoMediaItem(Parcel in) {
		super(in);
		mDuration = (Period) in.readSerializable();
		mTeaserText = in.readString();
		// A null uri written by Uri.writeToParcel comes back here as null.
		mTimedTextUri = Uri.CREATOR.createFromParcel(in);
		mAudioUri = Uri.CREATOR.createFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The Period goes in as a Serializable and is read back through the cast in the parcel
		// constructor.
		dest.writeSerializable(mDuration);
		dest.writeString(mTeaserText);
		Uri.writeToParcel(dest, mTimedTextUri);
		Uri.writeToParcel(dest, mAudioUri);
	}

	/**
	 * The start plus the duration; null while either is unknown.
	 */
	@Override
	public DateTime getTimeEnd() {
		DateTime start = getTimeStart();
		// E.g. a start of 20:15:00 and a duration of 01:15:05 give an end of 21:30:05.
		return (start == null || mDuration == null) ? null : start.plus(mDuration);
	}

	public Period getDuration() {
		return mDuration;
	}

	public void setDuration(Period duration) {
		mDuration = duration;
	}

	public String getTeaserText() {
		return mTeaserText;
	}

	public void setTeaserText(String teaserText) {
		mTeaserText = teaserText;
	}

	/**
	 * The teaser text read as HTML; null without a teaser text.
	 */
	public Spanned getSpannedTeaserText() {
		return mTeaserText == null ? null : Html.fromHtml(mTeaserText);
	}

	public Uri getTimedTextUri() {
		return mTimedTextUri;
	}

	public void setTimedTextUri(Uri timedTextUri) {
		mTimedTextUri = timedTextUri;
	}

	public boolean hasTimedTextUri() {
		return mTimedTextUri != null;
	}

	public Uri getAudioUri() {
		return mAudioUri;
	}

	public void setAudioUri(Uri audioUri) {
		mAudioUri = audioUri;
	}

	public boolean hasAudioUri() {
		return mAudioUri != null;
	}
}
