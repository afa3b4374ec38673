/*
 * Wraps the body of an HTTP response in an Android JsonReader for the parsers.
 */
package de.obledor.bigscreen.api.http;

import android.util.JsonReader;

import de.obledor.bigscreen.util.HttpResponseUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class JsonResponse {
    public static JsonReader createReaderForResponse(HttpResponse response) throws ClientProtocolException, IOException {
        // The text reader comes from HttpResponseUtil.responseReader. The caller owns the returned
        // JsonReader and is the one to close it.
        return new JsonReader(HttpResponseUtil.responseReader(response));
    }
}
