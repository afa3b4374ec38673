/*
 * Base fragment that loads its data through a service task and shows it once the task reports
 * back. onViewCreated resolves the views and then starts the request through doRequestServiceData,
 * which calls the subclass's requestServiceData. The task answers through onResult or onError.
 * Both hide the loading indicator, refresh the activity's connection display and then hand off to
 * presentResult or presentError. mCurrentTask holds the running request: a new request cancels it
 * first, and onDestroyView cancels it too. A null task is reported at once as an
 * ApiRequestException.
 */
package de.obledor.bigscreen.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.obledor.bigscreen.activities.MainActivity;
import de.obledor.bigscreen.api.ConnectionInfo;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.app.NavigateTo;
import de.obledor.bigscreen.services.ApiRequestException;
import de.obledor.bigscreen.services.IServiceResultCallback;

import java.util.List;

/**
 * Base class for all fragments that use service-data
 */
public abstract class ServicebackedFragment<TResultModel> extends
        Fragment implements IServiceResultCallback<TResultModel> {

    private static final String TAG = ServicebackedFragment.class.getName();
    protected View mLoadingIndicator;
    protected AsyncTask mCurrentTask;
    /**
     * When true, each request shows the loading indicator again; subclasses also check it to clear
     * old content before a reload.
     */
    protected boolean mResetOnReload = true;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are resolved before the request starts, so the loading indicator and the result
        // callbacks can use them.
        resolveAllViewInstances(view);
        doRequestServiceData();
    }

    @Override
    public void onDestroyView() {
        // Stops the running request when the fragment's view is torn down.
        cancelCurrentTask();
        super.onDestroyView();
    }


    protected void resolveAllViewInstances(View view) {
        // Resolved with a type, so a layout without "loading_indicator" is logged;
        // showLoadingIndicator and hideLoadingIndicator use the field without a null check.
        mLoadingIndicator = resolveView("loading_indicator", View.class);
    }

    /**
     * Variant for optional views: a missing view comes back as null with no log entry.
     */
    protected View resolveView(String id) {
        return resolveView(id, null);
    }

    protected View resolveView(String id, Class<?> viewtype) {
        Resources resources = getResources();
        // Looks the id up by resource name in the activity's package, so subclasses can refer to
        // views by string.
        int resId = resources.getIdentifier(id, "id", getActivity().getPackageName());
        View view = getView().findViewById(resId);
        // Only typed lookups log a missing view; the result is returned as it is either way.
        if (view == null && viewtype != null) {
            logMissingView(id, viewtype);
        }
        return view;
    }

    protected void logMissingView(String id, Class<?> viewtype) {
        logMissingView(id, viewtype.getName());
    }

    protected void logMissingView(String id, String viewtype) {
        Log.e(TAG, String.format("The fragment %s's layout contains no %s with id '%s'", getClass().getName(), viewtype, id));
    }


    protected abstract int getLayoutResource();

    protected void doRequestServiceData() {
        if (mResetOnReload) {
            showLoadingIndicator();
        }
        cancelCurrentTask();
        // Clears the shared connection info before the new task starts, and the activity is told
        // right afterwards so its display matches the new request.
        ConnectionInfo.reset();
        mCurrentTask = requestServiceData();
        informActivityAboutConnectionInfo();

        // A subclass that returns null, for example because an argument is missing, ends the load
        // at once on the error path.
        if (mCurrentTask == null) {
            hideLoadingIndicator();
            presentError(new ApiRequestException("Failed to request service data for fragment " + getClass().getName()));
        }
    }

    protected abstract AsyncTask requestServiceData();

    protected void cancelCurrentTask() {
        // Only a live task is cancelled, and cancel(true) may interrupt its worker thread; the
        // field keeps the old reference until the next request replaces it.
        if (mCurrentTask != null && !mCurrentTask.isCancelled()) {
            mCurrentTask.cancel(true);
        }
    }

    public Application getApplication() {
        return (Application) getActivity().getApplication();
    }

    protected NavigateTo navigateTo() {
        return new NavigateTo((MainActivity)getActivity());
    }

    protected void hideLoadingIndicator() {
        // INVISIBLE keeps the indicator's layout space, so the layout does not shift.
        mLoadingIndicator.setVisibility(View.INVISIBLE);
    }

    protected void showLoadingIndicator() {
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception error) {
        hideLoadingIndicator();
        informActivityAboutConnectionInfo();
        presentError(error);
    }

    @Override
    public void onResult(List<TResultModel> items) {
        // The assert only runs when assertions are enabled; otherwise the list is passed to
        // presentResult unchecked.
        assert items != null;
        hideLoadingIndicator();
        informActivityAboutConnectionInfo();
        presentResult(items);
    }


    protected void informActivityAboutConnectionInfo() {
        Activity activity = getActivity();
        // Only a MainActivity host shows connection info; any other host is skipped.
        if(activity instanceof MainActivity) {
            ((MainActivity)activity).displayLatestConnectionInfo();
        }
    }

    /**
     * alle gefocusst Views der aktuellen Ansicht deselektieren
     */
    protected void forceClearFocus() {
        Activity activity = getActivity();
        if(activity instanceof MainActivity) {
            ((MainActivity) getActivity()).forceClearFocus();
        }
    }

    protected abstract void presentError(Exception error);
    protected abstract void presentResult(List<TResultModel> items);
}
