/*
 * Base class for JSON parsers. parseObject reads the enclosing braces and lets the subclass's
 * parse read the members in between.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

import java.io.IOException;

public abstract class JsonParser<TResult>
	implements IJsonParser<TResult>
{
    @Override
    public TResult parseObject(JsonReader reader) throws ParseException {
        try {
            reader.beginObject();
            // parse runs after beginObject, so subclasses read name-value pairs until hasNext is
            // false and leave opening and closing the object to this method.
            TResult result = parse(reader);
            reader.endObject();
            return result;
        }
        catch (IOException e) {
            throw new ParseException("Failed to json parse an object with parser " + this.getClass().getName());
        }
    }
}
