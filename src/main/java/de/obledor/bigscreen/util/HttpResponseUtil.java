/*
 * Helpers for an Apache HttpResponse: checking its status and opening its body as a byte stream or
 * a UTF-8 reader. The stream helpers ignore the status, so an error body is read as readily as a
 * successful one unless ensureSuccessful runs first.
 */
package de.obledor.bigscreen.util;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class HttpResponseUtil {
	private HttpResponseUtil() { /* util only */ }

	/**
	 * Any status outside 200-299 throws HttpResponseException, an IOException, with that status.
	 */
	public static void ensureSuccessful(HttpResponse response) throws HttpResponseException {
		StatusLine status = response.getStatusLine();
		int code = status.getStatusCode();
		// E.g. 204 passes, while 304 and 404 throw with their reason phrase.
		if (code < 200 || code >= 300) {
			throw new HttpResponseException(code, status.getReasonPhrase());
		}
	}

	public static InputStream responseStream(HttpResponse response) throws IOException {
		return response.getEntity().getContent();
	}

	/**
	 * The body is read as UTF-8.
	 */
	public static Reader responseReader(HttpResponse response) throws IOException {
		return new InputStreamReader(responseStream(response), Charsets.UTF_8);
	}
}
