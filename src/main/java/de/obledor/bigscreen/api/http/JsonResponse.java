package de.obledor.bigscreen.api.http;

import android.util.JsonReader;

import de.obledor.bigscreen.util.HttpResponseUtil;

import java.io.IOException;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class JsonResponse {
    /**
     * The JsonReader wraps the response reader, so closing it also closes that reader.
     */
    public static JsonReader createReaderForResponse(HttpResponse response) throws ClientProtocolException, IOException {
        Reader reader = HttpResponseUtil.responseReader(response);
        return new JsonReader(reader);
    }
}
