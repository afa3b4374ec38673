// Stand-in for the Akamai media analytics library (a measurement service): it only logs what it is told.
package com.akamai.android.analytics;

/** What the library asks the player about the running stream. */
public interface PluginCallBacks {
    float streamHeadPosition();

    float getFps();

    float streamLength();

    String streamURL();

    boolean isLive();

    String videoSize();

    String viewSize();

    long bytesLoaded();

    String serverIP();

    float playBackRate();

    int droppedFrames();

    boolean isPlaying();
}
