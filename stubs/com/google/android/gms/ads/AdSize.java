// Stand-in for Google AdMob: no ad service is reachable here.
package com.google.android.gms.ads;

public enum AdSize {
  SMART_BANNER
}
