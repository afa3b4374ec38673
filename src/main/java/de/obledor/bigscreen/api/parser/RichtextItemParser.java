/*
 * Builds a RichtextItem from the members of one object. The id is read directly, while the
 * headline and HTML text come from the first element of the "pages" array. Other keys are skipped.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

import de.obledor.bigscreen.models.RichtextItem;
import de.obledor.bigscreen.util.JsonReaderUtil;

import java.io.IOException;

public class RichtextItemParser
	extends JsonParser<RichtextItem>
{
	public RichtextItemParser() { }
	
	@Override
	public RichtextItem parse(JsonReader reader) throws ParseException {
		RichtextItem item = new RichtextItem();
		try {
			while (reader.hasNext()) {
				String key = reader.nextName();
				if (key.equals("id")) {
					item.setId(reader.nextString());
				}
				else if (key.equals("pages")) {
					// The key variable is reused for the page's own members.
					reader.beginArray();
					// Only the first page is read; an empty array leaves the page fields unset.
					if (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							key = reader.nextName();
							if (key.equals("headline")) {
								item.setHeadline(reader.nextString());
							}
							else if (key.equals("textHTML")) {
								item.setHtmlText(reader.nextString());
							}
							else {
								reader.skipValue();
							}
						}
						reader.endObject();
						// Skips any further pages so that endArray finds the array's end.
						JsonReaderUtil.skipRemainingObjects(reader);
					}
					reader.endArray();
				}
				else {
					reader.skipValue();
				}
			}
			
			// If "pages" is absent, the item is returned with its headline and text unset.
			return item;
		} catch (IOException ex) {
			throw new ParseException("Failed to json parse a richtext item", ex);
		}
	}
}
