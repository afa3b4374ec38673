package de.obledor.bigscreen.models;

/**
 * An empty grid cell that pads a result list to the expected length.
 */
public class VideoMediaItemPlaceholder extends VideoMediaItem {
}
