/*
 * Exercises the app's system-search integration. One test queries the suggestion content provider
 * for a term and checks each row's columns. It also checks that a search that cannot reach the
 * network still returns the column layout with no rows. The other test opens the main activity
 * with a chosen result's content URI and checks that the video player is started with that video.
 * Queries run on a separate thread while the main thread is idled, because the search answers on
 * the main thread.
 */
package de.obledor.bigscreen.systemsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.Constants;
import de.obledor.bigscreen.activities.MainActivity;
import de.obledor.bigscreen.activities.VideoPlayerActivity;
import de.obledor.bigscreen.models.VideoMediaItem;

import java.net.ServerSocket;
import java.util.concurrent.FutureTask;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemSearchTest extends AppTestSupport {

    /**
     * The system queries from a binder thread; the main thread delivers the search's callback.
     */
    private static Cursor query(String term, int limit) throws Exception {
        // The term is part of the path and the limit is a query parameter, so "zauberkiste" with 3
        // asks for three rows.
        FutureTask<Cursor> query = new FutureTask<Cursor>(() -> RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.obledor.obledor.systemsearch/search_suggest_query/" + term + "?limit=" + limit),
                        null, null, null, null));
        new Thread(query).start();
        // Idling the main thread here lets the search's callback run; a plain get() on the main
        // thread would wait for a result that could never be delivered.
        idleUntil(query::isDone);
        return query.get();
    }

    @Test
    public void suggestionsAreTheVideosFoundForTheTermUpToTheLimit() throws Exception {
        Cursor cursor = query("zauberkiste", 3);
        assertEquals(3, cursor.getCount());
        String[] ids = {"zauberkiste-folge-12-100", "zauberkiste-folge-11-100", "zauberkiste-folge-10-100"};
        for (int i = 0; i < 3; i++) {
            cursor.moveToPosition(i);
            assertEquals(ids[i], cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
            // Each result is two days older than the one before it, so its production year is the
            // year of today minus 2·i days in the API's time zone.
            assertEquals(Integer.toString(DateTime.now(Constants.API_TIMEZONE).minusDays(2 * i).getYear()),
                    cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR)));
            // Every episode here lasts 1470000 ms, which is 24 min 30 s.
            assertEquals(1470000, cursor.getLong(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_DURATION)));
        }
        cursor.moveToFirst();
        assertEquals("Folge 12: Der verschwundene Hut", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("Fridolin sucht seinen Zauberhut und findet dabei einen neuen Freund.",
                cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
        assertEquals("http://www.tvstation.example/bilder/video/zauberkiste-folge-12-100~_v-varxl.jpg",
                cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE)));
        cursor.close();

        // a failed search (nothing listens at the proxy's port) gives no rows
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The closed socket's port is free, so requests sent through the proxy setting have
        // nothing to connect to.
        System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        Cursor failed = query("zauberkiste", 3);
        // The failed search still returns a cursor with all 7 columns, just with no rows.
        assertEquals(7, failed.getColumnCount());
        assertEquals(0, failed.getCount());
        failed.close();
    }

    @Test
    public void aChosenResultPlaysItsVideo() {
        Intent result = new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.obledor.obledor.systemsearch/video/kuechenduell-spargel-100"));
        // The activity is built with the VIEW intent whose path ends in the video id, as when a
        // suggestion is chosen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, result).setup().get();
        // The player starts only after the video has been loaded, so the test waits until an
        // activity has been started.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Spargel trifft Rhabarber", ((VideoMediaItem) player.getParcelableExtra("videoMediaItem")).getHeadline());
        // The player is told to restore the saved position.
        assertTrue(player.getBooleanExtra("restorePosition", false));
    }
}
