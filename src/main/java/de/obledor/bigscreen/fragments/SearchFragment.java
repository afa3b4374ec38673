/*
 * Hosts the search input screen, with a text field, a search button and a reset button. Views are
 * resolved and listeners attached on every onViewCreated, then detached in onDestroyView. The
 * inner SearchVideosByTermFragment is created only once per instance, guarded by mIsInitialized.
 * The search button's enabled state follows SearchVideosByTermFragment.isValidSearchTerm and is
 * refreshed on resume and when the field loses focus. A valid term is handed to navigation, while
 * an invalid one disables the button and shows an explanation dialog. Keyboard actions in the
 * field go to SearchTextViewEditorActionListener, which receives this fragment.
 */
package de.obledor.bigscreen.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obledor.obledor.R;

import de.obledor.bigscreen.activities.MainActivity;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.app.NavigateTo;
import de.obledor.bigscreen.listener.ISearchPerformedListener;
import de.obledor.bigscreen.listener.SearchTextViewEditorActionListener;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.usertracking.Trackable;

@Trackable(
        base = "androidtv.mediathek.",
        suffix = "suche",
        title = "Suche")
public class SearchFragment extends Fragment implements ISearchPerformedListener {

    /**
     * Created in createFragments; here it only serves as a source of search-performed callbacks,
     * with the listener set and cleared along with the view.
     */
    private SearchVideosByTermFragment   mSearchVideosByTermFragment;

    private Button                       mBtnSearch;

    private Button                       mBtnReset;

    private EditText                     mEtSearchterm;

    /**
     * Limits createFragments to the first onViewCreated, so a recreated view keeps the same inner
     * fragment instance.
     */
    private boolean                      mIsInitialized;

    /**
     * Set in onAttach and cast to MainActivity by navigateTo, so this fragment must be attached to
     * a MainActivity.
     */
    private Context                      mContext;

    private IUserTrackingService         mTrackingService;


    public SearchFragment() {
    }

    /**
     * Static so the layout id can be read without an instance; onCreateView inflates it without
     * attaching it to the container.
     */
    public static int getLayoutResource() {
        return R.layout.fragment_search;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // getActivity already returns the attached activity here because super.onAttach has run.
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!mIsInitialized) {
            createFragments();
            mIsInitialized = true;
        }

        resolveViews();
        setupListeners();

        // The field takes focus first; the button state is only recalculated when that focus is
        // lost or on resume.
        if (mEtSearchterm != null) {
            mEtSearchterm.requestFocus();
        }

        // The service lookup is null-checked, so tracking is skipped when the application provides
        // no tracking service.
        mTrackingService = ((Application) getActivity().getApplication()).getService(IUserTrackingService.class);
        if (mTrackingService != null) {
            mTrackingService.track(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // update the search button's enabled state depending on whether the preconditions for searching are met
        if (mBtnSearch != null) {
            mBtnSearch.setEnabled(areSearchPreconditionsMet());
        }
    }

    public boolean areSearchPreconditionsMet() {
        // Precondition: the view must exist, since mEtSearchterm is dereferenced without a null
        // check. For example "ab" fails the three-character minimum and "abc" passes.
        return SearchVideosByTermFragment.isValidSearchTerm(mEtSearchterm.getText().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are detached and the button and field references dropped, so the next
        // onViewCreated must resolve them again for the new view.
        dissolveViewsAndUnregisterListeners();
    }

    /**
     * A new NavigateTo is built on each call around the context stored in onAttach.
     */
    protected NavigateTo navigateTo() {
        return new NavigateTo((MainActivity) mContext);
    }

    private void createFragments() {
        mSearchVideosByTermFragment = new SearchVideosByTermFragment();
    }

    private void resolveViews() {

        mBtnSearch = (Button) getView().findViewById(R.id.button_search);
        mBtnReset = (Button) getView().findViewById(R.id.button_reset);
        mEtSearchterm = (EditText) getView().findViewById(R.id.edittext_searchinput);
    }

    private void dissolveViewsAndUnregisterListeners() {

        if (mSearchVideosByTermFragment != null) {
            mSearchVideosByTermFragment.setOnSearchResultsListener(null);
        }

        if (mBtnSearch != null) {
            mBtnSearch.setOnClickListener(null);
            mBtnSearch = null;
        }

        if (mBtnReset != null) {
            mBtnReset.setOnClickListener(null);
        }

        if (mEtSearchterm != null) {
            mEtSearchterm.setOnEditorActionListener(null);
            mEtSearchterm.setOnFocusChangeListener(null);
            mEtSearchterm = null;
        }
    }

    private void setupListeners() {

        if (mSearchVideosByTermFragment != null) {
            mSearchVideosByTermFragment.setOnSearchResultsListener(this);
        }

        if (mBtnSearch != null) {
            mBtnSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    search();
                }
            });
        }

        if (mBtnReset != null) {
            mBtnReset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Clearing the text does not touch the button state; it updates on the next
                    // focus loss or onResume.
                    mEtSearchterm.setText("");
                }
            });
        }

        if (mEtSearchterm != null) {
            mEtSearchterm.setOnEditorActionListener(new SearchTextViewEditorActionListener(this));
            mEtSearchterm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    // Leaving the field updates the button to the term typed.
                    if (mBtnSearch != null) {
                        mBtnSearch.setEnabled(areSearchPreconditionsMet());
                    }
                }
            });
        }
    }

    public void search() {
        if (!areSearchPreconditionsMet()) {
            // An invalid term disables the button. Leaving the field or onResume re-enables it once
            // the text passes the check.
            if ((mBtnSearch != null) && mBtnSearch.isEnabled()) {
                mBtnSearch.setEnabled(false);
            }

            // The message is the invalid-term template filled with the search explanation string
            // through String.format.
            new AlertDialog.Builder(getActivity())
                           .setTitle(R.string.search_error_popup_info)
                           .setMessage(String.format(getResources().getString(R.string.search_error_popup_invalidsearchterm),
                                                     getResources().getString(R.string.search_explaination)))
                           .setNeutralButton(R.string.ok, null)
                           .create()
                           .show();
        }
        else {
            String searchterm = null;
            if (mEtSearchterm != null) {
                // Whitespace is not trimmed here, so it counts toward the length check above; " ab
                // " passes with length 4.
                searchterm = mEtSearchterm.getText().toString();
            }
            navigateTo().searchTerm(searchterm, true);
        }
    }

    @Override
    public void onSearchPerformed(final SearchVideosByTermFragment sender, final boolean resultListNotEmpty) {
        // nothing to do
    }
}
