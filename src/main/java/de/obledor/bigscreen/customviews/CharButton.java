/*
 * A button that shows the given characters, holds an integer tag and a view id, sets enabled and
 * focusable to the same value, and attaches a click listener; the String constructor converts its
 * text and delegates to the char-array constructor.
 */
package de.obledor.bigscreen.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.obledor.obledor.R;

@SuppressLint("ViewConstructor")
public class CharButton extends HelveticaButton
{
	public CharButton(final Context context, final char[] chr, final int tag, final int id, final boolean enable, final View.OnClickListener l)
	{
		super(context);
		setText(chr, 0, chr.length);
		setTag(tag);
		setId(id);
		setEnabled(enable);
		setFocusable(enable);
		setOnClickListener(l);

		// Only left and right padding are replaced; the top and bottom padding already on the
		// button are kept.
		final int pad = getResources().getDimensionPixelSize(R.dimen.button_small_padding_horizontal);
		setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
	}

	public CharButton(final Context context, final String string, final int tag, final int id, final boolean enable, final View.OnClickListener l)
	{
		this(context, string.toCharArray(), tag, id, enable, l);
	}

}
