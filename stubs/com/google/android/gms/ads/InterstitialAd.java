/*
 * Stand-in for the AdMob SDK's InterstitialAd (not served; no network). A load answers later on the
 * main looper: a unit id not of the form ca-app-pub-<digits>/<digits> fails with an invalid request,
 * any other loads. show() of a loaded ad opens it and the player closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String unitId;
	private AdListener listener;
	private boolean loading, loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				loaded = unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+");
				if (loaded) listener.onAdLoaded();
				else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
