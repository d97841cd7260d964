// Stand-in for the Supersonic mediation SDK: no ad service is reachable here.
package com.supersonic.mediationsdk.logger;

/** Passed to the listener when an init, a load or a show fails. */
public class SupersonicError {
}
