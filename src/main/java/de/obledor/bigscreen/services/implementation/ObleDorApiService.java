/*
 * Wraps HTTP access to the API and records metadata from each JSON response: the geo-restriction
 * header, the server Date header, when the request started and how long it took.
 * requestJsonByEndpoint resolves a name to a path and calls requestJson, which calls request and
 * then reads the headers before checking the status. differenceToServer and now use the recorded
 * values to estimate server time; until the needed values are present, both fall back to local
 * time. Each requestJson call overwrites the recorded fields, which are plain instance state.
 */
package de.obledor.bigscreen.services.implementation;

import android.util.JsonReader;
import android.util.Log;

import de.obledor.bigscreen.api.Endpoints;
import de.obledor.bigscreen.api.Http;
import de.obledor.bigscreen.api.http.JsonResponse;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.geo.GeoblockingRestriction;
import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.util.DateTimeUtil;
import de.obledor.bigscreen.util.HttpRequest;
import de.obledor.bigscreen.util.HttpResponseUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class ObleDorApiService implements IObleDorApiService {

    public static final String TAG = "API";

    /**
     * Parses Date header values made of a short day name, a two-digit day, a short month name, a
     * four-digit year, hh:mm:ss and a zone id. The English locale keeps day and month names
     * parseable when the device's default language differs.
     */
    private static DateTimeFormatter DATE_HEADER_FORMATTER = new DateTimeFormatterBuilder()
            .appendDayOfWeekShortText().appendLiteral(", ")
            .appendDayOfMonth(2).appendLiteral(' ')
            .appendMonthOfYearShortText().appendLiteral(' ')
            .appendYear(4, 4).appendLiteral(' ')
            .appendHourOfDay(2).appendLiteral(':')
            .appendMinuteOfHour(2).appendLiteral(':')
            .appendSecondOfMinute(2).appendLiteral(' ').appendTimeZoneId()
            .toFormatter()
            .withLocale(Locale.ENGLISH);

    /**
     * Written only by requestJson and null until the first request there completes. Start time and
     * required time are replaced together on every completed call.
     */
    private GeoblockingRestriction mLastResponseGeoSource = null;
    private DateTime mLastResponseDate = null;
    private DateTime mLastRequestStart = null;
    private Duration mLastRequestRequiredTime = null;


    @Override
    public void init(Application app) {
        // just to implement the service interface no required initialisation needed.
    }

    @Override
    public JsonReader requestJson(HttpRequest request, String remoteUri, Map<String, String> parameters) throws ClientProtocolException, IOException {

        // The timing covers only the network call, so parsing the headers below does not add to
        // the duration that differenceToServer uses.
        DateTime requestStart = DateTimeUtil.localNow();
        HttpResponse response = this.request(request, remoteUri, parameters);
        Duration timeRequired = new Duration(requestStart, DateTimeUtil.localNow());

        // Headers are read before ensureSuccessful, so a response with an error status still
        // updates the geo restriction and the server date. An IOException from request leaves
        // every recorded value unchanged.
        readGeoHeader(response);
        readDateHeader(response);
        mLastRequestStart = requestStart;
        mLastRequestRequiredTime = timeRequired;

        // HTTP Response code not successful, throw exception
        HttpResponseUtil.ensureSuccessful(response);

        return JsonResponse.createReaderForResponse(response);
    }

    @Override
    public JsonReader requestJsonByEndpoint(HttpRequest request, String endpoint, Map<String, String> parameters) throws ClientProtocolException, IOException {

        String pathForEndpoint = Endpoints.uriForEndpointWithName(endpoint);

        // An unknown endpoint name is reported as an IOException, so callers handle it like any
        // other network failure.
        if (pathForEndpoint == null) {
            throw new IOException("Unable to determine the uri for endpoint with name " + endpoint);
        }

        return requestJson(request, pathForEndpoint, parameters);

    }

    @Override
    public HttpResponse request(HttpRequest request, String remoteUri, Map<String, String> parameters) throws ClientProtocolException, IOException {
        // Issues a GET with the given parameters. Unlike requestJson, it records no headers or
        // timing.
        return request.get(remoteUri, parameters);
    }



    private void readGeoHeader(HttpResponse response) {
        Header geoHeader = response.getFirstHeader(Http.HEADER_REQUESTSOURCE_GEO);
        // A missing geo header gives UNKNOWN. When the header is present, its elements are checked
        // in order and the last matching one wins. If none match, the value from the previous
        // response stays.
        if (geoHeader == null) {
            mLastResponseGeoSource = GeoblockingRestriction.UNKNOWN;
        } else {
            for (HeaderElement headerElement : geoHeader.getElements()) {
                String headerElementName = headerElement.getName();
                if (headerElementName.equals(Http.HEADERELEMENT_GEO)) {
                    mLastResponseGeoSource = GeoblockingRestriction.fromValue(headerElement.getValue());
                } else if (headerElementName.equals(Http.HEADERELEMENT_OTHER)) {
                    mLastResponseGeoSource = GeoblockingRestriction.OTHER;
                }
            }
        }
    }

    private void readDateHeader(HttpResponse response) {
        Header dateHeader = response.getFirstHeader(Http.HEADER_DATE);
        if (dateHeader != null) {
            try {
                // A value that fails to parse is printed and ignored, so the date from an earlier
                // response is kept. The same happens when the header is missing.
                mLastResponseDate = DateTime.parse(dateHeader.getValue(), DATE_HEADER_FORMATTER);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public HttpRequest newRequest() {
        return new HttpRequest();
    }

    @Override
    public GeoblockingRestriction getGeoblockingRestriction() {
        return mLastResponseGeoSource;
    }

    /**
     * @return difference between local time of the client and the reference time at the server.
     */
    @Override
    public Duration differenceToServer() {
        Duration serverClientDifference;

        // Example: the request started at local 12:00:00.000 and took 400 ms, so the server is
        // assumed to have stamped its date at 12:00:00.200. If the Date header says 11:59:58, the
        // result is +2200 ms.
        if (mLastResponseDate != null && mLastRequestStart != null && mLastRequestRequiredTime != null) {

            // Because the Date Header value the server sets is only in second granularity, half of
            // the time required to receive the response is added to the request start date to
            // estimate the local time at which the server stamped its date.
            DateTime estimatedLocalDateAtServer = mLastRequestStart.plus(mLastRequestRequiredTime.getMillis() / 2);

            // Duration(start, end) is end minus start, so the value is positive when the client
            // clock runs ahead of the server.
            serverClientDifference = new Duration(mLastResponseDate, estimatedLocalDateAtServer);

        } else {
            Log.d(TAG, "Unable to determine difference to server because not all required input values are present (yet)");
            // A zero difference makes now() return plain local time.
            serverClientDifference = new Duration(0);
        }

        return serverClientDifference;
    }

    /**
     * Get the current date at the server.
     *
     * @return date reported by the server based on the differenceToServer() value.
     */
    @Override
    public DateTime now() {
        Duration serverClientDiff = differenceToServer();

        DateTime localNow = DateTimeUtil.localNow();

        DateTime nowAtServer;
        // Subtracting the difference turns local time into server time: with +2200 ms, a local
        // 12:05:00.000 becomes 12:04:57.800. The zero check only skips a subtraction that would
        // change nothing.
        if (serverClientDiff.getMillis() == 0) {
            nowAtServer = localNow;
        } else {
            nowAtServer = localNow.minus(serverClientDiff);
        }

        return nowAtServer;
    }
}
