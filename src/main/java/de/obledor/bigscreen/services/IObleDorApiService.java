package de.obledor.bigscreen.services;

import android.util.JsonReader;

import de.obledor.bigscreen.api.IDateReferenceSource;
import de.obledor.bigscreen.geo.IGeoblockingRestrictionSource;
import de.obledor.bigscreen.util.HttpRequest;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

/**
 * Service which wraps the access to the ObleDorApi.
 */
public interface IObleDorApiService extends IService, IGeoblockingRestrictionSource, IDateReferenceSource {

    /**
     * Perform a request for a relative remoteUri and return the resulting HttpResponse object.
     *
     * @param request    HttpRequest holding method specific parameters.
     * @param remoteUri  Relative remote URI.
     * @param parameters parameters added to the request.
     * @return HttpResponse of the request.
     * @throws ClientProtocolException in case of an http protocol error
     * @throws IOException             in case of a problem or the connection was aborted
     */
    HttpResponse request(HttpRequest request, String remoteUri, Map<String, String> parameters) throws ClientProtocolException, IOException;

    /**
     * Perform a request for a relative remoteUri and return the resulting HttpResponse object as JsonReader.
     *
     * @param request    HttpRequest holding method specific parameters.
     * @param remoteUri  Relative remote URI.
     * @param parameters parameters added to the request.
     * @return Json Reader for the result of the request.
     * @throws ClientProtocolException in case of an http protocol error
     * @throws IOException             in case of a problem or the connection was aborted
     */
    JsonReader requestJson(HttpRequest request, String remoteUri, Map<String, String> parameters) throws ClientProtocolException, IOException;

    /**
     * Perform a request for a predefined endpoint and return the resulting HttpResponse object as JsonReader.
     *
     * @param request    HttpRequest holding method specific parameters.
     * @param endpoint   Name of a predefined endpoint.
     * @param parameters parameters added to the request.
     * @return Json Reader for the result of the request.
     * @throws ClientProtocolException in case of an http protocol error
     * @throws IOException             in case of a problem or the connection was aborted
     */
    JsonReader requestJsonByEndpoint(HttpRequest request, String endpoint, Map<String, String> parameters) throws ClientProtocolException, IOException;

    /**
     * Creates a new HttpRequest object.
     *
     * @return HttpRequest object as template for new request.
     */
    HttpRequest newRequest();
}
