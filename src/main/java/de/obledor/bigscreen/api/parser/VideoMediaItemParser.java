/*
 * Turns the JSON fields of one video into a VideoMediaItem, one named value at a time, while the
 * caller handles the opening and closing of the object. Dates and durations go through the parsers
 * of ParserRegistry. A nested serial program goes through a SerialProgramParser that may be
 * shared, and images go through the inherited parseImages. Reading errors come out as a
 * ParseException that names the video's id once it is known.
 */
package de.obledor.bigscreen.api.parser;

import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.VideoType;
import de.obledor.bigscreen.geo.GeoblockingRestriction;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Reads the fields of a video; the caller has already opened the object. A caller that has read
 * the "id" name already (HybridMediaItemParser) leaves its value first. Missing fields stay unset.
 */
public class VideoMediaItemParser extends MediaItemParser<VideoMediaItem> {
    /**
     * Null until it is first asked for or set; setting it later replaces the one created on
     * demand.
     */
    private SerialProgramParser mSerialProgramParser;

    public VideoMediaItemParser() { }

    /**
     * An own parser is created on first access unless a shared one was set beforehand.
     */
    public SerialProgramParser getSerialProgramParser() {
        if (mSerialProgramParser == null) { mSerialProgramParser = new SerialProgramParser(); }
        return mSerialProgramParser;
    }
    public void setSerialProgramParser(SerialProgramParser parser) {
        mSerialProgramParser = parser;
    }

    @Override
    public VideoMediaItem parse(JsonReader reader) throws ParseException {
        IParser<DateTime, String> dateTimeParser = ParserRegistry.getDateTimeParser();
        IParser<Period, String> durationParser = ParserRegistry.getVideoDurationParser();
        VideoMediaItem item = new VideoMediaItem();

        try {
            // A leading string is the value of an "id" name that the caller has already consumed;
            // without it, the object's first name comes next.
            if (reader.peek() == JsonToken.STRING) {
                item.setId(reader.nextString());
            }
            // Stops at the end of the object without consuming it, so closing the object is left
            // to the caller.
            while (reader.hasNext()) {
                String key = reader.nextName();
                // A later "id" field overwrites the id that was read ahead of the loop.
                if (key.equals("id")) {
                    item.setId(reader.nextString());
                }
                else if (key.equals("headline")) {
                    item.setHeadline(reader.nextString());
                }
                else if (key.equals("teasertext")) {
                    item.setTeaserText(reader.nextString());
                }
                else if (key.equals("referenceDate")) {
                    item.setReferenceDate(dateTimeParser.parse(reader.nextString()));
                }
                else if (key.equals("offlineAt")) {
                    item.setOfflineAt(dateTimeParser.parse(reader.nextString()));
                }
                else if (key.equals("duration")) {
                    item.setDuration(durationParser.parse(reader.nextString()));
                }
                else if (key.equals("fskRating")) {
                    item.setFskRating(FskRating.fromRatingAsString(reader.nextString()));
                }
                else if (key.equals("geoblocking")) {
                    item.setGeoblocking(GeoblockingRestriction.fromValue(reader.nextString()));
                }
                else if (key.equals("type")) {
                    item.setType(VideoType.fromId(reader.nextString()));
                }
                else if (key.equals("playbackURL")) {
                    item.setPlaybackUri(Uri.parse(reader.nextString()));
                }
                else if (key.equals("audioDescriptionURL")) {
                    item.setAudioUri(Uri.parse(reader.nextString()));
                }
                else if (key.equals("timedTextURL")) {
                    item.setTimedTextUri(Uri.parse(reader.nextString()));
                }
                else if (key.equals("onlineFirst")) {
                    item.setOnlineFirst(reader.nextBoolean());
                }
                else if (key.equals("serialProgram")) {
                    // The serial program is read in place from the same reader before the loop
                    // asks for the next name.
                    item.setSerialProgram(getSerialProgramParser().parseObject(reader));
                }
                else if (key.equals("images")) {
                    item.setImages(parseImages(reader));
                }
                else {
                    // Unknown names are skipped together with their whole value, nested objects
                    // and arrays included, which keeps the reader on the next name.
                    reader.skipValue();
                }
            }
        }
        catch (IOException e) {
            // Only IOException is wrapped here; a ParseException from the date or duration parser
            // passes through unchanged. An id that has already been read tells which video failed,
            // e.g. "the video media item with id abc".
            String reason =
                (item.getId() == null) ?
                    "a video media item" :
                    "the video media item with id " + item.getId()
                ;
            throw new ParseException("Failed to json parse " + reason, e);
        }

        return item;
    }
}
