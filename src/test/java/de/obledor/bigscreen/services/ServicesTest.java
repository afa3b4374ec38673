/*
 * Runs each service the Application provides against the stub server's catalogue and compares the
 * ids, order and fields that come back. A call gets a dynamic-proxy callback that stores the first
 * argument of whatever method is invoked, whether that is a list or an exception. The test then
 * idles until that one-slot answer is filled. Two tests pass a hand-made ObleDorApiService
 * subclass whose request method cuts the download short or hangs on a silent socket, and check
 * that the failure reaches the callback as its exception.
 */
package de.obledor.bigscreen.services;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.AsyncTask;

import com.obledor.obledor.R;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.VideoType;
import de.obledor.bigscreen.geo.GeoblockingRestriction;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.RichtextItem;
import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.TimedTextSource;
import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.implementation.ObleDorApiService;
import de.obledor.bigscreen.services.implementation.VideoSearchService;
import de.obledor.bigscreen.services.tasks.TimedTextSourceDownloadTask;
import de.obledor.bigscreen.util.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.FilterInputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Each service of the Application against the stub server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestSupport {

    /**
     * One slot shared by the proxy callback and answer(); only the latest call's result is kept.
     */
    private final Object[] mAnswer = new Object[1];

    /**
     * Services come from the running Robolectric application, so each test uses the same instances
     * the app would use.
     */
    private static <S extends IService> S service(Class<S> type) {
        return ((Application) RuntimeEnvironment.getApplication()).getService(type);
    }

    /**
     * A callback of the given type that keeps the list or the exception that it gets.
     */
    private <C> C callback(Class<C> type) {
        // The slot is cleared before each call, so answer() waits for this call's result and not
        // an earlier one's.
        mAnswer[0] = null;
        // Every callback method the interface declares is routed to the lambda, which stores
        // args[0], so success and error methods both end up in the slot.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> mAnswer[0] = args[0]));
    }

    @SuppressWarnings("unchecked")
    private <T> T answer() {
        // Blocks the test until the proxy has stored a result; a cancelled call never fills the
        // slot.
        idleUntil(() -> mAnswer[0] != null);
        return (T) mAnswer[0];
    }

    /**
     * Turns the answered list into its ids in order, which is the form most assertions compare.
     */
    private List<String> ids() {
        List<? extends MediaItem> items = answer();
        return items.stream().map(MediaItem::getId).collect(Collectors.toList());
    }

    @Test
    public void homeTeasers() {
        service(IHomeTeaserListService.class).getCurrentHomeTeaserItems(callback(IHomeTeaserListService.Callback.class));
        assertEquals(asList("hafenkommissarin-die-letzte-faehre-100", "kuechenduell-spargel-100", "hafenkommissarin",
                "highlights-100", "abendbrief-fruehausgabe-100", "7tage-wildnis-moor-100", "7tageWildnis", "kinderwelt-100",
                "hafenkommissarin-nebel-ueber-dem-kai-100", "Kuechenduell"), ids());
        // The slot is still filled, so this second answer() returns the same list at once without
        // waiting.
        List<MediaItem> teasers = answer();
        assertTrue(teasers.get(1) instanceof VideoMediaItem);
        assertEquals("Die Hafenkommissarin", ((SerialProgram) teasers.get(2)).getHeadline());
        // A video filter's bundle URL is a separate endpoint, used by the filter test further
        // down.
        assertEquals("http://www.tvstation.example/api/videofilter/highlights-100.jsp", ((VideoFilter) teasers.get(3)).getBundleURL());
    }

    @Test
    public void nowOnTvListsTheShowOnAirFirstAndThoseOfTheNextFourHours() {
        // before and after bracket the call, so the first show must overlap that span and the last
        // must reach four hours past it.
        DateTime before = DateTime.now();
        service(ILiveTVService.class).getCurrentLiveVideos(callback(ILiveTVService.LiveVideosCallback.class));
        List<LiveVideoMediaItem> shows = answer();
        DateTime after = DateTime.now();

        assertFalse(shows.get(0).getTimeStart().isAfter(after));
        assertTrue(shows.get(0).getTimeEnd().isAfter(before));
        assertTrue(shows.get(shows.size() - 1).getTimeStart().isBefore(after.plusHours(4)));
        assertFalse(shows.get(shows.size() - 1).getTimeEnd().isBefore(before.plusHours(4)));
        for (int i = 0; i < shows.size(); i++) {
            // Each show's id ends with its start time as yyyyMMddHHmm, so a show starting at 14:30
            // on a given day has an id ending in that day followed by 1430.
            assertTrue(shows.get(i).getId().endsWith("-" + shows.get(i).getTimeStart().toString("yyyyMMddHHmm")));
            if (i > 0) {
                // Consecutive shows have to meet exactly, one's end being the next one's start, so
                // the schedule has no gaps or overlaps.
                assertEquals(shows.get(i - 1).getTimeEnd(), shows.get(i).getTimeStart());
            }
        }
    }

    @Test
    public void liveStreamFollowsTheGeoRegionOfTheLatestAnswer() throws Exception {
        // The categories answer comes first; the live stream that follows is expected to match the
        // region of that latest answer.
        service(ISearchCategoriesService.class).getCategories(callback(ISearchCategoriesService.Callback.class));
        answer();
        service(ILiveTVService.class).getLiveStreamVideo(callback(ILiveTVService.VideoCallback.class));
        VideoMediaItem live = this.<List<VideoMediaItem>>answer().get(0);
        assertEquals("live-de-102", live.getId());
        assertEquals(VideoType.LIVE, live.getType());
        assertEquals("http://media.tvstation.example/hls/live-de-102.,hq,.mp4.csmil/master.m3u8", live.getPlaybackUri().toString());

        // The stub server is started again with true, and after a fresh categories answer the live
        // stream id switches from the de to the int variant.
        StubServer.start(true);
        service(ISearchCategoriesService.class).getCategories(callback(ISearchCategoriesService.Callback.class));
        answer();
        service(ILiveTVService.class).getLiveStreamVideo(callback(ILiveTVService.VideoCallback.class));
        assertEquals(asList("live-int-102"), ids());
    }

    @Test
    public void videosByTermNewestFirstUpToTheCount() {
        // Searching "hafen" with a count of 3 returns the three newest matches, newest first.
        service(IVideoSearchService.class).searchVideos("hafen", 3, callback(IVideoSearchService.Callback.class));
        assertEquals(asList("abendbrief-fruehausgabe-100", "hafenkommissarin-nebel-ueber-dem-kai-100",
                "hafenkommissarin-die-letzte-faehre-100"), ids());
    }

    @Test
    public void videosByDayOldestFirst() {
        // The day offset -1 gives that day's videos, oldest first.
        service(IVideoSearchService.class).getVideosForDay(-1, callback(IVideoSearchService.Callback.class));
        assertEquals(asList("7tage-wildnis-moor-100", "abendbrief-1-100", "hafenkommissarin-nebel-ueber-dem-kai-100"), ids());
    }

    @Test
    public void videosByProgram() {
        service(IVideoSearchService.class).getVideos(new SerialProgram("7tageWildnis"), callback(IVideoSearchService.Callback.class));
        assertEquals(asList("7tage-wildnis-moor-100", "7tage-wildnis-kuestenwald-100", "7tage-wildnis-bergsee-100"), ids());
    }

    @Test
    public void videosByFilterFromItsBundleUrl() {
        VideoFilter filter = new VideoFilter();
        filter.setId("kinderwelt-100");
        filter.setBundleURL("http://www.tvstation.example/api/videofilter/kinderwelt-100.jsp");
        // Only the filter's bundle URL is set besides its id, so the videos have to come from that
        // URL.
        service(IVideoSearchService.class).getVideos(filter, callback(IVideoSearchService.Callback.class));
        assertEquals(asList("zauberkiste-folge-12-100", "zauberkiste-folge-11-100", "7tage-wildnis-bergsee-100",
                "zauberkiste-folge-9-100"), ids());
    }

    @Test
    public void videoById() {
        service(IVideoSearchService.class).getVideoById("hafenkommissarin-die-letzte-faehre-100", callback(IVideoSearchService.Callback.class));
        List<VideoMediaItem> videos = answer();
        assertEquals(1, videos.size());
        VideoMediaItem video = videos.get(0);
        assertEquals("Die letzte Fähre", video.getHeadline());
        assertEquals(FskRating.FSK12, video.getFskRating());
        assertEquals(GeoblockingRestriction.DE, video.getGeoblocking());
        // Period(1, 29, 5, 0) is 1 h 29 min 5 s.
        assertEquals(new Period(1, 29, 5, 0), video.getDuration());
        assertEquals("http://media.tvstation.example/hls/hafenkommissarin-die-letzte-faehre-100.,hq,.mp4.csmil/master.m3u8",
                video.getPlaybackUri().toString());
    }

    @Test
    public void similarVideosShareACategoryOfTheProgram() {
        SerialProgram program = new SerialProgram("7tageWildnis");
        program.setSearchCategories(asList("doku", "sport"));
        VideoMediaItem video = new VideoMediaItem("7tage-wildnis-moor-100");
        video.setSerialProgram(program);
        service(IVideoSearchService.class).getSimilarVideos(video, callback(IVideoSearchService.Callback.class));
        // The program carries two categories, and the expected list holds videos from other
        // programs as well as its own, including the source video itself.
        assertEquals(asList("torgefluester-morgenrunde-100", "7tage-wildnis-moor-100", "torgefluester-derby-100",
                "7tage-wildnis-kuestenwald-100", "torgefluester-pokalnacht-100", "7tage-wildnis-bergsee-100"), ids());
    }

    @Test
    public void programsAllAndByCategory() {
        service(ISerialProgramService.class).getAllSerialPrograms(callback(ISerialProgramService.Callback.class));
        // The expected programs are in alphabetical order ignoring case, so "Kuechenduell" comes
        // between "hafenkommissarin" and "torgefluester".
        assertEquals(asList("7tageWildnis", "abendBrief", "hafenkommissarin", "Kuechenduell", "torgefluester", "zauberkiste"), ids());

        SearchCategory category = new SearchCategory();
        category.setId("unterhaltung");
        // Only the category id is set, and two programs are expected to belong to it.
        service(ISerialProgramService.class).getSerialProgramsBySearchCategory(category, callback(ISerialProgramService.Callback.class));
        assertEquals(asList("Kuechenduell", "torgefluester"), ids());
    }

    @Test
    public void categories() {
        service(ISearchCategoriesService.class).getCategories(callback(ISearchCategoriesService.Callback.class));
        assertEquals(asList("nachrichten", "doku", "krimi", "unterhaltung", "kinder", "sport"), ids());
        assertEquals("Krimi & Film", this.<List<SearchCategory>>answer().get(2).getHeadline());
    }

    @Test
    public void richtext() {
        // The imprint page is requested by the id stored in the app's string resources.
        service(IRichtextProviderService.class).getRichtext(callback(IRichtextProviderService.Callback.class),
                RuntimeEnvironment.getApplication().getString(R.string.richtext_id_imprint));
        List<RichtextItem> pages = answer();
        assertEquals(1, pages.size());
        assertEquals("Impressum", pages.get(0).getHeadline());
        assertTrue(pages.get(0).getSpannedHtmlText().toString().contains("TV-Station Beispiel"));
    }

    @Test
    public void timedTextIsDownloadedAndParsed() {
        service(ITimedTextSourceService.class).getTimedTextSource(
                Uri.parse("http://www.tvstation.example/untertitel/abendbrief-fruehausgabe-100.srt"),
                callback(ITimedTextSourceService.Callback.class));
        TimedTextSource source = this.<List<TimedTextSource>>answer().get(0);
        // The source points to a file that has actually been written to local storage, not just to
        // the remote URI.
        assertTrue(new File(source.getLocalUri().getPath()).isFile());
        // Lookups at 2000, 8000, 9000 and 28500 ms: 8000 falls between cues and gives null, and
        // 9000 returns a cue with a line break in it.
        assertEquals("Guten Morgen zur Frühausgabe.", source.getTimedText(2000));
        assertNull(source.getTimedText(8000));
        assertEquals("Die Sanierung der Hafenbrücke\nbeginnt heute.", source.getTimedText(9000));
        assertEquals("Und nun zum Wetter.", source.getTimedText(28500));
    }

    @Test
    public void aTimedTextDownloadThatBreaksOffIsItsErrorAndIsDownloadedAgainLater() {
        Uri uri = Uri.parse("http://www.tvstation.example/untertitel/abendbrief-fruehausgabe-100.srt");
        // The download task is given an API service whose response entity breaks off after 100
        // bytes.
        new TimedTextSourceDownloadTask(new ObleDorApiService() {
            @Override
            public HttpResponse request(HttpRequest request, String remoteUri, Map<String, String> parameters) throws IOException {
                HttpResponse response = super.request(request, remoteUri, parameters);
                response.setEntity(new InputStreamEntity(new FilterInputStream(response.getEntity().getContent()) {
                    private int mRead;

                    @Override
                    public int read(byte[] buffer, int offset, int length) throws IOException {
                        // Once 100 bytes have passed, every further read throws, as a dropped
                        // connection would.
                        if (mRead >= 100) {
                            throw new IOException("Connection reset");
                        }
                        // Each read is capped at what is left of the 100 bytes; a request for 8192
                        // bytes on the first read gets at most 100.
                        int read = super.read(buffer, offset, Math.min(length, 100 - mRead));
                        mRead += read;
                        return read;
                    }
                }));
                return response;
            }
        }).execute(new TimedTextSourceDownloadTask.Request(uri, callback(ITimedTextSourceService.Callback.class)));
        // The broken download reaches the callback as an IOException, not as a partial source.
        assertTrue(answer() instanceof IOException);

        // The regular service then downloads the same URI again and parses it whole, so the
        // cut-off attempt did not leave a cached result behind.
        service(ITimedTextSourceService.class).getTimedTextSource(uri, callback(ITimedTextSourceService.Callback.class));
        assertEquals("Und nun zum Wetter.", this.<List<TimedTextSource>>answer().get(0).getTimedText(28500));
    }

    @Test
    public void aCancelledTaskNeverCallsBack() {
        // The task is cancelled straight away, and the test waits until it has finished before
        // checking the slot.
        AsyncTask task = service(IVideoSearchService.class).getVideosForDay(0, callback(IVideoSearchService.Callback.class));
        task.cancel(true);
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Even after the task has finished, the slot is still null: no callback method ran.
        assertNull(mAnswer[0]);
    }

    /**
     * HttpRequest waits 10 s to connect and 20 s for an answer; this server's socket gives up sooner.
     */
    @Test
    public void aTimeoutIsTheRequestsError() throws Exception {
        // Port 0 gives a free port; the socket is never accepted and never writes, so a client
        // read on it can only time out.
        try (ServerSocket silent = new ServerSocket(0)) {
            VideoSearchService service = new VideoSearchService();
            service.init(new ObleDorApiService() {
                @Override
                public HttpResponse request(HttpRequest request, String remoteUri, Map<String, String> parameters) throws IOException {
                    try (Socket socket = new Socket("127.0.0.1", silent.getLocalPort())) {
                        // With a 200 ms timeout the read throws SocketTimeoutException, so the
                        // return below is never reached.
                        socket.setSoTimeout(200);
                        socket.getInputStream().read();
                    }
                    return null;
                }
            });
            service.getVideoById("abendbrief-1-100", callback(IVideoSearchService.Callback.class));
            // The timeout from the overridden request reaches the callback unchanged.
            assertTrue(answer() instanceof SocketTimeoutException);
        }
    }
}
