/*
 * Parses a mixed media item object whose first key decides its kind. A "type" of serialprogram or
 * videofilter goes to the matching parser, an object starting with "id" goes to the video parser,
 * and an unknown type gives null. The constructor wires the video parser to share the
 * serial-program parser and its image parser. Callers must use parseObject, because parse always
 * throws.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;
import android.util.Log;

import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.util.JsonReaderUtil;

import java.io.IOException;

public class HybridMediaItemParser
	extends JsonParser<MediaItem>
{
	private SerialProgramParser mSerialProgramParser = new SerialProgramParser();
	private VideoMediaItemParser mVideoParser = new VideoMediaItemParser();
	private VideoFilterParser mVideoFilterParser = new VideoFilterParser();
	
	public HybridMediaItemParser() {
		super();
		
		mVideoParser.setSerialProgramParser(mSerialProgramParser);
		// After this line one ImageMapParser instance serves both serial programs and videos.
		mVideoParser.setImageParser(mSerialProgramParser.getImageParser());
	}
	
	@Override
	public MediaItem parse(JsonReader reader) throws ParseException {
	    throw new ParseException(
	        "The parser " + getClass().getName() + " does not implement the parse method " +
	        "because it's a hybrid implementation using SerialProgramParser and VideoMediaItemParser. " +
	        "Use parseObject instead"
 	    );
	}
	
	@Override
	public MediaItem parseObject(JsonReader reader) throws ParseException {
		try {
			MediaItem result = null;
			reader.beginObject();
			// Only the first key is checked, so "type" or "id" must come first. For example, an
			// object starting with "headline" is rejected.
			String key = reader.nextName();
			if (key.equals("type")) {
				String typeName = reader.nextString();
				if (typeName != null) {
					if (typeName.equalsIgnoreCase("serialprogram")) {
						// The sub-parser reads the rest of this same object and stops at its end,
						// leaving endObject to this method.
						result = mSerialProgramParser.parse(reader);
					}
					else if (typeName.equalsIgnoreCase("videofilter")) {
						result = mVideoFilterParser.parse(reader);
					}
					else {
						// An unknown type leaves the result null; its other fields are skipped.
						Log.w("Parse Warning", "Unknown type = " + typeName);
						JsonReaderUtil.skipRemainingObjects(reader);
					}
				} else {
					throw new ParseException("Found object key \"" + key + "\", but value is null");
				}
			}
			else if (key.equals("id")) {
				// Only the name "id" has been consumed here; its value is left for the video
				// parser to read.
				result = mVideoParser.parse(reader);
			}
			else {
				throw new ParseException("Found object key \"" + key + "\", expected \"type\" or \"id\"");
			}
			// Each branch leaves the reader at the end of the object, so this closes it.
			reader.endObject();
			return result;
		} catch (IOException ex) {
			// Only IOException is wrapped here; a ParseException from a sub-parser passes through
			// unchanged.
			throw new ParseException("Failed to json parse a mediaitem object", ex);
		}
	}
}
