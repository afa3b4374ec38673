package de.obledor.bigscreen.systemsearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.services.implementation.ObleDorApiService;
import de.obledor.bigscreen.services.implementation.VideoSearchService;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Content provider that answers system search queries with video search results.
 */

public class SystemSearchContentProvider extends ContentProvider {

    private static final long SEARCH_PROCESS_TIMEOUT_IN_SECONDS = 10;
    private static final String TAG = "SystemSearchContentProvider";
    private IVideoSearchService mVideoSearchService;

    /**
     * Called once the content provider is being instantiated. Here the
     * services providing the content are being instantiated and initialized.
     *
     * @return Boolean value: true if the content was properly initialized,
     * false otherwise
     */
    @Override
    public boolean onCreate() {
        // log point for analysis
        Log.d(TAG, "Creating SystemSearchContentProvider");

        boolean initialized = true;

        // Any exception while creating or initializing either service makes onCreate return false.
        // In that case mVideoSearchService may be null or only partly set up.
        try {
            ObleDorApiService apiService = new ObleDorApiService();
            apiService.init(null);
            mVideoSearchService = new VideoSearchService();
            mVideoSearchService.init(apiService);
        } catch(Exception e) {
            e.printStackTrace();
            initialized = false;
        }

        return initialized;
    }

    /**
     * This method is in charge of querying the provider according to a given URI.
     *
     * @param uri           The URI to query, with the query string
     * @param projection    Not used for this provider
     * @param selection     Not used yet for this provider, as no selection is being done
     * @param selectionArgs Not used yet for this provider, as no selection is being done
     * @param sortOrder     Not used yet for this provider, as no selection is being done
     * @return Cursor with the results from the querying to the provider
     */
    @Override
    public VideoMediaItemCursor query(Uri uri, String[] projection,
                                         String selection, String[] selectionArgs, String sortOrder) {
        Log.d(TAG, "Received query: " + uri.toString());

        // This is null when the URI has no path segments. The null is passed on to the search
        // unchanged.
        String queryTerm = uri.getLastPathSegment();
        // The default of 10 is used when "limit" is missing, blank or not an integer. Negative
        // values are passed through as they are.
        int maxSearchResults = parseLimitFromUri(uri, 10);

        List<VideoMediaItem> items = performSearch(queryTerm, maxSearchResults);

        // A null list from a failed search still produces a cursor with the columns and no rows.
        return new VideoMediaItemCursor(items);
    }


    /**
     * performs search by using {@code de.obledor.bigscreen.services.IVideoSearchService}. Since
     * search operation is done asynchronously, search output list must be carried out by a callback, and
     * the result is awaited up to a timeout.
     *
     * @param queryTerm   The query string.
     * @param maxSearchResults Maximum number of results expected
     * @return List of items containing the search results, or null if the search failed
     */
    private List<VideoMediaItem> performSearch(String queryTerm, int maxSearchResults) {
        List<VideoMediaItem> items = null;
        VideoSearchCallback callback = new VideoSearchCallback();

        try {
            Log.d(TAG, "Waiting for search request to be completed (max. " + SEARCH_PROCESS_TIMEOUT_IN_SECONDS + "s)");
            // The callback runs on the main thread after the task's background work, so the
            // callback itself is awaited before its results are read.
            mVideoSearchService.searchVideos(queryTerm, maxSearchResults, callback);
            callback.await(SEARCH_PROCESS_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            e.printStackTrace();
            // A timeout or interrupt returns null. The cursor turns that null into zero rows.
            return items;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return items;
        }

        // Items are taken only when no error was reported.
        if (callback.getException() == null) {
            items = callback.getItems();
        }

        return items;
    }

    /**
     * parses limit parameter given by URI query parameter
     *
     * @param uri          containing an optional query parameter "limit"
     * @param defaultLimit default limit which should be applied, if no parsing could be done, default limit is returned
     *                     e.g. 10.
     * @return returns either the given default limit or the parsed limit from uri.
     */
    private int parseLimitFromUri(Uri uri, int defaultLimit) {
        String limitValue = uri.getQueryParameter("limit");

        int maxSearchResults = defaultLimit;

        // trim is used only for the blank check, and parseInt gets the untrimmed value. Example:
        // "limit= 5" fails to parse and falls back to the default of 10.
        if (null != limitValue && limitValue.trim().length() >= 1) {
            try {
                maxSearchResults = Integer.parseInt(limitValue);
            } catch (Exception e) {
                Log.e(TAG, "Could not parse limit for search-query. Will use default limit instead.");
            }
        }

        return maxSearchResults;
    }


    // Functions that are not implemented because they're not needed for the search suggestions

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
