package de.obledor.bigscreen.util;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonReaderUtil {
	private JsonReaderUtil() { /* util only */ }

	/**
	 * Skips what is left of the current array, so endArray comes next. In an object it skips names
	 * and values alike, so endObject comes next.
	 */
	public static void skipRemainingObjects(JsonReader reader) throws IOException {
		while (reader.hasNext()) {
			reader.skipValue();
		}
	}
}
