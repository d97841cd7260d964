// Stand-in for Google AdMob: no ad service is reachable here.
package com.google.android.gms.ads;

public class AdRequest {
  /** Answers onAdFailedToLoad when the ad unit id, the size or the network is missing. */
  public static final int ERROR_CODE_INVALID_REQUEST = 1;
  public static final int ERROR_CODE_NETWORK_ERROR = 2;

  public static class Builder {
    /**
     * Holds no settings here, unlike AdMob's request with keywords and targeting.
     */
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
