// Test-scope stand-in for the TV station's API host (www.tvstation.example: JSON API, images, SRT
// files) and media host (media.tvstation.example: HLS playlists, progressive MP4 files). One JDK
// HttpServer on a free loopback port, reached through the http.proxyHost/http.proxyPort setting; it
// answers by host, path and query from catalogue.json beside this class, dates relative to today.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public final class StubServer {
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final String WWW = "http://www.tvstation.example/", MEDIA = "http://media.tvstation.example/";
    private static final String[] IMAGE_SIZES = {"varxxs", "vars", "varm", "varl", "varxl"};

    private static final Map<String, Object> CATALOGUE;
    private static final Map<String, Map<String, Object>> PROGRAMS = new LinkedHashMap<>(),
            VIDEOS = new LinkedHashMap<>(), FILTERS = new HashMap<>(), HLS_STREAMS = new HashMap<>(),
            MP4_FILES = new HashMap<>();

    static {
        try (InputStream in = StubServer.class.getResourceAsStream("catalogue.json")) {
            CATALOGUE = map(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        index("programs", PROGRAMS);
        index("videos", VIDEOS);
        index("filters", FILTERS);
        for (Map<String, Object> v : VIDEOS.values()) {
            String id = (String) v.get("id");
            if (v.containsKey("url")) {
                continue;
            }
            if (v.get("type").equals("progressive_download")) {
                MP4_FILES.put(id, v);
            } else {
                HLS_STREAMS.put(id, v);
            }
            if (v.containsKey("ad")) {
                HLS_STREAMS.put(id + "-ad", v);
            }
        }
    }

    private StubServer() { }

    /**
     * Starts the server once per JVM (later calls reuse it, whatever class loader they come from),
     * points http.proxyHost/http.proxyPort at it and sets its geo answer: header x-wr-geo "other" when
     * geoOther, else "geo=de". Can be called again at any time to switch the geo answer.
     * @return The server's port on 127.0.0.1.
     */
    public static synchronized int start(boolean geoOther) throws IOException, InterruptedException {
        System.setProperty("stubserver.geo", geoOther ? "other" : "geo=de");
        String port = System.getProperty("stubserver.port");
        if (port == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            // The dispatcher thread inherits the daemon flag from the thread that starts it, so the
            // server never keeps a JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            port = Integer.toString(server.getAddress().getPort());
            System.setProperty("stubserver.port", port);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        return Integer.parseInt(port);
    }

    /** Same as start(false): the geo answer is "geo=de". */
    public static int start() throws IOException, InterruptedException {
        return start(false);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        Headers headers = exchange.getResponseHeaders();
        // The JDK's server sends the Date header itself, in RFC 1123 form.
        headers.set("x-wr-geo", System.getProperty("stubserver.geo", "geo=de"));
        int status = 200;
        byte[] body;
        try {
            body = answer(host, uri.getPath(), query, headers);
        } catch (RuntimeException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The body for a request, with its content type set in headers, or null for an unknown path. */
    private static byte[] answer(String host, String path, Map<String, String> query, Headers headers)
            throws IOException {
        String at = host + path, id;
        if ((id = match("media\\.tvstation\\.example/hls/(.+?)\\.,hq,(hi,)?(lo,)?(ao,)?\\.mp4\\.csmil/.+", at)) != null
                && HLS_STREAMS.containsKey(id)) {
            return hls(HLS_STREAMS.get(id), "http://" + at.substring(0, at.lastIndexOf('/') + 1),
                    path.substring(path.lastIndexOf('/') + 1), headers);
        }
        if ((id = match("media\\.tvstation\\.example/mp4/(.+)\\.mp4", at)) != null && MP4_FILES.containsKey(id)) {
            headers.set("Content-Type", "video/mp4");
            headers.set("X-Content-Duration", Long.toString(seconds(MP4_FILES.get(id))));
            return "\0\0\0\u0018ftypisom\0\0\u0002\0isommp41".getBytes(StandardCharsets.ISO_8859_1);
        }
        if ((id = match("www\\.tvstation\\.example/.+\\.(jpg|png)", at)) != null) {
            // A solid image whose colour comes from the mixed hash of the path.
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = path.hashCode() * 0x9E3779B9 >>> 8;
            Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, id.equals("png") ? "png" : "jpeg", out);
            headers.set("Content-Type", id.equals("png") ? "image/png" : "image/jpeg");
            return out.toByteArray();
        }
        if ((id = match("www\\.tvstation\\.example/untertitel/(.+)\\.srt", at)) != null
                && VIDEOS.containsKey(id) && VIDEOS.get(id).containsKey("sub")) {
            StringBuilder srt = new StringBuilder();
            List<Object> cues = list(VIDEOS.get(id).get("sub"));
            for (int i = 0; i < cues.size(); i++) {
                srt.append(String.format("%d\n00:00:%02d,000 --> 00:00:%02d,500\n%s\n\n",
                        i + 1, 2 + 7 * i, 7 + 7 * i, cues.get(i)));
            }
            headers.set("Content-Type", "application/x-subrip; charset=utf-8");
            return srt.toString().getBytes(StandardCharsets.UTF_8);
        }
        if ((id = match("www\\.tvstation\\.example/api/videofilter/(.+)\\.jsp", at)) != null
                && FILTERS.containsKey(id)) {
            // The app sends the filter's id as serialProgram here: the filter's videos are the answer.
            query.remove("serialProgram");
            return json("videos", select(list(FILTERS.get(id).get("videos")).stream().map(VIDEOS::get)
                    .collect(Collectors.toList()), query).map(StubServer::video), headers);
        }
        switch (at) {
            case "www.tvstation.example/api/videosearch-100.jsp":
                return json("videos", select(new ArrayList<>(VIDEOS.values()), query).map(StubServer::video), headers);
            case "www.tvstation.example/api/serialprogramsearch-100.jsp":
            case "www.tvstation.example/api/serialprogrambyvideosearch-100.jsp":
                // Programs that have a video that the video search lists (live streams are hidden).
                return json("programs", select(PROGRAMS.values().stream()
                        .filter(p -> VIDEOS.values().stream()
                                .anyMatch(v -> program(v) == p && !v.containsKey("hidden")))
                        .collect(Collectors.toList()), query).map(p -> program(p, false)), headers);
            case "www.tvstation.example/api/hbbtv/home/index~hbbtvteaserlist.json":
                return json("teasers", list(CATALOGUE.get("teasers")).stream().map(t -> ((String) t).split(":"))
                        .map(t -> t[0].equals("v") ? video(VIDEOS.get(t[1]))
                                : t[0].equals("p") ? program(PROGRAMS.get(t[1]), true)
                                : filter(FILTERS.get(t[1]))), headers);
            case "www.tvstation.example/api/searchcategories-100.json":
                return json("categories", list(CATALOGUE.get("categories")).stream().map(StubServer::map).map(c -> {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("searchCategoryId", c.get("id"));
                    o.put("searchCategoryName", c.get("name"));
                    o.put("images", images("kategorie/" + c.get("id"), "png"));
                    return o;
                }), headers);
            case "www.tvstation.example/api/richtext-100.jsp":
                return json("richtext", list(CATALOGUE.get("richtexts")).stream()
                        .filter(r -> map(r).get("id").equals(query.get("id"))), headers);
            case "www.tvstation.example/api/now-on-tv-100.json":
                return json("shows", schedule().stream(), headers);
            default:
                return null;
        }
    }

    private static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.matches() ? m.group(1) : null;
    }

    /**
     * Filters (hidden, id, day, serialProgram, searchText, searchCategories), sorts (sortName,
     * sortOrder) and limits (numberOfSearchResults) catalogue videos or programs by the query.
     */
    private static Stream<Map<String, Object>> select(List<Map<String, Object>> items, Map<String, String> query) {
        boolean hidden = "true".equals(query.get("hidden"));
        String id = query.get("id"), day = query.get("day"), serial = query.get("serialProgram"),
                text = query.get("searchText"), categories = query.get("searchCategories");
        String sortName = query.getOrDefault("sortName", ""), limit = query.get("numberOfSearchResults");
        Comparator<Map<String, Object>> order = Comparator.comparing(item -> sortName.equals("referenceDate")
                ? (item.containsKey("d") ? date(item).toInstant().toString() : "")
                : sortName.equals("serialProgramId") ? program(item).get("id").toString().toLowerCase(Locale.ROOT)
                : sortName.equals("serialProgramNameStr")
                        ? program(item).get("name").toString().toLowerCase(Locale.ROOT) : "");
        Stream<Map<String, Object>> result = items.stream()
                .filter(item -> hidden || !item.containsKey("hidden"))
                .filter(item -> id == null || id.equals(item.get("id")))
                .filter(item -> day == null || item.containsKey("d")
                        && date(item).toLocalDate().equals(LocalDate.now(BERLIN).plusDays(Long.parseLong(day))))
                .filter(item -> serial == null || serial.equals(program(item).get("id")))
                .filter(item -> text == null || (item.getOrDefault("h", "") + "\n" + item.getOrDefault("x", "") + "\n"
                        + program(item).get("name")).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                .filter(item -> categories == null
                        || !Collections.disjoint(list(program(item).get("cats")), Arrays.asList(categories.split(","))))
                .sorted("desc".equals(query.get("sortOrder")) ? order.reversed() : order);
        return limit != null && Long.parseLong(limit) >= 0 ? result.limit(Long.parseLong(limit)) : result;
    }

    private static Map<String, Object> video(Map<String, Object> v) {
        String id = (String) v.get("id"), type = (String) v.get("type"), geo = (String) v.getOrDefault("geo", "");
        String fsk = (String) v.getOrDefault("fsk", "");
        ZonedDateTime date = date(v);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("headline", v.get("h"));
        o.put("teasertext", v.get("x"));
        o.put("referenceDate", DATE_TIME.format(date));
        o.put("offlineAt", DATE_TIME.format(date.plusDays(30)));
        o.put("duration", v.get("dur"));
        o.put("fskRating", fsk);
        o.put("geoblocking", geo);
        o.put("type", type);
        // No playback for FSK 16/18, nor for a DE-only video while the server answers "other".
        if (!fsk.matches("fsk1[68]") && !(geo.equals("de") && "other".equals(System.getProperty("stubserver.geo")))) {
            o.put("playbackURL", v.containsKey("url") ? v.get("url")
                    : type.equals("progressive_download") ? MEDIA + "mp4/" + id + ".mp4" : hlsUrl(id));
            if (v.containsKey("ad")) {
                o.put("audioDescriptionURL", hlsUrl(id + "-ad"));
            }
        }
        if (v.containsKey("sub")) {
            o.put("timedTextURL", WWW + "untertitel/" + id + ".srt");
        }
        o.put("onlineFirst", v.containsKey("of"));
        o.put("serialProgram", program(program(v), false));
        o.put("images", images("video/" + id, "jpg"));
        return o;
    }

    private static Map<String, Object> program(Map<String, Object> p, boolean teaser) {
        Map<String, Object> o = new LinkedHashMap<>();
        if (teaser) {
            o.put("type", "serialprogram");
        }
        o.put("serialProgramId", p.get("id"));
        o.put("serialProgramName", p.get("name"));
        o.put("searchCategories", p.get("cats"));
        o.put("images", images("sendereihe/" + p.get("id"), "jpg"));
        return o;
    }

    private static Map<String, Object> filter(Map<String, Object> f) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("type", "videofilter");
        o.put("id", f.get("id"));
        o.put("headline", f.get("h"));
        o.put("bundleURL", WWW + "api/videofilter/" + f.get("id") + ".jsp");
        o.put("images", images("filter/" + f.get("id"), "jpg"));
        return o;
    }

    /** Consecutive shows, cycling through the catalogue's schedule from yesterday 00:00: the one on air first. */
    private static List<Object> schedule() {
        ZonedDateTime now = ZonedDateTime.now(BERLIN), start = LocalDate.now(BERLIN).minusDays(1).atStartOfDay(BERLIN);
        List<Object> shows = list(CATALOGUE.get("schedule")), result = new ArrayList<>();
        for (int i = 0; start.isBefore(now.plusHours(4)); i++) {
            Map<String, Object> show = map(shows.get(i % shows.size()));
            int minutes = ((Number) show.get("min")).intValue();
            ZonedDateTime end = start.plusMinutes(minutes);
            if (end.isAfter(now)) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("ardId", show.get("id") + "-" + DateTimeFormatter.ofPattern("yyyyMMddHHmm").format(start));
                o.put("headline", show.get("h"));
                o.put("subtitle1", show.get("s1"));
                o.put("subtitle2", show.get("s2"));
                o.put("teasertext", show.get("x"));
                o.put("broadcastTimeStart", DATE_TIME.format(start));
                o.put("broadcastTimeEnd", DATE_TIME.format(end));
                o.put("broadcastDurationInMinute", minutes);
                o.put("images", images("sendung/" + show.get("id"), "jpg"));
                result.add(o);
            }
            start = end;
        }
        return result;
    }

    /** Master playlist (one variant), the variant (10 s segments; live: a moving window) or a segment. */
    private static byte[] hls(Map<String, Object> v, String base, String file, Headers headers) {
        boolean live = v.get("type").equals("live");
        long seconds = live ? 60 : seconds(v), sequence = live ? Instant.now().getEpochSecond() / 10 : 0;
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        if (file.matches("segment\\d+_0_av\\.ts")) {
            headers.set("Content-Type", "video/mp2t");
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            return packet;
        } else if (file.equals("master.m3u8")) {
            b.append("#EXT-X-STREAM-INF:BANDWIDTH=3776000,RESOLUTION=1280x720\n" + base + "index_0_av.m3u8\n");
        } else if (file.equals("index_0_av.m3u8")) {
            b.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
            for (long s = 0; s < seconds; s += 10) {
                b.append(String.format("#EXTINF:%d.000,\nsegment%d_0_av.ts\n",
                        Math.min(10, seconds - s), sequence + s / 10));
            }
            b.append(live ? "" : "#EXT-X-ENDLIST\n");
        } else {
            return null;
        }
        headers.set("Content-Type", "application/vnd.apple.mpegurl");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] json(String name, Stream<?> items, Headers headers) {
        Map<String, Object> result = new LinkedHashMap<>(), envelope = new LinkedHashMap<>();
        result.put(name, items.collect(Collectors.toList()));
        envelope.put("status", "ok");
        envelope.put("result", result);
        headers.set("Content-Type", "application/json; charset=utf-8");
        return Json.write(envelope).getBytes(StandardCharsets.UTF_8);
    }

    private static String hlsUrl(String stem) {
        return MEDIA + "hls/" + stem + ".,hq,hi,lo,ao,.mp4.csmil/master.m3u8";
    }

    private static Map<String, Object> images(String key, String extension) {
        Map<String, Object> urls = new LinkedHashMap<>();
        for (String size : IMAGE_SIZES) {
            urls.put(size, WWW + "bilder/" + key + "~_v-" + size + "." + extension);
        }
        return Collections.singletonMap("imageUrls", urls);
    }

    /** A video's reference date: today plus its day offset, at its time, in Europe/Berlin. */
    private static ZonedDateTime date(Map<String, Object> v) {
        return LocalDate.now(BERLIN).plusDays(((Number) v.get("d")).longValue())
                .atTime(LocalTime.parse((String) v.get("t"))).atZone(BERLIN);
    }

    private static long seconds(Map<String, Object> v) {
        String[] hms = ((String) v.get("dur")).split(":");
        return Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
    }

    /** The program of a video, or the item itself when it is a program. */
    private static Map<String, Object> program(Map<String, Object> item) {
        return item.containsKey("p") ? PROGRAMS.get(item.get("p")) : item;
    }

    private static void index(String name, Map<String, Map<String, Object>> byId) {
        for (Object item : list(CATALOGUE.get(name))) {
            byId.put((String) map(item).get("id"), map(item));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }
}
