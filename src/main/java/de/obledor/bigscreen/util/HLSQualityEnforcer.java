package de.obledor.bigscreen.util;

import android.net.Uri;

import de.obledor.bigscreen.models.VideoMediaItem;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Restricts HLS playlists to their best rendition, so the player does not start on a low bitrate.
 */
public final class HLSQualityEnforcer {
	/**
	 * Known rendition tokens, best first.
	 */
	private static final List<String> RENDITIONS_BY_QUALITY = Arrays.asList("hd", "hq", "hi", "ln", "lo", "ao");

	/**
	 * The renditions listed between commas in a path, e.g. ",hq,hi,lo,ao," in
	 * "...0842.,hq,hi,lo,ao,.mp4.csmil/master.m3u8". Group 1 is "hq,hi,lo,ao,".
	 */
	private static final Pattern RENDITION_LIST = Pattern.compile(",((?:[^,/]+,)+)");

	private HLSQualityEnforcer() { /* util only */ }

	/**
	 * Changes the playback and audio description uris of each HLS video in place and returns the
	 * same list.
	 */
	public static List<VideoMediaItem> enforceHighQualityPlaylistsOnVideos(List<VideoMediaItem> videos) {
		for (VideoMediaItem video : videos) {
			if (video.getType() != null && video.getType().isHLS()) {
				video.setPlaybackUri(highestRendition(video.getPlaybackUri()));
				video.setAudioUri(highestRendition(video.getAudioUri()));
			}
		}
		return videos;
	}

	/**
	 * Null, and a uri without a list naming a known rendition, come back unchanged.
	 */
	private static Uri highestRendition(Uri uri) {
		if (uri == null) {
			return null;
		}
		String text = uri.toString();
		Matcher matcher = RENDITION_LIST.matcher(text);
		if (!matcher.find()) {
			return uri;
		}
		int best = RENDITIONS_BY_QUALITY.size();
		for (String token : matcher.group(1).split(",")) {
			int rank = RENDITIONS_BY_QUALITY.indexOf(token);
			if (rank >= 0 && rank < best) {
				best = rank;
			}
		}
		if (best == RENDITIONS_BY_QUALITY.size()) {
			return uri;
		}
		return Uri.parse(text.substring(0, matcher.start(1)) + RENDITIONS_BY_QUALITY.get(best) + "," + text.substring(matcher.end(1)));
	}
}
