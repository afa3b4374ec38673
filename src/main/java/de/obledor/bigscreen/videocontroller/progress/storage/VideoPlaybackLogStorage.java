/*
 * Keeps a recently played list in the shared playback-log table. Each video id has a row with a
 * headline and a last-modified timestamp in whole seconds. addOrUpdate refreshes the timestamp of
 * an existing row or inserts a new one, and get returns every row with an id, newest first.
 * contains checks only that a row with the id exists, whatever its other columns hold.
 */
package de.obledor.bigscreen.videocontroller.progress.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.obledor.bigscreen.databases.ObleDorDatabaseContract.VideoPlaybackLog;
import de.obledor.bigscreen.databases.ObleDorDatabaseHelper;
import de.obledor.bigscreen.models.VideoApiReference;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class VideoPlaybackLogStorage  {
   private static String TAG = "VideoPlaybackLogStorage";

   private ObleDorDatabaseHelper mDatabaseHelper;
   private Context mContext;

   public VideoPlaybackLogStorage(Context context) {
      mContext = context;
      mDatabaseHelper = new ObleDorDatabaseHelper(context);
   }

   public List<VideoApiReference> get() {
      SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

      String[] columns = {VideoPlaybackLog.COLUMN_NAME_VIDEOID, VideoPlaybackLog.COLUMN_NAME_HEADLINE};
      String whereClause = VideoPlaybackLog.COLUMN_NAME_VIDEOID + " IS NOT NULL";
      // Descending order puts the most recently played or refreshed video first.
      String orderBy = VideoPlaybackLog.COLUMN_NAME_LASTMODIFIED + " DESC";

      Cursor c = database.query(VideoPlaybackLog.TABLE_NAME,
              columns, whereClause, null, null, null, orderBy);


      // Column indexes are looked up once before the loop and reused for each row.
      int headlinePosition = c.getColumnIndex(VideoPlaybackLog.COLUMN_NAME_HEADLINE);
      int videoIdPosition = c.getColumnIndex(VideoPlaybackLog.COLUMN_NAME_VIDEOID);

      List<VideoApiReference> records = new ArrayList<VideoApiReference>();
      // An empty table yields an empty list, never null.
      if (c.moveToFirst()) {
         do {
            String headline = c
                  .getString(headlinePosition);
            String videoId = c
                  .getString(videoIdPosition);

            records.add(new VideoApiReference(videoId, headline));
         } while (c.moveToNext());
      }

      // clean-up
      c.close();
      database.close();

      return records;
   }

   /**
    * Matches any row with the id, including rows created only by the progress or interrupted-video
    * storages.
    */
   public boolean contains(VideoApiReference videoApiReference) {
      String videoid = videoApiReference.getId();

      SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

      String[] columns = {VideoPlaybackLog.COLUMN_NAME_VIDEOID};
      String where = VideoPlaybackLog.COLUMN_NAME_VIDEOID + "=?";

      String[] selectionArgs = {videoid};
      Cursor c = database
            .query(VideoPlaybackLog.TABLE_NAME, columns, where, selectionArgs, null,
                  null, null);
      boolean exists = c.getCount() > 0;

      c.close();
      database.close();

      return exists;
   }

   public void addOrUpdate(VideoApiReference videoApiReference) {
      String videoid = videoApiReference.getId();
      String headline = videoApiReference.getHeadline();

      // access the database object in "write" mode
      SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();

      String[] columns = {VideoPlaybackLog.COLUMN_NAME_VIDEOID};
      String where = VideoPlaybackLog.COLUMN_NAME_VIDEOID + "=?";

      String[] selectionArgs = {videoid};
      String orderBy = VideoPlaybackLog.COLUMN_NAME_LASTMODIFIED + " ASC";

      Cursor c = database
            .query(VideoPlaybackLog.TABLE_NAME, columns, where, selectionArgs, null,
                  null, orderBy);

      // An existing row keeps its headline; only its timestamp is renewed, which moves it to the
      // front of get's order.
      if (c != null && c.getCount() > 0) {
         // update the timestamp of the record
         Log.d(TAG, "Existing playback-log entry for " + videoid + " (" + headline + ") found.");
         this.updateLastModified(database, videoid);
      } else {
         // otherwise, add a record to the database
         Log.d(TAG, "Adding new playback-log entry for " + videoid + " (" + headline + ")");
         ContentValues newRow = new ContentValues();
         newRow.put(VideoPlaybackLog.COLUMN_NAME_VIDEOID, videoid);
         newRow.put(VideoPlaybackLog.COLUMN_NAME_HEADLINE, headline);
         // Seconds since the epoch, as computed by timestampForNow.
         newRow.put(VideoPlaybackLog.COLUMN_NAME_LASTMODIFIED, timestampForNow());

         // Inserting Row
         database.insert(VideoPlaybackLog.TABLE_NAME, "null", newRow);
      }

      // clean-up
      c.close();
      database.close(); // Closing database connection
   }

   private void updateLastModified(SQLiteDatabase database, String videoid) {
      Log.d(TAG, "Updating playback-log timestamp for " + videoid);

      ContentValues cv = new ContentValues();
      cv.put(VideoPlaybackLog.COLUMN_NAME_LASTMODIFIED, timestampForNow());

      String where = VideoPlaybackLog.COLUMN_NAME_VIDEOID + "=?";
      String[] selectionArgs = {videoid};

      // Every row with the id gets the same new timestamp; aff counts those rows for the log
      // message.
      int aff = database.update(VideoPlaybackLog.TABLE_NAME, cv, where, selectionArgs);
      database.close();

      Log.d(TAG, "Timestamp update: " + aff + " rows affected");
   }

   /**
    * Wall-clock milliseconds divided by 1000 and truncated to int; for example, 1,234,567 ms gives
    * 1,234.
    */
   private static int timestampForNow() {
      return (int) (DateTime.now().getMillis() / 1000);
   }

}
