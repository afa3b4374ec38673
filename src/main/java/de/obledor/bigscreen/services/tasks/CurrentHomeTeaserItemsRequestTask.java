/*
 * Fetches the home teaser list and turns each entry of the response's result array into a
 * MediaItem with a HybridMediaItemParser for IHomeTeaserListService callbacks. The request sends
 * no query parameters, so every request in a batch asks the same endpoint for the same data.
 */
package de.obledor.bigscreen.services.tasks;

import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.parser.HybridMediaItemParser;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IHomeTeaserListService;

public class CurrentHomeTeaserItemsRequestTask
        extends BaseObleDorJsonApiRequestTask<MediaItem,
            BaseObleDorApiRequestTask.Request<MediaItem,
                 IHomeTeaserListService.Callback>>
{
    public CurrentHomeTeaserItemsRequestTask(final IObleDorApiService apiService)
    {
        super(apiService);
    }

    @Override
    protected String getEndpointForRequest(final Request request)
    {
        return Endpoints.HOME_TEASERLIST;
    }

    @Override
    protected HybridMediaItemParser createParser()
    {
        return new HybridMediaItemParser();
    }
}
