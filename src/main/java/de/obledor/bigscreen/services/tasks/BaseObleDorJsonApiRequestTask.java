package de.obledor.bigscreen.services.tasks;

import android.util.JsonReader;
import android.util.Log;

import de.obledor.bigscreen.api.ConnectionInfo;
import de.obledor.bigscreen.api.parser.IJsonParser;
import de.obledor.bigscreen.api.parser.ParseException;
import de.obledor.bigscreen.services.ApiRequestException;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.util.HttpRequest;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for asynchronous service calls that query the json api endpoints.
 * @param <T> The type of the result.
 */
public abstract class BaseObleDorJsonApiRequestTask<T, TRequest extends BaseObleDorApiRequestTask.Request>
        extends BaseObleDorApiRequestTask<TRequest>
{
    /**
     * Created at the start of each background run and shared by all its requests, then dropped
     * afterwards. parseResultItem therefore only works inside doInBackground.
     */
    private IJsonParser<T> mParser;

    public BaseObleDorJsonApiRequestTask(final IObleDorApiService apiService)
    {
        super(apiService);
    }

    /**
     * Get the api endpoint for the request object. Derived classes must implement
     * this method.
     * @param request The current request object.
     * @return The endpoint id.
     */
    protected abstract String getEndpointForRequest(final TRequest request);

    /**
     * Get parameters for the json requests. By default there are none.
     * @param request The current request object.
     * @return An key/value map of the parameters for the endpoint request. All values
     * are encoded as strings.
     */
    protected Map<String, String> getEndpointParamsForRequest(final TRequest request)
    {
        // Null means the endpoint is queried without parameters.
        return null;
    }

    protected abstract IJsonParser<T> createParser();

    @Override
    protected void initBackgroundWork()
    {
        initParser();
    }

    @Override
    protected void finishBackgroundWork()
    {
        destroyParser();
    }

    /**
     * Executes the request by querying the endpoint.
     * Called after query for endpoint and query parameters have been called.
     * @param request The current request object.
     * @param httpRequest The {@link HttpRequest} created for the query operation.
     *                    There is no need to dispose it, this is done in the caller
     *                    of this method, once it returns.
     * @param endpointParams The query parameters.
     * @return {@link JsonReader} object from the http response.
     */
    protected JsonReader doRequest(
            final TRequest request,
            final HttpRequest httpRequest,
            final Map<String, String> endpointParams)
            throws IOException
    {
        final String endpoint = getEndpointForRequest(request);
        return mApiService.requestJsonByEndpoint(httpRequest, endpoint, endpointParams);
    }

    @Override
    protected void handleRequest(final TRequest request)
    {
        // Looked up here only for the log messages, since doRequest resolves the endpoint again on
        // its own.
        final String endpoint = getEndpointForRequest(request);
        HttpRequest httpRequest = mApiService.newRequest();
        Map<String, String> endpointParams = getEndpointParamsForRequest(request);

        try
        {
            final List<T> result;
            ConnectionInfo.requestStarted();
            final JsonReader jsonReader = doRequest(request, httpRequest, endpointParams);
            ConnectionInfo.responseArrived();
            // A task cancelled while waiting leaves the request with neither result nor error.
            // onPostExecute does not run for it anyway.
            if(isCancelled())
            {
                return;
            }

            ConnectionInfo.parsingStarted();

            result = parseResponse(jsonReader);

            ConnectionInfo.parsingFinished();
            // The base parseResponse never returns null, so this only triggers for overrides that
            // do.
            if(result == null)
            {
                throw new ParseException("Failed to json parse the api response");
            }
            Log.i(
                    "API",
                    String.format("Received %d items from endpoint %s", result.size(), endpoint));
            // This is also reached with a partial list if the task was cancelled during parsing.
            request.mResult = result;
        }
        catch(SocketTimeoutException e)
        {
            // SocketTimeoutException is a subclass of InterruptedIOException, so this catch must
            // stay above the next one. Otherwise timeouts would not be stored as the request's
            // error.
            ConnectionInfo.parsingFinished();
            Log.e("API", String.format("Exception while receiving items from endpoint %s", endpoint),e);
            request.mError = e;
        }
        catch(InterruptedIOException e)
        {
            ConnectionInfo.parsingFinished();
            Log.e("API", String.format("Request to endpoint %s was interrupted", endpoint));
        }
        catch(Exception e)
        {
            // Every failure path calls parsingFinished, even when the failure happened before
            // parsing started.
            ConnectionInfo.parsingFinished();
            Log.e("API", String.format("Exception while receiving items from endpoint %s", endpoint), e);
            request.mError = e;
        }
        finally
        {
            // The connection is closed after every request, whether it succeeded, failed or
            // returned early on cancellation.
            try
            {
                httpRequest.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    protected void initParser()
    {
        mParser = createParser();
    }

    protected void destroyParser()
    {
        mParser = null;
    }

    /**
     * Expects an object with "status" and "result" keys in any order and skips any other key. A
     * status other than "ok" aborts with ApiRequestException. Without a "result" key the list
     * comes back empty.
     */
    protected List<T> parseResponse(JsonReader reader)
            throws ApiRequestException, ParseException
    {
        List<T> result = new ArrayList<T>();
        String statusText;
        String key;
        try {
            reader.beginObject();
            while(reader.hasNext()){
                key = reader.nextName();
                if(key.equals("status")){
                    statusText = reader.nextString();
                    if(!statusText.equals("ok"))
                    {
                        throw new ApiRequestException("The api returned a response with status \"" + statusText + "\", expected \"ok\"");
                    }
                } else if(key.equals("result")){
                    // The "result" object must hold exactly one member, the item array, whatever
                    // its name.
                    reader.beginObject();
                    reader.nextName();
                    reader.beginArray();
                    while(reader.hasNext()){
                        // Cancellation stops parsing between items and returns what was read so
                        // far.
                        if(isCancelled())
                        {
                            return result;
                        }
                        result.add(parseResultItem(reader));
                    }
                    reader.endArray();
                    reader.endObject();
                }
                else
                {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return result;
        } catch (IOException e) {
            // Malformed JSON and read errors both surface as ParseException.
            throw new ParseException("Failed to json parse the api response", e);
        }
    }

    protected T parseResultItem(JsonReader reader)
            throws ParseException
    {
        return mParser.parseObject(reader);
    }
}
