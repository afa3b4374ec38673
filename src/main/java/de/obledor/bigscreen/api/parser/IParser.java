/*
 * Generic contract that turns a source into a result or fails with ParseException.
 */
package de.obledor.bigscreen.api.parser;

public interface IParser<TOutput, TSource> {
	public TOutput parse(TSource input) throws ParseException;
}
