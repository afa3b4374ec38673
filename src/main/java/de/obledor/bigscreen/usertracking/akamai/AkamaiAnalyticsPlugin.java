/*
 * Wraps one Akamai AnalyticsPlugin made for the given Context and forwards each player event to it
 * unchanged. init has to come first for each item: it sets the title and video id before
 * handleSessionInit, so the session that later events report against carries this item's data.
 */
package de.obledor.bigscreen.usertracking.akamai;

import android.content.Context;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.akamai.android.analytics.PluginCallBacks;

import de.obledor.bigscreen.models.VideoMediaItem;

/**
 * Hands the player's events to the Akamai media analytics library. init starts a session for each
 * item the player is given.
 */
public class AkamaiAnalyticsPlugin {

    private final AnalyticsPlugin mPlugin;

    public AkamaiAnalyticsPlugin(Context context) {
        mPlugin = new AnalyticsPlugin(context);
    }

    public void init(VideoMediaItem item, PluginCallBacks callBacks) {
        // The data is set before handleSessionInit so the new session starts with this item's
        // title and id.
        mPlugin.setData("title", item.getHeadline());
        // String.valueOf turns a null id into the text "null" rather than passing null on.
        mPlugin.setData("videoId", String.valueOf(item.getId()));
        mPlugin.handleSessionInit(callBacks);
    }

    public void handleBufferStart() {
        mPlugin.handleBufferStart();
    }

    public void handleBufferEnd() {
        mPlugin.handleBufferEnd();
    }

    public void handleSeekStart() {
        mPlugin.handleSeekStart();
    }

    public void handlePause() {
        mPlugin.handlePause();
    }

    public void handleResume(boolean resume) {
        mPlugin.handleResume(resume);
    }

    public void handleStop() {
        mPlugin.handleStop();
    }

    public void handlePlayEnd(String endReasonCode) {
        mPlugin.handlePlayEnd(endReasonCode);
    }

    public void handleError(String errorCode) {
        mPlugin.handleError(errorCode);
    }

    public void handleEnterBackground() {
        mPlugin.handleEnterBackground();
    }

    public void handleExitBackground() {
        mPlugin.handleExitBackground();
    }

    public void handleClose() {
        mPlugin.handleClose();
    }
}
