/*
 * Drives MainActivity end to end in Robolectric against a stub server. Each test opens a browse
 * screen with its feature button or from the screen before. It waits until the container holds a
 * fragment of the expected class whose loading indicator is no longer visible. It then checks the
 * grid headlines, the info label, the player intent a click starts and the latest comScore view
 * event read from the log. A fresh activity is built before each test. Load failures are produced
 * by setting the HTTP proxy port to 1, and StubServer.start() is called before a load that must
 * succeed again.
 */
package de.obledor.bigscreen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.obledor.obledor.R;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.activities.MainActivity;
import de.obledor.bigscreen.activities.VideoPlayerActivity;
import de.obledor.bigscreen.analytics.AppAnalytics;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.customviews.Pager;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IUserTrackingService;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * The browse screens from the start: each opened by its feature button or from the screen before.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest extends AppTestSupport {

    /**
     * A new activity is built before every test, so no screen state carries over between tests.
     */
    private MainActivity mActivity;

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the feature button and waits for the screen of the given class. */
    private View feature(int buttonId, Class<? extends Fragment> screen) {
        mActivity.findViewById(buttonId).performClick();
        return screen(screen);
    }

    /** Waits until the container shows the screen of the given class, done loading. */
    private View screen(Class<? extends Fragment> screen) {
        // The wait ends only when the right fragment class is in the container, its view exists,
        // and the layout has either no loading indicator or one that is not VISIBLE. Checking the
        // class alone would return while the data is still loading.
        idleUntil(() -> {
            Fragment shown = mActivity.getFragmentManager().findFragmentById(R.id.container);
            View loading = shown == null || shown.getView() == null ? null
                    : shown.getView().findViewById(R.id.loading_indicator);
            return screen.isInstance(shown) && shown.getView() != null
                    && (loading == null || loading.getVisibility() != View.VISIBLE);
        });
        return mActivity.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static List<String> headlines(View screen) {
        TwoWayGridView grid = (TwoWayGridView) screen.findViewById(R.id.grid);
        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            headlines.add(((MediaItem) grid.getItemAtPosition(i)).getHeadline());
        }
        return headlines;
    }

    private static void clickItem(View screen, int position) {
        ((TwoWayGridView) screen.findViewById(R.id.grid)).performItemClick(null, position, position);
    }

    /** Clicks the video and checks that the player is started on it. */
    private void clickOpensThePlayer(View screen, int position) {
        MediaItem video = (MediaItem) ((TwoWayGridView) screen.findViewById(R.id.grid)).getItemAtPosition(position);
        clickItem(screen, position);
        // The started intent has to name VideoPlayerActivity and carry the clicked item as a
        // Parcelable extra named 'videoMediaItem'; only the id is compared.
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getId(), ((VideoMediaItem) started.getParcelableExtra("videoMediaItem")).getId());
    }

    private static String info(View screen) {
        return ((TextView) screen.findViewById(R.id.infolabel)).getText().toString();
    }

    /** The labels of the latest comScore view event. */
    private static String lastViewEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("comScore");
        // Returning an empty string when nothing was logged makes contains checks simply fail, and
        // lets the opt-out test expect "" after the log is cleared.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void dayButtonsOfMissedBroadcastsReloadTheirDay() throws Exception {
        View screen = feature(R.id.button_missed_broadcast, VideosForDayFragment.class);
        ViewGroup days = (ViewGroup) screen.findViewById(R.id.days_list);

        // There are seven day buttons, tagged with their offset from today: -6 for the oldest
        // through 0 for today.
        assertEquals(7, days.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(i - 6, days.getChildAt(i).getTag());
        }
        // Older days show the full German weekday name; only the last two buttons read 'Gestern'
        // and 'Heute'.
        assertEquals(LocalDate.now().minusDays(6).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.GERMAN),
                ((Button) days.getChildAt(0)).getText());
        assertEquals("Gestern", ((Button) days.getChildAt(5)).getText());
        assertEquals("Heute", ((Button) days.getChildAt(6)).getText());
        assertTrue(days.getChildAt(6).isSelected());
        assertEquals(3, headlines(screen).size());
        assertTrue(headlines(screen).contains("Frühausgabe: Die Hafenbrücke wird saniert"));
        // In the screen text the start time comes before the program name, for example 'ab 05:30
        // Uhr' and then 'Der Abendbrief'.
        assertTrue(screenText(screen).contains("ab 05:30 Uhr\nDer Abendbrief\n"));
        // Today's view event name ends in 'heute'; after switching days it ends in 'gestern'.
        assertTrue(lastViewEvent().contains("name=androidtv.mediathek.verpasst.heute"));

        days.getChildAt(5).performClick();
        screen = screen(VideosForDayFragment.class);
        assertTrue(days.getChildAt(5).isSelected());
        assertFalse(days.getChildAt(6).isSelected());
        assertTrue(headlines(screen).contains("Nebel über dem Kai"));
        assertFalse(headlines(screen).contains("Frühausgabe: Die Hafenbrücke wird saniert"));
        assertTrue(lastViewEvent().contains("name=androidtv.mediathek.verpasst.gestern"));
        clickOpensThePlayer(screen, 0);

        // Two days that fail to load show one error, which the next loaded day removes.
        System.setProperty("http.proxyPort", "1");
        // With the proxy port set to 1, both of the next two day loads fail.
        days.getChildAt(4).performClick();
        screen(VideosForDayFragment.class);
        days.getChildAt(3).performClick();
        screen = screen(VideosForDayFragment.class);
        String error = "Die Videos zum gewählten Tag konnten nicht geladen werden";
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the exact number of times the message appears, which must be 1.
        assertEquals(1, screenText(screen).split(error, -1).length - 1);
        // The stub server is started again before loading another day, and that load must succeed.
        StubServer.start();
        days.getChildAt(2).performClick();
        screen = screen(VideosForDayFragment.class);
        assertFalse(screenText(screen).contains(error));
    }

    @Test
    public void letterButtonsJumpTheProgramGridAndAProgramOpensItsVideos() {
        View screen = feature(R.id.button_broadcast_alphabeticallist, BroadcastsAlphabeticalFragment.class);
        ViewGroup letters = (ViewGroup) screen.findViewById(R.id.alphabet_list);
        TwoWayGridView grid = (TwoWayGridView) screen.findViewById(R.id.grid);

        // Programs in id order: 7tageWildnis, abendBrief, hafenkommissarin, Kuechenduell, torgefluester, zauberkiste.
        assertEquals(27, letters.getChildCount());
        StringBuilder tags = new StringBuilder();
        // Each button is enabled exactly when its tag is not -1. Text and tag are appended per
        // button, so '0-90' is button '0-9' with tag 0 and 'K3' points at grid index 3.
        for (int i = 0; i < letters.getChildCount(); i++) {
            Button letter = (Button) letters.getChildAt(i);
            assertEquals(!letter.getTag().equals(-1), letter.isEnabled());
            tags.append(letter.getText()).append(letter.getTag()).append(' ');
        }
        assertEquals("0-90 A1 B-1 C-1 D-1 E-1 F-1 G-1 H2 I-1 J-1 K3 L-1 M-1 N-1 O-1 P-1 Q-1 R-1 S-1 T4 U-1 V-1 "
                + "W-1 X-1 Y-1 Z5 ", tags.toString());

        // Child 11 is K, because '0-9' comes first and then A to Z; its tag 3 selects the fourth
        // grid item.
        letters.getChildAt(11).performClick();
        idleUntil(() -> grid.getSelectedItemPosition() == 3);
        assertEquals("Küchenduell am Fluss", ((MediaItem) grid.getItemAtPosition(grid.getSelectedItemPosition())).getHeadline());
        assertTrue(letters.getChildAt(11).isSelected());

        clickItem(screen, 3);
        screen = screen(SerialProgramVideosFragment.class);
        // Once the program has loaded, the label shows the headline followed by the video count.
        assertEquals("Küchenduell am Fluss: 3 Videos", info(screen));
        // The tracked name uses the program's headline, with its umlaut, not its id.
        assertTrue(lastViewEvent().contains("name=androidtv.mediathek.az.Küchenduell am Fluss"));
    }

    @Test
    public void aCategoryListsItsProgramsAndAProgramItsVideos() {
        View screen = feature(R.id.button_categories, SearchCategoriesFragment.class);
        assertEquals("[Nachrichten, Dokumentationen, Krimi & Film, Unterhaltung, Kinder & Familie, Sport]",
                headlines(screen).toString());

        // Position 3 is 'Unterhaltung' in the category order checked above.
        clickItem(screen, 3);
        screen = screen(SearchCategorySerialProgramsFragment.class);
        assertEquals("Unterhaltung", info(screen));
        assertEquals("[Küchenduell am Fluss, Torgeflüster]", headlines(screen).toString());

        clickItem(screen, 1);
        screen = screen(SerialProgramVideosFragment.class);
        assertEquals("Torgeflüster: 3 Videos", info(screen));
        // The first video's screen text shows the VORAB badge before the program name and the
        // video title.
        assertTrue(screenText(screen).contains("VORAB\nTorgeflüster\nDie Morgenrunde vor dem Derby\n"));
        // Tracked when shown, before the count replaces the headline in the label.
        String event = lastViewEvent();
        assertTrue(event, event.contains("name=androidtv.mediathek.kat.Unterhaltung.Torgeflüster"));
        // c8 carries the feature name and category carries the program headline.
        assertTrue(event, event.contains("c8=Kategorien"));
        assertTrue(event, event.contains("category=Torgeflüster"));
        clickOpensThePlayer(screen, 1);
    }

    @Test
    public void homeTeaserOfAFilterOpensItsVideos() {
        // Home is the screen the activity shows at start, so no feature button is clicked.
        View home = screen(HomeFragment.class);
        // Position 3 of the home grid is the filter teaser that the next checks expect.
        clickItem(home, 3);

        View screen = screen(VideoFilterFragment.class);
        assertEquals("Highlights der Woche: 5 Videos", info(screen));
        assertTrue(headlines(screen).contains("Die Derbynacht"));
        String event = lastViewEvent();
        assertTrue(event, event.contains("name=androidtv.mediathek.home.Highlights der Woche"));
        assertTrue(event, event.contains("c8=Home"));
    }

    @Test
    public void searchListsTheVideosOfATermOfThreeCharactersAndRefusesShorterOnes() {
        View screen = feature(R.id.button_search, SearchFragment.class);
        EditText input = (EditText) screen.findViewById(R.id.edittext_searchinput);

        // Two characters are below the three-character minimum: a dialog opens, the search
        // fragment stays, and the search button ends up disabled.
        input.setText("ab");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("mindestens drei Zeichen"));
        assertTrue(mActivity.getFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        dialog.dismiss();
        View button = screen.findViewById(R.id.button_search);
        assertFalse(button.isEnabled());

        // The text changes while the input has focus, and the button is checked only after focus
        // has moved to the reset button.
        input.requestFocus();
        input.setText("derby");
        screen.findViewById(R.id.button_reset).requestFocus();
        assertTrue(button.isEnabled());
        button.performClick();
        screen = screen(SearchVideosByTermFragment.class);
        // Two videos match 'derby', and the event reports the term and a result count of 2.
        assertEquals("[Die Morgenrunde vor dem Derby, Die Derbynacht]", headlines(screen).toString());
        String event = lastViewEvent();
        assertTrue(event, event.contains("ns_search_term=derby"));
        assertTrue(event, event.contains("ns_search_result=2"));
        assertTrue(event, event.contains("name=androidtv.mediathek.suche"));
        clickOpensThePlayer(screen, 1);
    }

    @Test
    public void backWhileSearchResultsLoadDropsTheirLateAnswer() {
        EditText input = (EditText) feature(R.id.button_search, SearchFragment.class).findViewById(R.id.edittext_searchinput);
        List<Runnable> pendingTasks = new ArrayList<>();
        // AsyncTasks are collected in pendingTasks instead of running, so the search request is
        // still pending when back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(pendingTasks::add);
        input.setText("keinvideo");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> mActivity.getFragmentManager().findFragmentById(R.id.container) instanceof SearchVideosByTermFragment);

        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The held tasks run only after back has been handled, so their answer arrives late, and
        // the container must still show the search form rather than a result screen.
        pendingTasks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mActivity.getFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
    }

    @Test
    public void imprintAndDataPrivacyShowTheirTextsAndTheBoxStopsTracking() {
        View screen = feature(R.id.button_imprint_legal, RichtextFragment.class);
        TextView text = (TextView) screen.findViewById(R.id.html_textview);
        View box = screen.findViewById(R.id.tracking_optout);
        ViewGroup richtexts = (ViewGroup) screen.findViewById(R.id.richtexts_list);
        assertTrue(text.getText().toString().contains("Senderstraße 1"));
        // The imprint page, which is selected first, hides the tracking box.
        assertEquals(View.GONE, box.getVisibility());
        assertTrue(richtexts.getChildAt(0).isSelected());

        // The second entry is the privacy page: it shows the box checked while tracking is on.
        richtexts.getChildAt(1).performClick();
        screen(RichtextFragment.class);
        assertTrue(text.getText().toString().contains("Keine Weitergabe an Dritte"));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(((CheckBox) box).isChecked());

        // Clicking the box opts out, which the tracking service reports and which turns analytics
        // off.
        box.performClick();
        IUserTrackingService tracking = Application.getInstance().getService(IUserTrackingService.class);
        assertTrue(tracking.isOptOut());
        assertFalse(AppAnalytics.isTrackingEnabled());
        // The log is cleared so that only events from the next screen count; with tracking off,
        // neither INFOnline nor comScore logs anything.
        ShadowLog.clear();
        feature(R.id.button_categories, SearchCategoriesFragment.class);
        assertTrue(ShadowLog.getLogsForTag("INFOnline").isEmpty());
        assertEquals("", lastViewEvent());

        // Reopening the feature builds a new box, and it shows unchecked after the opt-out;
        // clicking it opts back in.
        richtexts = (ViewGroup) feature(R.id.button_imprint_legal, RichtextFragment.class).findViewById(R.id.richtexts_list);
        richtexts.getChildAt(1).performClick();
        View shownBox = screen(RichtextFragment.class).findViewById(R.id.tracking_optout);
        assertFalse(((CheckBox) shownBox).isChecked());
        shownBox.performClick();
        assertFalse(tracking.isOptOut());
        assertTrue(AppAnalytics.isTrackingEnabled());
    }

    @Test
    public void backGoesBackInsideAFeatureAndAsksBeforeLeavingOnItsFirstScreen() {
        View screen = feature(R.id.button_categories, SearchCategoriesFragment.class);
        clickItem(screen, 0);
        // The page of the only program is selected.
        assertTrue(((Pager) screen(SearchCategorySerialProgramsFragment.class).findViewById(R.id.pager)).getPageAt(0).isEnabled());

        // Back inside a feature returns to its previous screen without finishing the activity.
        mActivity.onBackPressed();
        screen(SearchCategoriesFragment.class);
        assertFalse(mActivity.isFinishing());

        // Back on the feature's first screen asks for confirmation. The negative button keeps the
        // activity open, and the positive one finishes it.
        mActivity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Möchten Sie die Mediathek wirklich verlassen?",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertFalse(mActivity.isFinishing());

        mActivity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(mActivity::isFinishing);
    }
}
