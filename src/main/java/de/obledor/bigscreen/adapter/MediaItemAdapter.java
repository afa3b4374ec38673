/*
 * Turns media items into list rows: getView inflates a row when none is recycled, binds the image
 * and headline, notifies the bound-view listener and then sets a badge. For videos the badge shows
 * one label, chosen in order from the age rating, a soon offline date or an online-first flag,
 * each with its own text and background colour. Subclasses extend bindRowView to fill further
 * fields.
 */
package de.obledor.bigscreen.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obledor.obledor.R;

import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class MediaItemAdapter extends BindingArrayAdapter<MediaItem> {

	private static final String TAG = "MediaItemAdapter";

	protected final LayoutInflater mInflater;
	protected final int mListitemResourceId;
	/**
	 * Size passed to ImageMap.getBestImageForSize when the row image is chosen.
	 */
	protected final ImageSize mImageSize;

	public MediaItemAdapter(Context context, int listitemResourceId, ImageSize preferedImageSize, List<? extends MediaItem> objects) {
		super(context, listitemResourceId);
		addAll(objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListitemResourceId = listitemResourceId;
		mImageSize = preferedImageSize;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A recycled row is reused as it is; its fields and badge are written again below for the
		// new item.
		if (row == null)
			row = mInflater.inflate(mListitemResourceId, parent, false);

		MediaItem dataset = getItem(position);
		bindRowView(row, dataset);
		fireOnViewBound(row, dataset); 
		// The badge is set after the listener runs, so any change the listener makes to the badge
		// view is overwritten.
		setBadge(row, dataset);
		return row;
	}

	protected void bindRowView(View row, MediaItem dataset) {

		bindImageView(row, R.id.image, dataset.getImages(), mImageSize);
		bindTextView(row, R.id.headline, dataset.getHeadline());
	}

	protected void setBadge(View row, MediaItem dataset) {
		TextView badgeView = (TextView) row.findViewById(R.id.imageview_badge);
		if (badgeView != null) {
			// Hidden first so a recycled row never keeps the previous item's badge; non-video
			// items always end up without one.
			badgeView.setVisibility(View.INVISIBLE);
			if (dataset instanceof VideoMediaItem) {
				VideoMediaItem video = (VideoMediaItem) dataset;
				// the first matching badge wins
				boolean hasBadge = handleFsk(badgeView, video)
						|| handleRemaining(badgeView, video)
						|| handlePreview(badgeView, video);
				if (hasBadge)
					badgeView.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean handleFsk(TextView textView, VideoMediaItem video) {
		boolean result = false;
		FskRating fsk = null;
		String text = null;
		if (video != null) {
			fsk = video.getFskRating();
			if (fsk != null) {
				int age;
				Resources res = getContext().getResources();
				// Only 18, 16 and 12 give a badge; 0 means no badge, and any other age is logged
				// and also gets none.
				switch (age = fsk.getAge()) {
				case 18:
					result = true;
					text = res.getString(R.string.badge_fsk_18);
					break;
				case 16:
					result = true;
					text = res.getString(R.string.badge_fsk_16);
					break;
				case 12:
					result = true;
					text = res.getString(R.string.badge_fsk_12);
					break;
				case 0:
					break;
				default:
					Log.e("bigscreen", "unkown age " + age);
				}
				if (result) {
					if (text != null) {
						int backgroundColor = ContextCompat.getColor(getContext(), R.color.badge_bg_fsk);
						textView.setText(text.toUpperCase());
						textView.setBackgroundColor(backgroundColor);
					}
				}
			}
		}
		return result;
	}

	private boolean handleRemaining(TextView textView, VideoMediaItem video) {
		boolean result = false;
		if (video != null) {
			DateTime now = new DateTime();
			DateTime offlineAt = video.getOfflineAt();
			if (offlineAt == null) {
				Log.i(TAG, "offlineAt is null");
			} else {
				// Period splits the gap into years, months, weeks, days and time, so d counts only
				// the days beyond whole weeks; the check below therefore needs the larger fields
				// to be zero as well.
				Period remaining = new Period(now, video.getOfflineAt());
				int d = remaining.getDays();
				int w = remaining.getWeeks();
				int mo = remaining.getMonths();
				int y = remaining.getYears();
				// This means less than 6 days remain. For example, 2 days 5 hours gives d = 2 and
				// shows 3, while under one day shows "today". A past offline date shows nothing.
				if (offlineAt.isAfter(now) && w <= 0 && mo <= 0 && y <= 0 && d <= 5) {
					int backgroundColor = ContextCompat.getColor(getContext(), R.color.badge_bg_days);
					String text = getContext().getResources().getString(R.string.badge_days);
					if (d == 0) {
						text = getContext().getResources().getString(R.string.badge_today);
					} else {
						text = String.format(text, d + 1);
					}
					textView.setText(text.toUpperCase());
					textView.setBackgroundColor(backgroundColor);
					result = true;
				}
			}
		}
		return result;
	}

	private boolean handlePreview(TextView textView, VideoMediaItem video) {
		boolean result = false;
		if (video != null) {
			// Lowest priority: reached only when neither an age badge nor a remaining-days badge
			// applied.
			if (video.isOnlineFirst()) {
				int backgroundColor = ContextCompat.getColor(getContext(), R.color.badge_bg_preview);
				String text = getContext().getResources().getString(R.string.badge_preview);
				textView.setText(text.toUpperCase());
				textView.setBackgroundColor(backgroundColor);
				result = true;
			}
		}
		return result;
	}

}
