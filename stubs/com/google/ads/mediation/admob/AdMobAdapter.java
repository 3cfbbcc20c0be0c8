/*
 * Stand-in for the AdMob mediation adapter (not served): only the key of its network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
