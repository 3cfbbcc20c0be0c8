/*
 * Stand-in for the AdMob SDK's banner view (not served; no network). A load answers later on the
 * main looper: a unit id not of the form ca-app-pub-<digits>/<digits> fails with an invalid request,
 * any other loads and shows a plain placeholder with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private String unitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setWidth((int) (size.width * density));
		setHeight((int) (size.height * density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (unitId == null || !unitId.matches("ca-app-pub-\\d+/\\d+")) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				setText("Ad");
				setTextColor(Color.WHITE);
				setBackgroundColor(0xFF1A73E8);
				listener.onAdLoaded();
			}
		});
	}

	public void pause() {}
	public void resume() {}
	public void destroy() {}
}
