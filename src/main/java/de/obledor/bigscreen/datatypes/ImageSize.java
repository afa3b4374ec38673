/*
 * Names image variants by the suffix string that appears at the end of image URLs and pairs each
 * with fixed x and y dimensions; fromValue reverses the suffix lookup.
 */
package de.obledor.bigscreen.datatypes;

public enum ImageSize {

  XXS("varxxs", 124, 93),
  S("vars", 256, 144),
  HBBTV("varhbbtvm", 388, 218),
  M("varm", 512, 288),
  L("varl", 784, 441),
  VIDEOL("varvideol", 960, 544),
  XL("varxl", 1280, 720),
  XXL("varxxl", 1920, 1080);

  private final String value;
  private final int x;
  private final int y;

  private ImageSize(final String value, final int x, final int y) {
    this.value = value;
    this.x = x;
    this.y = y;
  }

  public String getValue() {
    return value;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  /**
   * Returns null, not a default, when no suffix matches, so callers must check the result.
   */
  public static ImageSize fromValue(final String value) {
    for (final ImageSize size : ImageSize.values()) {
      if (size.getValue().equals(value)) {
        return size;
      }
    }
    return null;
  }
}
