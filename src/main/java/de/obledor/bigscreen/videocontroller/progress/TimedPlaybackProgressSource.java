/*
 * Derives playback progress from the clock instead of the player. The position is the time elapsed
 * since the timespan start, measured on the local clock corrected by the offset to the server, and
 * the duration is the length of the timespan.
 */
package de.obledor.bigscreen.videocontroller.progress;

import de.obledor.bigscreen.api.IDateReferenceSource;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.util.DateTimeUtil;
import de.obledor.bigscreen.util.ITimespan;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;
import de.obledor.bigscreen.videocontroller.VideoPlayer;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class TimedPlaybackProgressSource implements IPlaybackProgressSource {
   private ITimespan mTimespan;
   /**
    * Fetched once at construction and not refreshed afterwards.
    */
   private Duration mDifferenceToServer;
   private VideoPlayer mPlayer;
   private int mVideoDuration;

   public TimedPlaybackProgressSource(VideoPlayer player) {
      mPlayer = player;

      updateDifferenceToServer();
   }

   private void updateDifferenceToServer() {
      Application app = Application.getInstance();
      IDateReferenceSource dateReferenceSource =
            app.getService(IObleDorApiService.class);
      mDifferenceToServer = dateReferenceSource.differenceToServer();
   }

   @Override
   public String getName() {
      return "timed";
   }

   @Override
   public void setVideoTimespan(ITimespan timespan) {
      mTimespan = timespan;
      // End minus start; for example, 10:00 to 11:00 gives 3,600,000 ms.
      mVideoDuration = (int) new Duration(mTimespan.getTimeStart(),
            mTimespan.getTimeEnd()).getMillis();
   }

   @Override
   public PlaybackProgress getPlaybackProgress() {
      // Requires setVideoTimespan to have run first. At 10:15 server time with a 10:00 start, the
      // position is 900,000 ms. Before the start it is clamped to 0, and past the end it is not
      // capped at the duration.
      DateTime now = DateTimeUtil.localNow().minus(mDifferenceToServer);
      Duration d = new Duration(mTimespan.getTimeStart(), now);
      int position = Math.max((int) d.getMillis(), 0);

      return new PlaybackProgress(position, mVideoDuration);
   }
}
