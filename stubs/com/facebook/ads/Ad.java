// Stand-in for Facebook Audience Network: no ad service is reachable here.
package com.facebook.ads;

/** An ad that the listeners are told about. */
public interface Ad {
}
