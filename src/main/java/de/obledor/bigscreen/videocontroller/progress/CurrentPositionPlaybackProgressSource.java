/*
 * Reports playback progress straight from the player's current position and duration, and reports
 * nothing while the player has no usable media.
 */
package de.obledor.bigscreen.videocontroller.progress;

import com.google.android.exoplayer2.SimpleExoPlayer;

import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.util.ITimespan;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;
import de.obledor.bigscreen.videocontroller.VideoPlayer;

public class CurrentPositionPlaybackProgressSource implements IPlaybackProgressSource {
   private VideoPlayer mVideoPlayer;

   public CurrentPositionPlaybackProgressSource(VideoPlayer videoPlayer) {
      mVideoPlayer = videoPlayer;
   }

   @Override
   public String getName() {
      return "current";
   }

   @Override
   public void setVideoTimespan(ITimespan timespan) {
      // not needed
   }

   @Override
   public PlaybackProgress getPlaybackProgress() {
      PlaybackProgress playbackProgress;

      // Returns null in these four states, so callers must handle a missing progress.
      if (mVideoPlayer.isInState(PlayerState.IDLE,
            PlayerState.PREPARE,
            PlayerState.ERROR,
            PlayerState.RELEASED)) {
         playbackProgress = null;
      } else {
         SimpleExoPlayer nativePlayer = mVideoPlayer.getNativePlayer();

         // The player's long millisecond values are narrowed to int.
         int playerProgress = (int) nativePlayer.getCurrentPosition();
         int playerDuration = (int) nativePlayer.getDuration();

         // Once playback has ended, the position is forced to the duration. For example, a stop at
         // 59,980 of 60,000 ms reports 60,000 of 60,000.
         if (mVideoPlayer.isInState(PlayerState.ENDED)) {
            playerProgress = playerDuration;
         }

         playbackProgress = new PlaybackProgress(playerProgress,
               playerDuration);
      }

      return playbackProgress;
   }
}
