// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2;

public final class C {
    // An unknown duration; its int cast is 0, which the app's progress code reads as unknown.
    public static final long TIME_UNSET = Long.MIN_VALUE;

    private C() { }
}
