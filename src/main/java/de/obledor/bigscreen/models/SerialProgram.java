/*
 * Makes a program parcelable as MediaItem's id, headline and images followed by its list of search
 * category ids. CREATOR rebuilds it through the parcel constructor, which must read in the order
 * writeToParcel writes.
 */
package de.obledor.bigscreen.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A program (series) with its videos in the catalogue, filed under search categories.
 */
public class SerialProgram extends MediaItem implements Parcelable {
	/**
	 * Ids of the search categories.
	 */
	private List<String> mSearchCategories;

	public static final Parcelable.Creator<SerialProgram> CREATOR = new Parcelable.Creator<SerialProgram>() {
		@Override
		public SerialProgram createFromParcel(Parcel in) {
			return new SerialProgram(in);
		}

		@Override
		public SerialProgram[] newArray(int size) {
			return new SerialProgram[size];
		}
	};

	public SerialProgram() { }

	public SerialProgram(String id) {
		super(id);
	}

	protected SerialProgram(Parcel in) {
		super(in);
		// Read after super(in) because writeToParcel writes the list after the base fields; a null
		// list written by writeStringList comes back null.
		mSearchCategories = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringList(mSearchCategories);
	}

	public List<String> getSearchCategories() {
		return mSearchCategories;
	}

	public void setSearchCategories(List<String> searchCategories) {
		mSearchCategories = searchCategories;
	}
}
