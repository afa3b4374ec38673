/*
 * Tests small helpers of the util package. The first trims multi-rendition HLS URLs down to one
 * best rendition, in place and only for on-demand videos with a known rendition. The second
 * compares items by id across model types. The third checks that HttpRequest goes through the
 * JVM's HTTP proxy properties and that an error status throws. For the last test a local HTTP
 * server stands in as the proxy and echoes back the URI it was asked for; the proxy properties are
 * saved first and set back afterwards.
 */
package de.obledor.bigscreen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.common.io.CharStreams;
import com.sun.net.httpserver.HttpServer;

import de.obledor.bigscreen.datatypes.VideoType;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * A null audio string leaves the audio URI null, so only the first video has an audio stream.
     */
    private static VideoMediaItem video(VideoType type, String playback, String audio) {
        VideoMediaItem video = new VideoMediaItem();
        video.setType(type);
        video.setPlaybackUri(Uri.parse(playback));
        video.setAudioUri(audio == null ? null : Uri.parse(audio));
        return video;
    }

    @Test
    public void hlsPlaylistsAreRestrictedToTheBestRendition() {
        // The rendition list sits between the commas before ".mp4.csmil".
        String hls = "http://hls.example/i/TV-0842.,hq,hi,lo,ao,.mp4.csmil/master.m3u8";
        List<VideoMediaItem> videos = Arrays.asList(
                video(VideoType.ONDEMAND, hls, "http://hls.example/i/AD-0842.,lo,hd,ln,.mp4.csmil/master.m3u8"),
                video(VideoType.LIVE, "http://live.example/i/de_1@1/master.m3u8", null),
                video(VideoType.PROGRESSIVE_DOWNLOAD, hls, null),
                video(VideoType.ONDEMAND, "http://hls.example/i/TV-1.,x1,x2,.mp4.csmil/master.m3u8", null));

        // The same list is returned and its videos are changed in place.
        assertSame(videos, HLSQualityEnforcer.enforceHighQualityPlaylistsOnVideos(videos));
        // ",hq,hi,lo,ao," becomes ",hq," and the audio's ",lo,hd,ln," becomes ",hd,": one
        // rendition is kept from each list.
        assertEquals("http://hls.example/i/TV-0842.,hq,.mp4.csmil/master.m3u8", videos.get(0).getPlaybackUri().toString());
        assertEquals("http://hls.example/i/AD-0842.,hd,.mp4.csmil/master.m3u8", videos.get(0).getAudioUri().toString());
        // Live and progressive-download videos keep their URLs, even when the URL has a rendition
        // list.
        assertEquals("http://live.example/i/de_1@1/master.m3u8", videos.get(1).getPlaybackUri().toString());
        assertEquals(hls, videos.get(2).getPlaybackUri().toString());
        // A list made only of unknown renditions, ",x1,x2,", is left as it is.
        assertEquals("http://hls.example/i/TV-1.,x1,x2,.mp4.csmil/master.m3u8", videos.get(3).getPlaybackUri().toString());
    }

    @Test
    public void identifiablesCompareById() {
        List<MediaItem> items = Arrays.<MediaItem>asList(new VideoMediaItem("a"), new SerialProgram("b"));

        // A reference with id "b" is found at index 1 even though it is a different type with a
        // different headline, so only the id is compared.
        assertEquals(1, Identifiables.indexOf(items, new VideoApiReference("b", "other headline")));
        assertEquals(-1, Identifiables.indexOf(items, new VideoMediaItem("c")));
        // Two nulls count as equal, while an item and null do not.
        assertTrue(Identifiables.equals(null, null));
        assertFalse(Identifiables.equals(new VideoMediaItem("a"), null));
    }

    /**
     * The request goes through the proxy setting, so the server sees the absolute uri.
     */
    @Test
    public void httpRequestUsesTheProxySettingAndFailsOnErrorStatus() throws Exception {
        // Port 0 picks a free port; the handler sends back the request URI it received, with
        // status 404 for paths ending in "missing".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The current proxy properties are saved so the finally block can set them back.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        // Two separate requests, both closed when the try block ends.
        try (HttpRequest request = new HttpRequest(); HttpRequest missing = new HttpRequest()) {
            HttpResponse response = request.get("http://www.tvstation.example/api/x.jsp",
                    Collections.singletonMap("searchText", "Tor & Feier"));
            HttpResponseUtil.ensureSuccessful(response);
            // The proxy gets the absolute URI with the parameter form-encoded: the spaces become +
            // and the & becomes %26.
            assertEquals("http://www.tvstation.example/api/x.jsp?searchText=Tor+%26+Feier",
                    CharStreams.toString(HttpResponseUtil.responseReader(response)));

            HttpResponse error = missing.get("http://www.tvstation.example/missing", null);
            // The 404 answer is returned by get, and only ensureSuccessful turns it into
            // HttpResponseException.
            assertThrows(HttpResponseException.class, () -> HttpResponseUtil.ensureSuccessful(error));
        } finally {
            server.stop(0);
            // A property that was unset before is set back to an empty string.
            System.setProperty("http.proxyHost", host == null ? "" : host);
            System.setProperty("http.proxyPort", port == null ? "" : port);
        }
    }
}
