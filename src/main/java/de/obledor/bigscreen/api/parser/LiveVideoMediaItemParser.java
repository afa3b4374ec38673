/*
 * Builds a LiveVideoMediaItem from the members of one JSON object. Known keys set fields. Times go
 * through a date-time parser, taken from ParserRegistry on first use unless one was set, and
 * images go to the inherited image parser. Unknown keys are skipped. Trimmed, non-empty subtitle
 * fields are collected in the order they appear and set on the item at the end.
 */
package de.obledor.bigscreen.api.parser;

import android.util.JsonReader;

import de.obledor.bigscreen.models.LiveVideoMediaItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class LiveVideoMediaItemParser extends MediaItemParser<LiveVideoMediaItem> {
    private IParser<DateTime, String> mDateTimeParser;

    public LiveVideoMediaItemParser() { }

    public IParser<DateTime, String> getDateTimeParser() {
        // The registry parser is fetched only when none is set, so calling setDateTimeParser
        // before parse replaces it.
        if (mDateTimeParser == null) { mDateTimeParser = ParserRegistry.getDateTimeParser(); }
        return mDateTimeParser;
    }
    public void setDateTimeParser(IParser<DateTime, String> parser) {
        mDateTimeParser = parser;
    }
    
    @Override
    public LiveVideoMediaItem parse(JsonReader reader) throws ParseException {
        // Fetched once before the loop, so every time field uses the same parser.
        IParser<DateTime, String> dateTimeParser = getDateTimeParser();
        LiveVideoMediaItem item = new LiveVideoMediaItem();
        List<String> subtitles = new ArrayList<String>();
        
        try {
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("ardId")) {
                    item.setId(reader.nextString());
                }
                else if (key.equals("headline")) {
                    item.setHeadline(reader.nextString());
                }
                else if (key.equals("subtitle1") || key.equals("subtitle2")) {
                    // Trimming drops whitespace-only values. For example, subtitle1 "  " and
                    // subtitle2 "Part 2" give just ["Part 2"].
                    String value = reader.nextString().trim();
                    if (value.length() > 0) {
                        subtitles.add(value);
                    }
                }
                else if (key.equals("teasertext")) {
                    item.setTeaserText(reader.nextString());
                }
                else if (key.equals("broadcastTimeStart")) {
                    // A null or empty string gives a null start time. A bad format throws
                    // ParseException, which the catch below does not handle.
                    item.setTimeStart(dateTimeParser.parse(reader.nextString()));
                }
                else if (key.equals("broadcastTimeEnd")) {
                    item.setTimeEnd(dateTimeParser.parse(reader.nextString()));
                }
                else if (key.equals("broadcastDurationInMinute")) {
                    // The minute count becomes a period of minutes only. For example, 90 gives 90
                    // minutes, not 1 hour 30.
                    item.setDuration(new Period().withMinutes(reader.nextInt()));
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
            // The message names the item's ID if it was read before the failure.
            String reason =
                (item.getId() == null) ?
                    "a live video media item" :
                    "the live video media item with id " + item.getId()
                ;
            throw new ParseException("Failed to json parse " + reason, e);
        }
        
        // Subtitles are set only after the loop finishes; an IOException throws before this line.
        item.setSubtitles(subtitles);
        return item;
    }
}
