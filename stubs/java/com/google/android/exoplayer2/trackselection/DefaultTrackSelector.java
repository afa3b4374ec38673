// Stand-in for ExoPlayer 2, a media renderer; it does no rendering.
package com.google.android.exoplayer2.trackselection;

/** Nothing renders, so there are no tracks to select: the parameters are accepted and unused. */
public final class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
    }

    public static final class Parameters {
        public Parameters withMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
            return this;
        }

        public Parameters withExceedVideoConstraintsIfNecessary(boolean exceed) {
            return this;
        }

        public Parameters withExceedRendererCapabilitiesIfNecessary(boolean exceed) {
            return this;
        }
    }
}
