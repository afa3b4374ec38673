package de.obledor.bigscreen.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import de.obledor.bigscreen.fragments.SearchFragment;

import java.lang.ref.WeakReference;

/**
 * Handles search events in the editor text field.
 */
public class SearchTextViewEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * Weak reference to the current search fragment.
     */
    private WeakReference<SearchFragment> mFragmentReference;

    /**
     * Creates a new {@link SearchTextViewEditorActionListener}.
     *
     * @param fragment The search fragment to be informed of search events. It might be {@code null}
     */
    public SearchTextViewEditorActionListener(SearchFragment fragment) {
        // The fragment is held weakly so this listener, which the text view keeps, does not keep
        // the fragment alive. Once it is collected, search actions are ignored and false is
        // returned.
        mFragmentReference = new WeakReference<>(fragment);
    }

    /**
     * Called when an action is being performed. The listener should examine
     * the action for an appropriate return value.
     *
     * @param v        The view that was clicked.
     * @param actionId Identifier of the action. This will be either the
     *                 identifier you supplied, or {@link EditorInfo#IME_NULL
     *                 EditorInfo.IME_NULL} if being called due to the enter key
     *                 being pressed.
     * @param event    If triggered by an enter key, this is the event; otherwise,
     *                 this is {@code null}.
     * @return True if the action was actually performed by the view.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        // Only the search action is handled. An enter key that reports IME_NULL falls through and
        // returns false, so the view's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final SearchFragment f = mFragmentReference.get();
            if (f != null) {
                // Focus is cleared and the soft keyboard hidden before the search runs.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) f.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                f.search();
                // True marks the action as consumed by this listener.
                result = true;
            }
        }

        return result;
    }
}
