/*
 * Feeds SRT text to SrtParser as UTF-8 bytes and checks the cue times in ms and the cue text. It
 * then hands the cues to TimedTextSource and looks up the text shown at given positions.
 */
package de.obledor.bigscreen.videocontroller.timedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.base.Charsets;

import de.obledor.bigscreen.models.TimedTextSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SrtParserTest {

    private static List<Line> parse(String srt) throws IOException {
        return SrtParser.parse(new ByteArrayInputStream(srt.getBytes(Charsets.UTF_8)));
    }

    @Test
    public void cuesAndTheTextAtAPosition() throws Exception {
        // The input has a byte order mark, CRLF line ends, a two-line cue and surplus blank lines.
        // The parser must skip the mark, join the cue's lines with \n, and keep inline tags such
        // as <i>.
        List<Line> lines = parse("\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\nGuten\r\nAbend\r\n\r\n\r\n"
                + "2\r\n01:02:03,004 --> 01:02:04,000\r\n<i>Tschüss</i>\r\n");

        assertEquals(2, lines.size());
        assertEquals(1500, lines.get(0).mFrom);
        assertEquals(3000, lines.get(0).mTo);
        assertEquals("Guten\nAbend", lines.get(0).mText);
        // 01:02:03,004 works out to 3723004 ms.
        assertEquals(((1 * 60 + 2) * 60 + 3) * 1000 + 4, lines.get(1).mFrom);
        assertEquals("<i>Tschüss</i>", lines.get(1).mText);

        TimedTextSource source = new TimedTextSource(null, null);
        source.setLines(lines);
        // A cue covers its range inclusively: 1499 is before the first cue, 3000 is its last ms,
        // and 3001 falls in the gap.
        assertNull(source.getTimedText(1499));
        assertEquals("Guten\nAbend", source.getTimedText(3000));
        assertNull(source.getTimedText(3001));
        assertEquals("<i>Tschüss</i>", source.getTimedText(3723500));
    }

    @Test(expected = IOException.class)
    public void badTimingLine() throws Exception {
        // A time without its ,mmm milliseconds part makes the parser throw an IOException.
        parse("1\n00:00:01 --> 00:00:02\nText\n");
    }
}
