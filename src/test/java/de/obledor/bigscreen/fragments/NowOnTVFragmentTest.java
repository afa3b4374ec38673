/*
 * Checks two behaviours of the live TV fragment started by the live TV activity. The first is when
 * it reloads its list, which depends on when the selected show ends. The second is that its
 * empty-list error message comes back after a good result has replaced it. The reload test gives
 * the fragment a one-show result. It then idles the main looper on either side of the expected
 * reload time and watches whether the fragment's current task has been replaced.
 */
package de.obledor.bigscreen.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.obledor.obledor.R;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.activities.LiveTVActivityTest;
import de.obledor.bigscreen.api.IDateReferenceSource;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowOnTVFragmentTest extends AppTestSupport {

    @Test
    public void reloadFollowsTheEndOfTheSelectedShowButWaitsAMinuteAtLeast() {
        // The fragment is the one the started activity placed in its container, so both tests
        // drive the real instance the activity shows.
        NowOnTVFragment fragment = (NowOnTVFragment) LiveTVActivityTest.startLiveTV().getFragmentManager()
                .findFragmentById(R.id.container);
        // Three cases: a show that ended 300 s ago and one ending in 20 s both fall back to the 60
        // s minimum, while a show ending in 300 s sets the reload at 300000 ms.
        assertReloadAfter(fragment, -300, 60000);
        assertReloadAfter(fragment, 20, 60000);
        assertReloadAfter(fragment, 300, 300000);
    }

    @Test
    public void anErrorAfterALoadedListIsShownAgain() {
        NowOnTVFragment fragment = (NowOnTVFragment) LiveTVActivityTest.startLiveTV().getFragmentManager()
                .findFragmentById(R.id.container);
        // The message is read from the fragment itself, so the test does not depend on the
        // string's wording.
        String error = fragment.getErrorMessageForEmptyAdapter();
        fragment.onError(new IOException("offline"));
        assertTrue(screenText(fragment.getView()).contains(error));
        // Reusing the selected item gives a non-empty result, which has to hide the earlier error
        // before the second error can show it again.
        fragment.onResult(Collections.singletonList(fragment.mSelectedVideoMediaItem));
        assertFalse(screenText(fragment.getView()).contains(error));
        fragment.onError(new IOException("offline"));
        assertTrue(screenText(fragment.getView()).contains(error));
    }

    /**
     * The server's time, which the fragment goes by, moves by up to a second with each answer.
     */
    private static void assertReloadAfter(NowOnTVFragment fragment, int endInSeconds, long millis) {
        // The show's end is set from the time source the API service exposes, not the device
        // clock, so the expected delay matches what the fragment computes.
        DateTime end = ((IDateReferenceSource) Application.getInstance().getService(IObleDorApiService.class))
                .now().plusSeconds(endInSeconds);
        LiveVideoMediaItem show = new LiveVideoMediaItem();
        // The id carries the end time, so each call hands the fragment a show it has not seen
        // before.
        show.setId("show-" + end.getMillis());
        show.setTimeStart(end.minusMinutes(30));
        show.setTimeEnd(end);
        show.setSubtitles(Collections.<String>emptyList());
        fragment.onResult(Collections.singletonList(show));
        // The task started for this result is kept so the test can tell later whether a reload has
        // replaced it.
        AsyncTask loaded = fragment.mCurrentTask;
        // Two seconds before the expected reload the task must still be the same one; for 60000 ms
        // the looper is idled 58 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 2000));
        assertSame(loaded, fragment.mCurrentTask);
        // Four more seconds put the clock 2 s past the expected time, so the window spans ±2 s
        // around it and the reload must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNotSame(loaded, fragment.mCurrentTask);
        // The reloaded list must not reschedule the next case.
        fragment.cancelCurrentTask();
    }
}
