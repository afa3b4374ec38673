/*
 * Describes a playable video and makes it parcelable. writeToParcel and the parcel constructor
 * first hand the parcel to the superclass, then write and read nine fields in one fixed order, so
 * any new field must go into both at the same position. getPreferredUri chooses between the
 * superclass's audio description stream and the playback uri, as set by setPreferAudioDescription.
 * The reference date serves as the start of the item's timespan.
 */
package de.obledor.bigscreen.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.VideoType;
import de.obledor.bigscreen.geo.GeoblockingRestriction;

import org.joda.time.DateTime;

/**
 * An on-demand video or a live stream of the video API. It starts at its reference date.
 */
public class VideoMediaItem extends BaseVideoMediaItem implements Parcelable {
	private SerialProgram mSerialProgram;
	private DateTime mReferenceDate;
	private DateTime mOfflineAt;
	/**
	 * Non-null defaults for a new item; the setters may still set null.
	 */
	private FskRating mFskRating = FskRating.NONE;
	private GeoblockingRestriction mGeoblocking = GeoblockingRestriction.UNKNOWN;
	private VideoType mType = VideoType.UNKNOWN;
	/**
	 * Null when the video may not be played here (FSK or geoblocking).
	 */
	private Uri mPlaybackUri;
	private boolean mOnlineFirst;
	private boolean mPreferAudioDescription;

	public static final Parcelable.Creator<VideoMediaItem> CREATOR = new Parcelable.Creator<VideoMediaItem>() {
		@Override
		public VideoMediaItem createFromParcel(Parcel in) {
			return new VideoMediaItem(in);
		}

		@Override
		public VideoMediaItem[] newArray(int size) {
			return new VideoMediaItem[size];
		}
	};

	public VideoMediaItem() { }

	public VideoMediaItem(String id) {
		super(id);
	}

	protected VideoMediaItem(Parcel in) {
		super(in);
		// The class loader lets readParcelable find SerialProgram's CREATOR; a null program
		// written by writeParcelable comes back null.
		mSerialProgram = in.readParcelable(SerialProgram.class.getClassLoader());
		// The DateTime values and the three enums travel by Java serialization, so each cast must
		// match what writeToParcel wrote at the same position.
		mReferenceDate = (DateTime) in.readSerializable();
		mOfflineAt = (DateTime) in.readSerializable();
		mFskRating = (FskRating) in.readSerializable();
		mGeoblocking = (GeoblockingRestriction) in.readSerializable();
		mType = (VideoType) in.readSerializable();
		// Uri.CREATOR reads what Uri.writeToParcel wrote, which also encodes a null uri, so an
		// unplayable video stays null.
		mPlaybackUri = Uri.CREATOR.createFromParcel(in);
		// Booleans travel as ints, 1 for true and 0 for false.
		mOnlineFirst = in.readInt() != 0;
		mPreferAudioDescription = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mSerialProgram, flags);
		dest.writeSerializable(mReferenceDate);
		dest.writeSerializable(mOfflineAt);
		dest.writeSerializable(mFskRating);
		dest.writeSerializable(mGeoblocking);
		dest.writeSerializable(mType);
		Uri.writeToParcel(dest, mPlaybackUri);
		dest.writeInt(mOnlineFirst ? 1 : 0);
		dest.writeInt(mPreferAudioDescription ? 1 : 0);
	}

	@Override
	public DateTime getTimeStart() {
		// The span starts at the reference date; the end is left to the superclass.
		return mReferenceDate;
	}

	/**
	 * The audio description stream when it is preferred and the video has one, else the playback
	 * uri.
	 */
	public Uri getPreferredUri() {
		// E.g. with audio description preferred but no audio stream, this falls back to
		// mPlaybackUri, which may itself be null.
		return (mPreferAudioDescription && hasAudioUri()) ? getAudioUri() : mPlaybackUri;
	}

	/**
	 * The API gives one type for both streams, so this is the type whichever uri is preferred.
	 */
	public VideoType getPreferredType() {
		return mType;
	}

	public void setPreferAudioDescription(boolean preferAudioDescription) {
		mPreferAudioDescription = preferAudioDescription;
	}

	public SerialProgram getSerialProgram() {
		return mSerialProgram;
	}

	public void setSerialProgram(SerialProgram serialProgram) {
		mSerialProgram = serialProgram;
	}

	public DateTime getReferenceDate() {
		return mReferenceDate;
	}

	public void setReferenceDate(DateTime referenceDate) {
		mReferenceDate = referenceDate;
	}

	public DateTime getOfflineAt() {
		return mOfflineAt;
	}

	public void setOfflineAt(DateTime offlineAt) {
		mOfflineAt = offlineAt;
	}

	public FskRating getFskRating() {
		return mFskRating;
	}

	public void setFskRating(FskRating fskRating) {
		mFskRating = fskRating;
	}

	public GeoblockingRestriction getGeoblocking() {
		return mGeoblocking;
	}

	public void setGeoblocking(GeoblockingRestriction geoblocking) {
		mGeoblocking = geoblocking;
	}

	public VideoType getType() {
		return mType;
	}

	public void setType(VideoType type) {
		mType = type;
	}

	public Uri getPlaybackUri() {
		return mPlaybackUri;
	}

	public void setPlaybackUri(Uri playbackUri) {
		mPlaybackUri = playbackUri;
	}

	/**
	 * Shown online before its broadcast.
	 */
	public boolean isOnlineFirst() {
		return mOnlineFirst;
	}

	public void setOnlineFirst(boolean onlineFirst) {
		mOnlineFirst = onlineFirst;
	}
}
