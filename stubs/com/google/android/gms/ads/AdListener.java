// Stand-in for Google AdMob: no ad service is reachable here.
package com.google.android.gms.ads;

/** Every callback is empty, so a listener overrides only those it needs. */
public abstract class AdListener {
  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdLeftApplication() {
  }

  public void onAdLoaded() {
  }

  public void onAdOpened() {
  }
}
