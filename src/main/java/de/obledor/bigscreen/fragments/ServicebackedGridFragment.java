/*
 * Grid-based service fragment: a result list is turned into a ListAdapter by
 * createAdapterForResult and shown in a TwoWayGridView. An optional pager follows the page count,
 * and an error view covers empty or failed results. After the base class has resolved the views
 * and started the request, onViewCreated wires click, scroll and selection listeners onto the grid
 * if one was found. A reload with mResetOnReload set clears the adapter and the page count first.
 * A click is resolved to its row model and passed to the overridable onItemClick(record) hook.
 */
package de.obledor.bigscreen.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obledor.obledor.R;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import de.obledor.bigscreen.customviews.ErrorView;
import de.obledor.bigscreen.customviews.IPager;
import de.obledor.bigscreen.listener.twowaygrid.AdjustNavArrowStateOnItemSelectedListener;
import de.obledor.bigscreen.listener.twowaygrid.UpdatePagerOnItemSelectedListener;
import de.obledor.bigscreen.listener.twowaygrid.UpdateStateOnGridViewItemSelectedListener;
import de.obledor.bigscreen.listener.universalimageloader.PauseImageLoaderOnScrollListener;

import java.util.List;

public abstract class ServicebackedGridFragment<TResultModel> extends ServicebackedFragment<TResultModel>
        implements TwoWayAdapterView.OnItemClickListener {


    protected IPager mPager;
    protected TwoWayGridView mGridView;
    /**
     * Error view currently attached to the root, or null while none is shown; this lets
     * presentError add at most one.
     */
    protected TextView mCurrentErrorView;
    /**
     * Kept so that setGridViewAdapter can refresh the arrows each time the adapter changes.
     */
    private AdjustNavArrowStateOnItemSelectedListener mNavArrowListener;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is optional here: a layout without "grid" is logged and gets no listeners.
        if (mGridView != null) {
            mGridView.setOnItemClickListener(this);
            registerGridViewOnScrollListener();
            registerGridViewOnItemSelectedListener();
        }
    }

    protected void registerGridViewOnScrollListener() {
        mGridView.setOnScrollListener(createGridViewOnScrollListener());
    }

    protected void registerGridViewOnItemSelectedListener() {
        mGridView.setOnItemSelectedListener(createGridViewOnItemSelectedListener());
    }

    protected TwoWayAbsListView.OnScrollListener createGridViewOnScrollListener() {
        return new PauseImageLoaderOnScrollListener();
    }

    protected TwoWayAdapterView.OnItemSelectedListener createGridViewOnItemSelectedListener() {
        // Builds a chain: the nav-arrow listener is always the inner one, and if a pager exists it
        // is wrapped in an UpdatePagerOnItemSelectedListener; each link is registered for the
        // grid's layout changes.
        mNavArrowListener = new AdjustNavArrowStateOnItemSelectedListener(getView());
        UpdateStateOnGridViewItemSelectedListener listener = mNavArrowListener;

        listener.registerAsLayoutChangeListener(mGridView);

        if (mPager != null) {
            listener = new UpdatePagerOnItemSelectedListener(mPager, listener);
            listener.registerAsLayoutChangeListener(mGridView);
        }

        return listener;
    }


    @Override
    protected void resolveAllViewInstances(View view) {
        super.resolveAllViewInstances(view);
        mGridView = (TwoWayGridView) resolveView("grid", TwoWayGridView.class);
        // Resolved untyped, so a layout without a pager stays silent and mPager stays null.
        mPager = (IPager) resolveView("pager");
    }

    @Override
    protected void doRequestServiceData() {
        if (mResetOnReload) {
            setPageCount(0);
            setGridViewAdapter(null);
        }
        super.doRequestServiceData();
    }

    @Override
    protected void presentResult(List<TResultModel> items) {
        ListAdapter adapter = createAdapterForResult(items);

        // A non-empty result replaces any error view. An empty one shows the error view and keeps
        // the current adapter, which mResetOnReload has already cleared to null.
        if (adapter.getCount() > 0) {
            removeErrorView();
            setGridViewAdapter(adapter);
        }
        // wenn Liste leer => Fehlermeldung
        else {
            presentError(null);
        }
        // Set in both branches, so an empty result leaves a page count of 0.
        setPageCount(adapter.getCount());

        doRequestInitialFocus();
    }

    private void removeErrorView() {
        if (mCurrentErrorView != null) {
            ((ViewGroup) getView()).removeView(mCurrentErrorView);
            mCurrentErrorView = null;
        }
    }

    protected void doRequestInitialFocus() {
        // Focus goes to the grid only when it has items; otherwise it goes to the back button, if
        // the layout has one.
        if (mGridView.getCount() > 0) {
            mGridView.requestFocus();
        }
        // fokus auf "zurück"-button setzen wenn grid leer ist
        else {
            View btnBack = getView().findViewById(R.id.button_back);
            if (btnBack != null) {
                btnBack.requestFocus();
            }
        }
    }

    protected abstract ListAdapter createAdapterForResult(List<TResultModel> items);

    protected void setGridViewAdapter(ListAdapter adapter) {
        if (mGridView != null) {
            mGridView.setAdapter(adapter);
            if (mNavArrowListener != null) {
                mNavArrowListener.update(mGridView);
            }
        }
    }

    protected void setPageCount(int count) {
        if (mPager != null) {
            mPager.setPageCount(count);
        }
    }


    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

        // item auslesen
        TResultModel record = (TResultModel)(parent.getItemAtPosition(position));

        //handler für klick auf grid-item aufrufen
        onItemClick(record);
    }

    /**
     * Behandelt den Klick auf ein GridView-Item
     */
    public void onItemClick(TResultModel record)
    {

    }

    /**
     * Default message for every presentError call in this class, whatever the exception.
     */
    protected String getErrorMessageForEmptyAdapter() {
        return getResources().getString(R.string.gridfragment_error_empty_adapter_message);
    }

    @Override
    protected void presentError(Exception error) {
        // The exception is not used, and a second error while one is already shown does nothing.
        if (mCurrentErrorView == null) {
            mCurrentErrorView = ErrorView.inflate(this, getErrorMessageForEmptyAdapter());
        }
    }
}
