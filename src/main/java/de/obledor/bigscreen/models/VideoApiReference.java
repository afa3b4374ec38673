package de.obledor.bigscreen.models;

/**
 * Id and headline of a video, enough to show it in a list and to load it again by id.
 */
public class VideoApiReference implements Identifiable {
	private final String mId;
	private final String mHeadline;

	public VideoApiReference(String id, String headline) {
		mId = id;
		mHeadline = headline;
	}

	public static VideoApiReference fromVideo(VideoMediaItem video) {
		return new VideoApiReference(video.getId(), video.getHeadline());
	}

	@Override
	public String getId() {
		return mId;
	}

	public String getHeadline() {
		return mHeadline;
	}
}
