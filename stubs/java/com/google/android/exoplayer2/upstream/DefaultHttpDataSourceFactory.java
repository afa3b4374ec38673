// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The bandwidth meter is ignored here; ExoPlayer's reports transfers to it.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String mUserAgent;

    public DefaultHttpDataSourceFactory(String userAgent, BandwidthMeter bandwidthMeter) {
        mUserAgent = userAgent;
    }

    @Override
    public HttpURLConnection open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", mUserAgent);
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("Response code " + code + " for " + uri);
        }
        return connection;
    }
}
