/*
 * Runs AdsActivity under Robolectric and checks it from both sides: the calls the game makes, such
 * as Init, showBanner or doTweet, and what comes back through the Unity player, which received()
 * reads from the log tag "Unity". launch() builds a resumed activity before each test, and
 * restoreLocale() puts back the default locale that the consent tests change. Ad loads answer
 * later on the main looper, so the tests call idle() after an action and before they read
 * messages, views or preferences. Intents the activity starts are read back with started(), and
 * installApp() registers a receiving app where a share must resolve.
 */
package net.renretra.pixelfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Drives AdsActivity as Android and the game do, and reads what the game receives (log tag "Unity"). */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {
	/**
	 * BN, IS and RV have the ca-app-pub-<digits>/<digits> shape that the ad classes used here
	 * load; a unit id such as "bad" fails with an invalid request.
	 */
	static final String BN = "ca-app-pub-1/1", IS = "ca-app-pub-1/2", RV = "ca-app-pub-1/3", URL = "https://example.com/privacy";

	/**
	 * Kept so a test can drive the activity through pause, stop and destroy after setup.
	 */
	ActivityController<AdsActivity> controller;
	AdsActivity activity;
	/**
	 * Default locale at the start of the test, saved so restoreLocale() can undo a test's
	 * Locale.setDefault.
	 */
	Locale locale;

	@Before
	public void launch() throws Exception {
		// FileProvider caches its roots across tests, and each test has its own files dir.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static field, so reflection must open it before clearing.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		locale = Locale.getDefault();
		// setup() carries the activity through create, start and resume, so it is already in the
		// foreground when a test begins.
		controller = Robolectric.buildActivity(AdsActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * The banner id is always BN; only the interstitial, video, publisher and privacy settings
	 * vary between tests.
	 */
	void init(String publisherId, String isUnitId, String rvUnitId, String url) {
		activity.Init("Test", publisherId, "app", BN, isUnitId, rvUnitId, url, "Game");
		// Lets whatever Init posted to the main looper run, so the consent outcome is visible when
		// init returns.
		idle();
	}

	static void idle() {
		// Runs every task due on the main looper, including tasks those tasks post, which is how
		// delayed ad loads finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Messages come back in log order with the object and empty argument list removed, so
	 * "Game.videoAdLoaded()" becomes "videoAdLoaded".
	 */
	static List<String> received() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg.replace("Game.", "").replace("()", ""));
		return messages;
	}

	/**
	 * Matches a substring in any tag, not just "Unity", so it also finds errors the activity logs
	 * itself.
	 */
	static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.contains(text)) return true;
		return false;
	}

	/**
	 * Gives null for a key that was never committed.
	 */
	String metaData(String key) {
		return activity.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * Registers a resolver for this action and MIME type only, so an intent with another type
	 * still finds no app.
	 */
	void installApp(String action, String type) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.share";
		info.activityInfo.name = "com.example.share.Share";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action).setType(type), info);
	}

	/**
	 * The file need not exist; only its path under the files dir is used to build a content URI.
	 */
	File gameFile(String name) {
		return new File(activity.getFilesDir(), name);
	}

	Intent started() {
		// Pops the next started intent, so each call consumes one, and null means nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startIsFullScreenKeepsTheScreenOnAndTakesTheMusicVolumeKeys() {
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertSame(activity, AdsActivity.ads_activity);
		// Screen width and height are read during start, so both are set once setup() returns.
		assertTrue(activity.w > 0 && activity.h > 0);
	}

	@Test
	public void initKeepsTheSettingsAndRunsTheConsentCheck() {
		init("pub-1", IS, RV, URL);
		assertEquals("pub-1", activity.PUBLISHER_ID);
		assertEquals("Game", activity.RV_UNITY_OBJ);
		// The default test locale is outside the EEA, so the consent state is sent at once and no
		// form is shown.
		assertEquals(List.of("changedConsentState"), received());
		assertFalse(activity.isEEA());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void debugUnitIdsCalledAfterInitReachEveryAd() {
		// Every unit id here is invalid; the ads can only load because SetDebugUnitId replaces
		// them before idle() runs the loads.
		activity.Init("Test", "pub-1", "app", "bad", "bad", "bad", URL, "Game");
		activity.SetDebugUnitId();
		idle();
		activity.showBanner();
		activity.loadInterstitial();
		activity.loadVideo();
		idle();
		assertTrue(received().containsAll(List.of("interstitialAdLoaded", "videoAdLoaded")));
		// Exactly one banner child, so debug ids do not add a second AdView.
		assertEquals(1, AdsActivity.adsLayout.getChildCount());
	}

	@Test
	public void bannerShowsAtTheBottomAndComesBackAfterRemoveBanner() {
		init("pub-1", IS, RV, URL);
		activity.showBanner();
		idle();
		activity.removeBanner();
		idle();
		// removeBanner hides the whole ad root, and the next showBanner must make it visible
		// again.
		assertEquals(View.GONE, AdsActivity.adRootLayout.getVisibility());
		activity.showBanner();
		idle();
		LinearLayout adsLayout = AdsActivity.adsLayout;
		// One child after showing twice means the banner view is reused, not stacked.
		assertEquals(1, adsLayout.getChildCount());
		assertTrue(adsLayout.getChildAt(0) instanceof AdView);
		assertTrue(adsLayout.getChildAt(0).isShown());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((LinearLayout.LayoutParams) adsLayout.getLayoutParams()).gravity);
	}

	@Test
	public void interstitialLoadsAndShows() {
		init("pub-1", IS, RV, URL);
		activity.loadInterstitial();
		idle();
		activity.showInterstitial();
		idle();
		assertTrue(received().containsAll(List.of("interstitialAdLoaded", "interstitialAdShowed")));
	}

	@Test
	public void rewardedVideoLoadsAndPlays() {
		init("pub-1", IS, RV, URL);
		activity.loadVideo();
		idle();
		activity.showVideo();
		idle();
		assertTrue(received().containsAll(List.of("videoAdLoaded", "videoAdPlayed")));
	}

	@Test
	public void adsThatFailReportTheirFailureToTheGame() {
		// Both unit ids are "bad", so both loads fail after idle and the ad code logs an "Invalid
		// request" error.
		init("pub-1", "bad", "bad", URL);
		activity.loadInterstitial();
		activity.loadVideo();
		idle();
		assertTrue(received().containsAll(List.of("interstitialAdFailedToLoad", "videoAdFailedToLoad")));
		assertTrue(logged("Invalid request"));
		activity.showInterstitial();
		activity.showVideo();
		idle();
		// Called directly with no video played; the test expects two videoAdFailedToPlay messages
		// in all after this close and showVideo on the unloaded video, and never videoAdPlayed.
		activity.onRewardedVideoAdClosed();
		List<String> messages = received();
		assertTrue(messages.contains("interstitialAdFailedToShow"));
		assertEquals(2, messages.stream().filter("videoAdFailedToPlay"::equals).count());
		assertFalse(messages.contains("videoAdPlayed"));
	}

	void chooseInConsentForm(int button) {
		// The consent form is an AlertDialog; clicking a button stores that status and reports the
		// form closed.
		AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		form.getButton(button).performClick();
		idle();
	}

	@Test
	public void consentFormInTheEeaTakesThePersonalizedChoice() {
		Locale.setDefault(Locale.GERMANY);
		init("pub-1", IS, RV, URL);
		assertTrue(activity.isEEA());
		// Inside the EEA nothing is sent until the player answers the form.
		assertTrue(received().isEmpty());
		chooseInConsentForm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("changedConsentState"), received());
		// A personalized choice adds no AdMob extras, so the bundle is null.
		assertNull(activity.AdBuilder().build().getNetworkExtrasBundle(AdMobAdapter.class));
		assertEquals("true", metaData("gdpr.consent"));
	}

	@Test
	public void nonPersonalizedChoiceMarksEveryAdRequest() {
		Locale.setDefault(Locale.FRANCE);
		init("pub-1", IS, RV, URL);
		chooseInConsentForm(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("changedConsentState"), received());
		// A non-personalized choice puts npa=1 on every request AdBuilder builds.
		assertEquals("1", activity.AdBuilder().build().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
		assertEquals("false", metaData("gdpr.consent"));
	}

	@Test
	public void consentCheckBranches() {
		Locale.setDefault(Locale.ITALY);
		// An empty publisher id makes the consent update fail, so nothing reaches the game.
		init("", IS, RV, URL);
		assertTrue(logged("onFailedToUpdateConsentInfo"));
		assertTrue(received().isEmpty());

		// A privacy URL that cannot be parsed gives a form error; the consent state is still sent,
		// and no dialog opens.
		init("pub-1", IS, RV, "not a url");
		assertTrue(logged("onConsentFormError"));
		assertEquals(List.of("changedConsentState"), received());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.PRIVACY_POLICY_URL = URL;
		activity.setConsentForm();
		idle();
		chooseInConsentForm(DialogInterface.BUTTON_NEGATIVE);
		// Resets the latest-dialog record so the next check only sees a dialog opened by the third
		// init.
		ShadowAlertDialog.reset();
		init("pub-1", IS, RV, URL);
		// Counts across the three inits: zero from the first, one after the form error, one from
		// the negative choice, one from the third init with the stored choice and no form.
		assertEquals(3, received().size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.GetNonPersonalizedAds());
	}

	@Test
	public void lifecycleReachesTheAdsAndDestroyClearsTheOverlay() {
		init("pub-1", IS, RV, URL);
		activity.showBanner();
		idle();
		View banner = AdsActivity.adsLayout.getChildAt(0);
		// A loaded banner has its background set; destroy is expected to clear it.
		assertTrue(banner.getBackground() != null);
		controller.pause().resume().pause().stop().destroy();
		assertNull(banner.getBackground());

		ActivityController<AdsActivity> noVideo = Robolectric.buildActivity(AdsActivity.class).setup();
		// An empty rewarded-video unit id; the lifecycle must still reach destroy with only a
		// banner.
		noVideo.get().Init("Test", "pub-1", "app", BN, IS, "", URL, "Game");
		idle();
		noVideo.get().showBanner();
		idle();
		noVideo.pause().resume().pause().stop().destroy();
		assertTrue(noVideo.get().isDestroyed());
	}

	@Test
	public void getVersionIsTheManifestsVersionName() {
		// Matches the versionName declared in the manifest the tests build against.
		assertEquals("1.0", activity.getVersion());
	}

	@Test
	public void quitFinishesTheActivity() {
		activity.quit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void doTweetSendsTheTextAndTheImage() {
		StrictMode.enableDeathOnFileUriExposure(); // as Android 7+ does for apps that target it
		activity.doTweet("Look", gameFile("shot.png").getPath());
		Intent tweet = started();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("Look", tweet.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
		// The image goes out through the FileProvider authority, not as a file URI.
		assertEquals("net.renretra.pixelfarm.provider", image.getAuthority());
		assertTrue((tweet.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void doTweetBranches() {
		// With no image path the tweet carries text only.
		activity.doTweet("Look", null);
		assertFalse(started().hasExtra(Intent.EXTRA_STREAM));
		// From here startActivity throws when no app resolves, and doTweet answers with a toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.doTweet("Look", null);
		assertEquals("Client not found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doSaveGalleryHandsTheFileToTheMediaScanner() {
		activity.doSaveGallery("/sdcard/shot.png");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/shot.png"));
	}

	@Test
	public void createChooserSharesTheImageThroughTheFileProvider() {
		installApp(Intent.ACTION_SEND, "image/png");
		// The upper-case extension still yields the image/png type the registered app accepts.
		activity.createChooser("Look", gameFile("shot.PNG").getPath());
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertEquals("Look", share.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("net.renretra.pixelfarm.provider", stream.getAuthority());
	}

	@Test
	public void createChooserBranches() {
		activity.createChooser("Look", "");
		// Nothing resolves a text share yet, so no chooser is started.
		assertNull(started());
		installApp(Intent.ACTION_SEND, "text/plain");
		activity.createChooser("Look", "");
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertFalse(share.hasExtra(Intent.EXTRA_STREAM));
		// A null path starts nothing and logs an error under "createChooser".
		activity.createChooser("Look", null);
		assertNull(started());
		assertTrue(logged("createChooser"));
	}

	@Test
	public void reportMailAttachesTheFilesAddedSinceInit() {
		installApp(Intent.ACTION_SEND_MULTIPLE, "message/rfc822");
		activity.addFilePathData(gameFile("old.txt").getPath());
		// initFilePathData empties the list, so old.txt is not attached.
		activity.initFilePathData();
		activity.addFilePathData(gameFile("save.dat").getPath());
		activity.addFilePathData(gameFile("log.txt").getPath());
		activity.postReportMail();
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Two attachments: save.dat and log.txt.
		assertEquals(2, files.size());
		for (Uri file : files) assertEquals("content", file.getScheme());
	}

	@Test
	public void isOnlineFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AdsActivity.isOnline(activity));
		// No active network counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AdsActivity.isOnline(activity));
	}
}
