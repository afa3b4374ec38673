// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An HLS playlist (a master is followed to its first variant): the duration is the sum of its
 * #EXTINF, or C.TIME_UNSET without #EXT-X-ENDLIST (live).
 */
public final class HlsMediaSource implements MediaSource {
    private final Uri mUri;
    private final DataSource.Factory mDataSourceFactory;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, Object eventListener) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
    }

    @Override
    public long load() throws IOException {
        Uri uri = mUri;
        List<String> lines = read(uri);
        for (int i = 0; i < lines.size() - 1; i++) {
            // Follows only the first variant in a master list, whereas the library chooses among
            // variants adaptively.
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                uri = Uri.parse(new URL(new URL(uri.toString()), lines.get(i + 1)).toString());
                lines = read(uri);
                break;
            }
        }
        double seconds = 0;
        boolean ended = false;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                // Segments are only summed from the list, never fetched, unlike the library, which
                // downloads and plays them.
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            }
            ended |= line.equals("#EXT-X-ENDLIST");
        }
        return ended ? Math.round(seconds * 1000) : C.TIME_UNSET;
    }

    private List<String> read(Uri uri) throws IOException {
        HttpURLConnection connection = mDataSourceFactory.open(uri);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            return reader.lines().map(String::trim).collect(Collectors.toList());
        } finally {
            connection.disconnect();
        }
    }
}
