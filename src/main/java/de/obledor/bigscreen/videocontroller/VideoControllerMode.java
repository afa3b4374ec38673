/*
 * Maps each controller kind, on-demand stream or live stream, to the layout inflated for its
 * controls.
 */
package de.obledor.bigscreen.videocontroller;

import com.obledor.obledor.R;

public enum VideoControllerMode
{
	STREAM(R.layout.videoplayer_controller_stream),

	LIVESTREAM(R.layout.videoplayer_controller_livestream);

	private int mLayout;

	public int getLayout()
	{
		return mLayout;
	}

	VideoControllerMode(int layout)
	{
		mLayout = layout;
	}
}
