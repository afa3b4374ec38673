package de.obledor.bigscreen.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * One GET request on its own client. close releases the response and the client, so the response
 * must be read before.
 */
public class HttpRequest implements Closeable {
	private static final int CONNECT_TIMEOUT_MILLIS = 10000;
	private static final int SOCKET_TIMEOUT_MILLIS = 20000;

	private CloseableHttpClient mClient;
	private CloseableHttpResponse mResponse;

	/**
	 * The parameters, if any, are appended to the uri as its query through UriQuery.
	 */
	public HttpResponse get(String uri, Map<String, String> parameters) throws IOException {
		if (parameters != null) {
			uri = new UriQuery(parameters).appendTo(uri);
		}
		mClient = createClient();
		mResponse = mClient.execute(new HttpGet(uri));
		return mResponse;
	}

	/**
	 * useSystemProperties makes the http.proxyHost and http.proxyPort settings apply. Only the plain
	 * "http" socket factory is registered, because the default SSL factory fails against the
	 * org.apache.http classes that the Android runtime carries.
	 */
	private static CloseableHttpClient createClient() {
		RequestConfig config = RequestConfig.custom()
			.setConnectTimeout(CONNECT_TIMEOUT_MILLIS)
			.setSocketTimeout(SOCKET_TIMEOUT_MILLIS)
			.build();
		return HttpClients.custom()
			.useSystemProperties()
			.setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build()))
			.setDefaultRequestConfig(config)
			.build();
	}

	@Override
	public void close() throws IOException {
		if (mResponse != null) { mResponse.close(); }
		if (mClient != null) { mClient.close(); }
	}
}
