/*
 * Supplies PlaybackProgress snapshots under a name, optionally based on a video timespan.
 */
package de.obledor.bigscreen.videocontroller.progress;

import de.obledor.bigscreen.util.ITimespan;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;

public interface IPlaybackProgressSource {
   String getName();

   void setVideoTimespan(ITimespan timespan);

   PlaybackProgress getPlaybackProgress();
}
