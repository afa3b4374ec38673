/*
 * Builds a SerialProgram from the members of one object: its ID, its name as headline, its images
 * and a list of search category strings. Other keys are skipped.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

import de.obledor.bigscreen.models.SerialProgram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerialProgramParser
	extends MediaItemParser<SerialProgram>
{
    public SerialProgramParser() { }

    @Override
    public SerialProgram parse(JsonReader reader) throws ParseException {
        SerialProgram item = new SerialProgram();
        // The list is built separately and set after the loop. A program without
        // "searchCategories" therefore gets an empty list, not no list at all.
        List<String> searchCategories = new ArrayList<String>();
        
        try {
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("serialProgramId")) {
                    item.setId(reader.nextString());
                }
                else if (key.equals("serialProgramName")) {
                    item.setHeadline(reader.nextString());
                }
                else if (key.equals("images")) {
                    item.setImages(parseImages(reader));
                }
                else if (key.equals("searchCategories")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read as a string and kept in array order,
                        // duplicates included.
                        searchCategories.add(reader.nextString());
                    }
                    reader.endArray();
                }
                else {
                    reader.skipValue();
                }
            }
        }
        catch (IOException e) {
            throw new ParseException("Failed to json parse a serial program", e);
        }
        
        // Reached only when the loop ends without an IOException.
        item.setSearchCategories(searchCategories);
        return item;
    }
}
