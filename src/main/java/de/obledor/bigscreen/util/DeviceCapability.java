package de.obledor.bigscreen.util;

import android.os.Build;

/**
 * Answers questions about what the device's platform does by itself.
 */
public final class DeviceCapability {
    private DeviceCapability() { /* util only */ }

    /**
     * Platforms before KitKat do not lay out a view's parent while a view property animation moves
     * the view, so callers have to request the layout on every frame there.
     */
    public static boolean layoutsViewsWhileAnimating() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
