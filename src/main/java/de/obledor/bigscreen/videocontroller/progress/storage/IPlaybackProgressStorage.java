/*
 * Playback progress store keyed by Identifiable, following the shared IStorage contract.
 */
package de.obledor.bigscreen.videocontroller.progress.storage;

import de.obledor.bigscreen.models.Identifiable;
import de.obledor.bigscreen.util.IStorage;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;

public interface IPlaybackProgressStorage extends
      IStorage<Identifiable, PlaybackProgress> {
}
