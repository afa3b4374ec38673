/*
 * Checks two rules of the browse screens without loading any data: which badge an adapter row
 * shows for a video, and which letter button a serial program falls under. The videos are built in
 * memory, and rows are rendered through getView with one row view passed back each time. This also
 * covers a reused row losing the previous row's badge.
 */
package de.obledor.bigscreen.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obledor.obledor.R;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.adapter.MediaItemAdapter;
import de.obledor.bigscreen.datatypes.FskRating;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.ImageMap;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the browse screens rest on: badge choice and the letter of a program.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest extends AppTestSupport {

    /**
     * Sets only the fields the badge depends on, plus an empty image map; every video has the same
     * id.
     */
    private static VideoMediaItem video(FskRating fsk, DateTime offlineAt, boolean onlineFirst) {
        VideoMediaItem video = new VideoMediaItem("v");
        video.setImages(new ImageMap());
        video.setFskRating(fsk);
        video.setOfflineAt(offlineAt);
        video.setOnlineFirst(onlineFirst);
        return video;
    }

    @Test
    public void badgeShowsFskBeforeDaysLeftBeforePreview() {
        Context context = RuntimeEnvironment.getApplication();
        DateTime now = DateTime.now();
        // Expected per row: an FSK 16 rating wins over a near offline date and online-first; two
        // days and five hours left reads as three days; five hours left with a null rating reads
        // as today only; six days and one hour left with online-first gives the preview badge;
        // thirty days without online-first shows no badge.
        MediaItemAdapter adapter = new MediaItemAdapter(context, R.layout.listitem_serialprogramvideo, ImageSize.M,
                Arrays.asList(
                        video(FskRating.FSK16, now.plusHours(5), true),
                        video(FskRating.NONE, now.plusDays(2).plusHours(5), true),
                        video(null, now.plusHours(5), false),
                        video(FskRating.NONE, now.plusDays(6).plusHours(1), true),
                        video(FskRating.NONE, now.plusDays(30), false)));
        String[] texts = {"FSK 16", "NOCH 3 TAGE", "NUR NOCH HEUTE", "VORAB"};
        int[] colours = {R.color.badge_bg_fsk, R.color.badge_bg_days, R.color.badge_bg_days, R.color.badge_bg_preview};
        FrameLayout parent = new FrameLayout(context);

        // The same row view is handed back to every getView call, so each row reuses the views of
        // the row before.
        View row = null;
        for (int i = 0; i < texts.length; i++) {
            row = adapter.getView(i, row, parent);
            TextView badge = (TextView) row.findViewById(R.id.imageview_badge);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(texts[i], badge.getText().toString());
            // The background is compared as a resolved colour, so each badge kind must set a
            // ColorDrawable in its own colour.
            assertEquals(context.getColor(colours[i]), ((ColorDrawable) badge.getBackground()).getColor());
        }
        // The recycled row drops the badge of the video before.
        row = adapter.getView(4, row, parent);
        // INVISIBLE rather than GONE, so the hidden badge keeps its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageview_badge).getVisibility());
    }

    @Test
    public void aProgramBelongsToTheUpperCaseOfItsFirstLetterAndDigitsToTheNumericButton() {
        // A leading digit maps to '0', the single button for all digits, and a lower-case first
        // letter maps to its upper case; the results are compared as chars.
        assertEquals('0', BroadcastsAlphabeticalFragment.codePointForSerialProgram(new SerialProgram("7tageWildnis")));
        assertEquals('A', BroadcastsAlphabeticalFragment.codePointForSerialProgram(new SerialProgram("abendBrief")));
        assertEquals('K', BroadcastsAlphabeticalFragment.codePointForSerialProgram(new SerialProgram("Kuechenduell")));
    }
}
