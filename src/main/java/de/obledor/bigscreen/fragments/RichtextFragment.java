/*
 * Shows one rich text at a time, chosen from a list of buttons whose tags hold the text ids, and
 * lets the user toggle the tracking opt-out while the data privacy text is shown. Clicking a
 * button highlights it, clears the text, shows the loading indicator and requests the text from
 * the rich text provider. presentResult then shows the first returned item as spanned HTML and
 * reveals the opt-out checkbox only if the data privacy id was chosen. On first load,
 * requestServiceData focuses and selects the first list entry if it is a button.
 */
package de.obledor.bigscreen.fragments;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obledor.obledor.R;

import de.obledor.bigscreen.customviews.ErrorView;
import de.obledor.bigscreen.customviews.ScrollViewFocusBinding;
import de.obledor.bigscreen.models.RichtextItem;
import de.obledor.bigscreen.selection.ISelectionManager;
import de.obledor.bigscreen.selection.SetSelectedViewSelectionManager;
import de.obledor.bigscreen.services.IRichtextProviderService;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.usertracking.Trackable;

import java.util.List;

@Trackable(
		base = "androidtv.mediathek.",
		title = "Impressum",
		suffix = "impressum")
public class RichtextFragment extends ServicebackedFragment<RichtextItem>
	implements IRichtextProviderService.Callback {
	
	protected TextView mHtmlTextView;
	protected TextView mVersionTextView;
	protected LinearLayout mRichtextsList;
	protected ScrollView mScroller;
	protected CheckBox mOptOutBox;
	
	/**
	 * Set to true, if the opt out checkbox shall be displayed at all.
	 * This is the case when the data privacy richtext has been selected.
	 * */
	private boolean mOptOutBoxShallBeDisplayed;
	
	private IUserTrackingService mUserTrackingService;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_richtext;
	}
	
	@Override
	protected void resolveAllViewInstances(View view) {
		super.resolveAllViewInstances(view);
		mHtmlTextView = (TextView)resolveView("html_textview", TextView.class);
		mVersionTextView = (TextView)resolveView(
			"label_version", TextView.class);
		mRichtextsList = (LinearLayout)resolveView(
			"richtexts_list", LinearLayout.class);
		mScroller = (ScrollView)resolveView("scroller", ScrollView.class);
		mOptOutBox = (CheckBox)resolveView("tracking_optout", CheckBox.class);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mVersionTextView.setText(
			String.format("Version %s.%s %s", "2.4.0", 222115, "release"));
		
		setOnClickListenersForRichtextsListButtons();
		setOnClickListenersForOptOutButton();
		
		new ScrollViewFocusBinding(getActivity()).bind(
			mScroller, mHtmlTextView);
		
		mUserTrackingService = getApplication()
			.getService(IUserTrackingService.class);
		mUserTrackingService.track(this);
		// The checkbox shows tracking as enabled, the inverse of opt-out. Its listener is already
		// attached, so this call writes back through setOptOut(!checked), which stores the same
		// opt-out value it just read.
		mOptOutBox.setChecked(!mUserTrackingService.isOptOut());
	}
	
	private void setOnClickListenersForOptOutButton() {
		mOptOutBox.setOnCheckedChangeListener(
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
					// Checked means tracking is allowed, so the opt-out flag is its negation.
					mUserTrackingService.setOptOut(!isChecked);
				}
			});
	}

	private void setOnClickListenersForRichtextsListButtons() {
		// Only Button children get the click listener; other children of the list are left alone.
		for(int i = 0; i < mRichtextsList.getChildCount(); i++) {
			View child = mRichtextsList.getChildAt(i);
			if(child instanceof Button) {
				child.setOnClickListener(mRichtextsListOnClickListener);
			}
		}
	}
	
	private final View.OnClickListener mRichtextsListOnClickListener =
		new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			selectRichtextForView(view);
		}
	};
	
	protected AsyncTask selectRichtextForView(View view) {
		AsyncTask task = null;
		
		final String richtextId = (String)view.getTag();
		// A null or blank tag is ignored and returns a null task, leaving the current text and
		// highlight unchanged.
		if(richtextId != null && richtextId.trim().length() != 0) {
			mRichtextsListButtonSelection.select(view);
			
			mHtmlTextView.setText(null);
			mLoadingIndicator.setVisibility(View.VISIBLE);
			mOptOutBox.setVisibility(View.GONE);
			// This is only decided here; the checkbox stays hidden until presentResult shows the
			// loaded text.
			mOptOutBoxShallBeDisplayed = richtextId.equals(
				getResources().getString(R.string.richtext_id_dataprivacy));

			task = requestServiceData(richtextId.trim());
		}
		
		return task;
	}
	
	/**
	 * Although declared after its first textual use, it is initialized at construction, before any
	 * click can reach selectRichtextForView.
	 */
	private final ISelectionManager<View> mRichtextsListButtonSelection =
		new SetSelectedViewSelectionManager();
	
	protected AsyncTask requestServiceData(String richtextId) {
		IRichtextProviderService service =
			getApplication().getService(IRichtextProviderService.class);
		return service.getRichtext(this, richtextId);
	}
	
	@Override
	protected AsyncTask requestServiceData() {
		// With an empty list, or a first child that is not a Button, nothing is requested and null
		// is returned.
		View firstRichtextsListView = mRichtextsList.getChildAt(0);
		AsyncTask task = null;
		if(firstRichtextsListView != null
			&& firstRichtextsListView instanceof Button) {
			firstRichtextsListView.requestFocus();
			task = selectRichtextForView(firstRichtextsListView);
		}
		return task;
	}

	@Override
	protected void presentError(Exception exception) {
		Resources resources = getResources();
		// Any failure shows the same no-content message; the exception itself is not shown.
		String errorMessage = resources.getString(
			R.string.richtextfragment_error_no_content);
		ErrorView.inflate(this, errorMessage);
	}

	@Override
	protected void presentResult(List<RichtextItem> result) {
		// Only the first item is shown. The result must be non-empty, because get(0) throws on an
		// empty list.
		Spanned text = result.get(0).getSpannedHtmlText();
		mHtmlTextView.setText(text, TextView.BufferType.SPANNABLE);
		mOptOutBox.setVisibility(mOptOutBoxShallBeDisplayed ?
			View.VISIBLE : View.GONE);
	}
}
