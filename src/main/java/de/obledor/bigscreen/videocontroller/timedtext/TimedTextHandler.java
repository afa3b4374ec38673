/*
 * Receives the result of a timed text source lookup, keeps the first source, and if that source
 * has a local URI registers itself for playback progress updates, so each update forwards the text
 * for the current position to the player. State moves between initial, pending, applied and
 * failed, with a failure reason and exception kept for callers. An error callback or an empty
 * result list marks it failed with the download reason. Calling reset clears the source and state
 * and unregisters from progress updates.
 */
package de.obledor.bigscreen.videocontroller.timedtext;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import de.obledor.bigscreen.datatypes.PlayerState;
import de.obledor.bigscreen.models.TimedTextSource;
import de.obledor.bigscreen.services.ITimedTextSourceService;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;
import de.obledor.bigscreen.videocontroller.VideoPlayer;

import java.util.List;

public class TimedTextHandler implements ITimedTextSourceService.Callback, VideoPlayer.ProgressUpdateListener {
    public static final String TAG = "TimedTextHandler";

    public static final int STATE_INITIAL = 0;

    public static final int STATE_PENDING = 1;

    public static final int STATE_APPLIED = 2;

    public static final int STATE_FAILED = 3;

    public static final String FAILUREREASON_NONE = null;

    public static final String FAILUREREASON_DOWNLOAD = "download";

    public static final String FAILUREREASON_SET = "set";

    private VideoPlayer mVideoPlayer;

    private Context mContext;

    private TimedTextSource mSource;

    private int mState = STATE_INITIAL;

    private String mFailureReason = FAILUREREASON_NONE;

    private Exception mException;

    public TimedTextHandler(VideoPlayer videoPlayer, Context context) {
        mVideoPlayer = videoPlayer;
        mContext = context;
    }

    @Override
    public void onError(Exception error) {
        markAsFailed(error, FAILUREREASON_DOWNLOAD);
    }

    @Override
    public void onResult(List<TimedTextSource> items) {
        // An empty list is treated as a download failure, so hasFailed returns true and
        // getFailureReason returns "download".
        if ( items.size() < 1 ) {
            markAsFailed(new Exception("No timed text is available: The result list is empty"), FAILUREREASON_DOWNLOAD);
            return;
        }

        markAsPending();

        // Only the first source is used; any further items are ignored.
        mSource = items.get(0);

        Log.d(TAG, String.format("Cached timed text source as %s", mSource.getLocalUri()));

        apply();
    }

    public void reset() {
        mSource = null;
        mState = STATE_INITIAL;
        mException = null;
        mFailureReason = FAILUREREASON_NONE;

        // Unregistering here keeps onProgressUpdate from reading mSource after it has been set to
        // null.
        mVideoPlayer.removeProgressUpdateListener(this);
    }

    public void apply() {
        // With no source or no local URI nothing is registered, and the state stays pending when
        // called from onResult.
        if ( mSource == null || mSource.getLocalUri() == null ) {
            return;
        }

        applySoftwareTimedText();
    }

    private void applyNativeTimedText() {
        Uri uri = mSource.getLocalUri();
        if ( mVideoPlayer.isInState(PlayerState.IDLE, PlayerState.PREPARE, PlayerState.ERROR) ) {
            markAsPending();
        } else {
            Log.i(TAG, String.format("Applying timed text source %s", uri));
        }
    }

    private void applySoftwareTimedText() {
        mVideoPlayer.addProgressUpdateListener(this);
    }

    public void markAsPending() {
        mState = STATE_PENDING;
    }

    public void markAsApplied() {
        mState = STATE_APPLIED;
    }

    public void markAsFailed(Exception exception, String reason) {
        // A null exception is logged with a placeholder message instead of being dereferenced.
        Log.e(TAG, String.format("No timed text is available (reason %s): %s", reason, ( exception == null ? "<No error informations>" : exception.getMessage() )));
        mState = STATE_FAILED;
        mFailureReason = reason;
        mException = exception;
    }

    public boolean isPending() {
        return ( mState == STATE_PENDING );
    }

    public boolean hasFailed() {
        return ( mState == STATE_FAILED );
    }

    public String getFailureReason() {
        return mFailureReason;
    }

    @Override
    public void onProgressUpdate(VideoPlayer player, PlaybackProgress progress) {
        // This relies on mSource being non-null, which holds because the listener is only added
        // after apply checks it and is removed by reset.
        String text = mSource.getTimedText(progress.getPosition());
        mVideoPlayer.fireTimedText(text);
    }
}
