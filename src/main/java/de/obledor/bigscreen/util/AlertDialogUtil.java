package de.obledor.bigscreen.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Helpers for dialogs that show a custom view.
 */
public final class AlertDialogUtil {
    private AlertDialogUtil() { /* util only */ }

    /**
     * Gives the shown dialog that holds the view the given width; dialogs of the platform theme
     * are otherwise as wide as the theme's minimum.
     */
    public static void correctDialogWidth(View dialogContent, int width) {
        View dialogWindow = dialogContent.getRootView();
        if (dialogWindow.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) dialogWindow.getLayoutParams();
            params.width = width;
            WindowManager windowManager = (WindowManager) dialogContent.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(dialogWindow, params);
        }
    }
}
