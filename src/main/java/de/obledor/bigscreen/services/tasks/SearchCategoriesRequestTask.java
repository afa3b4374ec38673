/*
 * Fetches all search categories from their endpoint with no parameters and parses each entry of
 * the result array into a SearchCategory for ISearchCategoriesService callbacks.
 */
package de.obledor.bigscreen.services.tasks;

import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.parser.SearchCategoryParser;
import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.ISearchCategoriesService;

public class SearchCategoriesRequestTask
        extends BaseObleDorJsonApiRequestTask<SearchCategory,
            BaseObleDorApiRequestTask.Request<SearchCategory, ISearchCategoriesService.Callback>>
{
    public SearchCategoriesRequestTask(final IObleDorApiService apiService)
    {
        super(apiService);
    }

    @Override
    protected String getEndpointForRequest(final Request request)
    {
        return Endpoints.SEARCHCATEGORIES;
    }

    @Override
    protected SearchCategoryParser createParser()
    {
        return new SearchCategoryParser();
    }
}
