package net.renretra.pixelfarm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches AdsActivity, then this does the game's part, as its C# scripts would
 * through the Unity player, and prints what the game receives (log tag "Unity").
 * Run: mvn -B test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
	@Test
	public void playTheGame() {
		ShadowLog.stream = System.out;
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		ads.Init("PixelFarm", "pub-3940256099942544", "ca-app-pub-3940256099942544~3347511713",
				"ca-app-pub-3940256099942544/6300978111", "ca-app-pub-3940256099942544/1033173712",
				"ca-app-pub-3940256099942544/5224354917", "https://example.com/privacy", "AdsManager");
		idle();
		ads.showBanner();
		idle();
		ads.loadInterstitial();
		idle();
		ads.showInterstitial();
		idle();
		ads.loadVideo();
		idle();
		ads.showVideo();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
