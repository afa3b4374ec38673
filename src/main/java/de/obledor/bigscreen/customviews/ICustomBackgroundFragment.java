package de.obledor.bigscreen.customviews;

import android.graphics.drawable.Drawable;

/**
 * The hosting activity queries this; the fragment itself draws nothing.
 */
public interface ICustomBackgroundFragment
{
	/**
	 * Fragments are invisible usually. In order to render custom backgrounds the Fragment hands over
	 * the Drawable to render to the hosting Activity.
	 * 
	 * @return The Drawable to render.
	 */
	Drawable getActivityBackgroundDrawable();
}
