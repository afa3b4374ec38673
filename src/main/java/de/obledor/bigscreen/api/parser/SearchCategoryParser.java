/*
 * Builds a SearchCategory from the members of one object. searchCategoryId becomes the ID,
 * searchCategoryName the headline and images the image map; other keys are skipped.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

import de.obledor.bigscreen.models.SearchCategory;

import java.io.IOException;

public class SearchCategoryParser
	extends MediaItemParser<SearchCategory>
{
    public SearchCategoryParser() { }

    @Override
    public SearchCategory parse(JsonReader reader) throws ParseException {
        SearchCategory item = new SearchCategory();
        
        try {
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("searchCategoryId")) {
                    item.setId(reader.nextString());
                }
                else if (key.equals("searchCategoryName")) {
                    // The category name is stored as the headline, the same field the serial
                    // program parser fills with its program name.
                    item.setHeadline(reader.nextString());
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
            throw new ParseException("Failed to json parse a search category item", e);
        }
        
        // A category missing some keys is still returned, with those fields unset, and is not
        // rejected.
        return item;
    }
}
