/*
 * Holds one typeface, loaded from an asset file by init and set on text views by apply; until init
 * runs, mTypeface is null and apply passes null.
 */
package de.obledor.bigscreen.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class HelveticaFont
{
	public static final String FONTNAME = "HelveticaNeueMedium.ttf";
	private static Typeface    mTypeface;

	private HelveticaFont()
	{}

	public static void init(Context context)
	{
		mTypeface = Typeface.createFromAsset(context.getAssets(), FONTNAME);
	}

	public static void apply(TextView textView)
	{
		textView.setTypeface(mTypeface);
	}
}
