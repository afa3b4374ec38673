/*
 * Marks one video in the playback-log table as the latest interrupted one, using a flag column
 * that is non-null only on flagged rows. set clears every flag before flagging the given video, so
 * after set exactly one row is flagged. It updates the video's row when present and inserts one
 * otherwise. any and get then read the flagged row. Each public method opens and closes its own
 * database handle.
 */
package de.obledor.bigscreen.videocontroller.progress.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.obledor.bigscreen.databases.ObleDorDatabaseContract;
import de.obledor.bigscreen.databases.ObleDorDatabaseHelper;
import de.obledor.bigscreen.models.VideoApiReference;

public class LatestInterruptedVideoStorage {
   private final Context mContext;
   private final ObleDorDatabaseHelper mDatabaseHelper;

   public LatestInterruptedVideoStorage(Context context) {
      mContext = context;
      mDatabaseHelper = new ObleDorDatabaseHelper(context);
   }

   public boolean any() {
      boolean containsVideo = false;
      SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

      final String sql = "SELECT count(*)" +
            " FROM " + Contract.TABLE_NAME +
            " WHERE " + Contract.COLUMN_NAME_ISLATESTINTERRUPTED + " IS NOT NULL";
      Cursor cursor = database.rawQuery(sql, null);
      long rows = 0;
      if (cursor.moveToFirst()) {
         rows = cursor.getLong(0);
      }
      cursor.close();
      database.close();

      // True whenever at least one row carries the flag.
      containsVideo = rows > 0;
      return containsVideo;
   }

   /**
    * Never returns null: with no flagged row, the reference holds a null id and a null headline.
    */
   public VideoApiReference get() {
      SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

      final String where = String.format("%s IS NOT NULL",
            Contract.COLUMN_NAME_ISLATESTINTERRUPTED);

      Cursor c = database.query(Contract.TABLE_NAME, new String[]{Contract.COLUMN_NAME_VIDEOID, Contract.COLUMN_NAME_HEADLINE},
            where, null, null, null, null);


      String videoId = null, headline = null;
      if (c.moveToFirst()) {
         videoId = c.getString(c.getColumnIndex(Contract.COLUMN_NAME_VIDEOID));
         headline = c.getString(c.getColumnIndex(Contract.COLUMN_NAME_HEADLINE));
      }

      c.close();
      database.close();

      return new VideoApiReference(videoId, headline);
   }

   public void set(VideoApiReference storable) {
      String videoId = storable.getId();
      // Clears existing flags first. remove closes its own handle, so a fresh writable one is
      // opened after it.
      remove();

      SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();

      boolean exists =
            mDatabaseHelper.isExistingIdInVideoPlaybackLog(videoId, database);
      if (exists) {
         // An existing row only gets its flag set; its stored headline is left as it was.
         update(database, storable);
      } else {
         insert(database, storable);
      }
      database.close();
   }

   public void remove() {
      final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

      // Nulls the flag on every flagged row without deleting any row, so progress and log data in
      // the same table survive.
      final String sql = String.format(
            "UPDATE %s SET %s = NULL WHERE %s IS NOT NULL",
            Contract.TABLE_NAME, Contract.COLUMN_NAME_ISLATESTINTERRUPTED,
            Contract.COLUMN_NAME_ISLATESTINTERRUPTED
      );

      db.execSQL(sql);
      db.close();
   }

   private void insert(SQLiteDatabase db,
                       VideoApiReference reference) {
      ContentValues values = new ContentValues();
      values.put(Contract.COLUMN_NAME_VIDEOID, reference.getId());
      values.put(Contract.COLUMN_NAME_HEADLINE, reference.getHeadline());
      // New rows carry only the id, headline and flag.
      values.put(Contract.COLUMN_NAME_ISLATESTINTERRUPTED, true);

      db.insert(Contract.TABLE_NAME, null, values);
   }

   private void update(SQLiteDatabase db,
                       VideoApiReference reference) {
      ContentValues values = new ContentValues();
      values.put(Contract.COLUMN_NAME_ISLATESTINTERRUPTED, 1);

      String where = String.format("%s = ?", Contract.COLUMN_NAME_VIDEOID);

      db.update(Contract.TABLE_NAME, values, where, new String[]{
            reference.getId()
      });
   }

   /**
    * Alias for the playback-log table contract shared with the other storages.
    */
   private static final class Contract extends ObleDorDatabaseContract.VideoPlaybackLog {
   }
}
