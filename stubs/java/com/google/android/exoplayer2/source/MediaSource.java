// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Loads the source over http (on a worker thread) and answers its duration in ms or C.TIME_UNSET. */
    long load() throws IOException;
}
