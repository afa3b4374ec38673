/*
 * Tests the API parsers against inline JSON, together with the size fallback of ImageMap and the
 * shared date and duration formats. Every parser input goes through json(), which turns single
 * quotes into double quotes and wraps the text in an Android JsonReader. Each test then calls
 * parseObject on a fresh reader and checks the model getters. The hybrid test is the exception: it
 * opens the outer array itself and calls the parser once per element, so each call must consume
 * exactly one object.
 */
package de.obledor.bigscreen.api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.JsonReader;

import de.obledor.bigscreen.Constants;
import de.obledor.bigscreen.api.Formats;
import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.datatypes.VideoType;
import de.obledor.bigscreen.geo.GeoblockingRestriction;
import de.obledor.bigscreen.models.ImageMap;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.RichtextItem;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * A serial program object shared by two tests. Its only image key is varm, which the video
     * test reads back as ImageSize.M.
     */
    private static final String PROGRAM = "{'serialProgramId':'annewill','serialProgramName':'Anne Will',"
            + "'searchCategories':['talk','news'],'images':{'imageUrls':{'varm':'http://img/p.jpg'}}}";

    /**
     * JSON written with single quotes for readability.
     */
    static JsonReader json(String text) {
        // Every single quote is replaced, so a test value cannot hold a literal apostrophe; it
        // would become a double quote and break the JSON.
        return new JsonReader(new StringReader(text.replace('\'', '"')));
    }

    @Test
    public void videoFields() throws Exception {
        // The 'unknown' field holds a nested array and object. Parsing succeeds only if the parser
        // skips values it has no rule for without losing its place in the stream.
        VideoMediaItem video = new VideoMediaItemParser().parseObject(json("{'id':'v1','headline':'Tagesschau',"
                + "'teasertext':'<b>Neu</b>','referenceDate':'2026-12-17T20:15:00+01:00',"
                + "'offlineAt':'2027-01-17T20:15:00+01:00','duration':'01:15:05','fskRating':'fsk16',"
                + "'geoblocking':'de','type':'ondemand','playbackURL':'http://m/v.m3u8','unknown':[1,{'a':2}],"
                + "'audioDescriptionURL':'http://m/ad.m3u8','timedTextURL':'http://m/v.srt','onlineFirst':true,"
                + "'serialProgram':" + PROGRAM + ",'images':[{'imageUrls':{'vars':'http://img/s.jpg','varl':''}},"
                + "{'imageUrls':{'varxl':'http://img/xl.jpg'}}]}"));

        assertEquals("v1", video.getId());
        assertEquals("Tagesschau", video.getHeadline());
        // The teaser is HTML; its spanned form keeps only the text, so the bold tags disappear.
        assertEquals("Neu", video.getSpannedTeaserText().toString());
        // Joda DateTime equality also compares the zone, so this holds only if the parsed instant
        // is placed in Constants.API_TIMEZONE.
        assertEquals(new DateTime(2026, 12, 17, 20, 15, Constants.API_TIMEZONE), video.getTimeStart());
        assertEquals(new DateTime(2027, 1, 17, 20, 15, Constants.API_TIMEZONE), video.getOfflineAt());
        // '01:15:05' is read as 1 hour, 15 minutes, 5 seconds and 0 millis.
        assertEquals(new Period(1, 15, 5, 0), video.getDuration());
        // The end time is not in the JSON; it is derived as reference date plus duration, so 20:15
        // plus 1:15:05 gives 21:30:05.
        assertEquals(video.getReferenceDate().plus(video.getDuration()), video.getTimeEnd());
        // The lower-case strings 'fsk16', 'de' and 'ondemand' map to their enum constants.
        assertEquals(FskRating.FSK16, video.getFskRating());
        assertEquals(GeoblockingRestriction.DE, video.getGeoblocking());
        assertEquals(VideoType.ONDEMAND, video.getType());
        assertEquals(Uri.parse("http://m/v.m3u8"), video.getPlaybackUri());
        assertEquals(Uri.parse("http://m/ad.m3u8"), video.getAudioUri());
        assertEquals(Uri.parse("http://m/v.srt"), video.getTimedTextUri());
        assertTrue(video.isOnlineFirst());
        assertEquals("Anne Will", video.getSerialProgram().getHeadline());
        assertEquals(Arrays.asList("talk", "news"), video.getSerialProgram().getSearchCategories());
        // The program's varm URL is stored under ImageSize.M.
        assertEquals(Uri.parse("http://img/p.jpg"), video.getSerialProgram().getImages().get(ImageSize.M));
        // only the first image object counts, and an empty url is dropped
        assertEquals(1, video.getImages().size());
        // The first image object gives vars; its empty varl is dropped and the second object's
        // varxl is not read, leaving one entry.
        assertEquals(Uri.parse("http://img/s.jpg"), video.getImages().get(ImageSize.S));
    }

    @Test
    public void hybridParserTellsTheKindsApart() throws Exception {
        // Five elements: a video with no type field but a nested serial program, two serial
        // programs, a video filter, and an unknown 'podcast' type with an empty image map.
        JsonReader reader = json("[{'id':'v1','headline':'Video','serialProgram':" + PROGRAM + "},"
                + "{'type':'serialprogram','serialProgramId':'p1'},"
                + "{'type':'videofilter','id':'f1','bundleURL':'http://b/f1.jsp'},"
                + "{'type':'podcast','id':'x','images':{'imageUrls':{}}},"
                + "{'type':'serialprogram','serialProgramId':'p2'}]");
        HybridMediaItemParser parser = new HybridMediaItemParser();
        List<MediaItem> items = new ArrayList<MediaItem>();
        // The test opens and closes the array itself, so every parseObject call, including the one
        // for the skipped unknown type, must consume one whole element or the next element is
        // misread.
        reader.beginArray();
        while (reader.hasNext()) {
            items.add(parser.parseObject(reader));
        }
        reader.endArray();

        VideoMediaItem video = (VideoMediaItem) items.get(0);
        assertEquals("v1", video.getId());
        assertEquals("Anne Will", video.getSerialProgram().getHeadline());
        assertEquals("p1", ((SerialProgram) items.get(1)).getId());
        assertEquals("http://b/f1.jsp", ((VideoFilter) items.get(2)).getBundleURL());
        // an unknown type gives null, and the next item is read as usual
        assertNull(items.get(3));
        assertEquals("p2", items.get(4).getId());
        // Unlike the first element, this object has neither a type nor a serialProgram, and the
        // hybrid parser answers with ParseException.
        assertThrows(ParseException.class, () -> parser.parseObject(json("{'headline':'x','id':'v'}")));
    }

    @Test
    public void richtextWithoutPagesKeepsItsId() throws Exception {
        // An empty pages array leaves the headline null, but the id is still read.
        RichtextItem item = new RichtextItemParser().parseObject(json("{'id':'r1','pages':[]}"));
        assertEquals("r1", item.getId());
        assertNull(item.getHeadline());
    }

    @Test
    public void imageMapFallsBackToTheNearestSize() {
        Uri small = Uri.parse("http://img/s.jpg");
        Uri large = Uri.parse("http://img/xxl.jpg");
        ImageMap images = new ImageMap();
        images.put(ImageSize.S, small);
        images.put(ImageSize.XXL, large);

        // With only S and XXL stored, a request for S returns S, M returns S, XL returns XXL, and
        // an empty map returns null instead of throwing.
        assertEquals(small, images.getBestImageForSize(ImageSize.S));
        assertEquals(small, images.getBestImageForSize(ImageSize.M));
        assertEquals(large, images.getBestImageForSize(ImageSize.XL));
        assertNull(new ImageMap().getBestImageForSize(ImageSize.M));
    }

    @Test
    public void dateAndDurationFormats() throws Exception {
        IParser<DateTime, String> dates = ParserRegistry.getDateTimeParser();
        // The input is 08:00 at offset +00:00; the parser moves it into the API zone, and the
        // printed form shows it as 10:00 at +02:00.
        DateTime summer = dates.parse("2026-07-01T08:00:00+00:00");
        assertEquals(Constants.API_TIMEZONE, summer.getZone());
        assertEquals("2026-07-01T10:00:00+02:00", summer.toString(Formats.getDateTimeFormatter()));
        // An empty string gives null, while text in another layout such as '01.07.2026 10:00'
        // throws ParseException.
        assertNull(dates.parse(""));
        assertThrows(ParseException.class, () -> dates.parse("01.07.2026 10:00"));

        // Durations use hh:mm:ss both ways: '00:03:45' is 3 minutes 45 seconds, and 1:15:05 prints
        // with two-digit fields as '01:15:05'.
        assertEquals(new Period(0, 3, 45, 0), ParserRegistry.getVideoDurationParser().parse("00:03:45"));
        assertEquals("01:15:05", Formats.getVideoDurationFormatter().print(new Period(1, 15, 5, 0)));
    }

    @Test
    public void liveItem() throws Exception {
        // Live items take their id from ardId, carry two subtitles and give the length in minutes.
        LiveVideoMediaItem live = new LiveVideoMediaItemParser().parseObject(json("{'ardId':'l1','headline':'News',"
                + "'subtitle1':' Wetter ','subtitle2':'Sport','broadcastTimeStart':'2026-12-17T20:00:00+01:00',"
                + "'broadcastTimeEnd':'2026-12-17T20:15:00+01:00','broadcastDurationInMinute':15}"));

        assertEquals("l1", live.getId());
        // The padded ' Wetter ' is trimmed before the subtitles are joined with the given
        // separator.
        assertEquals("Wetter | Sport", live.getSubtitlesString(" | "));
        assertEquals(new DateTime(2026, 12, 17, 20, 0, Constants.API_TIMEZONE), live.getTimeStart());
        // Here broadcastTimeEnd and start plus broadcastDurationInMinute agree at 20:15.
        assertEquals(live.getTimeStart().plusMinutes(15), live.getTimeEnd());
        assertEquals(15, live.getDuration().getMinutes());
    }
}
