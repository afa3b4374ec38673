package de.obledor.bigscreen.models;

import android.net.Uri;

import de.obledor.bigscreen.videocontroller.timedtext.Line;

import java.util.List;

/**
 * Timed text of a video: where it came from, the local copy and its lines.
 */
public class TimedTextSource {
	private final Uri mRemoteUri;
	private final Uri mLocalUri;
	private List<Line> mLines;

	public TimedTextSource(Uri remoteUri, Uri localUri) {
		mRemoteUri = remoteUri;
		mLocalUri = localUri;
	}

	public Uri getRemoteUri() {
		return mRemoteUri;
	}

	public Uri getLocalUri() {
		return mLocalUri;
	}

	public void setLines(List<Line> lines) {
		mLines = lines;
	}

	/**
	 * The text of the first line whose span holds the position (in milliseconds, both ends
	 * included), or null when no line does.
	 */
	public String getTimedText(long position) {
		for (Line line : mLines) {
			if (line.mFrom <= position && position <= line.mTo) {
				return line.mText;
			}
		}
		return null;
	}
}
