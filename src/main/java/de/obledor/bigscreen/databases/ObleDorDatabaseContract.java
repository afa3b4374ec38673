/*
 * Names the table and columns of the playback log, and the create statement and the helper's
 * queries are built from them.
 */
package de.obledor.bigscreen.databases;

import android.provider.BaseColumns;

public final class ObleDorDatabaseContract {

	public ObleDorDatabaseContract() {
	}

	/**
	 * Implementing BaseColumns adds the standard _ID column name, which the create statement uses
	 * as the integer primary key.
	 */
	public static abstract class VideoPlaybackLog implements BaseColumns {
		public static final String TABLE_NAME = "videoplaybacklog";

		public static final String COLUMN_NAME_HEADLINE = "headline";
		public static final String COLUMN_NAME_ISLATESTINTERRUPTED = "is_latest_interrupted";

		public static final String COLUMN_NAME_POSITION = "position";
		public static final String COLUMN_NAME_DURATION = "duration";

		public static final String COLUMN_NAME_VIDEOID = "videoid";
		public static final String COLUMN_NAME_LASTMODIFIED = "last_modified";
	}
}
