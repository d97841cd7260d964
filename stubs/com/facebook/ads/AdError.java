// Stand-in for Facebook Audience Network: no ad service is reachable here.
package com.facebook.ads;

/** Passed to {@link AdListener#onError} when an ad could not be loaded. */
public class AdError {
}
