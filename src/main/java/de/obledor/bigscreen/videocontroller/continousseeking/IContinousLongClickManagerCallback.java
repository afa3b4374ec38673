/*
 * Receives a plain press and the repeated calls of a held button.
 */
package de.obledor.bigscreen.videocontroller.continousseeking;

import android.view.View;

public interface IContinousLongClickManagerCallback {
    public void OnShortClick(View button);
    public void OnContinousLongClick(View button);
}
