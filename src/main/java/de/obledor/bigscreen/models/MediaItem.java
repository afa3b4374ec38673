package de.obledor.bigscreen.models;

import android.os.Parcel;

/**
 * An item of the API with id, headline and images. Subclasses that implement Parcelable use the
 * parcel constructor and writeToParcel, and extend both with their own fields in the same order.
 */
public abstract class MediaItem implements Identifiable {
	private String mId;
	private String mHeadline;
	private ImageMap mImages = new ImageMap();

	public MediaItem() { }

	public MediaItem(String id) {
		mId = id;
	}

	protected MediaItem(Parcel in) {
		mId = in.readString();
		mHeadline = in.readString();
		in.readMap(mImages, ImageMap.class.getClassLoader());
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mHeadline);
		dest.writeMap(mImages);
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		mHeadline = headline;
	}

	public ImageMap getImages() {
		return mImages;
	}

	public void setImages(ImageMap images) {
		mImages = images;
	}
}
