/*
 * Lists the available search categories in a grid backed by the categories service, and opens the
 * serial programs of a category when one is chosen. The base grid fragment drives the flow. It
 * gets an AsyncTask from requestServiceData and receives the list through the service callback. It
 * then builds the grid from createAdapterForResult, and uses the empty-adapter message when no
 * categories arrive.
 */
package de.obledor.bigscreen.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.obledor.obledor.R;

import de.obledor.bigscreen.adapter.MediaItemAdapter;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.services.ISearchCategoriesService;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.usertracking.Trackable;

import java.util.List;

@Trackable(
        base = "androidtv.mediathek.",
        suffix = "kat",
        title = "Kategorien")
public class SearchCategoriesFragment extends ServicebackedGridFragment<SearchCategory> implements ISearchCategoriesService.Callback {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_searchcategories;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Super runs first so the base view setup is complete before the page view is reported to
        // the tracking service.
        super.onViewCreated(view, savedInstanceState);

        final IUserTrackingService service = getApplication().getService(IUserTrackingService.class);
        service.track(this);
    }

    @Override
    protected AsyncTask requestServiceData() {
        final ISearchCategoriesService service = getApplication().getService(ISearchCategoriesService.class);
        return service.getCategories(this);
    }

    @Override
    protected String getErrorMessageForEmptyAdapter() {
        return getResources().getString(R.string.searchcategoriesfragment_error_no_categories_available);
    }

    @Override
    protected ListAdapter createAdapterForResult(final List<SearchCategory> payload) {
        // Categories use the large image size and their own item layout, unlike the medium tiles
        // of the program and video grids.
        return new MediaItemAdapter(getActivity(), R.layout.listitem_searchcategory, ImageSize.L, payload);
    }

    @Override
    public void onItemClick(final SearchCategory record) {
        forceClearFocus();
        navigateTo().searchCategorySerialPrograms(record);
    }
}
