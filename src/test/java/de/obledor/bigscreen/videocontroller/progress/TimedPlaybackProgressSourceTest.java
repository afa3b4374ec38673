/*
 * Fixes the Joda clock at points around a live item's 90-minute span and checks the position and
 * duration that the timed progress source reports at each point. The clock goes back to system
 * time after the test so later code sees real time.
 */
package de.obledor.bigscreen.videocontroller.progress;

import static org.junit.Assert.assertEquals;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedPlaybackProgressSourceTest extends AppTestSupport {

    @After
    public void useTheSystemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void positionIsTheTimeSinceTheStartOfTheSpanAndNeverBeforeIt() {
        DateTime start = new DateTime(2026, 12, 17, 20, 15);
        LiveVideoMediaItem show = new LiveVideoMediaItem();
        show.setTimeStart(start);
        show.setTimeEnd(start.plusMinutes(90));
        // No answer of the server yet: the device clock counts.
        TimedPlaybackProgressSource source = new TimedPlaybackProgressSource(null);
        source.setVideoTimespan(show);

        // Each pair is the minutes from the start and the expected position in ms. 30 min gives 30
        // × 60000 = 1800000, and 5 min before the start gives 0 rather than a negative value. 100
        // min gives 6000000, so the position runs past the 90-minute end and is not capped there.
        int[][] minutesAndPositions = { { -5, 0 }, { 30, 1800000 }, { 100, 6000000 } };
        for (int[] minutesAndPosition : minutesAndPositions) {
            DateTimeUtils.setCurrentMillisFixed(start.plusMinutes(minutesAndPosition[0]).getMillis());
            PlaybackProgress progress = source.getPlaybackProgress();
            assertEquals(minutesAndPosition[1], progress.getPosition());
            // The duration is the whole span at every clock value: 90 × 60000 = 5400000 ms.
            assertEquals(5400000, progress.getDuration());
        }
    }
}
