/*
 * Tests VideoPlayerActivity as MainActivity opens it. main() builds the main activity and waits
 * for its grid; open() calls NavigateTo.videoPlayer, and player() builds the player from the
 * intent MainActivity started for a result. main() must therefore run before open, play or player.
 * videos() and video() load items through the app's IVideoSearchService and wait for the callback.
 * Time is moved on the main looper with advance, and mMain and mPlayer carry the current main
 * activity and player controller between the helpers.
 */
package de.obledor.bigscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.jess.ui.TwoWayGridView;
import com.obledor.obledor.R;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.app.NavigateTo;
import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.fragments.HomeFragment;
import de.obledor.bigscreen.fragments.SerialProgramVideosFragment;
import de.obledor.bigscreen.fragments.SimilarVideosFragment;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;
import de.obledor.bigscreen.videocontroller.continousseeking.ContinousLongClickManager;
import de.obledor.bigscreen.videocontroller.progress.storage.PlaybackProgressStorage;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The player's jobs from the start: MainActivity opens the player through NavigateTo with videos
 * that the app's services load from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest extends AppTestSupport {

    /**
     * Set by main() and read by player() and open(); one test points it back at an earlier main
     * activity so that dialog's result reaches it.
     */
    private MainActivity mMain;
    /**
     * Kept as the controller, not the activity, so tests can drive the lifecycle with pause, stop
     * and destroy.
     */
    private ActivityController<VideoPlayerActivity> mPlayer;

    private MainActivity main() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The null check prevents calling getChildCount on a grid that is not inflated yet.
        idleUntil(() -> grid(mMain) != null && grid(mMain).getChildCount() > 0);
        return mMain;
    }

    private static TwoWayGridView grid(Activity activity) {
        return (TwoWayGridView) activity.findViewById(R.id.grid);
    }

    /**
     * The request receives the service and a callback. The AtomicReference carries the result out
     * of the callback, any error fails the test as an AssertionError, and the wait ends once a
     * list, even an empty one, has arrived.
     */
    public static List<VideoMediaItem> videos(BiConsumer<IVideoSearchService, IVideoSearchService.Callback> request) {
        AtomicReference<List<VideoMediaItem>> result = new AtomicReference<>();
        request.accept(Application.getInstance().getService(IVideoSearchService.class), new IVideoSearchService.Callback() {
            public void onResult(List<VideoMediaItem> results) { result.set(results); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    public static VideoMediaItem video(String id) {
        return videos((service, callback) -> service.getVideoById(id, callback)).get(0);
    }

    /** Starts the player with the intent that the main activity started for a result. */
    private VideoPlayerActivity player() {
        // Peeks at the started intent without removing it, so it can still be inspected or reused
        // after the player is built.
        Intent intent = shadowOf(mMain).peekNextStartedActivityForResult().intent;
        mPlayer = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        return mPlayer.get();
    }

    private VideoPlayerActivity open(VideoMediaItem video) {
        new NavigateTo(mMain).videoPlayer(video);
        return player();
    }

    private VideoPlayerActivity play(VideoMediaItem video) {
        VideoPlayerActivity p = open(video);
        idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        return p;
    }

    public static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The position text of the controller in use. */
    private static String progress(VideoPlayerActivity p) {
        // The controller's anchor moves between the control bar and the surface container in
        // fullscreen, so the text is looked up under the current anchor.
        return ((TextView) p.mController.getAnchorView().findViewById(R.id.position_and_duration)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a full press, down then up, and then lets one second pass for the reaction.
     */
    private static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        advance(1000);
    }

    private static int picture(Activity activity, int id) {
        // Compares pictures by the resource id each drawable was created from.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog dialog() {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting means each later call waits for a newer dialog, and a null latest dialog can
        // show that none appeared.
        ShadowAlertDialog.reset();
        return dialog;
    }

    @Test
    public void videosOfTheHomeTeasersAProgramADayAndASearchOpenThePlayerWithTheirInformation() {
        main();
        // Clicking the teaser at position 4 starts the player for it; its length, 15 minutes,
        // shows up in both the date line and the progress text.
        grid(mMain).performItemClick(grid(mMain).getChildAt(4), 4, 4);
        VideoPlayerActivity p = player();
        assertEquals("Frühausgabe: Die Hafenbrücke wird saniert\nDer Abendbrief\n", text(p, R.id.headline) + "\n"
                + text(p, R.id.serialprogramname) + "\n");
        assertTrue(text(p, R.id.date_and_duration).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\| 15 Min\\."));
        assertTrue(text(p, R.id.offlineat).startsWith("Verfügbar bis "));
        assertTrue(text(p, R.id.teasertextlong).startsWith("Ab heute wird die Hafenbrücke saniert."));
        // The progress text is hh:mm:ss of position, then of duration.
        idleUntil(() -> progress(p).equals("00:00:00 / 00:15:00"));

        SerialProgram program = (SerialProgram) grid(mMain).getItemAtPosition(2);
        // Three other sources: the second video of the program at grid position 2, the first video
        // returned for the day argument -3, and the first search hit for "Kranich" with the
        // argument 10.
        for (VideoMediaItem video : new VideoMediaItem[] {
                videos((s, c) -> s.getVideos(program, c)).get(1),
                videos((s, c) -> s.getVideosForDay(-3, c)).get(0),
                videos((s, c) -> s.searchVideos("Kranich", 10, c)).get(0) }) {
            VideoPlayerActivity q = play(video);
            assertEquals(video.getHeadline(), text(q, R.id.headline));
            assertEquals(video.getSerialProgram().getHeadline(), text(q, R.id.serialprogramname));
            assertTrue(text(q, R.id.offlineat).startsWith("Verfügbar bis "));
            assertEquals(video.getTeaserText(), text(q, R.id.teasertextlong));
        }
    }

    @Test
    public void playPauseStopRewindAndForwardAlsoHeldMoveThePositionAndItsText() throws Exception {
        main();
        VideoPlayerActivity p = play(video("7tage-wildnis-moor-100"));
        // While playing, the button shows the pause picture, and while paused it shows the play
        // picture.
        assertEquals(R.drawable.player_pause_selector, picture(p, R.id.button_pause));
        advance(30000);
        click(p, R.id.button_pause);
        assertTrue(p.mPlayer.isInState(PlayerState.PAUSED));
        assertEquals(R.drawable.player_play_selector, picture(p, R.id.button_pause));
        advance(30000);
        // The trace: 30 s played, then paused, so 30 more seconds leave 00:00:30; forward adds 10
        // s to make 40, and two rewinds bring it to 20.
        assertEquals("00:00:30 / 00:43:50", progress(p));
        click(p, R.id.button_forward);
        assertEquals("00:00:40 / 00:43:50", progress(p));
        click(p, R.id.button_rewind);
        click(p, R.id.button_rewind);
        assertEquals("00:00:20 / 00:43:50", progress(p));

        // Holding forward starts continuous seeking, which the release and click end. Each real
        // sleep lets work done off the main looper post its results, and advance(0) then runs what
        // is already due.
        int before = p.mPlayer.getPlaybackProgress().getPosition();
        View forward = p.findViewById(R.id.button_forward);
        forward.setPressed(true);
        forward.performLongClick();
        idleUntil(() -> p.mPlayer.getPlaybackProgress().getPosition() >= before + 30000);
        forward.setPressed(false);
        forward.performClick();
        Thread.sleep(300);
        advance(0);
        int held = p.mPlayer.getPlaybackProgress().getPosition();
        // Held seeking moves in 10-second steps: from 20,000 to 60,000 ms the gain is 40,000, so
        // the remainder is 0.
        assertEquals(0, (held - before) % 10000);
        // Minutes come from held / 60000 and seconds from held / 1000 % 60, so 70,000 ms gives
        // "00:01:10".
        assertEquals(String.format("00:%02d:%02d / 00:43:50", held / 60000, held / 1000 % 60), progress(p));

        // A held press that ends without a click, as when it is cancelled, stops seeking too.
        forward.setPressed(true);
        forward.performLongClick();
        // This time the press is released without a click. Two readings 300 ms apart must match,
        // which shows that seeking stopped anyway.
        idleUntil(() -> p.mPlayer.getPlaybackProgress().getPosition() >= held + 20000);
        forward.setPressed(false);
        Thread.sleep(300);
        advance(0);
        int cancelled = p.mPlayer.getPlaybackProgress().getPosition();
        Thread.sleep(300);
        advance(0);
        assertEquals(cancelled, p.mPlayer.getPlaybackProgress().getPosition());

        // Seeking left the player paused, so the pause button resumes it. Stop sets the text to
        // zero and the state to IDLE, and pressing play then starts again from 0, giving 00:00:05
        // after 5 s.
        click(p, R.id.button_pause);
        idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        click(p, R.id.button_stop);
        assertEquals("00:00:00 / 00:43:50", progress(p));
        assertTrue(p.mPlayer.isInState(PlayerState.IDLE));
        click(p, R.id.button_pause);
        idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        advance(5000);
        assertEquals("00:00:05 / 00:43:50", progress(p));

        // A button managed without a callback ignores a held press.
        ImageButton rewind = (ImageButton) p.findViewById(R.id.button_rewind);
        // Attaches a manager with a null callback to rewind. Nothing is asserted, so the test
        // passes when the held press and the release raise no exception.
        new ContinousLongClickManager(rewind, null);
        rewind.setPressed(true);
        rewind.performLongClick();
        Thread.sleep(300);
        advance(0);
        rewind.setPressed(false);
        Thread.sleep(200);
        advance(0);
    }

    @Test
    public void aPlayerStartedWithoutAVideoFinishes() {
        // Only create() runs, with an empty intent. The activity must be finishing already, and
        // Activity's mCalled field, read by reflection, shows the superclass lifecycle call was
        // made.
        VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()).create().get();
        assertTrue(p.isFinishing());
        assertTrue((Boolean) ReflectionHelpers.getField(p, "mCalled"));
    }

    @Test
    public void fullscreenHidesAllButTheVideoAndBackRestoresTheLayout() {
        main();
        VideoPlayerActivity p = play(video("torgefluester-derby-100"));
        View surface = p.findViewById(R.id.video_surface);
        // The surface is 480 wide in the normal layout and 960 by 540 in fullscreen, where the
        // related and information panels are gone and the controller is hidden.
        assertEquals(480, surface.getWidth());
        click(p, R.id.button_fullscreen);
        advance(1000);
        assertEquals(960, surface.getWidth());
        assertEquals(540, surface.getHeight());
        assertEquals(View.GONE, p.findViewById(R.id.linearlayout_related).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.linearlayout_information_and_teaser).getVisibility());
        assertFalse(p.mController.isShown());
        // In fullscreen, DPAD_CENTER shows the controller anchored on the surface container. The
        // button shows the reduce picture, and 11 more seconds hide the controller again.
        key(p, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(p.mController.isShown());
        assertEquals(R.id.video_surface_container, p.mController.getAnchorView().getId());
        assertEquals(R.drawable.player_reduce_selector, picture(p, R.id.button_fullscreen));
        advance(11000);
        assertFalse(p.mController.isShown());

        // The first back leaves fullscreen, restores the layout, and anchors and shows the
        // controller on the control bar; only the second back finishes the activity.
        key(p, KeyEvent.KEYCODE_BACK);
        assertEquals(480, surface.getWidth());
        assertEquals(View.VISIBLE, p.findViewById(R.id.linearlayout_related).getVisibility());
        assertEquals(R.id.linearlayout_controls, p.mController.getAnchorView().getId());
        assertTrue(p.mController.isShown());
        key(p, KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
    }

    @Test
    public void timedTextShowsTheSrtLinesAtTheirTimesAndToggles() {
        main();
        VideoPlayerActivity p = play(video("abendbrief-fruehausgabe-100"));
        // A second player for a video without timed text hides the button; p stays referenced for
        // the checks that follow.
        assertEquals(View.GONE, play(video("abendbrief-1-100")).findViewById(R.id.button_timedtext).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.button_timedtext).getVisibility());
        advance(3000);
        // Timed text starts off, so the label is empty at 3 s. Switching it on shows the current
        // cue. At 8 s the label is empty between cues, and at 10 s the two-line cue is shown.
        assertEquals("", text(p, R.id.video_timedtext_label));
        click(p, R.id.button_timedtext);
        assertEquals("Guten Morgen zur Frühausgabe.", text(p, R.id.video_timedtext_label));
        // While timed text is on, the button shows the off picture, and switching it off brings
        // back the plain picture.
        assertEquals(R.drawable.player_timedtext_off_selector, picture(p, R.id.button_timedtext));
        advance(5000);
        assertEquals("", text(p, R.id.video_timedtext_label));
        advance(2000);
        assertEquals("Die Sanierung der Hafenbrücke\nbeginnt heute.", text(p, R.id.video_timedtext_label));
        click(p, R.id.button_timedtext);
        assertEquals("", text(p, R.id.video_timedtext_label));
        assertEquals(R.drawable.player_timedtext_selector, picture(p, R.id.button_timedtext));

        VideoMediaItem missing = video("abendbrief-4-100");
        // The timed-text uri is set to a file the stub host does not serve. Once loading has
        // failed, the button opens an error dialog and keeps its plain picture.
        missing.setTimedTextUri(Uri.parse("http://www.tvstation.example/untertitel/fehlt.srt"));
        VideoPlayerActivity q = play(missing);
        idleUntil(() -> q.mPlayer.getTimedTextHandler().hasFailed());
        click(q, R.id.button_timedtext);
        assertEquals("Die Untertitel konnten nicht geladen werden.", shadowOf(dialog()).getMessage().toString());
        assertEquals(R.drawable.player_timedtext_selector, picture(q, R.id.button_timedtext));
    }

    @Test
    public void audioDescriptionSwitchesToItsStreamAtTheSamePosition() {
        main();
        VideoPlayerActivity p = play(video("kuechenduell-spargel-100"));
        advance(20000);
        // The position is read after 20 s, and after switching to the "-ad." stream it must match
        // to the second, with the button showing the audio-off picture.
        int position = p.mPlayer.getPlaybackProgress().getPosition();
        click(p, R.id.button_audio_description);
        idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        assertTrue(p.mVideoMediaItem.getPreferredUri().getPath().startsWith("/hls/kuechenduell-spargel-100-ad."));
        assertEquals(position / 1000, p.mPlayer.getPlaybackProgress().getPosition() / 1000);
        assertEquals(R.drawable.player_audio_off_selector, picture(p, R.id.button_audio_description));
        assertEquals(View.GONE, play(video("abendbrief-1-100")).findViewById(R.id.button_audio_description).getVisibility());
    }

    @Test
    public void reopeningAVideoOffersItsStoredPosition() {
        main();
        VideoPlayerActivity p = play(video("abendbrief-2-100"));
        advance(40000);
        // Back and the end of the lifecycle store the position at about 40 s. Reopening then
        // offers it in a dialog before playback starts: yes resumes at 40 s, and no starts at 0.
        p.onBackButtonPressed(null);
        mPlayer.pause().stop().destroy();

        VideoPlayerActivity q = open(video("abendbrief-2-100"));
        AlertDialog offer = dialog();
        assertEquals("Wiedergabe fortsetzen", shadowOf(offer).getTitle());
        assertFalse(q.mPlayer.isInState(PlayerState.PLAYING));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> q.mPlayer.isInState(PlayerState.PLAYING));
        assertEquals(40, q.mPlayer.getPlaybackProgress().getPosition() / 1000);
        q.onBackButtonPressed(null);
        mPlayer.pause().stop().destroy();

        VideoPlayerActivity r = open(video("abendbrief-2-100"));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> r.mPlayer.isInState(PlayerState.PLAYING));
        assertEquals(0, r.mPlayer.getPlaybackProgress().getPosition() / 1000);
    }

    @Test
    public void anFskOrGeoblockedVideoWithoutPlaybackUriShowsItsNotice() throws Exception {
        main();
        // An age-restricted video shows its notice in place of the surface and no controller.
        VideoPlayerActivity p = open(video("hafenkommissarin-nebel-ueber-dem-kai-100"));
        assertEquals("Dieses Video ist erst ab 16 Jahren freigegeben und kann nur zwischen 22 und 6 Uhr abgerufen werden.",
                text(p, R.id.video_surface_replacement_text));
        assertEquals(View.VISIBLE, p.findViewById(R.id.video_surface_replacement).getVisibility());
        assertFalse(p.mController.isShown());

        // After the stub server restarts with true, the video is fetched again through the service
        // and shows the geoblocking text and image.
        StubServer.start(true);
        VideoPlayerActivity q = open(video("hafenkommissarin-die-letzte-faehre-100"));
        assertEquals("Dieses Video ist aus rechtlichen Gründen nur in Deutschland abrufbar.",
                text(q, R.id.video_surface_replacement_text));
        assertEquals(R.drawable.videoblocked_geoblocking,
                shadowOf(((android.widget.ImageView) q.findViewById(R.id.video_surface_replacement_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBadMediaUriShowsTheBadUriError() {
        main();
        VideoPlayerActivity p = open(video("zauberkiste-folge-10-100"));
        // A bad media uri brings the ERROR state, and the message is found anywhere in the
        // replacement view's screen text; back then finishes the player.
        idleUntil(() -> p.mPlayer.isInState(PlayerState.ERROR));
        assertTrue(screenText(p.findViewById(R.id.video_surface_replacement))
                .contains("Das Video ist unter der angegebenen Adresse nicht abrufbar."));
        key(p, KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
    }

    /** The other errors: refused audio focus and a failing renderer. */
    @Test
    public void playerErrorsMapToTheirMessages() {
        main();
        new NavigateTo(mMain).videoPlayer(video("abendbrief-4-100"));
        // Only create() runs here, so the refused audio focus can be set before start and resume
        // request it. Focus is granted again afterwards so the next player can play.
        mPlayer = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(mMain).peekNextStartedActivityForResult().intent).create();
        VideoPlayerActivity p = mPlayer.get();
        AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        mPlayer.start().resume().visible();
        assertTrue(screenText(p.findViewById(R.id.video_surface_replacement))
                .contains("Die Wiedergabe wurde von einer anderen App unterbrochen."));
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

        VideoPlayerActivity q = play(video("abendbrief-4-100"));
        // The player's ExoPlayer listener is called directly with a renderer error. A later IDLE
        // state change must keep the ERROR state.
        ExoPlayer.EventListener exo = q.mPlayer.mExoPlayerListener;
        exo.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, new Exception("decoder")));
        assertTrue(screenText(q.findViewById(R.id.video_surface_replacement)).contains("Das Video kann nicht abgespielt werden."));
        exo.onPlayerStateChanged(false, ExoPlayer.STATE_IDLE);
        assertTrue(q.mPlayer.isInState(PlayerState.ERROR));
    }

    /** Ends the video in fullscreen and answers the playback-complete menu. */
    private static void endAndChoose(VideoPlayerActivity p, String action) {
        // The helper first makes sure the video is playing and in fullscreen. Seeking to 2 s
        // before the end and advancing 3 s reaches ENDED. The menu dialog is 480 wide, and its
        // button is found by the action tag.
        if (!p.mPlayer.isInState(PlayerState.PLAYING)) {
            click(p, R.id.button_pause);
            idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        }
        if (!p.mVideoViewIsFullscreen) {
            click(p, R.id.button_fullscreen);
            advance(1000);
        }
        p.mPlayer.seekTo(p.mPlayer.getPlaybackProgress().getDuration() - 2000);
        advance(3000);
        assertTrue(p.mPlayer.isInState(PlayerState.ENDED));
        View menu = dialog().getWindow().getDecorView();
        assertEquals(480, menu.getWidth());
        menu.findViewWithTag(action).performClick();
        advance(1000);
    }

    @Test
    public void theEndInFullscreenShowsTheMenuWhoseButtonsWork() {
        main();
        VideoPlayerActivity p = play(video("zauberkiste-folge-12-100"));
        // close leaves fullscreen and restart plays again from 0. more finishes the player with a
        // result that, passed to the main activity, opens the program's videos with the
        // serialProgram argument.
        endAndChoose(p, "close");
        assertFalse(p.mVideoViewIsFullscreen);
        endAndChoose(p, "restart");
        idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        assertEquals(0, p.mPlayer.getPlaybackProgress().getPosition() / 1000);
        endAndChoose(p, "more");
        assertTrue(p.isFinishing());
        Intent started = shadowOf(mMain).getNextStartedActivityForResult().intent;
        // receiveResult gives MainActivity the player's result code and intent for the intent it
        // had started.
        shadowOf(mMain).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idleUntil(() -> mMain.getFragmentManager().findFragmentById(R.id.container) instanceof SerialProgramVideosFragment);
        assertEquals("zauberkiste", ((SerialProgram) mMain.getFragmentManager().findFragmentById(R.id.container)
                .getArguments().getParcelable("serialProgram")).getId());

        VideoPlayerActivity q = play(video("zauberkiste-folge-12-100"));
        endAndChoose(q, "home");
        // home ends the player with result code 42, which makes the main activity show
        // HomeFragment.
        assertEquals(42, shadowOf(q).getResultCode());
        shadowOf(mMain).receiveResult(shadowOf(mMain).getNextStartedActivityForResult().intent, 42, shadowOf(q).getResultIntent());
        idleUntil(() -> mMain.getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void aVideoStillPlayingWhenThePlayerIsDestroyedIsOfferedAtTheNextStart() {
        main();
        play(video("kuechenduell-matjes-100"));
        advance(20000);
        // The player is destroyed while still playing at 20 s, and earlier dialogs are cleared.
        mPlayer.pause().stop().destroy();
        ShadowAlertDialog.reset();

        MainActivity first = main();
        AlertDialog offer = dialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("\"Matjes und Meerrettich\""));
        // A further main activity shows no offer within a second, so the offer appears at one
        // start only. mMain is set back to the first activity, which owns the offer dialog.
        main();
        advance(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        mMain = first;
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null);
        // Accepting the offer starts the player with restorePosition set, and playback resumes at
        // 20 s.
        assertTrue(shadowOf(mMain).peekNextStartedActivityForResult().intent.getBooleanExtra("restorePosition", false));
        VideoPlayerActivity p = player();
        idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        assertEquals(20, p.mPlayer.getPlaybackProgress().getPosition() / 1000);
    }

    @Test
    public void moreAndSimilarVideosListOpenAndSwitchTheVideo() {
        main();
        VideoPlayerActivity p = play(video("7tage-wildnis-moor-100"));
        // The more-videos tab is selected first, with three items. The similar tab then lists six.
        idleUntil(() -> grid(p) != null && grid(p).getChildCount() == 3);
        assertTrue(p.findViewById(R.id.button_morevideos).isSelected());
        assertEquals("Sieben Tage im Moor", text(p, R.id.infolabel));
        click(p, R.id.button_similarvideos);
        idleUntil(() -> p.getFragmentManager().findFragmentById(R.id.container) instanceof SimilarVideosFragment
                && grid(p).getChildCount() == 6);
        assertFalse(p.findViewById(R.id.button_morevideos).isSelected());
        // Storing 28 s of 600 s for the clicked video makes switching to it show the resume
        // dialog; accepting plays it at 28 s in the same activity.
        new PlaybackProgressStorage(p).set("zauberkiste-folge-11-100", new PlaybackProgress(28000, 600000));
        grid(p).performItemClick(grid(p).getChildAt(2), 2, 2);
        assertEquals("Folge 11: Das sprechende Buch", text(p, R.id.headline));
        assertEquals("Folge 11: Das sprechende Buch", text(p, R.id.infolabel));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> p.mPlayer.isInState(PlayerState.PLAYING));
        assertEquals("zauberkiste-folge-11-100", p.mVideoMediaItem.getId());
        assertEquals(28, p.mPlayer.getPlaybackProgress().getPosition() / 1000);
    }
}
