/*
 * A Button whose three constructors each apply the shared HelveticaFont typeface right after the
 * superclass constructor, so buttons built in code or from XML get the same font.
 */
package de.obledor.bigscreen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HelveticaButton extends Button
{
	public HelveticaButton(Context context)
	{
		super(context);
		HelveticaFont.apply(this);
	}

	public HelveticaButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		HelveticaFont.apply(this);
	}

	public HelveticaButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		HelveticaFont.apply(this);
	}

}
