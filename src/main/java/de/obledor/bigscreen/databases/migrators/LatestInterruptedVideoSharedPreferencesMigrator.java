/*
 * Moves a single interrupted video, stored as an id and a headline in a SharedPreferences file,
 * into LatestInterruptedVideoStorage and then empties that file. Work happens only while the file
 * still holds either key, so a second run does nothing. init must be called before runIfNecessary,
 * because every preferences access goes through the stored context.
 */
package de.obledor.bigscreen.databases.migrators;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.videocontroller.progress.storage.LatestInterruptedVideoStorage;

/**
 * This migrator migrates stuff from the {@link android.content.SharedPreferences} to sql.
 *
 */
public class LatestInterruptedVideoSharedPreferencesMigrator extends BaseMigrator {
    private static final String TAG = LatestInterruptedVideoSharedPreferencesMigrator.class.getSimpleName();
    /**
     * Name of the SharedPreferences file, not a key inside it.
     */
    private static final String STOREKEY = "video_with_interrupted_playback";

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public int getPriority() {
        // Lower than the playback progress migrator's 1001, so this migrator is sorted ahead of
        // it.
        return 1000;
    }

    @Override
    synchronized public void runIfNecessary() {
        if (isMigrationNeeded()) {
            migrate();
        }
    }

    private boolean isMigrationNeeded() {
        SharedPreferences settings = settings();

        // either key alone is enough to need a migration
        return settings.contains(KEYS.ID.toString())
                || settings.contains(KEYS.HEADLINE.toString());
    }

    /**
     * The preferences are cleared only after storage.set returns, so the stored video is not
     * dropped before it reaches the database.
     */
    private void migrate() {
        Log.d(TAG, "Migrating interrupted videos storage to sql");
        VideoApiReference videoApiReference = fetchFromSharedPreferences();

        if (videoApiReference != null) {
            LatestInterruptedVideoStorage storage = new LatestInterruptedVideoStorage(mContext);
            storage.set(videoApiReference);
            clearFromSharedPreferences();
            Log.d(TAG, String.format("Migrated %s into database", videoApiReference.getId()));
        } else {
            // isMigrationNeeded found at least one key, but id or headline is missing
            Log.d(TAG, "Nothing to do?!");
        }

    }

    private SharedPreferences settings() {
        return mContext.getSharedPreferences(STOREKEY, Context.MODE_PRIVATE);
    }

    /**
     * Builds a reference only when both id and headline are present. If either one is missing, the
     * whole file is cleared as a side effect and null is returned.
     */
    public VideoApiReference fetchFromSharedPreferences() {
        VideoApiReference videoApiReference = null;
        SharedPreferences settings = settings();

        String id = settings.getString(KEYS.ID.toString(), null);
        String headline = settings.getString(KEYS.HEADLINE.toString(), null);

        if (id != null && headline != null) {
            videoApiReference = new VideoApiReference(id, headline);
        } else {
            clearFromSharedPreferences();
        }

        return videoApiReference;
    }

    /**
     * clears the latest stored interrupted video, if found
     */
    public void clearFromSharedPreferences() {
        // clear removes every key in this preferences file, and commit writes the change before
        // returning.
        settings().edit().clear().commit();
    }


    /**
     * Each constant's toString returns the key under which the value is stored in the preferences
     * file.
     */
    private enum KEYS {
        ID("id"),
        HEADLINE("headline");

        private KEYS(String key) {
            mKey = key;
        }

        final String mKey;

        @Override
        public String toString() {
            return mKey;
        }
    }
}
