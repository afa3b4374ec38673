/*
 * Opens and creates the app's SQLite database, which holds the single playback log table, and adds
 * two maintenance queries. cleanup trims old log rows that carry no playback data. isExsitingId
 * checks whether a row with a given id exists. Each of them either opens its own connection and
 * closes it again, or uses one passed in by the caller.
 */
package de.obledor.bigscreen.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ObleDorDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper, which calls onCreate when no database file exists yet, and
	 * onUpgrade when a stored version is lower than this one.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ObleDorMediathek.db";
	private static final String TAG = "ObleDorDatabaseHelper";
	/**
	 * Number of newest rows with no playback data that cleanup keeps.
	 */
	private static final int PLAYBACK_LOG_MAX_ENTRIES = 50;

	public ObleDorDatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		Log.d(TAG, "Creating database...");
		db.execSQL(ObleDorDatabaseCommonCommands.SQL_CREATE_PLAYBACKLOG);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	/**
	 * Selects rows whose interrupted flag, position and duration are all NULL, newest
	 * last_modified first, and deletes every row after the first 50 by video id. With 53 such
	 * rows, the cursor is placed on index 49, moveToNext steps to index 50, and indexes 50 to 52
	 * are collected, giving 3 ids and the placeholders "?,?,?". With 50 rows or fewer, nothing is
	 * deleted.
	 */
	public void cleanup() {
		Log.d(TAG, String.format("Performing database cleanup...", ObleDorDatabaseContract.VideoPlaybackLog.TABLE_NAME));
		final SQLiteDatabase db = getWritableDatabase();
		final String[] projection = {ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_VIDEOID};
		final String selection = ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_ISLATESTINTERRUPTED + " IS NULL" +
				" AND " + ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_POSITION + " IS NULL" +
				" AND " + ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_DURATION + " IS NULL";
		final String sortOrder = ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_LASTMODIFIED + " DESC";
		final Cursor result = db.query(ObleDorDatabaseContract.VideoPlaybackLog.TABLE_NAME, projection, selection, null, null, null, sortOrder);
		final int length = result.getCount();
		if (length <= PLAYBACK_LOG_MAX_ENTRIES) {
			Log.d(TAG, String.format("Cleanup of %s not neccessary (%d entries)", ObleDorDatabaseContract.VideoPlaybackLog.TABLE_NAME, length));
		} else {
			result.moveToPosition(PLAYBACK_LOG_MAX_ENTRIES - 1);
			if (result.moveToNext()) {
				final int idIndex = result.getColumnIndex(ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_VIDEOID);
				if (idIndex < 0) {
					Log.e(TAG, String.format("Could not find column named \"%s\"", ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_VIDEOID));
					return;
				} else {
					// removeIds gathers the ids as comma-separated text only for the log line. The
					// delete itself uses removeIdList.
					String removeIds = result.getString(idIndex);
					// ids are bound as arguments, one placeholder each
					final List<String> removeIdList = new ArrayList<>();
					removeIdList.add(removeIds);
					final StringBuilder placeholders = new StringBuilder("?");
					while (result.moveToNext()) {
						final String removeId = result.getString(idIndex);
						removeIds = removeIds + "," + removeId;
						removeIdList.add(removeId);
						placeholders.append(",?");
					}
					Log.d(TAG, String.format("Removing %s from %s", removeIds, ObleDorDatabaseContract.VideoPlaybackLog.TABLE_NAME));
					// The list's size matches the number of placeholders, because each id adds
					// both one list entry and one "?".
					db.execSQL(String.format("DELETE FROM %s WHERE %s IN (%s);", ObleDorDatabaseContract.VideoPlaybackLog.TABLE_NAME, ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_VIDEOID, placeholders), removeIdList.toArray());
				}
			}
		}
		Log.d(TAG, "Closing database connection");
		// Closes the cursor and the writable connection that this method opened.
		result.close();
		db.close();
	}

	/**
	 * When db is null, opens a readable connection and closes it before returning. A connection
	 * passed in by the caller stays open. The id is bound to the "column = ?" selection, and the
	 * result is true only if the cursor holds at least one row.
	 */
	public boolean isExsitingId(final String id, final String tableName, final String columnNameId, final SQLiteDatabase db) {
		boolean isOwningDbConnection = false;
		SQLiteDatabase newDb = db;
		if (newDb == null) {
			newDb = getReadableDatabase();
			isOwningDbConnection = true;
		}
		final Cursor existanceCheckResult = newDb.query(tableName, null, String.format("%s = ?", columnNameId), new String[]{id}, null, null, null);
		final boolean exists = (existanceCheckResult.moveToFirst() && existanceCheckResult.getCount() > 0);
		existanceCheckResult.close();
		if (isOwningDbConnection) {
			newDb.close();
		}
		return exists;
	}

	/**
	 * Looks up the id in the videoid column of the playback log.
	 */
	public boolean isExistingIdInVideoPlaybackLog(final String id, final SQLiteDatabase db) {
		return isExsitingId(id, ObleDorDatabaseContract.VideoPlaybackLog.TABLE_NAME, ObleDorDatabaseContract.VideoPlaybackLog.COLUMN_NAME_VIDEOID, db);
	}
}
