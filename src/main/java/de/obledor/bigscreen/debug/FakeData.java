/*
 * Builds hand-written sample data: a list of eight serial programs, each with a single M-size
 * image, and a list of three video items with full metadata that is padded by repetition to
 * thirteen entries. Every call constructs new lists and new objects, so callers may alter the
 * results without affecting later calls. Within videos(), one PeriodFormatter parses the duration
 * strings, and SerialProgram instances are shared between the videos that belong to the same
 * program.
 */
package de.obledor.bigscreen.debug;

import android.net.Uri;

import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.datatypes.VideoType;
import de.obledor.bigscreen.geo.GeoblockingRestriction;
import de.obledor.bigscreen.models.ImageMap;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public final class FakeData {

  private FakeData() {
    // Hide Constructor
  }

  /**
   * Creates each program with the no-argument constructor and setters; the list is returned in
   * insertion order.
   */
  public static List<SerialProgram> serialPrograms() {

    final List<SerialProgram> data = new ArrayList<>();

    // Both variables are reassigned for every entry; a new ImageMap is created for each program so
    // that no two programs hold the same map object, which would let a later put change the images
    // of earlier programs.
    ImageMap images;
    SerialProgram serialProgram;

    images = new ImageMap();
    // Only the M variant is registered; the URL ends in the same varm suffix that ImageSize.M
    // carries as its value.
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/information/reportage-dokumentation/14-tagebuecher/14tagebuecher-fallback-bild-100~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("014Tagebuecher");
    serialProgram.setHeadline("14 Tagebücher");
    serialProgram.setImages(images);
    data.add(serialProgram);

    images = new ImageMap();
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/checkeins-kinder/abenteuer-wilder-westen/abenteuer-wilder-westen-fallback-image-100~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("abenteuerWilderWesten");
    serialProgram.setHeadline("Abenteuer Wilder Westen");
    serialProgram.setImages(images);
    data.add(serialProgram);

    images = new ImageMap();
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/unterhaltung/comedy-satire/alfons-und-gaeste/fallback-image-116~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("alfonsundgaeste");
    serialProgram.setHeadline("Alfons und Gäste");
    serialProgram.setImages(images);
    data.add(serialProgram);

    images = new ImageMap();
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/information/talk/anne-will-fallback-image-100~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("annewill");
    serialProgram.setHeadline("Anne Will");
    serialProgram.setImages(images);
    data.add(serialProgram);

    images = new ImageMap();
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/information/ratgeber-service/ard-buffet/ard-buffet-fallback-image-100~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("ardBuffet");
    serialProgram.setHeadline("ARD-Buffet");
    serialProgram.setImages(images);
    data.add(serialProgram);

    images = new ImageMap();
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/information/nachrichten-wetter/ard-sondersendung/fallback-image-118~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("ardSondersendung");
    serialProgram.setHeadline("ARD-Sondersendung");
    serialProgram.setImages(images);
    data.add(serialProgram);

    images = new ImageMap();
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/unterhaltung/talk/beckmann/beckmann-fallback-image-100~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("beckmann");
    serialProgram.setHeadline("Beckmann");
    serialProgram.setImages(images);
    data.add(serialProgram);

    images = new ImageMap();
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/information/nachrichten-wetter/bericht-aus-berlin/bericht-aus-berlin-fallback-image-100~_v-varm.jpg"));
    serialProgram = new SerialProgram();
    serialProgram.setId("berichtAusBerlin");
    serialProgram.setHeadline("Bericht aus Berlin");
    serialProgram.setImages(images);
    data.add(serialProgram);

    return data;
  }

  /**
   * Builds three distinct videos, then appends repeats of them; the first is an HLS on-demand
   * stream and the other two are progressive MP4 downloads.
   */
  public static List<VideoMediaItem> videos() {

    final List<VideoMediaItem> data = new ArrayList<>();

    ImageMap images;
    SerialProgram serialProgram;
    VideoMediaItem video;
    // Reads hours:minutes:seconds strings, so "01:21:43" yields 1 hour, 21 minutes and 43 seconds;
    // printZeroAlways makes zero fields print as well, so formatting a Period back gives all three
    // parts.
    final PeriodFormatter periodFormat = new PeriodFormatterBuilder()
        .printZeroAlways().appendHours().appendSeparator(":").appendMinutes()
        .appendSeparator(":").appendSeconds().toFormatter();

    // This program object is used only by the first video; the next block replaces the variable.
    serialProgram = new SerialProgram("annewill");
    serialProgram.setHeadline("Anne Will");

    images = new ImageMap();
    // Four sizes are registered here; L is absent, unlike in the two later videos.
    images.put(ImageSize.HBBTV, Uri.parse("http://www.tvstation.example/information/talk/anne-will/videosextern/anne-will-vasyl-khymynets-und-oleg-krasnitskiy-im-gespraech-100~_v-varhbbtvm.jpg"));
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/information/talk/anne-will/videosextern/anne-will-vasyl-khymynets-und-oleg-krasnitskiy-im-gespraech-100~_v-varm.jpg"));
    images.put(ImageSize.S, Uri.parse("http://www.tvstation.example/information/talk/anne-will/videosextern/anne-will-vasyl-khymynets-und-oleg-krasnitskiy-im-gespraech-100~_v-vars.jpg"));
    images.put(ImageSize.XXS, Uri.parse("http://www.tvstation.example/information/talk/anne-will/videosextern/anne-will-vasyl-khymynets-und-oleg-krasnitskiy-im-gespraech-100~_v-varxxs.jpg"));
    video = new VideoMediaItem("die-toten-des-fluges-mh17-welche-verantwortung-hat-putin-100");
    video.setHeadline("Die Toten des Fluges MH17 - Welche Verantwortung hat Putin?");
    video.setTeaserText("Über den MH17-Absturz diskutieren Vasyl Khymynets, Oleg Krasnitskiy, Karl-Georg Wellmann, Harald Kujat und Cathrin Kahlweit.");
    // Built field by field instead of parsed; gives the same 1 h 15 min 5 s that parsing
    // "01:15:05" with periodFormat would.
    video.setDuration(new Period().withHours(1).withMinutes(15).withSeconds(5));
    video.setFskRating(FskRating.NONE);
    video.setGeoblocking(GeoblockingRestriction.UNKNOWN);
    // The Joda DateTime field constructor uses the default time zone, so the resulting instants
    // differ between devices set to different zones.
    video.setReferenceDate(new DateTime(2014, 7, 23, 23, 00, 00));
    video.setOfflineAt(new DateTime(2014, 10, 23, 23, 00, 00));
    video.setSerialProgram(serialProgram);
    video.setImages(images);
    // An HLS master playlist is paired with ONDEMAND, whose isHLS flag is true; the MP4 items
    // below use PROGRESSIVE_DOWNLOAD, whose flag is false.
    video.setPlaybackUri(Uri.parse("http://hls.stream.example/i/ndr/2014/0724/TV-20140724-0033-0842.,hq,hi,lo,ao,.mp4.csmil/master.m3u8"));
    video.setType(VideoType.ONDEMAND);
    data.add(video);

    // Shared by the second and third videos, since the variable is not reassigned before the third
    // one is built.
    serialProgram = new SerialProgram("fifaWm2014");
    serialProgram.setHeadline("FIFA WM 2014");

    images = new ImageMap();
    images.put(ImageSize.HBBTV, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/lahm-mit-pokal-100~_v-varhbbtvm.jpg"));
    images.put(ImageSize.L, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/lahm-mit-pokal-100~_v-varl.jpg"));
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/lahm-mit-pokal-100~_v-varm.jpg"));
    images.put(ImageSize.S, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/lahm-mit-pokal-100~_v-vars.jpg"));
    images.put(ImageSize.XXS, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/lahm-mit-pokal-100~_v-varxxs.jpg"));
    video = new VideoMediaItem("die-feier-vor-dem-brandenburger-tor-100");
    video.setHeadline("Die Feier vor dem Brandenburger Tor");
    video.setTeaserText("Berlin in Feierlaune. Die frisch gebackenen Weltmeister wurden von Hundertausenden stürmisch gefeiert. Hier der komplette Empfang auf der Fanmeile.");
    // Parsed with periodFormat into 1 h 21 min 43 s.
    video.setDuration(Period.parse("01:21:43", periodFormat));
    video.setFskRating(FskRating.NONE);
    video.setGeoblocking(GeoblockingRestriction.UNKNOWN);
    video.setReferenceDate(new DateTime(2014, 7, 15, 9, 00, 00));
    video.setOfflineAt(new DateTime(2015, 1, 31, 00, 00, 00));
    video.setSerialProgram(serialProgram);
    video.setImages(images);
    video.setPlaybackUri(Uri.parse("http://ondemand.media.example/medstdp/fsk0/47/476237/476237_4937573.mp4"));
    video.setType(VideoType.PROGRESSIVE_DOWNLOAD);
    data.add(video);

    // A fresh map again, so the third video's puts do not change the map already attached to the
    // second video.
    images = new ImageMap();
    images.put(ImageSize.HBBTV, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/helene-fischer-performt-auf-fanmeile-100~_v-varhbbtvm.jpg"));
    images.put(ImageSize.L, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/helene-fischer-performt-auf-fanmeile-100~_v-varl.jpg"));
    images.put(ImageSize.M, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/helene-fischer-performt-auf-fanmeile-100~_v-varm.jpg"));
    images.put(ImageSize.S, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/helene-fischer-performt-auf-fanmeile-100~_v-vars.jpg"));
    images.put(ImageSize.XXS, Uri.parse("http://www.tvstation.example/sport/fifa-wm-2014/videosextern/helene-fischer-performt-auf-fanmeile-100~_v-varxxs.jpg"));
    video = new VideoMediaItem("atemlos-auf-berliner-fanmeile-100");
    video.setHeadline("Atemlos auf Berliner Fanmeile");
    video.setTeaserText("Helene Fischer performt ihren Hit Atemlos auf der Berliner Fanmeile. Unterstützt wird sie dabei von Jogis Jungs.");
    video.setDuration(Period.parse("00:03:45", periodFormat));
    video.setFskRating(FskRating.NONE);
    video.setGeoblocking(GeoblockingRestriction.UNKNOWN);
    video.setReferenceDate(new DateTime(2014, 7, 15, 9, 00, 00));
    video.setOfflineAt(new DateTime(2015, 1, 31, 23, 59, 59));
    video.setSerialProgram(serialProgram);
    video.setImages(images);
    video.setPlaybackUri(Uri.parse("http://ondemand.media.example/medstdp/fsk0/47/476719/476719_4938964.mp4"));
    video.setType(VideoType.PROGRESSIVE_DOWNLOAD);
    data.add(video);

    // Repeat existing entries to pad the list
    for (int i = 0; i < 10; i++) {
      // The list grows by one each pass, so index i always exists: with three originals, i = 0..9
      // copies indices 0..9 and the list ends at 13 entries cycling through the three videos
      // (positions 0, 3, 6, 9 and 12 hold the first). The same object references are added, not
      // copies, so changing one entry changes all its repeats; an empty list would throw
      // IndexOutOfBoundsException on the first get.
      data.add(data.get(i));
    }

    return data;
  }

}
