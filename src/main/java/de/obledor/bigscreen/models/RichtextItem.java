package de.obledor.bigscreen.models;

import android.text.Html;
import android.text.Spanned;

/**
 * A text page such as the imprint, held as HTML.
 */
public class RichtextItem extends MediaItem {
	private String mHtmlText;

	public void setHtmlText(String htmlText) {
		mHtmlText = htmlText;
	}

	/**
	 * The HTML text as styled text; null without a text.
	 */
	public Spanned getSpannedHtmlText() {
		return mHtmlText == null ? null : Html.fromHtml(mHtmlText);
	}
}
