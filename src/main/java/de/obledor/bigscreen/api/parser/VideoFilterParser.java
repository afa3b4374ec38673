/*
 * Builds a VideoFilter from the members of one object: id, headline, bundleURL and images. Other
 * keys are skipped. HybridMediaItemParser calls it for type videofilter once the type key has been
 * read.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

import de.obledor.bigscreen.models.VideoFilter;

import java.io.IOException;

public class VideoFilterParser
	extends MediaItemParser<VideoFilter>
{
    public VideoFilterParser() { }

    @Override
    public VideoFilter parse(JsonReader reader) throws ParseException {
        VideoFilter item = new VideoFilter();
        
        try {
            while (reader.hasNext()) {
                String key = reader.nextName();
                
                if (key.equals("id")) {
                    item.setId(reader.nextString());
                }
                else if (key.equals("headline")) {
                    item.setHeadline(reader.nextString());
                }
                else if (key.equals("bundleURL")) {
                    // The bundle URL is stored as the raw string, without parsing.
                    item.setBundleURL(reader.nextString());
                }
                else if (key.equals("images")) {
                    item.setImages(parseImages(reader));
                }
                else {
                    reader.skipValue();
                }
            }
        }
        catch (IOException e) {
            throw new ParseException("Failed to json parse a serial program", e);
        }
        
        // Fields whose keys were absent stay unset on the returned filter.
        return item;
    }
}
