/*
 * Stand-in for the AdMob SDK's RewardedVideoAd (not served; no network). A load answers later on
 * the main looper: a unit id not of the form ca-app-pub-<digits>/<digits> fails with an invalid
 * request, any other loads. show() of a loaded video plays it to the end, rewards and closes.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(final String unitId, AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+");
				if (loaded) listener.onRewardedVideoAdLoaded();
				else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewardedVideoCompleted();
		listener.onRewarded(new RewardItem() {});
		listener.onRewardedVideoAdClosed();
	}

	public void pause(Context context) {}
	public void resume(Context context) {}
	public void destroy(Context context) {}
}
