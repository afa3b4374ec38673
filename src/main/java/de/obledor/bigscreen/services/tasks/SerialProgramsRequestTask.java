/*
 * Fetches serial programs from the full list endpoint. The request object decides the query:
 * fillRequestParams in the abstract Request sets the mobile asset type, ascending sort by serial
 * program id and a result cap. Subclasses add their own filters on top of these defaults. The task
 * itself only supplies a fresh map, the endpoint and the parser.
 */
package de.obledor.bigscreen.services.tasks;

import de.obledor.bigscreen.api.AssetType;
import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.RequestKeys;
import de.obledor.bigscreen.api.SortField;
import de.obledor.bigscreen.api.SortOrder;
import de.obledor.bigscreen.api.parser.SerialProgramParser;
import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.ISerialProgramService;

import java.util.HashMap;
import java.util.Map;

public class SerialProgramsRequestTask
        extends BaseObleDorJsonApiRequestTask<SerialProgram, SerialProgramsRequestTask.Request>
{
    /**
     * Sent as the number-of-results parameter, so at most 200 programs are asked for in one call.
     */
    public static final int MAX_RESULTS = 200;

    public SerialProgramsRequestTask(final IObleDorApiService apiService)
    {
        super(apiService);
    }

    @Override
    public String getEndpointForRequest(final Request request)
    {
        return Endpoints.SERIALPROGRAM_FULLLIST;
    }

    @Override
    public Map<String, String> getEndpointParamsForRequest(Request request)
    {
        // A fresh map for each request keeps one request's filters out of the next request in the
        // same batch.
        final Map<String, String> params = new HashMap<String, String>();
        request.fillRequestParams(params);
        return params;
    }

    @Override
    protected SerialProgramParser createParser()
    {
        return new SerialProgramParser();
    }

    public static abstract class Request extends BaseObleDorApiRequestTask.Request<SerialProgram, ISerialProgramService.Callback>
    {
        public Request(final ISerialProgramService.Callback callback)
        {
            super(callback);
        }

        /**
         * Subclasses that override this call super first, so the defaults are always present and
         * their own keys are added after them.
         */
        public void fillRequestParams(final Map<String, String> params)
        {
            params.put(RequestKeys.ASSETTYPE, AssetType.MOBIL);
            params.put(RequestKeys.SORTBY, SortField.SERIALPROGRAM_ID);
            params.put(RequestKeys.SORTORDER, SortOrder.ASCENDING);
            params.put(RequestKeys.NUMBER_OF_SEARCH_RESULTS, Integer.toString(SerialProgramsRequestTask.MAX_RESULTS));
        }
    }

    /**
     * Adds no filter and sends only the base defaults.
     */
    public static class AllSerialProgramsRequest extends Request
    {
        public AllSerialProgramsRequest(final ISerialProgramService.Callback callback)
        {
            super(callback);
        }
    }

    public static class SerialProgramsBySearchCategoryRequest extends Request
    {
        @Override
        public void fillRequestParams(final Map<String, String> params)
        {
            super.fillRequestParams(params);
            // Restricts the list to one category by its id. mCategory is set in the constructor
            // and read only here, when the background work builds the parameters.
            params.put(RequestKeys.SEARCHCATEGORIES, mCategory.getId());
        }

        private SearchCategory mCategory;
        public SerialProgramsBySearchCategoryRequest(
                final SearchCategory category,
                final ISerialProgramService.Callback callback)
        {
            super(callback);
            mCategory = category;
        }
    }
}
