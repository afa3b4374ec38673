/*
 * Drives live TV through Robolectric starting from the main screen. startLiveTV builds
 * MainActivity, waits for its grid, clicks the live button and builds LiveTVActivity from the
 * intent that click started. It then waits until the player plays and the show grid has children.
 * The first test checks the stream, the gapless schedule, the texts and progress of the show on
 * air, stop and restart, and the reload of the list. The second starts the stub server with true
 * and expects another stream id.
 */
package de.obledor.bigscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.obledor.obledor.R;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.api.IDateReferenceSource;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;

import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTVActivityTest extends AppTestSupport {

    /** From the start: the live button of MainActivity, then live TV until it plays and lists. */
    public static LiveTVActivity startLiveTV() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for at least one grid child, so the live button is clicked on a main screen that
        // has finished loading.
        idleUntil(() -> ((TwoWayGridView) main.findViewById(R.id.grid)).getChildCount() > 0);
        main.findViewById(R.id.button_live).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(main.findViewById(R.id.button_home).isSelected());
        assertFalse(main.findViewById(R.id.button_live).isSelected());
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();
        // Both conditions must hold, because a playing stream alone can still come with an empty
        // show grid.
        idleUntil(() -> live.mPlayer.isInState(PlayerState.PLAYING)
                && ((TwoWayGridView) live.findViewById(R.id.grid)).getChildCount() > 0);
        return live;
    }

    private static String text(LiveTVActivity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    @Test
    public void liveButtonPlaysTheStreamAndListsTheShowsAroundNowReloadedWhenTheFirstEnds() {
        LiveTVActivity live = startLiveTV();
        // With the stub server as AppTestSupport leaves it, the German stream is chosen; the other
        // test shows the international id.
        assertEquals("live-de-102", live.mVideoMediaItem.getId());

        // The schedule around now, without gaps; the first show is selected and its texts are shown.
        TwoWayGridView grid = (TwoWayGridView) live.findViewById(R.id.grid);
        // The reference time comes from the API service cast to IDateReferenceSource, so on-air
        // checks use the same clock as the app rather than the test machine's.
        DateTime now = ((IDateReferenceSource) Application.getInstance().getService(IObleDorApiService.class)).now();
        int onAir = -1;
        // Each show must start exactly where the previous one ends. onAir keeps the last index
        // whose span holds now: spans 10:00–11:00 and 11:00–12:00 with now 11:00 give index 1,
        // since neither test excludes a boundary.
        for (int i = 0; i < grid.getCount(); i++) {
            LiveVideoMediaItem show = (LiveVideoMediaItem) grid.getItemAtPosition(i);
            assertTrue(i == 0 || show.getTimeStart().equals(((LiveVideoMediaItem) grid.getItemAtPosition(i - 1)).getTimeEnd()));
            onAir = show.getTimeStart().isAfter(now) || show.getTimeEnd().isBefore(now) ? onAir : i;
        }
        LiveVideoMediaItem first = (LiveVideoMediaItem) grid.getItemAtPosition(0);
        // The first tile reads "seit HH:mm Uhr", the headline and one line per subtitle; lines
        // starting with two spaces and "[image" are removed first.
        assertEquals("seit " + first.getTimeStart().toString("HH:mm") + " Uhr\n" + first.getHeadline() + "\n"
                + String.join("\n", first.getSubtitles()) + "\n", screenText(grid.getChildAt(0)).replaceAll("  \\[image.*\n", ""));
        assertEquals(first.getHeadline(), text(live, R.id.headline));
        assertEquals("TV-Station live", text(live, R.id.serialprogramname));

        // Choosing the show on air shows its texts, and the progress runs through its time span.
        LiveVideoMediaItem show = (LiveVideoMediaItem) grid.getItemAtPosition(onAir);
        grid.performItemClick(null, onAir, onAir);
        assertEquals(show.getHeadline(), text(live, R.id.headline));
        assertEquals(show.getSubtitlesString("\n"), text(live, R.id.subtitles));
        assertTrue(text(live, R.id.date_and_duration).startsWith("ab " + show.getTimeStart().toString("HH:mm") + " Uhr | "));
        // One second of main-looper time lets scheduled progress updates run before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PlaybackProgress progress = live.mPlayer.getPlaybackProgress();
        // Duration is the show's length and position is how far now lies into it, within 3 s. For
        // 20:15–21:00 with now 20:45, that is 2,700,000 and about 1,800,000 ms.
        assertEquals(show.getTimeEnd().getMillis() - show.getTimeStart().getMillis(), progress.getDuration());
        assertEquals(now.getMillis() - show.getTimeStart().getMillis(), progress.getPosition(), 3000);
        assertEquals(progress.getDuration(), live.mVideoProgressBar.getMax());

        // A stopped stream stays stopped for another show and starts again for the first one.
        live.requestStop();
        idleUntil(() -> live.mPlayer.isInState(PlayerState.IDLE));
        grid.performItemClick(null, 1, 1);
        assertEquals(((LiveVideoMediaItem) grid.getItemAtPosition(1)).getHeadline(), text(live, R.id.headline));
        assertTrue(live.mPlayer.isInState(PlayerState.IDLE));
        grid.performItemClick(null, 0, 0);
        idleUntil(() -> live.mPlayer.isInState(PlayerState.PLAYING));
        assertEquals(first.getHeadline(), text(live, R.id.headline));

        // The list is loaded again when the first show is over, a minute from now at the earliest
        // (the server's time, which the fragment goes by, moves by up to a second with each answer).
        ListAdapter adapter = grid.getAdapter();
        // Advances by the first show's remaining time, but at least a minute, plus 2 s of slack.
        // Ending 30 s from now gives 62,000 ms; ending 5 minutes from now gives 302,000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                Math.max(60000, first.getTimeEnd().getMillis() - now.getMillis()) + 2000));
        // A reload is recognised only by a new adapter instance, so the old one is kept for the
        // identity comparison.
        idleUntil(() -> grid.getAdapter() != adapter);
    }

    @Test
    public void anotherRegionGetsTheInternationalStream() throws Exception {
        StubServer.start(true);
        assertEquals("live-int-102", startLiveTV().mVideoMediaItem.getId());
    }
}
