package de.obledor.bigscreen.services.tasks;

import android.util.JsonReader;

import com.google.common.base.Joiner;

import de.obledor.bigscreen.api.AssetType;
import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.RequestKeys;
import de.obledor.bigscreen.api.SortField;
import de.obledor.bigscreen.api.SortOrder;
import de.obledor.bigscreen.api.parser.ParseException;
import de.obledor.bigscreen.api.parser.VideoMediaItemParser;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.ApiRequestException;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.util.HLSQualityEnforcer;
import de.obledor.bigscreen.util.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles VideoSearchRequests.
 */
public class VideoSearchRequestTask extends BaseObleDorJsonApiRequestTask<VideoMediaItem, VideoSearchRequestTask.Request> {

    /**
     * Instantiates a VideoSearchRequestTask.
     * @param apiService The ApiService that must perform the request.
     */
    public VideoSearchRequestTask(IObleDorApiService apiService) {
        super(apiService);
    }

    @Override
    protected String getEndpointForRequest(Request request) {
        // Every request type uses this endpoint key. The only exception is RequestByVideoFilter,
        // whose branch in doRequest never calls super.doRequest.
        return Endpoints.VIDEO_LIST;
    }

    /**
     * Different to {@link de.obledor.bigscreen.services.tasks.BaseObleDorApiRequestTask} we must override
     * this method so that requests by video filter are sent to the filter's bundle URL.
     * @param request       Performed request.
     * @param httpRequest   HTTP request to send.
     * @param params        Parameters for the endpoint that is called.
     * @return Reader for the JSON response.
     * @throws IOException If the request fails.
     */
    @Override
    protected JsonReader doRequest(VideoSearchRequestTask.Request request, HttpRequest httpRequest, Map<String, String> params) throws IOException {
        JsonReader reader;

        // Subclasses of RequestByVideoFilter also take this branch. The same params map, including
        // the base sort params, is sent to the bundle URL.
        if (request instanceof RequestByVideoFilter) {
            String bundleURL = ((RequestByVideoFilter) request).getBundleURL();

            reader = mApiService.requestJson(httpRequest, bundleURL, params);
        } else {
            reader = super.doRequest(request, httpRequest, params);
        }

        return reader;
    }

    @Override
    protected Map<String, String> getEndpointParamsForRequest(VideoSearchRequestTask.Request request) {
        // A fresh map is built for each request, so params from one request never carry over to
        // another.
        Map<String, String> params = new HashMap<String, String>();
        request.fillRequestParams(params);

        return params;
    }

    @Override
    protected VideoMediaItemParser createParser() {
        return new VideoMediaItemParser();
    }

    @Override
    protected List<VideoMediaItem> parseResponse(JsonReader reader) throws ApiRequestException, ParseException {
        List<VideoMediaItem> res = super.parseResponse(reader);

        // NOTE: we enforce the highest quality (bitrate) on all HLS playlists that can be found
        // per video
        return HLSQualityEnforcer.enforceHighQualityPlaylistsOnVideos(res);
    }


    /**
     * Common base class for multiple different types of VideoSearchRequests.
     */
    public static abstract class Request extends BaseObleDorApiRequestTask.Request<VideoMediaItem, IVideoSearchService.Callback> {
        /**
         * Instantiates a Request.
         * @param callback Callback object that is called with the response data when the
         *                 request is complete.
         */
        public Request(IVideoSearchService.Callback callback) {
            super(callback);
        }

        /**
         * It fills in the list of params that are added to the request.
         * @param params Map the request params are put into.
         */
        public void fillRequestParams(Map<String, String> params) {
            // These defaults are sent with every request. Each subclass calls super first and then
            // puts its own values, so a subclass can overwrite a default, as
            // RequestByDayRelativeToToday does with sortOrder.
            params.put(RequestKeys.ASSETTYPE, AssetType.HYBRID);
            params.put(RequestKeys.SPLIT, "false");
            params.put(RequestKeys.SORTBY, SortField.REFERENCEDATE);
            params.put(RequestKeys.SORTORDER, SortOrder.DESCENDING);
        }
    }

    /**
     * Searches for videos by ID.
     */
    public static class RequestById extends Request {
        /**
         * Video ID.
         */
        private String mId;


        /**
         * Instantiates a RequestById.
         * @param id        Video ID.
         * @param callback  Callback object that is called with the response data when the
         *                  request is complete.
         */
        public RequestById(String id, IVideoSearchService.Callback callback) {
            super(callback);
            mId = id;
        }

        @Override
        public void fillRequestParams(Map<String, String> params) {
            super.fillRequestParams(params);
            // The id is added on top of the base sort and asset params.
            params.put(RequestKeys.ID, mId);
        }
    }

    /**
     * Fetches videos that were published on a given day relative to today.
     */
    public static class RequestByDayRelativeToToday extends Request {
        /**
         * 0 returns all videos from today, -1 returns all videos from the day before today,
         * 1 returns all videos from the day tomorrow, etc.
         */
        private int mDays;

        /**
         * Instantiates a RequestByDayRelativeToToday.
         * @param days      0 returns all videos from today, -1 returns all videos from the day
         *                  before today, 1 returns all videos from the day tomorrow, etc.
         * @param callback  Callback object that is called with the response data when the
         *                  request is complete.
         */
        public RequestByDayRelativeToToday(int days, IVideoSearchService.Callback callback) {
            super(callback);
            mDays = days;
        }

        @Override
        public void fillRequestParams(Map<String, String> params) {
            super.fillRequestParams(params);
            // The offset is sent as a signed decimal string. Example: -1 is sent as "day=-1".
            params.put(RequestKeys.DAY, Integer.toString(mDays));

            // This must come after super.fillRequestParams, because it overwrites the base "desc".
            // If the two lines were swapped, the list for a day would come back newest first.
            params.put(RequestKeys.SORTORDER, SortOrder.ASCENDING);
        }
    }

    /**
     * Searches for similar videos.
     */
    public static class RequestSimilarVideos extends Request {
        /**
         * Video for which to find similar ones.
         */
        private VideoMediaItem mVideo;

        /**
         * Instantiates a RequestSimilarVideos.
         * @param video     Video for which to find similar ones.
         * @param callback  Callback object that is called with the response data when the
         *                  request is complete.
         */
        public RequestSimilarVideos(VideoMediaItem video, IVideoSearchService.Callback callback) {
            super(callback);
            mVideo = video;
        }

        @Override
        public void fillRequestParams(Map<String, String> params) {
            super.fillRequestParams(params);

            // similar videos are found by the search categories of the video's serial program
            List<String> searchCategories = mVideo.getSerialProgram().getSearchCategories();
            params.put(RequestKeys.SEARCHCATEGORIES, Joiner.on(",").join(searchCategories));
        }
    }

    /**
     * Fetches all videos of a given serial program.
     */
    public static class RequestBySerialProgram extends Request {
        /**
         * Serial program whose videos to fetch.
         */
        private SerialProgram mSerialProgram;

        /**
         * Instantiates a RequestBySerialProgram.
         * @param serialProgram   Serial program whose videos to fetch.
         * @param callback  Callback object that is called with the response data when the
         *                  request is complete.
         */
        public RequestBySerialProgram(SerialProgram serialProgram, IVideoSearchService.Callback callback) {
            super(callback);
            mSerialProgram = serialProgram;
        }

        @Override
        public void fillRequestParams(Map<String, String> params) {
            super.fillRequestParams(params);
            // The program id is sent under the same "serialProgram" key that RequestByVideoFilter
            // uses for its filter id.
            params.put(RequestKeys.SERIALPROGRAM, mSerialProgram.getId());
        }
    }

    /**
     * Fetches all videos of a given video filter. The request is sent to the filter's
     * bundle URL.
     */
    public static class RequestByVideoFilter extends Request {
        /**
         * Video filter whose videos to fetch.
         */
        private VideoFilter mVideoFilter;

        /**
         * Instantiates a RequestByVideoFilter.
         * @param videoFilter A video filter whose videos to fetch.
         * @param callback  Callback object that is called with the response data when the
         *                  request is complete.
         */
        public RequestByVideoFilter(VideoFilter videoFilter, IVideoSearchService.Callback callback) {
            super(callback);
            mVideoFilter = videoFilter;
        }

        @Override
        public void fillRequestParams(Map<String, String> params) {
            super.fillRequestParams(params);
            // The filter id goes under "serialProgram", the same key RequestBySerialProgram uses.
            // It is sent together with the bundle URL chosen in doRequest.
            params.put(RequestKeys.SERIALPROGRAM, mVideoFilter.getId());
        }

        public String getBundleURL() {
            return mVideoFilter.getBundleURL();
        }
    }

    /**
     * Fetches all videos matching a given search term.
     */
    public static class RequestBySearchTerm extends Request {

        /**
         * Term to search videos for.
         */
        private String mSearchTerm;


        /**
         * Number of search results to return.
         */
        private int mNumberOfSearchResults;


        /**
         * Instantiates a RequestBySearchTerm.
         * @param searchTerm            Term to search videos for.
         * @param numberOfSearchResults Number of search results to return.
         * @param callback              Callback object that is called with the response data when the
         *                              request is complete.
         */
        public RequestBySearchTerm(String searchTerm, int numberOfSearchResults, IVideoSearchService.Callback callback) {
            super(callback);
            mSearchTerm = searchTerm;
            mNumberOfSearchResults = numberOfSearchResults;
        }

        @Override
        public void fillRequestParams(Map<String, String> params) {
            super.fillRequestParams(params);
            // The result count is passed through unchanged, so zero or negative values are sent as
            // they are.
            params.put(RequestKeys.NUMBER_OF_SEARCH_RESULTS, Integer.toString(mNumberOfSearchResults));
            params.put(RequestKeys.SEARCHTEXT, mSearchTerm);
        }
    }
}
