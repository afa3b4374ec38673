// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** A progressive file; its duration is the X-Content-Duration header (seconds). */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri mUri;
    private final DataSource.Factory mDataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, Object eventListener) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
    }

    @Override
    public long load() throws IOException {
        // Downloads the whole file and takes its duration from a header, whereas the library
        // parses the media with the extractors, which are ignored here.
        HttpURLConnection connection = mDataSourceFactory.open(mUri);
        try {
            String seconds = connection.getHeaderField("X-Content-Duration");
            connection.getInputStream().transferTo(OutputStream.nullOutputStream());
            return seconds == null ? C.TIME_UNSET : Math.round(Double.parseDouble(seconds) * 1000);
        } finally {
            connection.disconnect();
        }
    }
}
