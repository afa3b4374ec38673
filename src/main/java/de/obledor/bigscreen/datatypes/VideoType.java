/*
 * Classifies videos by an id string and two flags, whether the stream is HLS and whether its
 * duration is fixed, with fromId mapping ids back to constants.
 */
package de.obledor.bigscreen.datatypes;

public enum VideoType {

  UNKNOWN("unknown", false, false),
  ONDEMAND("ondemand", true, true),
  PROGRESSIVE_DOWNLOAD("progressive_download", false, true),
  LIVE("live", true, false);

  private String mId;
  private boolean mIsHLS; // whether this type is an HLS stream
  private boolean mFixedDuration; // whether videos of this type have a fixed duration

  private VideoType(final String id, final boolean isHLS, final boolean isFixedDuration) {
    mId = id;
    mIsHLS = isHLS;
    mFixedDuration = isFixedDuration;
  }

  public String getId() {
    return mId;
  }

  public boolean isHLS() {
    return mIsHLS;
  }

  public boolean hasFixedDuration() {
    return mFixedDuration;
  }

  /**
   * Unlike FskRating, an unknown or null id yields null rather than UNKNOWN, so callers must check
   * the result.
   */
  public static VideoType fromId(final String id) {
    for (final VideoType type : VideoType.values()) {
      if (type.getId().equals(id)) {
        return type;
      }
    }
    return null;
  }
}
