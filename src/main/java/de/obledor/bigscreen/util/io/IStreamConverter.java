/*
 * Converts text read from a Reader into a Writer; an implementation may throw any exception.
 */
package de.obledor.bigscreen.util.io;

import java.io.Reader;
import java.io.Writer;

public interface IStreamConverter 
{
	void convert(Reader input, Writer output) throws Exception;
}
