/*
 * Buffering events during playback: buffering started, buffering ended, and lagging.
 */
package de.obledor.bigscreen.videocontroller;

public enum BufferState
{
	BUFFERING_START, BUFFERING_END, LAGGING
}
