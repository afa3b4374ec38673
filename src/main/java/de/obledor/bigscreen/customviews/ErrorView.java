/*
 * Inflates the error layout as a TextView, sets its text and appends it to a parent group. The
 * Fragment overload uses the fragment's activity and root view as the parent, and the Activity
 * overload supplies that activity's layout inflater.
 */
package de.obledor.bigscreen.customviews;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obledor.obledor.R;

public final class ErrorView
{
	private ErrorView()
	{}

	public static TextView inflate(Fragment fragment, String errorText)
	{
		Activity activity   = fragment.getActivity();
		ViewGroup viewGroup = (ViewGroup) fragment.getView();

		return inflate(activity, viewGroup, errorText);
	}
	
	public static TextView inflate(Activity activity, ViewGroup vg, String errorText)
	{
		return inflate(activity.getLayoutInflater(), vg, errorText);
	}
	
	private static TextView inflate(LayoutInflater inflater, ViewGroup vg, String errorText)
	{
		// attachToRoot is false so the parent only supplies layout params here; addView below then
		// adds the view exactly once.
		TextView errorView = (TextView) inflater.inflate(R.layout.errorview, vg, false);
		errorView.setText(errorText);
		vg.addView(errorView);
		return errorView;
	}
}
