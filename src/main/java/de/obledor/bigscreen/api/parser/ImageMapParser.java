/*
 * Reads an image map from the reader's current value, which is either an object or an array of
 * objects. From an object it takes only the "imageUrls" member and fills an ImageMap keyed by
 * image size. From an array it uses the first element and skips the rest.
 */
package de.obledor.bigscreen.api.parser;

import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.ImageMap;
import de.obledor.bigscreen.util.JsonReaderUtil;

import java.io.IOException;

public class ImageMapParser extends JsonParser<ImageMap> {
	@Override
	public ImageMap parse(JsonReader reader) throws ParseException {
		try {
			// peek chooses the branch without consuming anything.
			if (reader.peek() == JsonToken.BEGIN_ARRAY) {
				return parseImageMapObjectArray(reader);
			} else {
				return parseImageMapObject(reader);
			}
		} catch (IOException ex) {
			throw new ParseException("Failed to json parse a list of image uris", ex);
		}
	}
	
	private ImageMap parseImageMapObjectArray(JsonReader reader) throws IOException {
		reader.beginArray();
		ImageMap imageMap = parseImageMapObject(reader);
		// Skips any further elements so that endArray finds the closing bracket.
		JsonReaderUtil.skipRemainingObjects(reader);
		reader.endArray();
		return imageMap;
	}
	
    private ImageMap parseImageMapObject(JsonReader reader) throws IOException {
    	// For an empty array the next token is END_ARRAY, so null is returned and the caller's
    	// endArray closes the array.
    	if (reader.peek() != JsonToken.BEGIN_OBJECT) {
    		return null;
    	}
    	
		ImageMap imageMap = null;
		reader.beginObject();
		while(reader.hasNext()) {
			String key = reader.nextName();
			if (!key.equals("imageUrls")) {
				reader.skipValue();
				continue;
			}
			
			// A second "imageUrls" member would replace this map, so the last one wins.
			imageMap = new ImageMap();
			reader.beginObject();
			while (reader.hasNext()) {
		        parseImageUri(reader, imageMap);
		    } 
			reader.endObject();
		}
		reader.endObject();
 
	    return imageMap;
    }
    
	private void parseImageUri(JsonReader reader, ImageMap imageMap) throws IOException {
		String key = reader.nextName();
		// An entry is dropped when fromValue gives null for its key or when its URL is empty. Its
		// value is still read, so the reader stays in step.
		ImageSize size = ImageSize.fromValue(key);
		String value = reader.nextString();
		
		if (size != null && value.length() > 0) {
			imageMap.put(size, Uri.parse(value));
		}
	}
}
