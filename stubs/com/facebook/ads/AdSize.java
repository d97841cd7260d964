// Stand-in for Facebook Audience Network: no ad service is reachable here.
package com.facebook.ads;

/** Banner sizes, by height in dp. */
public enum AdSize {
  BANNER_HEIGHT_50(50), BANNER_HEIGHT_90(90);

  final int mHeight;

  AdSize(int height) {
    mHeight = height;
  }
}
