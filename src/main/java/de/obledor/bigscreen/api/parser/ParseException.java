package de.obledor.bigscreen.api.parser;

/**
 * Checked failure of a parser. The cause, where given, is the error that stopped the parsing.
 */
public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
