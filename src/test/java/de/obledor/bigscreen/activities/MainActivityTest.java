/*
 * Checks MainActivity after two kinds of start. A plain launch must show the feature buttons and
 * ten home teasers from the stub server, with the home button selected, a connection label
 * mentioning "Anfrage" and tracking enabled. An ACTION_SEARCH intent with the query "derby" must
 * place SearchVideosByTermFragment in the container, list two results and select the search
 * button. Each test waits with idleUntil before asserting, because the content loads
 * asynchronously.
 */
package de.obledor.bigscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.obledor.obledor.R;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.analytics.AppAnalytics;
import de.obledor.bigscreen.fragments.SearchVideosByTermFragment;
import de.obledor.bigscreen.models.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startShowsTheFeatureButtonsAndTheHomeTeasersOfTheStubServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The null check comes first because the grid may not be inflated yet, and && stops before
        // getChildCount is called on null.
        idleUntil(() -> activity.findViewById(R.id.grid) != null
                && ((TwoWayGridView) activity.findViewById(R.id.grid)).getChildCount() > 0);

        assertEquals("Sendungen A-Z", ((TextView) activity.findViewById(R.id.button_broadcast_alphabeticallist)).getText());
        assertTrue(activity.findViewById(R.id.button_home).isSelected());
        TwoWayGridView grid = (TwoWayGridView) activity.findViewById(R.id.grid);
        assertEquals(10, grid.getCount());
        assertEquals("Die letzte Fähre", ((MediaItem) grid.getItemAtPosition(0)).getHeadline());
        // getCount counts adapter items, but getChildAt needs laid-out child views, which is why
        // the wait above is on the child count.
        assertEquals("Die Hafenkommissarin", ((TextView) grid.getChildAt(2).findViewById(R.id.headline)).getText());
        assertTrue(((TextView) activity.findViewById(R.id.connectioninfolabel)).getText().toString().contains("Anfrage"));
        assertTrue(AppAnalytics.isTrackingEnabled());
    }

    @Test
    public void aSearchSubmittedToTheAppShowsTheResultsForItsQuery() {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "derby");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        // The fragment type alone is not enough, since it can be in place before results arrive; a
        // count above zero lets the exact count of two be asserted.
        idleUntil(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof SearchVideosByTermFragment
                && ((TwoWayGridView) activity.findViewById(R.id.grid)).getCount() > 0);

        assertEquals(2, ((TwoWayGridView) activity.findViewById(R.id.grid)).getCount());
        assertTrue(activity.findViewById(R.id.button_search).isSelected());
    }
}
