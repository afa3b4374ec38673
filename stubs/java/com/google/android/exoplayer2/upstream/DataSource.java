// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface DataSource {
    interface Factory {
        /** Opens a connection with a 2xx answer, or throws. */
        HttpURLConnection open(Uri uri) throws IOException;
    }
}
