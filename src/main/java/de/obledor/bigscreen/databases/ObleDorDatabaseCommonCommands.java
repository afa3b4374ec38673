/*
 * Holds the SQL that creates the playback log table, built from the column names in
 * ObleDorDatabaseContract. ObleDorDatabaseHelper.onCreate runs it.
 */
package de.obledor.bigscreen.databases;

public class ObleDorDatabaseCommonCommands {

	/**
	 * The type constants start with a space, so a column name joins its type directly, for example
	 * "videoid" plus TEXT_TYPE gives "videoid TEXT".
	 */
	private static final String COMMA_SEP = ",";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String TEXT_TYPE = " TEXT";

    /**
     * The videoid column is UNIQUE, so each video id can appear in only one row. The columns are
     * joined with commas and no spaces, giving "CREATE TABLE videoplaybacklog (_id INTEGER PRIMARY
     * KEY,videoid TEXT UNIQUE,...)".
     */
    public static final String SQL_CREATE_PLAYBACKLOG =
		    "CREATE TABLE " + ObleDorDatabaseContract.VideoPlaybackLog.TABLE_NAME + " (" +
		    ObleDorDatabaseContract.VideoPlaybackLog._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
		    ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_VIDEOID + TEXT_TYPE + " UNIQUE" + COMMA_SEP +
		    ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_HEADLINE + TEXT_TYPE + COMMA_SEP +
		    ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_ISLATESTINTERRUPTED + INTEGER_TYPE + COMMA_SEP +
		    ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_DURATION + INTEGER_TYPE + COMMA_SEP +
		    ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_POSITION + INTEGER_TYPE + COMMA_SEP +
		    ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_LASTMODIFIED + INTEGER_TYPE +
		    " )";
}
