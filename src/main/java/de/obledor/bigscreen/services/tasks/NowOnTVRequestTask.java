/*
 * Fetches what is currently on TV from the now-on-TV endpoint with no query parameters. It parses
 * each entry of the result array into a LiveVideoMediaItem and passes the list to an
 * ILiveTVService.LiveVideosCallback through the base request flow.
 */
package de.obledor.bigscreen.services.tasks;

import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.parser.IJsonParser;
import de.obledor.bigscreen.api.parser.LiveVideoMediaItemParser;
import de.obledor.bigscreen.models.LiveVideoMediaItem;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.ILiveTVService;

public class NowOnTVRequestTask
        extends BaseObleDorJsonApiRequestTask<LiveVideoMediaItem,
            BaseObleDorApiRequestTask.Request<LiveVideoMediaItem, ILiveTVService.LiveVideosCallback>>
{
    public NowOnTVRequestTask(IObleDorApiService apiService) {
        super(apiService);
    }

    @Override
    protected String getEndpointForRequest(Request<LiveVideoMediaItem, ILiveTVService.LiveVideosCallback> request) {
        return Endpoints.NOW_ON_TV;
    }

    @Override
    protected IJsonParser<LiveVideoMediaItem> createParser() {
        return new LiveVideoMediaItemParser();
    }
}
