/*
 * Callbacks a video controller uses to request screen modes and playback actions, plus two queries
 * about the audio and timed text state.
 */
package de.obledor.bigscreen.customviews;

public interface IVideoControllerListener
{
	void onRequestNormalMode();

	void onRequestFullscreenMode();

	void requestAudio();

	void requestTimedText();
	
	void requestStartPause();

	void requestFastForward();

	void requestRewind();
	
	void requestStop();

	boolean isAudioEnabled();

	boolean isTimedTextEnabled();
}
