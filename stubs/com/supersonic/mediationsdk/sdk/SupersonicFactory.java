// Stand-in for the Supersonic mediation SDK: no ad service is reachable here.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {

  private static Supersonic mInstance;

  /** One instance for the whole app. */
  public static synchronized Supersonic getInstance() {
    if (mInstance == null) {
      mInstance = new Supersonic();
    }
    return mInstance;
  }
}
