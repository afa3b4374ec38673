package de.obledor.bigscreen.models;

import android.net.Uri;

import de.obledor.bigscreen.datatypes.ImageSize;

import java.util.EnumMap;

/**
 * Image uris by size; an item has at most one image per size.
 */
public class ImageMap extends EnumMap<ImageSize, Uri> {
	public ImageMap() {
		super(ImageSize.class);
	}

	/**
	 * The image of the asked size, else the one whose width is nearest to it (the larger one when
	 * two are equally near). Null for an empty map.
	 */
	public Uri getBestImageForSize(ImageSize size) {
		ImageSize best = null;
		// Keys come smallest first, so "<=" lets the larger of two equally near sizes win.
		for (ImageSize candidate : keySet()) {
			if (best == null || Math.abs(candidate.getX() - size.getX()) <= Math.abs(best.getX() - size.getX())) {
				best = candidate;
			}
		}
		return best == null ? null : get(best);
	}
}
