/*
 * Stores a video's playback position and duration as two columns of the shared playback-log table,
 * keyed by video id. set updates the row for the id when one exists and inserts one otherwise.
 * remove nulls both columns instead of deleting the row, so its other columns remain for the log
 * and interrupted-video storages. has counts a video as stored only when both columns are
 * non-null. Every method opens and closes its own database handle.
 */
package de.obledor.bigscreen.videocontroller.progress.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.obledor.bigscreen.databases.ObleDorDatabaseContract;
import de.obledor.bigscreen.databases.ObleDorDatabaseHelper;
import de.obledor.bigscreen.models.Identifiable;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;

public class PlaybackProgressStorage implements IPlaybackProgressStorage {
   private final Context mContext;
   private final ObleDorDatabaseHelper mDatabaseHelper;

   public PlaybackProgressStorage(Context context) {
      mContext = context;
      mDatabaseHelper = new ObleDorDatabaseHelper(context);
   }

   @Override
   public boolean has(Identifiable identifiable) {
      // A null identifiable counts as not stored.
      if (identifiable == null) {
         return false;
      }

      return has(identifiable.getId());
   }

   /**
    * Counts rows for the id that have both columns set; a row whose progress was removed counts as
    * absent.
    */
   public boolean has(String videoId) {
      boolean hasPlaybackInfo = false;
      SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

      String sql = String.format(
            "SELECT count(*) FROM %s WHERE %s IS NOT NULL AND %s IS NOT NULL AND %s = ?",
            Contract.TABLE_NAME,
            Contract.COLUMN_NAME_POSITION, Contract.COLUMN_NAME_DURATION,
            Contract.COLUMN_NAME_VIDEOID
      );
      Cursor cursor = database.rawQuery(sql, new String[]{videoId});

      long rows = 0;
      if (cursor.moveToFirst()) {
         rows = cursor.getLong(0);
      }
      cursor.close();
      database.close();

      hasPlaybackInfo = rows > 0;
      return hasPlaybackInfo;
   }

   @Override
   public PlaybackProgress get(Identifiable identifiable) {
      // Returns null for a null identifiable or when no row has the id.
      if (identifiable == null) {
         return null;
      }

      PlaybackProgress playbackProgress = null;
      SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

      Cursor c = database.query(Contract.TABLE_NAME,
            new String[]{Contract.COLUMN_NAME_VIDEOID, Contract.COLUMN_NAME_DURATION,
                  Contract.COLUMN_NAME_POSITION},
            String.format("%s = ?", Contract.COLUMN_NAME_VIDEOID),
            new String[]{identifiable.getId()}, null, null, null);

      // Only the first matching row is read.
      if (c.moveToFirst()) {
         int position = c.getInt(c.getColumnIndex(Contract.COLUMN_NAME_POSITION));
         int duration = c.getInt(c.getColumnIndex(Contract.COLUMN_NAME_DURATION));

         playbackProgress = new PlaybackProgress(position, duration);
      }

      c.close();
      database.close();

      return playbackProgress;
   }

   @Override
   public void set(Identifiable identifiable, PlaybackProgress playbackProgress) {
      // Null input is ignored without any error.
      if (identifiable == null || playbackProgress == null) {
         return;
      }

      set(identifiable.getId(), playbackProgress);
   }

   public void set(String videoId, PlaybackProgress playbackProgress) {
      // Null, empty or whitespace-only ids are ignored; for example, "  " trims to length 0 and
      // returns here.
      if (videoId == null || videoId.trim().length() < 1 ||
            playbackProgress == null) {
         return;
      }

      SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();

      // Choosing update over insert keeps a second row from being created for an id that already
      // has one.
      boolean exists =
            mDatabaseHelper.isExistingIdInVideoPlaybackLog(videoId, database);
      if (exists) {
         update(videoId, playbackProgress, database);
      } else {
         insert(videoId, playbackProgress, database);
      }
      database.close();
   }

   private static void insert(String videoId,
                              PlaybackProgress progress,
                              SQLiteDatabase db) {
      ContentValues values = new ContentValues();
      // New rows get only the id, duration and position; the headline and last-modified columns
      // are given no values here.
      values.put(Contract.COLUMN_NAME_VIDEOID, videoId);
      values.put(Contract.COLUMN_NAME_DURATION, progress.getDuration());
      values.put(Contract.COLUMN_NAME_POSITION, progress.getPosition());

      db.insert(Contract.TABLE_NAME, null, values);
   }

   private static void update(String videoId,
                              PlaybackProgress progress,
                              SQLiteDatabase db) {
      // Only the two progress columns change; other columns of the row, such as its headline, are
      // kept.
      ContentValues values = new ContentValues();
      values.put(Contract.COLUMN_NAME_DURATION, progress.getDuration());
      values.put(Contract.COLUMN_NAME_POSITION, progress.getPosition());

      String where = String.format("%s = ?", Contract.COLUMN_NAME_VIDEOID);

      db.update(Contract.TABLE_NAME, values, where, new String[]{videoId});
   }

   @Override
   public void remove(Identifiable identifiable) {
      if (identifiable == null) {
         return;
      }

      // Nulls rather than deletes, so log and interrupted-video data on the same row survive. An
      // id with no row changes nothing.
      ContentValues values = new ContentValues();
      values.putNull(Contract.COLUMN_NAME_DURATION);
      values.putNull(Contract.COLUMN_NAME_POSITION);

      final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

      String where = String.format("%s = ?", Contract.COLUMN_NAME_VIDEOID);
      db.update(Contract.TABLE_NAME, values, where, new String[]{
            identifiable.getId()
      });

      db.close();
   }

   /**
    * Alias for the playback-log table contract shared with the other storages.
    */
   private static final class Contract extends ObleDorDatabaseContract.VideoPlaybackLog {
   }
}
