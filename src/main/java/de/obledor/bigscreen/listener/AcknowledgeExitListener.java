package de.obledor.bigscreen.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obledor.obledor.R;

/**
 * Handles the users choice of accknowledging the exit of the current activities.
 */
public class AcknowledgeExitListener implements DialogInterface.OnClickListener {

    /**
     * The activity that can be finished as a result of closing the dialog in the affirmative.
     */
    private final Activity mActivity;

    /**
     * Creates a new {@link AcknowledgeExitListener}.
     *
     * @param activity The activity that can be finished as a result of closing the dialog in the affirmative.
     */
    public AcknowledgeExitListener(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Handles a click on one of the dialog buttons.
     *
     * @param dialog The dialog wherein the button was clicked (if a dialog on a
     *               list, it is the dialog wherein the selection was made)
     * @param which  The button that was clicked (ex.
     *               {@link DialogInterface#BUTTON1}) or the position
     *               of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for either button, before the activity may be finished.
        dialog.dismiss();
        // BUTTON1 is the older name for the positive button, so only the "yes" answer finishes the
        // activity. "No" just closes the dialog.
        if (which == DialogInterface.BUTTON1) {
            mActivity.finish();
        }
    }

    /**
     * Displays a dialog to the user with localized content.
     */
    public void showDialog() {
        // The dialog is cancelable, so back dismisses it without calling onClick and the activity
        // stays open. One listener serves both buttons and tells them apart by the button code.
        new AlertDialog.Builder(mActivity)
                .setTitle(com.jess.ui.R.string.app_name)
                .setMessage(R.string.acknowledge_exit)
                .setCancelable(true)
                .setPositiveButton(R.string.acknowledge_exit_yes, this)
                .setNegativeButton(R.string.acknowledge_exit_no, this)
                .show();
    }
}
