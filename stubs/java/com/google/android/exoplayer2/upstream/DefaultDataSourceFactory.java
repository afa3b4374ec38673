// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Every URI goes to baseFactory; ExoPlayer's opens local URIs itself.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory mBaseFactory;

    public DefaultDataSourceFactory(Context context, BandwidthMeter bandwidthMeter, DataSource.Factory baseFactory) {
        mBaseFactory = baseFactory;
    }

    @Override
    public HttpURLConnection open(Uri uri) throws IOException {
        return mBaseFactory.open(uri);
    }
}
