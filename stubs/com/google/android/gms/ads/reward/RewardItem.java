/*
 * Stand-in for the AdMob SDK's RewardItem (not served): the project reads none of it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
