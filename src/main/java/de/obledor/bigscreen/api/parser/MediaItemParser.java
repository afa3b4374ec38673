/*
 * Base class for media item parsers. It gives each of them an image parser that is created when
 * first needed and can be replaced.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

import de.obledor.bigscreen.models.ImageMap;
import de.obledor.bigscreen.models.MediaItem;

public abstract class MediaItemParser<T extends MediaItem>
	extends JsonParser<T>
{
	private ImageMapParser imageParser = null;
	
	public ImageMapParser getImageParser() {
		// Created on first use unless setImageParser supplied one. Passing the same instance to
		// several parsers lets them share one ImageMapParser.
		if (this.imageParser == null) { this.imageParser = new ImageMapParser(); }
		return this.imageParser;
	}
	
	public void setImageParser(ImageMapParser parser) {
		this.imageParser = parser;
	}
	
	protected ImageMap parseImages(JsonReader reader) throws ParseException {
	    // Reads the "images" value at the reader's current position.
	    return getImageParser().parse(reader);
	}
}
