/*
 * A TextView that applies the shared HelveticaFont typeface in each constructor. It skips that
 * step when isInEditMode reports that the view is drawn inside a layout editor.
 */
package de.obledor.bigscreen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaTextView extends TextView
{
	public HelveticaTextView(Context context)
	{
		super(context);
        if (!isInEditMode())
        {
        	HelveticaFont.apply(this);
        }

	}

	public HelveticaTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        if (!isInEditMode())
        {
        	HelveticaFont.apply(this);
        }
	}

	public HelveticaTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        if (!isInEditMode())
        {
        	HelveticaFont.apply(this);
        }
	}

}
