/*
 * Fetches richtext from the richtext source endpoint, with the id passed as the only query
 * parameter. The id belongs to the task, not to a request. Every request executed on one task
 * instance therefore asks for the same richtext, and a different id needs a new task.
 */
package de.obledor.bigscreen.services.tasks;

import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.RequestKeys;
import de.obledor.bigscreen.api.parser.RichtextItemParser;
import de.obledor.bigscreen.models.RichtextItem;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IRichtextProviderService;

import java.util.HashMap;
import java.util.Map;

/**
 * Queries a richtext item by its id from the api.
 *
 */
public class RichtextRequestTask
        extends BaseObleDorJsonApiRequestTask<RichtextItem,
            BaseObleDorApiRequestTask.Request<RichtextItem, IRichtextProviderService.Callback>>
{
    // the id to query for
    private final String mRichtextId;

    /**
     * The id is fixed at construction, and getEndpointParamsForRequest reads it for each request
     * it handles.
     */
    public RichtextRequestTask(final IObleDorApiService apiService, final String richtextId)
    {
        super(apiService);
        this.mRichtextId = richtextId;
    }

    @Override
    protected String getEndpointForRequest(final Request request)
    {
        return Endpoints.RICHTEXT_SOURCE;
    }

    @Override
    protected Map<String, String> getEndpointParamsForRequest(final Request request)
    {
        final Map<String, String> endpointParams = new HashMap<String, String>();
        // A new map is built for each request, so no state carries over between requests.
        endpointParams.put(RequestKeys.ID, mRichtextId);
        return endpointParams;
    }

    @Override
    protected RichtextItemParser createParser()
    {
        return new RichtextItemParser();
    }

}
