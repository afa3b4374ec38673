/*
 * An EditText whose three constructors each apply the shared HelveticaFont typeface after the
 * superclass constructor, so fields created in code or inflated from XML use the same font.
 */
package de.obledor.bigscreen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HelveticaEditText extends EditText
{
	public HelveticaEditText(Context context)
	{
		super(context);
		HelveticaFont.apply(this);
	}
	
    public HelveticaEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        HelveticaFont.apply(this);
    }
    
    public HelveticaEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        HelveticaFont.apply(this);
    }
}
