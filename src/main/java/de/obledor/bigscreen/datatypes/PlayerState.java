/*
 * Enumerates playback states as bare constants, with no data or transition rules.
 */
package de.obledor.bigscreen.datatypes;

public enum PlayerState {
  IDLE, BUFFERING, PREPARE, PLAYING, ENDED, PAUSED, ERROR, RELEASED;
}
