package de.obledor.bigscreen.usertracking.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's tracking opt-out in the shared preferences. Without a stored value the user has
 * not opted out.
 */
public class TrackingOptOutStorage {
    private static final String STOREKEY = "usertracking";
    private static final String KEY_OPTOUT = "optout";

    private final Context mContext;

    public TrackingOptOutStorage(Context context) {
        mContext = context;
    }

    private SharedPreferences settings() {
        return mContext.getSharedPreferences(STOREKEY, Context.MODE_PRIVATE);
    }

    public void set(Boolean optOut) {
        settings().edit().putBoolean(KEY_OPTOUT, optOut).commit();
    }

    public boolean get() {
        return settings().getBoolean(KEY_OPTOUT, false);
    }
}
