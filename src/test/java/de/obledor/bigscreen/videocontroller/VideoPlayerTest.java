/*
 * Drives a VideoPlayer with a 15-minute video and records what its listeners report: states,
 * progress and timed-text show/hide calls. The checks cover seek limits, progress once the video
 * has ended, the order of state changes and an error that stays set. They also cover the
 * timed-text handler's failure and pending states. playing() registers the listeners and starts
 * playback, and each test then moves the clock with advance from the activity test.
 */
package de.obledor.bigscreen.videocontroller;

import static de.obledor.bigscreen.activities.VideoPlayerActivityTest.advance;
import static de.obledor.bigscreen.activities.VideoPlayerActivityTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;

import de.obledor.bigscreen.AppTestSupport;
import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.models.TimedTextSource;
import de.obledor.bigscreen.videocontroller.timedtext.Line;
import de.obledor.bigscreen.videocontroller.timedtext.TimedTextHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's rules: seek bounds, progress from the position, state changes and timed-text states. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends AppTestSupport {

    /**
     * The listeners add to these fields; a null in mTexts stands for a hide call.
     */
    private final List<PlayerState> mStates = new ArrayList<>();
    private final List<String> mTexts = new ArrayList<>();
    private PlaybackProgress mProgress;

    /** A player of a 15 minutes video, playing at its start. */
    private VideoPlayer playing() {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.addPlayerStateListener((p, state, previous) -> mStates.add(state));
        player.addProgressUpdateListener((p, progress) -> mProgress = progress);
        player.addTimedTextListener(new VideoPlayer.TimedTextListener() {
            public void shouldShowTimedText(String text) { mTexts.add(text); }
            public void shouldHideTimedText() { mTexts.add(null); }
        });
        // A seek before any video is set is ignored, and progress stays null until playback has
        // started.
        player.seekTo(5000);
        assertNull(player.getPlaybackProgress());
        player.setVideoMediaItem(video("abendbrief-1-100"));
        assertNull(player.getPlaybackProgress());
        player.startPlayback();
        idleUntil(() -> player.isInState(PlayerState.PLAYING));
        return player;
    }

    private int position(VideoPlayer player) {
        // Progress pulled from the player and progress pushed to the listener must agree; the
        // value is returned in whole seconds.
        assertEquals(player.getPlaybackProgress().getPosition(), mProgress.getPosition());
        return mProgress.getPosition() / 1000;
    }

    @Test
    public void seeksStayWithinTheVideoAndAreRefusedWhileIdle() {
        VideoPlayer player = playing();
        // Rewinding at the start stays at 0.
        player.rewind();
        assertEquals(0, position(player));
        player.seekTo(895000);
        player.fastForward();
        // The video runs 900 s; fast-forwarding from 895 s and seeking to 2000 s both land at 890
        // s.
        assertEquals(890, position(player));
        player.seekTo(2000000);
        assertEquals(890, position(player));
        player.stopPlayback();
        // Stopping reports a position of 0 to the listener.
        assertEquals(0, mProgress.getPosition());
        advance(100);
        // While idle a seek changes nothing, and the player has no progress to report.
        player.seekTo(60000);
        assertEquals(0, mProgress.getPosition());
        assertNull(player.getPlaybackProgress());
    }

    @Test
    public void progressIsThePlayerPositionPinnedToTheEndOnceEnded() {
        VideoPlayer player = playing();
        advance(61000);
        assertEquals(61, position(player));
        // One second before the end, 2 s of playback reach ENDED, and progress then reports
        // exactly 900000 ms with isAtEnd true.
        player.seekTo(899000);
        advance(2000);
        assertTrue(player.isInState(PlayerState.ENDED));
        assertTrue(player.getPlaybackProgress().isAtEnd());
        assertEquals(900000, player.getPlaybackProgress().getPosition());
    }

    @Test
    public void statesFollowThePlayerAndAnErrorSticks() {
        VideoPlayer player = playing();
        player.requestStartOrPause();
        // Two toggles give PAUSED then PLAYING; each stopPlayback reports IDLE, so stopping twice
        // gives IDLE twice.
        player.requestStartOrPause();
        advance(100);
        player.stopPlayback();
        advance(100);
        player.stopPlayback();
        assertEquals(Arrays.asList(PlayerState.PREPARE, PlayerState.BUFFERING, PlayerState.PLAYING, PlayerState.PAUSED,
                PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.IDLE, PlayerState.IDLE), mStates);

        player.startPlayback();
        idleUntil(() -> player.isInState(PlayerState.PLAYING));
        // Calling the player's ExoPlayer listener directly fakes an engine error without a real
        // failing stream.
        ExoPlayer.EventListener exo = player.mExoPlayerListener;
        // A source error with an IOException is reported as MEDIA_ERROR_BAD_URI.
        exo.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new IOException("gone")));
        assertEquals(VideoPlayer.MEDIA_ERROR_BAD_URI, player.getLastError());
        exo.onPlayerStateChanged(false, ExoPlayer.STATE_IDLE);
        exo.onPlayerStateChanged(false, ExoPlayer.STATE_ENDED);
        // Later IDLE and ENDED events from the engine leave the player in ERROR.
        assertTrue(player.isInState(PlayerState.ERROR));
        player.release();
        // After release, a start-or-pause request does not move the player out of RELEASED.
        player.requestStartOrPause();
        assertTrue(player.isInState(PlayerState.RELEASED));
    }

    @Test
    public void timedTextFailsWithItsReasonOrFollowsTheProgress() {
        VideoPlayer player = playing();
        TimedTextHandler handler = player.getTimedTextHandler();
        // An empty list of sources counts as a failed download.
        handler.onResult(Collections.emptyList());
        assertTrue(handler.hasFailed());
        assertEquals(TimedTextHandler.FAILUREREASON_DOWNLOAD, handler.getFailureReason());
        handler.reset();
        assertFalse(handler.hasFailed());
        assertNull(handler.getFailureReason());

        TimedTextSource source = new TimedTextSource(Uri.parse("http://x/a.srt"), Uri.parse("/cache/a.srt"));
        source.setLines(Arrays.asList(new Line(1000, 2000, "Eins"), new Line(3000, 4000, "Zwei")));
        handler.onResult(Collections.singletonList(source));
        // With a source delivered and no cue shown yet, the handler is pending.
        assertTrue(handler.isPending());
        List<String> shown = new ArrayList<>();
        // At 1500 and 2000 ms "Eins" shows, so a cue's end time still counts as inside it; 2500 ms
        // hides it and 3000 ms shows "Zwei".
        for (int ms : new int[] { 1500, 2000, 2500, 3000 }) {
            player.seekTo(ms);
            shown.add(mTexts.get(mTexts.size() - 1));
        }
        assertEquals(Arrays.asList("Eins", "Eins", null, "Zwei"), shown);
        int told = mTexts.size();
        // After reset, seeking into a cue adds no show or hide call.
        handler.reset();
        player.seekTo(1500);
        assertEquals(told, mTexts.size());
    }
}
