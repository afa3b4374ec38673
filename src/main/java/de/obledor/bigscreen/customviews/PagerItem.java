/*
 * A bare View used as one page indicator; Pager creates it, sets its background and marks
 * selection through its enabled state.
 */
package de.obledor.bigscreen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PagerItem extends View
{
	public PagerItem(Context context)
	{
		super(context);
	}

	public PagerItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PagerItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
