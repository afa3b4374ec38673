/*
 * Adds parseObject, which reads a whole JSON object, to the basic parser contract.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

public interface IJsonParser<TResult>
	extends IParser<TResult, JsonReader>
{
	TResult parseObject(JsonReader source) throws ParseException;
}
