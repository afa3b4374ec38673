package de.obledor.bigscreen.videocontroller.timedtext;

import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SubRip (SRT) cues: an index line, a timing line "HH:MM:SS,mmm --> HH:MM:SS,mmm", one or
 * more text lines and a blank line. A leading byte order mark and CRLF line ends are accepted.
 */
public final class SrtParser {
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2}),(\\d{3})\\s+-->\\s+(\\d+):(\\d{2}):(\\d{2}),(\\d{3})");

    private SrtParser() { /* util only */ }

    /**
     * Returns the cues in file order, with times in milliseconds and the text lines of a cue
     * joined by "\n". A timing line that does not match throws IOException.
     */
    public static List<Line> parse(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8));
        List<Line> lines = new ArrayList<Line>();

        reader.mark(1);
        if (reader.read() != '\uFEFF') {
            reader.reset();
        }

        String index;
        while ((index = reader.readLine()) != null) {
            // blank lines between cues
            if (index.trim().isEmpty()) {
                continue;
            }
            String timing = reader.readLine();
            Matcher matcher = TIMING.matcher(timing == null ? "" : timing.trim());
            if (!matcher.matches()) {
                throw new IOException("Invalid timing line \"" + timing + "\" of cue " + index);
            }
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
            lines.add(new Line(millis(matcher, 1), millis(matcher, 5), text.toString()));
        }
        return lines;
    }

    /**
     * Hours, minutes, seconds and milliseconds from four groups starting at firstGroup.
     */
    private static long millis(Matcher matcher, int firstGroup) {
        long hours = Long.parseLong(matcher.group(firstGroup));
        long minutes = Long.parseLong(matcher.group(firstGroup + 1));
        long seconds = Long.parseLong(matcher.group(firstGroup + 2));
        long millis = Long.parseLong(matcher.group(firstGroup + 3));
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
    }
}
