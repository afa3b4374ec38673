/*
 * Hands out parser instances from one static Registry of IParser objects.
 */
package de.obledor.bigscreen.api.parser;

import de.obledor.bigscreen.util.Registry;

import org.joda.time.DateTime;
import org.joda.time.Period;

public final class ParserRegistry {
    private ParserRegistry() { }

    private static Registry<IParser> registry = new Registry<IParser>();

    public static IParser<DateTime, String> getDateTimeParser() {
        try {
            // A failed instantiation is rethrown as a RuntimeException naming the class, so
            // callers handle no checked exception.
            return registry.getInstanceImplementingOrCreate(DateTimeParser.class);
        } catch (InstantiationException ex) {
            throw new RuntimeException(
                "Failed to create an instance of class " + DateTimeParser.class.getSimpleName(),
                ex
            );
        }
    }
    
    public static IParser<Period, String> getVideoDurationParser() {
        try {
            // Same handling as the date-time parser, but for the duration parser class.
            return registry.getInstanceImplementingOrCreate(VideoDurationParser.class);
        } catch (InstantiationException ex) {
            throw new RuntimeException(
                "Failed to create an instance of class " + VideoDurationParser.class.getSimpleName(),
                ex
            );
        }
    }
}
