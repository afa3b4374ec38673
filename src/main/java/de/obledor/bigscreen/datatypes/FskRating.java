/*
 * Maps each age rating to a lookup string, a minimum age and a validity period, and resolves a
 * string back to its constant, falling back to NONE.
 */
package de.obledor.bigscreen.datatypes;

public enum FskRating {

  FSK12("fsk12", 12, 20),
  FSK16("fsk16", 16, 22),
  FSK18("fsk18", 18, 23),
  NONE("", 0, 6);

  private final String mRatingAsString;
  private final int mAge;
  private final int mValidityPeriod;

  FskRating(final String rating, final int age, final int validity) {
    mRatingAsString = rating;
    mAge = age;
    mValidityPeriod = validity;
  }

  public String getRatingAsString() {
    return mRatingAsString;
  }

  public int getValidityPeriod() {
    return mValidityPeriod;
  }

  public int getAge() {
    return mAge;
  }

  /**
   * Scans every constant in declaration order; unmatched or null input returns NONE rather than
   * null, so callers always get a usable rating.
   */
  public static FskRating fromRatingAsString(final String value) {
    for (final FskRating rating : values()) {
      if (rating.getRatingAsString().equals(value)) {
        return rating;
      }
    }
    return NONE;
  }
}
