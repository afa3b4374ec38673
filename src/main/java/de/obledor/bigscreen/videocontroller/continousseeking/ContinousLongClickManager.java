package de.obledor.bigscreen.videocontroller.continousseeking;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

/**
 * Turns a held button into repeated callbacks. While the press lasts, a worker thread posts
 * OnContinousLongClick about every 100 ms, and a plain press gives OnShortClick. A press that ends
 * without a click, as when it is cancelled, ends the repeat at the next posted callback.
 */
public class ContinousLongClickManager implements View.OnClickListener, View.OnLongClickListener
{
    private static String TAG = "ContinousLongClickManager";

    private IContinousLongClickManagerCallback mCallbackReference;
    private volatile boolean mIsWaitingForLongClickEnd;
    private Thread mCurrentLongClickRunner;

    /**
     * A null callback is accepted, and short clicks then do nothing.
     */
    public ContinousLongClickManager(ImageButton button, IContinousLongClickManagerCallback callbackReference)
    {
        if (button == null) {
            throw new IllegalArgumentException("button mustn't be null!");
        }
        if (!button.isLongClickable()) {
            Log.w(TAG, "The given button is not set to be long clickable (.isLongClickable() == false), but is setup to be managed by ContinousLongClickManager. Are you sure about this?");
        }
        mCallbackReference = callbackReference;
        mIsWaitingForLongClickEnd = false;

        Setup(button);
    }

    private void Setup(ImageButton button)
    {
        if (button == null) {
            Log.d(TAG, "Button reference is null, aborting setup.");

            return;
        }

        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View button)
    {
        if (mCallbackReference != null) {
            // After a long press, the click that follows the release ends the repeat loop instead
            // of reporting a short click. The runner sees the cleared flag at its next check and
            // exits.
            if (mIsWaitingForLongClickEnd) {
                mIsWaitingForLongClickEnd = false;

                // invalidate the runner
                mCurrentLongClickRunner = null;
            } else {
                mCallbackReference.OnShortClick(button);
            }
        }
    }

    @Override
    public boolean onLongClick(final View button) {
        // consume the event (meaning there will be no onClick-Event and vice versa!) if there is currently a longClickRunner active
        boolean consumeEvent = (mCurrentLongClickRunner == null) ? false : true;

        if (mCurrentLongClickRunner == null) {
            mIsWaitingForLongClickEnd = true;

            mCurrentLongClickRunner = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mIsWaitingForLongClickEnd) {
                        // The loop runs off the UI thread, so each callback is posted to the
                        // button to run on the UI thread.
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!button.isPressed()) {
                                    mIsWaitingForLongClickEnd = false;
                                    mCurrentLongClickRunner = null;
                                } else if (mCallbackReference != null) {
                                    mCallbackReference.OnContinousLongClick(button);
                                }
                            }
                        });
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {}
                    }
                }
            });

            mCurrentLongClickRunner.start();
        }

        return consumeEvent;
    }
}
