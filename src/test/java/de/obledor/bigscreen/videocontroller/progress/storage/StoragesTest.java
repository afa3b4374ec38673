/*
 * Exercises the app's database-backed storages under Robolectric: positions per video, the
 * playback log ordered newest first, the single interrupted-video mark, and the database helper's
 * cleanup. The Joda clock is fixed through DateTimeUtils so each log entry gets a distinct time,
 * and it is restored after each test. One log storage field serves every test, and the other
 * storages are created on demand against the same context.
 */
package de.obledor.bigscreen.videocontroller.progress.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.databases.ObleDorDatabaseHelper;
import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;

import java.util.List;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored positions, the playback log, the interrupted mark and the log's cleanup share one table. */
@RunWith(RobolectricTestRunner.class)
public class StoragesTest extends AppTestSupport {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final VideoPlaybackLogStorage mLog = new VideoPlaybackLogStorage(mContext);

    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Logs the videos v<from> to v<to - 1>, one second apart. */
    private void log(int from, int to) {
        for (int i = from; i < to; i++) {
            // Video v<i> gets the base time plus i seconds, so v0 is the oldest; for example, v59
            // is logged at 1700000059000.
            DateTimeUtils.setCurrentMillisFixed(1700000000000L + i * 1000L);
            mLog.addOrUpdate(new VideoApiReference("v" + i, "Video " + i));
        }
    }

    @Test
    public void aStoredPositionIsKeptPerVideoUntilRemoved() {
        PlaybackProgressStorage storage = new PlaybackProgressStorage(mContext);
        VideoMediaItem video = new VideoMediaItem("v1");
        assertFalse(storage.has(video));
        assertNull(storage.get(video));
        storage.set(video, new PlaybackProgress(40000, 900000));
        storage.set(video, new PlaybackProgress(50000, 900000));
        // A blank id is accepted as a key too. After two ids get positions and one is removed, the
        // log lists exactly one entry, so storing positions creates rows the log shows.
        storage.set(" ", new PlaybackProgress(1, 2));
        assertTrue(storage.has(video));
        // The second set replaced the first, so only 50000 is kept for v1.
        assertEquals("position: 50000, duration: 900000", storage.get(video).toString());
        storage.remove(video);
        assertFalse(storage.has(video));
        assertEquals(1, mLog.get().size());
    }

    @Test
    public void theLogListsTheNewestFirstAndMarksOneInterruptedVideo() {
        log(0, 3);
        DateTimeUtils.setCurrentMillisFixed(1700000009000L);
        // Re-logging v0 at a later time moves it to the front, but the assertions below show that
        // it keeps its first headline.
        mLog.addOrUpdate(new VideoApiReference("v0", "Other headline"));
        List<VideoApiReference> log = mLog.get();
        assertEquals("v0 v2 v1", log.get(0).getId() + " " + log.get(1).getId() + " " + log.get(2).getId());
        assertEquals("Video 0", log.get(0).getHeadline());
        // The match is by id alone, since the headline passed here is null.
        assertTrue(mLog.contains(new VideoApiReference("v2", null)));

        LatestInterruptedVideoStorage interrupted = new LatestInterruptedVideoStorage(mContext);
        assertFalse(interrupted.any());
        // Only the latest mark is kept: v1 is replaced by v9.
        interrupted.set(new VideoApiReference("v1", "Other headline"));
        interrupted.set(new VideoApiReference("v9", "Video 9"));
        assertEquals("v9", interrupted.get().getId());
        interrupted.set(new VideoApiReference("v1", "Other headline"));
        // Marking a video that is already logged yields its logged headline, "Video 1", not the
        // one passed in.
        assertEquals("Video 1", interrupted.get().getHeadline());
        interrupted.remove();
        assertFalse(interrupted.any());
        // After remove, get still returns an object, with a null id, rather than null.
        assertNull(interrupted.get().getId());
    }

    @Test
    public void cleanupKeepsTheNewestFiftyPlainRowsAndEveryRowWithPositionOrMark() {
        // With 60 rows logged, cleanup keeps the 50 newest plain rows (v59 down to v10). It also
        // keeps v1 for its mark and v0 for its position; both are oldest, so they are listed last,
        // 52 rows in all. A second cleanup then removes nothing.
        log(0, 60);
        new PlaybackProgressStorage(mContext).set("v0", new PlaybackProgress(1000, 2000));
        new LatestInterruptedVideoStorage(mContext).set(new VideoApiReference("v1", "Video 1"));
        new ObleDorDatabaseHelper(mContext).cleanup();
        List<VideoApiReference> log = mLog.get();
        assertEquals(52, log.size());
        assertEquals("v59", log.get(0).getId());
        assertEquals("v10", log.get(49).getId());
        assertEquals("v1 v0", log.get(50).getId() + " " + log.get(51).getId());
        new ObleDorDatabaseHelper(mContext).cleanup();
        assertEquals(52, mLog.get().size());
    }
}
