// Stand-in for the comScore analytics library (a measurement service): it only logs what it is told.
package com.comscore;

import android.util.Log;

public final class Core {
    private static final Core INSTANCE = new Core();

    private Core() { }

    public static Core getInstance() {
        return INSTANCE;
    }

    public void reset() {
        Log.i(Analytics.TAG, "reset");
    }
}
