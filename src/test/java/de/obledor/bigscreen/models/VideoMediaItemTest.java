/*
 * Covers two things about the video model: a parcel round trip keeps every field it carries, and
 * the choice between the plain stream and the audio-description stream. The round trip first sets
 * the optional fields on a fake video, so values that might otherwise be empty are written and
 * read back too.
 */
package de.obledor.bigscreen.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.debug.FakeData;
import de.obledor.bigscreen.geo.GeoblockingRestriction;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoMediaItemTest {

    @Test
    public void parcelRoundTrip() {
        // The first fake video brings its own id, texts, images, dates and serial program, and the
        // lines below add the optional fields.
        VideoMediaItem video = FakeData.videos().get(0);
        video.setFskRating(FskRating.FSK12);
        video.setGeoblocking(GeoblockingRestriction.DE);
        video.setTimedTextUri(Uri.parse("http://m/v.srt"));
        video.setAudioUri(Uri.parse("http://m/ad.m3u8"));
        video.setOnlineFirst(true);
        // Setting categories on the nested serial program checks that the program is written into
        // the same parcel as the video.
        video.getSerialProgram().setSearchCategories(Arrays.asList("talk", "news"));

        // The video is written as a Parcelable, and the position is reset to 0 before reading so
        // the read starts at the first byte written.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(video, 0);
        parcel.setDataPosition(0);
        VideoMediaItem copy = parcel.readParcelable(VideoMediaItem.class.getClassLoader());
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle();

        assertEquals(video.getId(), copy.getId());
        assertEquals(video.getHeadline(), copy.getHeadline());
        assertEquals(video.getTeaserText(), copy.getTeaserText());
        // The fake video has four images, so this checks that the whole list survives and not just
        // the first entry.
        assertEquals(4, copy.getImages().size());
        assertEquals(video.getImages(), copy.getImages());
        assertEquals(video.getDuration(), copy.getDuration());
        assertEquals(video.getReferenceDate(), copy.getReferenceDate());
        assertEquals(video.getOfflineAt(), copy.getOfflineAt());
        assertEquals(FskRating.FSK12, copy.getFskRating());
        assertEquals(GeoblockingRestriction.DE, copy.getGeoblocking());
        assertEquals(video.getType(), copy.getType());
        assertEquals(video.getPlaybackUri(), copy.getPlaybackUri());
        assertEquals(video.getAudioUri(), copy.getAudioUri());
        assertEquals(video.getTimedTextUri(), copy.getTimedTextUri());
        // This flag was set to true above, so a value dropped in the round trip would fail here.
        assertTrue(copy.isOnlineFirst());
        assertEquals("Anne Will", copy.getSerialProgram().getHeadline());
        assertEquals(Arrays.asList("talk", "news"), copy.getSerialProgram().getSearchCategories());
    }

    /**
     * Three steps: with no audio URI the playback URI wins even when audio description is
     * preferred; once an audio URI is set it wins; with the preference off, playback wins again.
     */
    @Test
    public void audioDescriptionIsPreferredOnlyWhenPresent() {
        Uri playback = Uri.parse("http://m/v.m3u8");
        Uri audio = Uri.parse("http://m/ad.m3u8");
        VideoMediaItem video = new VideoMediaItem("v");
        video.setPlaybackUri(playback);
        video.setPreferAudioDescription(true);
        assertEquals(playback, video.getPreferredUri());

        video.setAudioUri(audio);
        assertEquals(audio, video.getPreferredUri());

        video.setPreferAudioDescription(false);
        assertEquals(playback, video.getPreferredUri());
    }
}
