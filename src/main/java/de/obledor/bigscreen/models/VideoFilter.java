/*
 * Makes a video filter parcelable as the MediaItem fields followed by its bundle URL, read back by
 * the parcel constructor that CREATOR calls.
 */
package de.obledor.bigscreen.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A compiled list of videos, loaded from its bundle URL.
 */
public class VideoFilter extends MediaItem implements Parcelable {
	private String mBundleURL;

	public static final Parcelable.Creator<VideoFilter> CREATOR = new Parcelable.Creator<VideoFilter>() {
		@Override
		public VideoFilter createFromParcel(Parcel in) {
			return new VideoFilter(in);
		}

		@Override
		public VideoFilter[] newArray(int size) {
			return new VideoFilter[size];
		}
	};

	public VideoFilter() { }

	protected VideoFilter(Parcel in) {
		super(in);
		// Read after super(in), since writeToParcel writes the URL after the base fields; swapping
		// either order would misread the parcel.
		mBundleURL = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mBundleURL);
	}

	public String getBundleURL() {
		return mBundleURL;
	}

	public void setBundleURL(String bundleURL) {
		mBundleURL = bundleURL;
	}
}
