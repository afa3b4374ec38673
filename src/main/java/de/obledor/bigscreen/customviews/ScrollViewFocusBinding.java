/*
 * Ties a text view's focus to the colours of a scroll view's vertical scrollbar. bind installs a
 * focus listener that chooses focused or normal thumb and track colours and passes them to a
 * reflective setter. That setter reads View's private scroll cache and its scrollbar drawable,
 * calls their non-public thumb and track setters, then requests layout. Any exception on the way,
 * including a missing field or method or a null scroll cache, is caught and printed rather than
 * thrown.
 */
package de.obledor.bigscreen.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obledor.obledor.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScrollViewFocusBinding
{
	private Context mContext;

	public ScrollViewFocusBinding(Context context)
	{
		mContext = context;
	}

	public void bind(final ScrollView scrollView, final TextView textView)
	{
		// setOnFocusChangeListener replaces any focus listener already on the text view.
		textView.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// These hold colour resource ids; Resources.getDrawable turns them into drawables
				// below.
				int thumbDrawable;
				int trackDrawable;

				if (hasFocus)
				{
					thumbDrawable = R.color.scroller_thumb_focused;
					trackDrawable = R.color.scroller_track_focused;
				}
				else
				{
					thumbDrawable = R.color.scroller_thumb;
					trackDrawable = R.color.scroller_track;
				}

				ScrollViewFocusBinding.this.setVerticalScrollBarDrawables(scrollView, thumbDrawable, trackDrawable);
			}
		});
	}

	private void setVerticalScrollBarDrawables(View view, int thumbDrawable, int trackDrawable)
	{
		// Reflection code to make the scrollbar graphics configurable.

		try
		{
			Resources res = mContext.getResources();

			// The field is looked up on View.class, where it is declared, not on the runtime
			// subclass.
			Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
			mScrollCacheField.setAccessible(true);
			Object mScrollCache = mScrollCacheField.get(view);

			// The scrollBar field is looked up on the runtime class of the cache object.
			Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
			scrollBarField.setAccessible(true);
			Object scrollBar = scrollBarField.get(mScrollCache);

			Method setVerticalThumbDrawable = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
			        Drawable.class);
			setVerticalThumbDrawable.setAccessible(true);
			// The thumb is set before the track is looked up, so a failure there can leave only
			// the thumb changed.
			setVerticalThumbDrawable.invoke(scrollBar, res.getDrawable(thumbDrawable));

			Method setVerticalTrackDrawable = scrollBar.getClass().getDeclaredMethod("setVerticalTrackDrawable",
			        Drawable.class);
			setVerticalTrackDrawable.setAccessible(true);
			setVerticalTrackDrawable.invoke(scrollBar, res.getDrawable(trackDrawable));

			view.requestLayout();
		}
		catch (Exception e)
		{
			// Errors are printed and swallowed, so a focus change never throws from here.
			e.printStackTrace();
		}

	}

}
