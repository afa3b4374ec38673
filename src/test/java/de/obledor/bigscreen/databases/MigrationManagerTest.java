/*
 * Seeds the old shared-preferences data in the Robolectric application context and runs every
 * necessary migration through MigrationManager. The test then reads the results back through the
 * storage classes for the interrupted video and the playback progress. A second test pins the list
 * of migrator classes that reflection finds in the migrators package.
 */
package de.obledor.bigscreen.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import de.obledor.bigscreen.Reflection;
import de.obledor.bigscreen.databases.migrators.BaseMigrator;
import de.obledor.bigscreen.databases.migrators.LatestInterruptedVideoSharedPreferencesMigrator;
import de.obledor.bigscreen.databases.migrators.PlackbackProgressSharedPreferencesMigrator;
import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.videocontroller.progress.storage.LatestInterruptedVideoStorage;
import de.obledor.bigscreen.videocontroller.progress.storage.PlaybackProgressStorage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {

    /**
     * The interrupted-video migrator (priority 1000) has to run before the progress migrator
     * (1001): only then does the video's row keep the headline.
     */
    @Test
    public void migratorsAreFoundAndRunInPriorityOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // In the old format, progress keys are the video id followed by 'position' or 'duration',
        // in milliseconds: here 30000 of 60000.
        context.getSharedPreferences("latest_playback_positions", 0).edit()
                .putInt("video-1position", 30000).putInt("video-1duration", 60000).commit();
        context.getSharedPreferences("video_with_interrupted_playback", 0).edit()
                .putString("id", "video-1").putString("headline", "Die letzte Fähre").commit();

        MigrationManager.getInstance().runNecessaryMigrations();

        // The migrated reference keeps the id and the headline, and the progress is then looked up
        // through that reference.
        VideoApiReference interrupted = new LatestInterruptedVideoStorage(context).get();
        assertEquals("video-1", interrupted.getId());
        assertEquals("Die letzte Fähre", interrupted.getHeadline());
        assertEquals(30000, new PlaybackProgressStorage(context).get(interrupted).getPosition());
        // After migration the old 'id' key is gone from the interrupted-video preferences.
        assertFalse(context.getSharedPreferences("video_with_interrupted_playback", 0).contains("id"));
    }

    @Test
    public void eachMigratorIsFoundOnce() {
        // List equality is order-sensitive, so this fixes both the order of the names and that
        // each one appears exactly once; BaseMigrator is in the list and MigrationManager is not.
        assertEquals(Arrays.asList(BaseMigrator.class.getName(), LatestInterruptedVideoSharedPreferencesMigrator.class.getName(),
                        PlackbackProgressSharedPreferencesMigrator.class.getName()),
                Reflection.findClassNames("", Reflection.MIGRATORS_PACKAGE, "Migrator", "MigrationManager"));
    }
}
