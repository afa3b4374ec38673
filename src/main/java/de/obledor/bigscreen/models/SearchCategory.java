/*
 * Makes a category parcelable as a plain MediaItem: CREATOR rebuilds it through the parcel
 * constructor, which reads what MediaItem.writeToParcel wrote.
 */
package de.obledor.bigscreen.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category that serial programs are filed under.
 */
public class SearchCategory extends MediaItem implements Parcelable {
	public static final Parcelable.Creator<SearchCategory> CREATOR = new Parcelable.Creator<SearchCategory>() {
		@Override
		public SearchCategory createFromParcel(Parcel in) {
			return new SearchCategory(in);
		}

		@Override
		public SearchCategory[] newArray(int size) {
			return new SearchCategory[size];
		}
	};

	public SearchCategory() { }

	/**
	 * With no fields of its own, the base layout is the whole parcel.
	 */
	protected SearchCategory(Parcel in) {
		super(in);
	}
}
