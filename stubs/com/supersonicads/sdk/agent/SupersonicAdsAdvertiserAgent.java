// Stand-in for the Supersonic advertiser agent: there is no ad service to report to here.
package com.supersonicads.sdk.agent;

import android.content.Context;

public class SupersonicAdsAdvertiserAgent {

  private static SupersonicAdsAdvertiserAgent mInstance;

  public static synchronized SupersonicAdsAdvertiserAgent getInstance() {
    if (mInstance == null) {
      mInstance = new SupersonicAdsAdvertiserAgent();
    }
    return mInstance;
  }

  /** Nothing to report to: no ad service is reachable. */
  public void reportAppStarted(Context context) {
  }
}
