// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/** Listeners are told on the looper of the thread that created the player. */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler mHandler = new Handler();
    private final Set<EventListener> mListeners = new CopyOnWriteArraySet<>();
    private final Runnable mEndCheck = this::getCurrentPosition;

    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private long mPosition;
    private long mSince;
    private long mDuration = C.TIME_UNSET;
    // Counts prepare/stop/release calls, so the answer of an older load is dropped.
    private int mLoad;

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Empty, like the next two methods, whereas the library renders video onto this surface and
     * applies the audio stream type.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void clearVideoSurface() {
    }

    public void setAudioStreamType(int streamType) {
    }

    /**
     * Unlike the library, which buffers while it plays, this fetches the whole source on a new
     * thread and reaches READY only when the fetch is done. A stop or a newer prepare in between
     * drops the result through mLoad.
     */
    public void prepare(final MediaSource source) {
        final int load = ++mLoad;
        sync();
        mPosition = 0;
        mDuration = C.TIME_UNSET;
        setState(mPlayWhenReady, STATE_BUFFERING);
        new Thread(() -> {
            long duration = C.TIME_UNSET;
            ExoPlaybackException error = null;
            try {
                duration = source.load();
            } catch (IOException e) {
                error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
            } catch (RuntimeException e) {
                error = new ExoPlaybackException(ExoPlaybackException.TYPE_UNEXPECTED, e);
            }
            final long loaded = duration;
            final ExoPlaybackException failure = error;
            mHandler.post(() -> {
                if (load == mLoad) {
                    if (failure != null) {
                        notifyListeners(l -> l.onPlayerError(failure));
                        setState(mPlayWhenReady, STATE_IDLE);
                    } else {
                        mDuration = loaded;
                        seekTo(mPosition);
                        setState(mPlayWhenReady, STATE_READY);
                    }
                }
            });
        }).start();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    // As in the library, a changed flag is told at once, on the calling thread.
    public void setPlayWhenReady(boolean playWhenReady) {
        sync();
        if (playWhenReady != mPlayWhenReady) {
            mPlayWhenReady = playWhenReady;
            for (EventListener listener : mListeners) {
                listener.onPlayerStateChanged(playWhenReady, mState);
            }
        }
        setState(playWhenReady, mState);
    }

    /**
     * Returns only 0 or 100, taken from the state alone, whereas the library computes the share
     * from the buffered position.
     */
    public int getBufferedPercentage() {
        return (mState == STATE_READY || mState == STATE_ENDED) ? 100 : 0;
    }

    public void seekTo(long positionMs) {
        sync();
        mPosition = Math.max(0, mDuration == C.TIME_UNSET ? positionMs : Math.min(positionMs, mDuration));
        setState(mPlayWhenReady, (mState == STATE_ENDED && mPosition < mDuration) ? STATE_READY : mState);
    }

    public long getCurrentPosition() {
        sync();
        return mPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    public Format getVideoFormat() {
        // Nothing is decoded, so no video format is known.
        return null;
    }

    public void stop() {
        mLoad++;
        sync();
        setState(mPlayWhenReady, STATE_IDLE);
    }

    public void release() {
        stop();
        mListeners.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    // Adds the time played since the last call to the position; reaching the duration is ENDED.
    private void sync() {
        long now = SystemClock.uptimeMillis();
        if (mState == STATE_READY && mPlayWhenReady) {
            mPosition += now - mSince;
            if (mDuration != C.TIME_UNSET && mPosition >= mDuration) {
                mPosition = mDuration;
                setState(mPlayWhenReady, STATE_ENDED);
            }
        }
        mSince = now;
    }

    // Takes the new flag and state (the position must be synced), tells the listeners of a change
    // and times the end check.
    private void setState(final boolean playWhenReady, final int state) {
        if (playWhenReady != mPlayWhenReady || state != mState) {
            mPlayWhenReady = playWhenReady;
            mState = state;
            notifyListeners(l -> l.onPlayerStateChanged(playWhenReady, state));
        }
        mHandler.removeCallbacks(mEndCheck);
        if (mState == STATE_READY && mPlayWhenReady && mDuration != C.TIME_UNSET) {
            mHandler.postDelayed(mEndCheck, mDuration - mPosition);
        }
    }

    private void notifyListeners(final Consumer<EventListener> event) {
        mHandler.post(() -> {
            for (EventListener listener : mListeners) {
                event.accept(listener);
            }
        });
    }
}
