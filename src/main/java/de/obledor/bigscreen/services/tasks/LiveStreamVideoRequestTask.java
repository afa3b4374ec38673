/*
 * Loads the live stream video. The video id is chosen from the api service's current geoblocking
 * restriction and requested from the video list endpoint with the hidden flag set. The parsed
 * videos then pass through HLSQualityEnforcer before they reach the VideoCallback. Parameters are
 * built once per request as it is handled, so each request uses the restriction in force at that
 * moment.
 */
package de.obledor.bigscreen.services.tasks;

import android.util.JsonReader;

import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.RequestKeys;
import de.obledor.bigscreen.api.LiveStream;
import de.obledor.bigscreen.api.parser.IJsonParser;
import de.obledor.bigscreen.api.parser.ParseException;
import de.obledor.bigscreen.api.parser.VideoMediaItemParser;
import de.obledor.bigscreen.geo.GeoblockingRestriction;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.ApiRequestException;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.ILiveTVService;
import de.obledor.bigscreen.util.HLSQualityEnforcer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveStreamVideoRequestTask
        extends BaseObleDorJsonApiRequestTask<VideoMediaItem,
            BaseObleDorApiRequestTask.Request<VideoMediaItem, ILiveTVService.VideoCallback>>
{

    public LiveStreamVideoRequestTask(IObleDorApiService apiService)
    {
        super(apiService);
    }

    @Override
    protected String getEndpointForRequest(Request<VideoMediaItem, ILiveTVService.VideoCallback> request)
    {
        return Endpoints.VIDEO_LIST;
    }

    @Override
    protected Map<String, String> getEndpointParamsForRequest(Request<VideoMediaItem, ILiveTVService.VideoCallback> request)
    {
        GeoblockingRestriction geoblocking = mApiService.getGeoblockingRestriction();
        // The id depends on the restriction, so users under different geoblocking can receive
        // different streams from one code path.
        String videoId = LiveStream.appropriateVideoID(geoblocking);

        final Map<String, String> params = new HashMap<String, String>();
        params.put(RequestKeys.ID, videoId);
        // Every parameter value is a string, so the flag is sent as the text "true".
        params.put(RequestKeys.HIDDEN, Boolean.toString(true));
        return params;
    }

    @Override
    protected IJsonParser<VideoMediaItem> createParser()
    {
        return new VideoMediaItemParser();
    }

    @Override
    protected List<VideoMediaItem> parseResponse(JsonReader reader)
            throws ApiRequestException, ParseException
    {
        // The base parse checks the "status" field and collects the result array. If the task is
        // cancelled partway through the array, it returns the items read so far, and those also go
        // through the enforcer.
        final List<VideoMediaItem> result = super.parseResponse(reader);
        return HLSQualityEnforcer.enforceHighQualityPlaylistsOnVideos(result);
    }
}
